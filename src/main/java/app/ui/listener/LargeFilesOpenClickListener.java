package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.meldavia.filemanager.activity.LargeFilesActivity;

import java.io.File;

public class LargeFilesOpenClickListener implements View.OnClickListener {

    public final LargeFilesActivity activity;
    public final Dialog dialog;

    public LargeFilesOpenClickListener(LargeFilesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Uri uri;
        Intent intent;
        File selectedFile = new File(activity.filesAdapter.selectedFilePaths.get(0));

        // From API 23 the file is exposed through a FileProvider content URI whose authority is
        // the package name plus ".provider", which must match a provider declared with that
        // authority; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            uri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".provider", selectedFile);

        else
            uri = Uri.fromFile(selectedFile);

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "*/*");
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(intent);
    }
}
