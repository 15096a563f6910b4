/*
 * Opens one album image: the view's Integer tag picks an entry from the album's current group
 * list, and ImageAlbumAdapter.openImage receives that entry's file.
 */
package app.adapter;

import android.view.View;

import app.model.Album;

import java.io.File;

public class AlbumFileOpenListener implements View.OnClickListener {
    public final ImageAlbumAdapter owner;
    public final Album album;

    public AlbumFileOpenListener(ImageAlbumAdapter adapter, Album album) {
        this.owner = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        this.owner.openImage(new File(this.album.groups.get(this.album.groupKey).get(((Integer) v.getTag()).intValue()).path));
    }
}
