package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.meldavia.filemanager.activity.AllDocActivity;

import java.io.File;

public class DocOpenListener implements View.OnClickListener {

    public final AllDocActivity activity;
    public final Dialog dialog;

    public DocOpenListener(AllDocActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Uses selectedFilePaths, not selectedItems, and needs at least one entry there.
        File file = new File(AllDocActivity.docsAdapter.selectedFilePaths.get(0));
        Uri path;
        // From API 23 a content URI from FileProvider under the authority package name plus
        // ".provider" is used; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            path = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "*/*");
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

}
