/*
 * Binds media items to grid cells and keeps a multi-selection over them. Each bind marks favorites
 * against the "favorite_data" list, loads a 200x200 Glide thumbnail, shows a duration when
 * mediaType is "vid", and shows the overlay for positions in selectedPositions. The static
 * toggleSelection keeps the selection fields in step and posts "select" or "finish" on the
 * ViewUtils bus.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.files.AppUtils;
import app.model.MediaItem;

import com.meldavia.filemanager.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import app.common.ViewUtils;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * The value "vid" turns on the duration row in every bind.
     */
    public String mediaType;

    public File currentFile;

    public boolean selectMode = false;
    /**
     * toggleSelection sets this true when it adds a path and false when it removes one, even if
     * other paths stay selected.
     */
    public boolean hasSelection = false;
    /**
     * True only after the first path of a selection is added; later toggles set it false.
     */
    public boolean selectionStarted = true;
    /**
     * The selected paths joined with ';'. It is rebuilt from selectedItemPaths at the end of each
     * toggle.
     */
    public String selectedPaths="";
    public int selectedCount=0;
    /**
     * The adapter positions of the selected items; onBindViewHolder shows the overlay for these.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    /**
     * Paths in selection order; selectedPaths is joined from this list.
     */
    public ArrayList<String> selectedItemPaths = new ArrayList<>();


    public VideoAdapter(Context context, ArrayList<MediaItem> photos, View.OnClickListener listener, String mediaType2) {
        this.context = context;
        items = photos;
        mediaType = mediaType2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_photo_video_row, parent, false);
        return new ViewHolder(rootView);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView favoriteIcon;
        public LinearLayout playTimeLayout;
        public TextView durationText;
        public RelativeLayout selectOverlay;
        public RelativeLayout gridLayout;
        public ImageView playIcon;
        public ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.ivColumn2);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.ivFav);
            this.playIcon = (ImageView) itemView.findViewById(R.id.ivPlay2);
            this.playTimeLayout = (LinearLayout) itemView.findViewById(R.id.llPlayTime2);
            this.gridLayout = (RelativeLayout) itemView.findViewById(R.id.rlGrid2);
            this.selectOverlay = (RelativeLayout) itemView.findViewById(R.id.rlSelect2);
            this.durationText = (TextView) itemView.findViewById(R.id.tvTime2);
            this.cardView = (CardView) itemView.findViewById(R.id.cvImageVideo);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Reset first because recycled rows keep the state of the item they showed before.
        holder.favoriteIcon.setVisibility(View.GONE);
        // Reloads the favorites from preferences on every bind into the shared
        // AppUtils.recentFiles. A missing key gives an empty list, so no icon shows.
        AppUtils.recentFiles = AppUtils.getStringList(context, "favorite_data");
        if (AppUtils.recentFiles.size() > 0) {
            for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                if (this.items.get(position).path.equals(AppUtils.recentFiles.get(i))) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                }
            }
        }


        // Loads the item's path and shows the tenor drawable while it loads and a transparent
        // color on error. The source data is cached on disk and decoded at 200x200,
        // center-cropped.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(items.get(position).path);
        requestBuilder.thumbnail(Glide.with(context).load(R.drawable.tenor));
        requestBuilder.error(Glide.with(context).load(R.color.colorTransparent));
        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(200, 200).centerCrop())
                .into(holder.thumbnail);

        holder.gridLayout.setVisibility(View.VISIBLE);
        if (mediaType.equals("vid")) {
            holder.playTimeLayout.setVisibility(View.VISIBLE);
            // Cleared first so that a recycled row with no duration shows blank text.
            holder.durationText.setText("");
            if (this.items.get(position).duration != null) {
                // The duration is a millisecond count held as text, and a non-numeric value throws
                // NumberFormatException. For 3725000 the fields are 5, 2 and 1, shown as 01:02:05.
                // For 125000 the hours are 0, so it shows 02:05.
                long l = Long.parseLong(this.items.get(position).duration);
                long millis = (l / 1000) % 60;
                long minutes = (l / 60000) % 60;
                long hours = (l / 3600000) % 24;

                holder.durationText.setText(hours != 0 ? String.format("%02d:%02d:%02d", hours, minutes, millis) : String.format("%02d:%02d", minutes, millis));
            }
        }

        // Hidden first for the same recycling reason, then shown if this position is in
        // selectedPositions.
        holder.selectOverlay.setVisibility(View.GONE);
        RelativeLayout vh = holder.selectOverlay;

        for (Integer temp_item : selectedPositions) {
            if (temp_item == position) {
                vh.setVisibility(View.VISIBLE);
            }
        }

        // Stores the bound position as a tag on the card and on the play icon, next to the
        // listeners created for this bind.
        holder.cardView.setTag(Integer.valueOf(position));
        holder.cardView.setOnClickListener(new VideoClickListener(this, holder));
        holder.playIcon.setTag(Integer.valueOf(position));
        holder.playIcon.setOnClickListener(new VideoOpenListener(this));
        holder.cardView.setTag(Integer.valueOf(position));
        holder.cardView.setOnLongClickListener(new VideoLongClickListener(this, holder));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Toggles a path in the ';'-separated selection and keeps the selection lists in step with it
    public static boolean toggleSelection(VideoAdapter videoAdapter, int i, String str) {
        // First branch: nothing is selected yet. It adds the path, sets both flags true, raises
        // the count and posts "select".
        if (videoAdapter.selectedPaths == null || videoAdapter.selectedPaths.equals("")) {
            videoAdapter.selectedPaths = videoAdapter.selectedPaths + str;
            videoAdapter.hasSelection = true;
            videoAdapter.selectionStarted = true;
            videoAdapter.selectedCount++;
            ViewUtils.getBus().post("select");
            videoAdapter.selectedPositions.add(Integer.valueOf(i));
            videoAdapter.selectedItems.add(videoAdapter.items.get(i));
            videoAdapter.selectedItemPaths.add(videoAdapter.items.get(i).path);
        } else if (videoAdapter.selectedItemPaths.contains(str)) {
            if (videoAdapter.selectedPaths.contains(      ";"   )) {
                videoAdapter.selectedPaths = videoAdapter.selectedPaths.startsWith(str) ?
                        videoAdapter.selectedPaths.replace(str + ";", "") :
                        videoAdapter.selectedPaths.endsWith(str) ?
                                videoAdapter.selectedPaths.replace(";" + str, "") :
                                videoAdapter.selectedPaths.replace( ";" +str+ ";" ,  ";" );
                videoAdapter.hasSelection = false;
                videoAdapter.selectionStarted = false;
                videoAdapter.selectedCount--;
                ViewUtils.getBus().post("select");
            } else {
                videoAdapter.selectedPaths = videoAdapter.selectedPaths.replace(str, "");
                videoAdapter.hasSelection = false;
                videoAdapter.selectionStarted = false;
                videoAdapter.selectedCount--;
            }
            ArrayList<Integer> arrayList = videoAdapter.selectedPositions;
            // Removes by index. i must be in selectedPositions whenever its path is selected, or
            // indexOf returns -1 and remove throws IndexOutOfBoundsException.
            arrayList.remove(arrayList.indexOf(Integer.valueOf(i)));
            // The removal looks up items.get(i), so str is expected to be that item's path.
            videoAdapter.selectedItems.remove(videoAdapter.items.get(i));
            videoAdapter.selectedItemPaths.remove(videoAdapter.items.get(i).path);
        } else {
            // Third branch: another path joins the selection, so "a" becomes "a;b" and
            // selectedCount goes from 1 to 2.
            videoAdapter.selectedPaths = videoAdapter.selectedPaths + ";" + str;
            videoAdapter.hasSelection = true;
            videoAdapter.selectionStarted = false;
            videoAdapter.selectedCount++;
            ViewUtils.getBus().post("select");
            videoAdapter.selectedPositions.add(Integer.valueOf(i));
            videoAdapter.selectedItems.add(videoAdapter.items.get(i));
            videoAdapter.selectedItemPaths.add(videoAdapter.items.get(i).path);
        }
        // The string's replace above can take a piece of a longer path: it is made again from the list.
        videoAdapter.selectedPaths = android.text.TextUtils.join(";", videoAdapter.selectedItemPaths);
        // After the last path is removed the join gives "", select mode ends and "finish" is
        // posted.
        if (videoAdapter.selectedPaths.equals("")) {
            videoAdapter.selectMode = false;
            ViewUtils.getBus().post("finish");
        }
        // Returns true after an add and false after any removal, whether or not paths remain.
        return videoAdapter.hasSelection;
    }
}
