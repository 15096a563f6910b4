package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.meldavia.filemanager.activity.AllVideoActivity;

import java.io.File;

/**
 * Opens the first selected video in an external app.
 */
public class OpenVideoClickListener implements View.OnClickListener {

    public final AllVideoActivity activity;
    public final Dialog dialog;

    public OpenVideoClickListener(AllVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Needs at least one entry in adapter.selectedItems; any further selections are ignored.
        File file = new File(activity.adapter.selectedItems.get(0).path);
        Uri path;
        // On API 23 and later the URI comes from FileProvider with the authority package name plus
        // ".provider"; below that, Uri.fromFile is used.
        if (Build.VERSION.SDK_INT >= 23) {
            path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            path = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "video/*");
        // Grants the chosen player temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

}
