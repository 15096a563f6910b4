/*
 * Opens AllImageActivity for the whole album, passes the Album object under the "albumData" extra,
 * and plays a slide-up transition.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllImageActivity;

import app.model.Album;

public class AlbumShowAllClickListener implements View.OnClickListener {
    public final ImageAlbumAdapter owner;
    public final Album album;

    public AlbumShowAllClickListener(ImageAlbumAdapter adapter, Album album) {
        this.owner = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        Intent intentPhoto = new Intent(this.owner.activity, AllImageActivity.class);
        // This putExtra overload takes only a Serializable or Parcelable value, so Album must be
        // one of these.
        intentPhoto.putExtra("albumData", this.album);
        this.owner.activity.startActivity(intentPhoto);
        // Must come after startActivity so that the slide animations apply to this transition.
        this.owner.activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
