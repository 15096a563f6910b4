/*
 * On every tap, launches AllVideoActivity with the complete album as an Intent extra and then
 * plays the slide-up enter and exit animations.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.model.AlbumData;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllVideoActivity;

public class ShowAllVideosClickListener implements View.OnClickListener {
    public final AlbumAdapter activity;
    public final AlbumData albumData;

    public ShowAllVideosClickListener(AlbumAdapter albumAdapter, AlbumData albumData2) {
        activity = albumAdapter;
        albumData = albumData2;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, AllVideoActivity.class);
        intent.putExtra("vidAlbumData", albumData);
        activity.activity.startActivity(intent);
        // The pending transition must follow startActivity directly to take effect.
        activity.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
