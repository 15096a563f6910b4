/*
 * Opens the file at the tapped position in the album's current group through
 * AlbumAdapter.openFile, using the entry's display name as the title.
 */
package app.adapter;

import android.view.View;

import app.model.AlbumData;

import java.io.File;

public class PhotoOpenClickListener implements View.OnClickListener {
    public final AlbumAdapter activity;
    public final AlbumData albumData;

    public PhotoOpenClickListener(AlbumAdapter albumAdapter, AlbumData albumData2) {
        activity = albumAdapter;
        albumData = albumData2;
    }

    @Override
    public void onClick(View view) {
        // The position comes from the view's Integer tag, which must index the current group.
        int position = (Integer) view.getTag();
        File file = new File(albumData.mediaGroups.get(albumData.currentGroup).get(position).path);
        AlbumAdapter.openFile(activity, file, albumData.mediaGroups.get(albumData.currentGroup).get(position).displayName);
    }
}
