package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.meldavia.filemanager.activity.AllImageActivity;

import java.io.File;

/**
 * Opens the first selected image in an external app.
 */
public class OpenImageClickListener implements View.OnClickListener {

    public final AllImageActivity activity;
    public final Dialog dialog;

    public OpenImageClickListener(AllImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Needs at least one entry in imageAdapter.selectedItems; only the first is opened.
        File file = new File(activity.imageAdapter.selectedItems.get(0).path);
        Uri path;
        // From API 23 a content URI comes from the app's FileProvider, under the authority package
        // name plus ".provider"; older releases get a plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            path = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "image/*");
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

}
