/*
 * Taps on a video item either toggle its selection or open the video in another app. In selection
 * mode it toggles the item and shows or hides its overlay; otherwise it launches a viewer for the
 * file. It shares selectMode, selectionStarted, items and hasSelection with the adapter and the
 * long-click listener. The adapter must first tag each view with an Integer index into items.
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

public class VideoClickListener implements View.OnClickListener {

    public final VideoAdapter owner;
    public final VideoAdapter.ViewHolder holder;

    @Override
    public void onClick(View view) {
        try {
            // A missing or non-Integer tag, or an index outside items, throws here and is only
            // logged by the outer catch.
            final int position = (Integer) view.getTag();
            if (owner.selectMode) {
                // While selectionStarted is true this tap skips the toggle and only clears the
                // flag below, so the next tap toggles normally.
                if (owner.selectionStarted == false) {

                    // The toggle result goes into the shared hasSelection flag, which then sets
                    // this item's overlay visibility.
                    owner.hasSelection = VideoAdapter.toggleSelection(owner, position, owner.items.get(position).path);

                    if (owner.hasSelection) {
                        holder.selectOverlay.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectOverlay.setVisibility(View.GONE);
                    }

                }
                owner.selectionStarted = false;
            } else {

                // A title containing an apostrophe is never opened; the user gets an error toast
                // instead.
                if (!(owner.items.get(position).title.contains("'"))) {
                    File file = new File(owner.items.get(position).path);
                    Uri photoURI;
                    // From API 23 a FileProvider content URI is used, with authority package name
                    // plus ".provider"; older versions pass a plain file URI.
                    if (Build.VERSION.SDK_INT >= 23) {
                        photoURI = FileProvider.getUriForFile(owner.context, owner.context.getPackageName() + ".provider", file);
                    } else {
                        photoURI = Uri.fromFile(file);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(photoURI, "video/*");
                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        owner.context.startActivity(intent);
                    } catch (ActivityNotFoundException exx) {
                        Toasty.info(owner.context, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                        exx.printStackTrace();
                    }
                } else {
                    Toasty.error(owner.context, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public VideoClickListener(VideoAdapter owner, VideoAdapter.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }
}
