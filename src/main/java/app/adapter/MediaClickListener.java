/*
 * Handles a tap on a grid cell in one of two ways. In selection mode it toggles the cell through
 * ImageAdapter.toggleSelection and updates the item flag and overlay. Otherwise it opens the
 * item's file in an external viewer with an ACTION_VIEW intent. Any exception is caught and
 * printed, so the tap has no other effect.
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

public class MediaClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final ImageAdapter.MediaViewHolder holder;
    public final int position;

    public MediaClickListener(ImageAdapter adapter, ImageAdapter.MediaViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            // Selection uses the view's tag, while opening a file uses the position captured at
            // bind time.
            int pos = ((Integer) v.getTag()).intValue();
            if (this.adapter.selectionMode) {
                // The first tap after a long-press selection finds singleSelect true. It is
                // swallowed, and singleSelect is cleared below, so later taps toggle.
                if (!this.adapter.singleSelect) {
                    this.adapter.selected = ImageAdapter.toggleSelection(this.adapter, pos, this.adapter.items);
                    if (this.adapter.selected) {
                        this.adapter.items.get(pos).selected = true;
                        this.holder.selectLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.adapter.items.get(pos).selected = false;
                        this.holder.selectLayout.setVisibility(View.GONE);
                    }
                }
                this.adapter.singleSelect = false;
                return;
            }
            File fileImg = new File(this.adapter.items.get(this.position).path);
            Uri contentUri = Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(this.adapter.context, this.adapter.context.getPackageName() + ".provider", fileImg) : Uri.fromFile(fileImg);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, this.adapter.mediaType.equals("img") ? "image/*" : "video/*");
            // The flag lets the viewer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                this.adapter.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toasty.info(this.adapter.context, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
