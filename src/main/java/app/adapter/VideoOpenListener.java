/*
 * Opens a tapped video item in an external viewer app, with no selection handling. The view's
 * Integer tag is the index into the adapter's items. The chosen file is stored in the adapter's
 * shared currentFile before its URI is built.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

public class VideoOpenListener implements View.OnClickListener {
    public final VideoAdapter owner;

    @Override
    public void onClick(View view) {
        // Nothing catches errors here, so a bad tag or index throws out of onClick.
        final int position = (Integer) view.getTag();
        owner.currentFile = new File(owner.items.get(position).path);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= 23) {
            // The authority is the application context's package name plus ".provider".
            photoURI = FileProvider.getUriForFile(owner.context, owner.context.getApplicationContext().getPackageName() + ".provider", owner.currentFile);
        } else {
            photoURI = Uri.fromFile(owner.currentFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, photoURI);
        intent.setDataAndType(photoURI, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            owner.context.startActivity(intent);
        } catch (ActivityNotFoundException exx) {
            Toasty.info(owner.context, "Application not found to open file", Toast.LENGTH_LONG, true).show();
            exx.printStackTrace();
        }

    }

    public VideoOpenListener(VideoAdapter owner) {
        this.owner = owner;
    }
}
