/*
 * Handles a tap on an album cell in one of two ways. Albums with few images open the tapped image
 * directly, and larger ones open AllImageActivity with the whole album passed in.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllImageActivity;

import app.model.Album;

import java.io.File;

public class AlbumMoreClickListener implements View.OnClickListener {
    public final ImageAlbumAdapter owner;
    public final Album album;

    public AlbumMoreClickListener(ImageAlbumAdapter adapter, Album album) {
        this.owner = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        int pos = ((Integer) v.getTag()).intValue();
        // With a count of four or fewer, the tag indexes the current group's list. For example,
        // count 3 and tag 1 open the second file; count 5 opens the activity instead.
        if (this.album.count <= 4) {
            this.owner.openImage(new File(this.album.groups.get(this.album.groupKey).get(pos).path));
            return;
        }
        Intent intentPhoto = new Intent(this.owner.activity, AllImageActivity.class);
        intentPhoto.putExtra("albumData", this.album);
        this.owner.activity.startActivity(intentPhoto);
        this.owner.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
