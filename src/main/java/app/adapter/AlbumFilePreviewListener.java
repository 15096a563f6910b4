/*
 * Opens the tapped album image. The view's Integer tag indexes the list under album.groupKey, and
 * the adapter's openImage is given a File for that entry's path.
 */
package app.adapter;

import android.view.View;

import app.model.Album;

import java.io.File;

public class AlbumFilePreviewListener implements View.OnClickListener {
    public final ImageAlbumAdapter owner;
    public final Album album;

    public AlbumFilePreviewListener(ImageAlbumAdapter adapter, Album album) {
        this.owner = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        this.owner.openImage(new File(this.album.groups.get(this.album.groupKey).get(((Integer) v.getTag()).intValue()).path));
    }
}
