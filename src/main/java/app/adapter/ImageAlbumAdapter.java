/*
 * Binds a list of albums to rows that each show a title and up to four photo thumbnails, and opens
 * a single image in an outside viewer. onBindViewHolder takes the album at a position and resets
 * the four cards and the extra-count badge. It then loads the first photos of the album's current
 * group through Glide, with the tenor drawable as the loading thumbnail. Card clicks go to
 * listener objects built on each bind from this adapter and the album, while the badge uses one
 * listener supplied by the host. The albums list, the activity and the photos field are state that
 * every bind reads.
 */
package app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavia.filemanager.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;

import app.model.Album;
import app.model.ImageData;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

public class ImageAlbumAdapter extends RecyclerView.Adapter {
    /**
     * Serves as the Glide context, the source of the badge color and the starter of the viewer in
     * openImage, so every bind and every openImage call depends on it.
     */
    public Activity activity;
    /**
     * The same instance goes onto every row's badge, so one listener serves all albums.
     */
    public View.OnClickListener extraClickListener;
    public ArrayList<ImageData> photos;
    /**
     * Indexed by position in onBindViewHolder and sized by getItemCount, so a null list fails on
     * the first layout pass.
     */
    public ArrayList<Album> albums;

    /**
     * The list is stored as passed, so later changes to it show up in the adapter after a notify
     * call.
     */
    public ImageAlbumAdapter(Activity activity, ArrayList<Album> arrayList, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.albums = arrayList;
        this.extraClickListener = onClickListener;
    }

    /**
     * Looks up the row's twelve views once, when the holder is created, so each later bind only
     * sets their content.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public CardView fourthCard;
        public ImageView fourthImage;
        public CardView firstCard;
        public ImageView firstImage;
        public LinearLayout mainLayout;
        public TextView extraCountView;
        public TextView moreView;
        public CardView secondCard;
        public ImageView secondImage;
        public CardView thirdCard;
        public ImageView thirdImage;
        public TextView titleView;

        public AlbumViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tvAlbumTitle);
            this.moreView = (TextView) view.findViewById(R.id.tvMore);
            this.extraCountView = (TextView) view.findViewById(R.id.tvExtraCount);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.llCatMain);
            this.firstCard = (CardView) view.findViewById(R.id.cvFirst);
            this.secondCard = (CardView) view.findViewById(R.id.cvSecond);
            this.thirdCard = (CardView) view.findViewById(R.id.cvThird);
            this.fourthCard = (CardView) view.findViewById(R.id.cvForth);
            this.firstImage = (ImageView) view.findViewById(R.id.ivFirst);
            this.secondImage = (ImageView) view.findViewById(R.id.ivSecond);
            this.thirdImage = (ImageView) view.findViewById(R.id.ivThird);
            this.fourthImage = (ImageView) view.findViewById(R.id.ivForth);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored, so every position inflates the same row layout.
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new AlbumViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder never returns any other holder type.
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
        // The position is below albums.size(), the count that getItemCount reports, as long as
        // every change to the list is followed by a notify call.
        final Album album = this.albums.get(i);
        albumViewHolder.titleView.setText(album.name);
        // Put the placeholder into all four slots before the album's photos are loaded
        RequestBuilder<Drawable> firstPlaceholder = Glide.with(this.activity).asDrawable();
        firstPlaceholder.load("");
        // The thumbnail request shows R.drawable.tenor while the main request for the slot is
        // pending. The same pattern repeats for all four slots and again for the real photos
        // below.
        firstPlaceholder.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
        firstPlaceholder.into(albumViewHolder.firstImage);

        RequestBuilder<Drawable> secondPlaceholder = Glide.with(this.activity).asDrawable();
        secondPlaceholder.load("");
        secondPlaceholder.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
        secondPlaceholder.into(albumViewHolder.secondImage);


        RequestBuilder<Drawable> thirdPlaceholder = Glide.with(this.activity).asDrawable();
        thirdPlaceholder.load("");
        thirdPlaceholder.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
        thirdPlaceholder.into(albumViewHolder.thirdImage);

        RequestBuilder<Drawable> fourthPlaceholder = Glide.with(this.activity).asDrawable();
        fourthPlaceholder.load("");
        fourthPlaceholder.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
        fourthPlaceholder.into(albumViewHolder.fourthImage);

        // This field is overwritten on every bind, so it always holds the list of the album bound
        // last, not the one clicked.
        this.photos = album.groups.get(album.groupKey);
        // A holder may have shown more photos before: every card and the badge start hidden, as in
        // the layout, and the photos below show the cards they fill.
        albumViewHolder.firstCard.setVisibility(View.INVISIBLE);
        albumViewHolder.secondCard.setVisibility(View.INVISIBLE);
        albumViewHolder.thirdCard.setVisibility(View.INVISIBLE);
        albumViewHolder.fourthCard.setVisibility(View.INVISIBLE);
        albumViewHolder.extraCountView.setVisibility(View.GONE);
        // With no list for the current key, all four slots keep the placeholder, but the click
        // listeners below are still attached.
        if (this.photos != null) {
            // A list that is not null but empty skips every branch, so all four cards stay
            // INVISIBLE and still take their space, and the badge stays GONE.
            if (this.photos.size() > 0) {
                // Three photos need no fourth slot, so it is removed; otherwise it stays INVISIBLE
                // and keeps its space until a fourth photo makes it visible.
                if (album.count == 3) {
                    albumViewHolder.fourthCard.setVisibility(View.GONE);
                } else {
                    albumViewHolder.fourthCard.setVisibility(View.INVISIBLE);
                }
                albumViewHolder.firstCard.setVisibility(View.VISIBLE);
                // Each slot loads the photo path and falls back to the transparent color when the
                // load fails. It keeps the unmodified source in the disk cache and decodes at 150
                // by 150 pixels, center-cropped. The size checks are cumulative: a list of two
                // photos passes only the first two, so cards one and two show and cards three and
                // four stay hidden.
                RequestBuilder<Drawable> firstRequest = Glide.with(this.activity).load(this.photos.get(0).path);
                firstRequest.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
                firstRequest.error(Glide.with(this.activity).load(R.color.colorTransparent));
                firstRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(albumViewHolder.firstImage);
            }
            if (this.photos.size() > 1) {
                albumViewHolder.secondCard.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> secondRequest = Glide.with(this.activity).load(this.photos.get(1).path);
                secondRequest.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
                secondRequest.error(Glide.with(this.activity).load(R.color.colorTransparent));
                secondRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(albumViewHolder.secondImage);
            }
            if (this.photos.size() > 2) {
                albumViewHolder.thirdCard.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> thirdRequest = Glide.with(this.activity).load(this.photos.get(2).path);
                thirdRequest.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
                thirdRequest.error(Glide.with(this.activity).load(R.color.colorTransparent));
                thirdRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(albumViewHolder.thirdImage);
            }
            if (this.photos.size() > 3) {
                albumViewHolder.fourthCard.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> fourthRequest = Glide.with(this.activity).load(this.photos.get(3).path);
                fourthRequest.thumbnail(Glide.with(this.activity).load(R.drawable.tenor));
                fourthRequest.error(Glide.with(this.activity).load(R.color.colorTransparent));
                fourthRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(albumViewHolder.fourthImage);
                // The extra count is shown only when the album holds more than four items.
                if (album.count > 4) {
                    albumViewHolder.extraCountView.setVisibility(View.VISIBLE);
                    albumViewHolder.extraCountView.setText("+" + (album.count - 3));
                    albumViewHolder.extraCountView.setBackgroundColor(this.activity.getResources().getColor(R.color.colorBlack_transparent));
                } else {
                    albumViewHolder.extraCountView.setVisibility(View.GONE);
                }
            }
        }
        // Each card's tag is the index of the photo it shows, 0 to 3.
        albumViewHolder.firstCard.setTag(Integer.valueOf(0));
        // Every bind builds fresh listeners that hold this adapter and the album just bound, so a
        // rebound holder never keeps an earlier album. Cards left INVISIBLE or GONE receive no
        // touches, so only filled cards answer clicks.
        albumViewHolder.firstCard.setOnClickListener(new AlbumFileClickListener(this, album));
        albumViewHolder.secondCard.setTag(Integer.valueOf(1));
        albumViewHolder.secondCard.setOnClickListener(new AlbumFileOpenListener(this, album));
        albumViewHolder.thirdCard.setTag(Integer.valueOf(2));
        albumViewHolder.thirdCard.setOnClickListener(new AlbumFilePreviewListener(this, album));
        albumViewHolder.fourthCard.setTag(Integer.valueOf(3));
        albumViewHolder.fourthCard.setOnClickListener(new AlbumMoreClickListener(this, album));
        // The "more" text gets a fifth listener class, built from the same two arguments.
        albumViewHolder.moreView.setOnClickListener(new AlbumShowAllClickListener(this, album));
        // The shared listener gets no album of its own, so it reads the album from this tag.
        albumViewHolder.extraCountView.setTag(album);
        albumViewHolder.extraCountView.setOnClickListener(this.extraClickListener);
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int i) {
        // A holder is therefore only rebound at its own position, so card visibility left over
        // from an earlier bind always belongs to the same album.
        return i;
    }

    @Override
    public int getItemCount() {
        // Zero albums means no rows and no calls to onBindViewHolder.
        return this.albums.size();
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so it changes when albums are inserted or removed.
        return i;
    }

    /**
     * Opens the file in any activity that handles viewing images. Only ActivityNotFoundException
     * is caught; it produces a long error toast and a printed stack trace. An
     * IllegalArgumentException from getUriForFile, raised for a file outside the provider's
     * configured paths, still reaches the caller.
     */
    public void openImage(File file) {
        Uri uri;
        // Plain file URIs passed to another app fail from API 24, so newer devices share through
        // the FileProvider instead.
        if (Build.VERSION.SDK_INT >= 23) {
            // The authority must match the provider declared in the manifest, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // The flag grants the receiving viewer read access to the content URI; without it, the
        // viewer cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toasty.error(this.activity, "Application not available to open image", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
