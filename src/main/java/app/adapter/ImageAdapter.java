/*
 * Binds a RecyclerView grid of ImageData cells. Each bind loads a thumbnail with Glide, shows a
 * favourite badge when the path is in the stored "favorite_data" list, and shows the selection
 * overlay. Selection state lives in public fields that the static toggleSelection changes.
 * MediaLongClickListener uses toggleSelection to enter selection mode and MediaClickListener uses
 * it for later taps. Changes are announced by posting "select" or "finish" on ViewUtils' bus.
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

import com.meldavia.filemanager.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;

import app.model.ImageData;
import app.files.AppUtils;

import java.util.ArrayList;
import app.common.ViewUtils;

/**
 * Grid of ImageData cells. Selection is kept as in FileBrowserAdapter, plus a per-item selected flag
 * that the click listeners set.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<ImageData> items;
    public String mediaType;
    /**
     * Set by a long click and cleared by toggleSelection once the last path is removed.
     */
    public boolean selectionMode = false;
    /**
     * Result of the latest toggle: whether the toggled item ended up selected.
     */
    public boolean selected = false;
    /**
     * True only right after a first selection from empty. MediaClickListener skips toggling while
     * it is true, then clears it.
     */
    public boolean singleSelect = true;
    /**
     * Selected paths joined by ';', rebuilt from selectedPathList at the end of every toggle. An
     * empty string means nothing is selected.
     */
    public String selectedPaths = "";
    public int selectedCount = 0;
    /**
     * toggleSelection keeps these three lists in step with selectedCount: each toggle adds to all
     * of them or removes from all of them.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public ArrayList<ImageData> selectedItems = new ArrayList<>();
    public ArrayList<String> selectedPathList = new ArrayList<>();

    // Adds or removes the item's path in the ';'-separated selection and returns whether it is now selected.
    public static boolean toggleSelection(ImageAdapter parent, int position, ArrayList arrayList) {
        String mediaPath = ((ImageData) arrayList.get(position)).path;
        // First selection from empty: the path becomes the whole string with no separator, and
        // singleSelect is set.
        if (parent.selectedPaths == null || parent.selectedPaths.equals("")) {
            parent.selectedPaths += mediaPath;
            parent.selected = true;
            parent.singleSelect = true;
            parent.selectedCount++;
            ViewUtils.getBus().post("select");
            parent.selectedPositions.add(position);
            parent.selectedItems.add((ImageData) arrayList.get(position));
            parent.selectedPathList.add(((ImageData) arrayList.get(position)).path);
        } else if (parent.selectedPathList.contains(mediaPath)) {
            // Several paths: the piece cut depends on where the path sits. Example: from "a;b;c",
            // removing "a" drops "a;", "c" drops ";c", and "b" turns ";b;" into ";", giving "a;c".
            if (parent.selectedPaths.contains(";")) {
                if (parent.selectedPaths.startsWith(mediaPath)) {
                    parent.selectedPaths = parent.selectedPaths.replace(mediaPath + ";", "");
                } else if (parent.selectedPaths.endsWith(mediaPath)) {
                    parent.selectedPaths = parent.selectedPaths.replace(";" + mediaPath, "");
                } else {
                    parent.selectedPaths = parent.selectedPaths.replace(";" + mediaPath + ";", ";");
                }
                parent.selected = false;
                parent.singleSelect = false;
                parent.selectedCount--;
                ViewUtils.getBus().post("select");
                // Integer.valueOf makes remove drop the matching element rather than the element
                // at that index.
                parent.selectedPositions.remove(Integer.valueOf(position));
                parent.selectedItems.remove(arrayList.get(position));
                parent.selectedPathList.remove(((ImageData) arrayList.get(position)).path);
            } else {
                // The only selected path is cleared. This branch posts no "select"; the empty
                // result instead posts "finish" below.
                parent.selectedPaths = parent.selectedPaths.replace(mediaPath, "");
                parent.selected = false;
                parent.singleSelect = false;
                parent.selectedCount--;
                parent.selectedPositions.remove(Integer.valueOf(position));
                parent.selectedItems.remove(arrayList.get(position));
                parent.selectedPathList.remove(((ImageData) arrayList.get(position)).path);
            }
        } else {
            // A path not yet listed is appended after a ';' to the non-empty selection.
            parent.selectedPaths += ";" + mediaPath;
            parent.selected = true;
            parent.singleSelect = false;
            parent.selectedCount++;
            ViewUtils.getBus().post("select");
            parent.selectedPositions.add(position);
            parent.selectedItems.add((ImageData) arrayList.get(position));
            parent.selectedPathList.add(((ImageData) arrayList.get(position)).path);
        }
        // The string's replace above can take a piece of a longer path: it is made again from the list.
        parent.selectedPaths = android.text.TextUtils.join(";", parent.selectedPathList);
        // An emptied selection leaves selection mode and posts "finish".
        if (parent.selectedPaths.equals("")) {
            parent.selectionMode = false;
            ViewUtils.getBus().post("finish");
        }
        return parent.selected;
    }

    /**
     * Caches the views of one layout_photo_video_row cell so that rebinding does not look them up
     * again.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView favIcon;
        public ImageView imageView;
        public LinearLayout playTimeLayout;
        public RelativeLayout gridLayout;
        public RelativeLayout selectLayout;
        public TextView timeView;

        public MediaViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.ivColumn2);
            this.favIcon = (ImageView) view.findViewById(R.id.ivFav);
            this.playTimeLayout = (LinearLayout) view.findViewById(R.id.llPlayTime2);
            this.gridLayout = (RelativeLayout) view.findViewById(R.id.rlGrid2);
            this.selectLayout = (RelativeLayout) view.findViewById(R.id.rlSelect2);
            this.timeView = (TextView) view.findViewById(R.id.tvTime2);
            this.cardView = (CardView) view.findViewById(R.id.cvImageVideo);
        }
    }

    public ImageAdapter(Context context, ArrayList<ImageData> arrayList, View.OnClickListener clickListener, String mediaType) {
        this.context = context;
        this.items = arrayList;
        this.mediaType = mediaType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MediaViewHolder(((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_photo_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
        // Holders are reused, so the badge is hidden first and shown only on a path match.
        mediaViewHolder.favIcon.setVisibility(View.GONE);
        // The stored favourite list is read again on every bind and stored in
        // AppUtils.recentFiles.
        AppUtils.recentFiles = AppUtils.getStringList(this.context, "favorite_data");
        if (AppUtils.recentFiles.size() > 0) {
            for (int j = 0; j < AppUtils.recentFiles.size(); j++) {
                if (this.items.get(position).path.equals(AppUtils.recentFiles.get(j))) {
                    mediaViewHolder.favIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        // Glide loads the file path with R.drawable.tenor as the thumbnail and a transparent
        // colour on error. It caches source data on disk and decodes a 200x200 center-cropped
        // image into the cell.
        RequestBuilder<Drawable> request = Glide.with(this.context).load(this.items.get(position).path);
        request.thumbnail(Glide.with(this.context).load(R.drawable.tenor));
        request.error(Glide.with(this.context).load(R.color.colorTransparent));
        request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(200, 200).centerCrop()).into(mediaViewHolder.imageView);
        mediaViewHolder.gridLayout.setVisibility(View.VISIBLE);
        // Only "img" hides the play-time row; other media types leave its visibility as the layout
        // or an earlier bind left it.
        if (this.mediaType.equals("img")) {
            mediaViewHolder.playTimeLayout.setVisibility(View.GONE);
        }
        // The item's own flag sets the overlay first; the position list below can then also turn
        // it on.
        if (this.items.get(position).selected) {
            mediaViewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            mediaViewHolder.selectLayout.setVisibility(View.GONE);
        }
        // A cell whose position is in selectedPositions shows the overlay even if its item flag is
        // false.
        updateSelectionVisibility(mediaViewHolder.selectLayout, position);
        // Listeners read this tag back as the item index.
        mediaViewHolder.cardView.setTag(Integer.valueOf(position));
        // New listeners are made on every bind so that they hold this holder and position.
        mediaViewHolder.cardView.setOnClickListener(new MediaClickListener(this, mediaViewHolder, position));
        mediaViewHolder.cardView.setOnLongClickListener(new MediaLongClickListener(this, mediaViewHolder));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Only ever makes the view visible, never hides it; hiding comes from the flag check in
     * onBindViewHolder.
     */
    public final void updateSelectionVisibility(View view, int position) {
        if (this.selectedPositions.size() > 0) {
            for (Integer selectedPos : this.selectedPositions) {
                if (selectedPos.intValue() == position) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
