/*
 * Hands the first selected file to another app through an ACTION_VIEW intent, after closing the
 * menu dialog. From API 23 the file is wrapped in a FileProvider content URI; on older versions a
 * plain file URI is sent.
 */
package app.filemanager.storage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

public class OpenFileListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final Dialog dialog;

    public OpenFileListener(FileBrowserFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        File file = new File(FileBrowserFragment.fileAdapter.selectedPathList.get(0));
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            uri = FileProvider.getUriForFile(fragment.activity, fragment.activity.getPackageName() + ".provider", file);
        else
            uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "*/*");
        // This flag lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(intent);
    }
}
