/*
 * Starts AllVideoActivity for the whole album on any tap, whatever the album's count. The album is
 * sent as the "vidAlbumData" extra with a slide-up transition.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.AlbumData;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllVideoActivity;

public class ShowAllVideosAltClickListener implements View.OnClickListener {
    public final AlbumAdapter activity;
    public final AlbumData albumData;

    public ShowAllVideosAltClickListener(AlbumAdapter albumAdapter, AlbumData albumData2) {
        activity = albumAdapter;
        albumData = albumData2;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, AllVideoActivity.class);
        intent.putExtra("vidAlbumData", albumData);
        activity.activity.startActivity(intent);
        // Called straight after startActivity so that the slide animations apply to this launch.
        activity.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
