/*
 * Handles a tap on an album item. Albums with a count of four or less open the tapped file through
 * AlbumAdapter.openFile. Larger albums start AllVideoActivity with the whole album as an extra and
 * a slide-up transition.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.AlbumData;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllVideoActivity;

import java.io.File;

public class AlbumItemClickListener implements View.OnClickListener {
    public final AlbumAdapter activity;
    public final AlbumData albumData;

    public AlbumItemClickListener(AlbumAdapter albumAdapter, AlbumData albumData2) {
        activity = albumAdapter;
        albumData = albumData2;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer index into the album's current group, or the cast or unboxing
        // fails.
        int position = (Integer) view.getTag();
        // Small albums open the file directly, larger ones open the full list
        if (albumData.count <= 4) {
            // The file and its display name both come from the same entry,
            // mediaGroups[currentGroup][position].
            File file = new File(albumData.mediaGroups.get(albumData.currentGroup).get(position).path);
            AlbumAdapter.openFile(activity, file, albumData.mediaGroups.get(albumData.currentGroup).get(position).displayName);
            return;
        }
        Intent intent = new Intent(activity.activity, AllVideoActivity.class);
        intent.putExtra("vidAlbumData", albumData);
        activity.activity.startActivity(intent);
        // This is called right after startActivity so that the animations apply to this launch.
        activity.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
