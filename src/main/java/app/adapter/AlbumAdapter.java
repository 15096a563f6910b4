/*
 * Binds a list of albums to RecyclerView rows. Each row shows a title, up to four thumbnail tiles
 * taken from the album's current media group, and a "+N" badge when the album holds more.
 * onCreateViewHolder inflates the row and AlbumViewHolder caches its views. onBindViewHolder first
 * resets every tile to hidden, then fills as many tiles as the group has items, loading each
 * thumbnail from the item's path with Glide. Each tile, the more label and the badge get their own
 * click listener, which holds the adapter and the album. The static openFile helper opens a file
 * through an ACTION_VIEW intent started from the adapter's activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;

import app.model.AlbumData;
import app.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Uses the raw RecyclerView.Adapter type, so holders arrive as RecyclerView.ViewHolder and
 * onBindViewHolder must cast them.
 */
public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference from the constructor, not copied; the caller's changes to it show up only
     * after the adapter is notified.
     */
    public ArrayList<AlbumData> albums;
    /**
     * Overwritten on every bind with the group of the row just bound, so it reflects the last
     * bound row rather than any particular one.
     */
    public ArrayList<MediaItem> currentVideos;
    /**
     * Supplies the inflater, the Glide requests, the colours and the context that openFile starts
     * intents from.
     */
    public Activity activity;


    /**
     * Looks up the title, the labels, and the four tiles with their cards, thumbnails and play
     * overlays once per inflated row, so binds reuse them.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, moreView, extraCountView;
        public RelativeLayout playLayout1, playLayout2, playLayout3, playLayout4;
        public ImageView firstThumb, secondThumb, thirdThumb, forthThumb;
        public LinearLayout categoryLayout;
        public CardView firstCard, secondCard, thirdCard, forthCard;

        public AlbumViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tvAlbumTitle);
            moreView = (TextView) view.findViewById(R.id.tvMore);
            extraCountView = (TextView) view.findViewById(R.id.tvExtraCount);

            categoryLayout = (LinearLayout) view.findViewById(R.id.llCatMain);

            playLayout1 = (RelativeLayout) view.findViewById(R.id.rlVidPlay1);
            playLayout2 = (RelativeLayout) view.findViewById(R.id.rlVidPlay2);
            playLayout3 = (RelativeLayout) view.findViewById(R.id.rlVidPlay3);
            playLayout4 = (RelativeLayout) view.findViewById(R.id.rlVidPlay4);
            firstCard = (CardView) view.findViewById(R.id.cvFirst);
            secondCard = (CardView) view.findViewById(R.id.cvSecond);
            thirdCard = (CardView) view.findViewById(R.id.cvThird);
            forthCard = (CardView) view.findViewById(R.id.cvForth);
            firstThumb = (ImageView) view.findViewById(R.id.ivFirst);
            secondThumb = (ImageView) view.findViewById(R.id.ivSecond);
            thirdThumb = (ImageView) view.findViewById(R.id.ivThird);
            forthThumb = (ImageView) view.findViewById(R.id.ivForth);

        }
    }


    /**
     * Stores the activity and the album list; currentVideos stays null until the first bind.
     */
    public AlbumAdapter(Activity activity, ArrayList<AlbumData> albums, View.OnClickListener listener) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View itemView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_item_row, parent, false);
        return new AlbumViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        AlbumViewHolder vh = (AlbumViewHolder) holder;

        AlbumData item = albums.get(pos);
        vh.titleView.setText(item.name);
        // A null group skips all of the tile filling below, leaving the row with only its title
        // and every tile hidden.
        currentVideos = item.mediaGroups.get(item.currentGroup);

        // A holder may have shown a larger group before: every tile and the badge start hidden, as
        // in the layout, and the group below shows what it fills.
        vh.firstCard.setVisibility(View.INVISIBLE);
        vh.secondCard.setVisibility(View.INVISIBLE);
        vh.thirdCard.setVisibility(View.INVISIBLE);
        vh.forthCard.setVisibility(View.INVISIBLE);
        vh.playLayout1.setVisibility(View.GONE);
        vh.playLayout2.setVisibility(View.GONE);
        vh.playLayout3.setVisibility(View.GONE);
        vh.playLayout4.setVisibility(View.GONE);
        vh.extraCountView.setVisibility(View.GONE);

        if (currentVideos != null) {

            if (currentVideos.size() > 0) {

                // For an album of exactly three, the fourth card is GONE so it takes no room;
                // otherwise INVISIBLE keeps its space, and the fourth-item check below makes it
                // visible.
                if (item.count == 3) {
                    vh.forthCard.setVisibility(View.GONE);
                } else {
                    vh.forthCard.setVisibility(View.INVISIBLE);
                }

                vh.firstCard.setVisibility(View.VISIBLE);
                vh.playLayout1.setVisibility(View.VISIBLE);
                // Loads the first item's path with the tenor drawable as a thumbnail while
                // loading, a transparent colour on error, full disk caching and a 100x100
                // centre-cropped size; the other three slots repeat this for indexes 1 to 3.
                RequestBuilder<Drawable> thumbnail = Glide.with(activity).load(currentVideos.get(0).path);
                thumbnail.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                thumbnail.error(Glide.with(activity).load(R.color.colorTransparent));
                thumbnail.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(100, 100).centerCrop())
                        .into(vh.firstThumb);

            }

            // Each slot is touched only when the group has enough items. Slots not reached keep
            // the hidden state set above.
            if (currentVideos.size() > 1) {

                vh.secondCard.setVisibility(View.VISIBLE);
                vh.playLayout2.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> thumbnail = Glide.with(activity).load(currentVideos.get(1).path);
                thumbnail.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                thumbnail.error(Glide.with(activity).load(R.color.colorTransparent));
                thumbnail.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(100, 100).centerCrop())
                        .into(vh.secondThumb);

            }

            if (currentVideos.size() > 2) {

                vh.thirdCard.setVisibility(View.VISIBLE);
                vh.playLayout3.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> thumbnail = Glide.with(activity).load(currentVideos.get(2).path);
                thumbnail.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                thumbnail.error(Glide.with(activity).load(R.color.colorTransparent));
                thumbnail.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(100, 100).centerCrop())
                        .into(vh.thirdThumb);

            }

            if (currentVideos.size() > 3) {

                vh.forthCard.setVisibility(View.VISIBLE);
                vh.playLayout4.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> thumbnail = Glide.with(activity).load(currentVideos.get(3).path);
                thumbnail.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                thumbnail.error(Glide.with(activity).load(R.color.colorTransparent));
                thumbnail.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(100, 100).centerCrop())
                        .into(vh.forthThumb);

                // The badge uses the album's count, not the group's size, and shows how many items
                // lie beyond the first three: count 7 gives "+4" and count 5 gives "+2", while
                // count 4 hides the badge.
                if (item.count > 4) {

                    vh.extraCountView.setVisibility(View.VISIBLE);
                    vh.extraCountView.setText(new StringBuilder("+").append(item.count - 3).toString());
                    vh.extraCountView.setBackgroundColor(activity.getResources().getColor(R.color.colorBlack_transparent));

                } else
                    vh.extraCountView.setVisibility(View.GONE);

            }

        }

        // Tags 0 to 3 record each overlay's tile index; every bind creates fresh listeners
        // carrying this adapter and the bound album, replacing those from the row's previous bind.
        vh.playLayout1.setTag(0);
        vh.playLayout1.setOnClickListener(new PhotoOpenClickListener(this, item));
        vh.playLayout2.setTag(1);
        vh.playLayout2.setOnClickListener(new VideoOpenClickListener(this, item));
        vh.playLayout3.setTag(2);
        vh.playLayout3.setOnClickListener(new MediaOpenClickListener(this, item));
        vh.playLayout4.setTag(3);
        vh.playLayout4.setOnClickListener(new AlbumItemClickListener(this, item));
        vh.moreView.setOnClickListener(new ShowAllVideosClickListener(this, item));
        vh.extraCountView.setOnClickListener(new ShowAllVideosAltClickListener(this, item));

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an album's id changes when items are inserted or removed before
        // it.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder only ever returns to the same
        // row, and its bind hides what an earlier bind of the row showed; no holder is
        // shared between rows.
        return position;
    }

    @Override
    public int getItemCount() {

        return albums.size();
    }

    /**
     * Builds a viewing Uri for the file. On Android 6.0 (API 23) and later it is a content Uri
     * from FileProvider with the authority "<package>.provider", which needs a matching provider
     * entry in the manifest; earlier versions use a plain file Uri.
     */
    public static void openFile(AlbumAdapter mainAdapter, File mediaFile, String type) {

        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            photoURI = FileProvider.getUriForFile(mainAdapter.activity, mainAdapter.activity.getPackageName() + ".provider", mediaFile);
        } else {
            photoURI = Uri.fromFile(mediaFile);
        }

        // Open the file with a matching app
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(photoURI, type);
        // Lets the receiving app read the content Uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mainAdapter.activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast toast = Toasty.error(mainAdapter.activity, "Application not found to open video", Toast.LENGTH_LONG);
            toast.show();
            ex.printStackTrace();
        }
    }

}
