/*
 * Shows a directory listing in a RecyclerView. Each File row gets its name, a favourite mark and
 * an icon chosen by extension, with Glide thumbnails for images and videos and embedded album art
 * for audio. Taps and long presses go to FileClickListener and FileLongClickListener, which
 * receive this adapter and the holder, while the row's tags carry the File and its position.
 * toggleSelection is static and works on the adapter passed to it, keeping the selection fields in
 * step and posting "select" and "finish" on the ViewUtils bus.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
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

import app.files.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;
import app.common.ViewUtils;

/**
 * Adapter for a list of File rows. Selection is kept in parallel forms that toggleSelection
 * updates together: a ';'-joined path string, a count, and lists of positions, files and paths.
 * files must be set before binding; getItemCount reports 0 while it is null.
 */
public class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cleared by toggleSelection when the last selected path is removed.
     */
    public boolean selectionMode = false;
    public Activity activity;
    /**
     * Overwritten on every audio bind with the decoded cover, or with null when there is none.
     */
    public Bitmap bitmap;
    /**
     * Reassigned at the start of every bind, so it only refers to the row being bound while
     * onBindViewHolder runs.
     */
    public File currentFile;
    /**
     * Reset to null before each audio bind, so a file without art does not reuse the previous
     * row's bytes.
     */
    public InputStream iStream = null;
    /**
     * Positions passed to binding and toggleSelection index into this list, and it must be set
     * before the first bind.
     */
    public ArrayList<File> files;
    public FileActionListener actionListener;
    /**
     * Result of the latest toggle: true after an add, false after a removal.
     */
    public boolean selected = false;
    /**
     * True only right after a toggle that made the first selection. Any later add or removal sets
     * it false.
     */
    public boolean singleSelect = true;
    /**
     * An empty string means nothing is selected. When toggleSelection brings it back to empty,
     * selection mode ends.
     */
    public String selectedPaths = "";
    /**
     * Goes up on each add and down on each removal in toggleSelection.
     */
    public int selectedCount = 0;
    /**
     * Positions are stored as Integer values, and removals below take them out by value.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    public ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * The authoritative set of selected paths. selectedPaths is rebuilt from it after every
     * toggle.
     */
    public ArrayList<String> selectedPathList = new ArrayList<>();

    /**
     * Single-method callback that takes the File to open.
     */
    public interface FileActionListener {
        void openFile(File file);
    }

    /**
     * Static, so it holds no reference to the adapter. The listeners receive the adapter
     * separately.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public RelativeLayout dateSizeLayout;
        public ImageView favIcon;
        public ImageView gridListIcon;
        public ImageView iconView;
        public LinearLayout mainLayout;
        public TextView nameView;
        public ImageView playIcon;
        public RelativeLayout checkView;
        public RelativeLayout subMainLayout;

        /**
         * Views are looked up once per holder and cast to their layout types.
         */
        public FileViewHolder(View view) {
            super(view);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            this.nameView = (TextView) view.findViewById(R.id.tvName);
            this.iconView = (ImageView) view.findViewById(R.id.ivFolderIcon);
            this.favIcon = (ImageView) view.findViewById(R.id.ivFavFiles);
            this.playIcon = (ImageView) view.findViewById(R.id.ivPlayFiles);
            this.gridListIcon = (ImageView) view.findViewById(R.id.ivGridList);
            this.subMainLayout = (RelativeLayout) view.findViewById(R.id.rlSubMain);
            this.dateSizeLayout = (RelativeLayout) view.findViewById(R.id.rlDateSize);
            this.checkView = (RelativeLayout) view.findViewById(R.id.rlSelectFiles);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.llMain);
        }
    }

    // Adds or removes the path in the ';'-separated selection and returns whether it is now selected.
    public static boolean toggleSelection(FileBrowserAdapter parent, int position, String paths) {
        // The first selection is stored without a separator. For example, "" becomes "/a", and a
        // later "/b" makes it "/a;/b".
        if (parent.selectedPaths == null || parent.selectedPaths.equals("")) {
            parent.selectedPaths += paths;
            parent.selected = true;
            parent.singleSelect = true;
            parent.selectedCount++;
            // Posted after the count changes but before the lists are updated.
            ViewUtils.getBus().post("select");
            // Writes the position to standard output.
            System.out.println("====>>>Postion==1=>>" + position);
            parent.selectedPositions.add(position);
            // files.get(position) must be the File whose path is paths. The lists store that
            // File's getPath, while the joined string uses paths.
            parent.selectedFiles.add(parent.files.get(position));
            parent.selectedPathList.add(parent.files.get(position).getPath());
        } else {
            // Membership is checked in the list of paths: in the joined string "/a2" holds "/a",
            // so a folder "a" would count as selected with "a2".
            if (!parent.selectedPathList.contains(paths)) {
                parent.selectedPaths += ";" + paths;
                parent.selected = true;
                parent.singleSelect = false;
                parent.selectedCount++;
                ViewUtils.getBus().post("select");
                System.out.println("====>>>Postion==>>" + position);
                parent.selectedPositions.add(position);
                parent.selectedFiles.add(parent.files.get(position));
                parent.selectedPathList.add(parent.files.get(position).getPath());
            } else if (parent.selectedPaths.contains(";")) {
                if (parent.selectedPaths.startsWith(paths)) {
                    parent.selectedPaths = parent.selectedPaths.replace(paths + ";", "");
                } else if (parent.selectedPaths.endsWith(paths)) {
                    parent.selectedPaths = parent.selectedPaths.replace(";" + paths, "");
                } else {
                    // A middle entry keeps one separator. For example, removing "/b" from
                    // "/a;/b;/c" gives "/a;/c".
                    parent.selectedPaths = parent.selectedPaths.replace(";" + paths + ";", ";");
                }
                parent.selected = false;
                parent.singleSelect = false;
                parent.selectedCount--;
                ViewUtils.getBus().post("select");
                // Integer.valueOf makes this a removal by value. remove(int) would remove by
                // index.
                parent.selectedPositions.remove(Integer.valueOf(position));
                // Removed by equals on the File taken from files at this position.
                parent.selectedFiles.remove(parent.files.get(position));
                parent.selectedPathList.remove(parent.files.get(position).getPath());
            } else {
                // This is the only entry, so removing it leaves "" and selection mode ends below.
                parent.selectedPaths = parent.selectedPaths.replace(paths, "");
                parent.selected = false;
                parent.singleSelect = false;
                // No "select" is posted here. The join below is empty, so "finish" is the message
                // sent.
                parent.selectedCount--;
                parent.selectedPositions.remove(Integer.valueOf(position));
                parent.selectedFiles.remove(parent.files.get(position));
                parent.selectedPathList.remove(parent.files.get(position).getPath());
            }
        }
        // The string's replace above can take a piece of a longer path: it is made again from the list.
        parent.selectedPaths = android.text.TextUtils.join(";", parent.selectedPathList);
        // Selection mode ends when the last path is removed.
        if (parent.selectedPaths.equals("")) {
            // With selection mode off, the next interaction starts outside selection.
            parent.selectionMode = false;
            ViewUtils.getBus().post("finish");
        }
        // The listeners can use this to show or hide the row's check overlay.
        return parent.selected;
    }

    /**
     * files stays null until it is assigned, and getItemCount reports 0 in that state.
     */
    public FileBrowserAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same list-item layout. attachToRoot is false because the RecyclerView
        // adds the row itself.
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_all_data_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This adapter only creates FileViewHolder, so the cast always matches.
        FileViewHolder viewHolder = (FileViewHolder) holder;
        // Rows are recycled, so view state is reset here before this file's state is applied.
        viewHolder.checkView.setVisibility(View.GONE);
        viewHolder.mainLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.colorWhite));
        this.currentFile = this.files.get(position);
        // The favourites list is reread from storage under "favorite_data" on every bind and
        // written into AppUtils.recentFiles.
        viewHolder.favIcon.setVisibility(View.GONE);
        AppUtils.recentFiles = AppUtils.getStringList(this.activity, "favorite_data");
        if (AppUtils.recentFiles.size() > 0) {
            for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                // The loop stops at the first path that matches, leaving the icon shown.
                if (this.currentFile.getPath().equals(AppUtils.recentFiles.get(i))) {
                    viewHolder.favIcon.setVisibility(View.VISIBLE);
                    break;
                }
                // Non-matching entries keep the icon hidden. Once a match is found, break stops it
                // from being hidden again.
                viewHolder.favIcon.setVisibility(View.GONE);
            }
        }
        // Every optional part of the row is reset before the extension decides what to show, since
        // rows are recycled.
        viewHolder.subMainLayout.setVisibility(View.VISIBLE);
        viewHolder.cardView.setVisibility(View.GONE);
        viewHolder.dateSizeLayout.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.nameView.setText(this.currentFile.getName());
        // The extension is the text after the last '.' of the absolute path and is compared
        // ignoring case. For example, "/sdcard/a.JPG" gives "JPG". With no '.', lastIndexOf
        // returns -1 and the whole path is compared.
        String fileExt = this.currentFile.getAbsolutePath().substring(this.currentFile.getAbsolutePath().lastIndexOf(".") + 1);
        if (fileExt.equalsIgnoreCase("txt")) {
            viewHolder.iconView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_file_txt));
        } else if (fileExt.equalsIgnoreCase("pdf")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_file_pdf);
        } else if (fileExt.equalsIgnoreCase("ppt") || fileExt.equalsIgnoreCase("pptx")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_file_ppt);
        } else if (fileExt.equalsIgnoreCase("doc") || fileExt.equalsIgnoreCase("docx")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_file_doc);
        } else if (fileExt.equalsIgnoreCase("xls") || fileExt.equalsIgnoreCase("xlsx")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_file_xls);
        } else if (fileExt.equalsIgnoreCase("zip") || fileExt.equalsIgnoreCase("rar") || fileExt.equalsIgnoreCase("7z")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_file_zip);
        } else if (fileExt.equalsIgnoreCase("apk")) {
            viewHolder.iconView.setImageResource(R.drawable.ic_file_apk);
        } else if (fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("png") || fileExt.equalsIgnoreCase("gif") || fileExt.equalsIgnoreCase("heif") || fileExt.equalsIgnoreCase("heic") || fileExt.equalsIgnoreCase("bmp") || fileExt.equalsIgnoreCase("webp")) {
            // Glide loads the image from its path, using colorPrimary as placeholder thumbnail and
            // as error, and centre-crops it to 150x150.
            RequestBuilder<Drawable> request = Glide.with(this.activity).load(this.currentFile.getPath());
            request.thumbnail(Glide.with(this.activity).load(R.color.colorPrimary));
            request.error(Glide.with(this.activity).load(R.color.colorPrimary));
            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(viewHolder.iconView);
        } else if (fileExt.equalsIgnoreCase("mkv") || fileExt.equalsIgnoreCase("mp4") || fileExt.equalsIgnoreCase("3gp")) {
            // Glide decodes a still frame of the video file as its thumbnail, with the same
            // 150x150 options as images.
            RequestBuilder<Drawable> request = Glide.with(this.activity).load(this.currentFile.getPath());
            request.thumbnail(Glide.with(this.activity).load(R.color.colorPrimary));
            request.error(Glide.with(this.activity).load(R.color.colorPrimary));
            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(viewHolder.iconView);
            // Video rows also show the play overlay on top of the thumbnail.
            viewHolder.playIcon.setVisibility(View.VISIBLE);
        } else if (fileExt.equalsIgnoreCase("aac") || fileExt.equalsIgnoreCase("mp3") || fileExt.equalsIgnoreCase("wav") || fileExt.equalsIgnoreCase("ogg")) {
            // Embedded album art is used as the thumbnail
            this.iStream = null;
            // A new retriever is made per bind and released on both the success and failure paths.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws on a file it cannot read. The catch below shows a message
                // instead of failing the bind.
                mediaMetadataRetriever.setDataSource(this.currentFile.getPath());
                // The picture is read twice, once to test and once to wrap, before the retriever
                // is released.
                if (mediaMetadataRetriever.getEmbeddedPicture() != null) {
                    this.iStream = new ByteArrayInputStream(mediaMetadataRetriever.getEmbeddedPicture());
                }
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                try { mediaMetadataRetriever.release(); } catch (java.io.IOException e2) { e2.printStackTrace(); }
                // A file the retriever cannot read shows this toast, and binding continues with no
                // art.
                Toasty.error(this.activity, "The file is incomplete, corrupted or damaged", Toast.LENGTH_SHORT, true).show();
                e.printStackTrace();
            }
            // decodeStream yields null when the bytes cannot be decoded as an image.
            this.bitmap = BitmapFactory.decodeStream(this.iStream);
            // With no picture, iStream stays null and decodeStream returns null. Glide then fails
            // the null load and shows ic_file_music from error.
            RequestBuilder<Drawable> request = Glide.with(this.activity).load(this.bitmap);
            request.thumbnail(Glide.with(this.activity).load(R.color.colorPrimary));
            request.error(Glide.with(this.activity).load(R.drawable.ic_file_music));
            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(150, 150).centerCrop()).into(viewHolder.iconView);
        } else {
            // Any unlisted extension falls back to a folder icon or a generic file icon, depending
            // on isDirectory.
            viewHolder.iconView.setImageResource(this.currentFile.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file_primary_24dp);
        }
        // The file and its position are stored as tags so the click listeners can read them from
        // the view.
        viewHolder.mainLayout.setTag(R.string.fileData, this.currentFile);
        viewHolder.mainLayout.setTag(R.string.pos, Integer.valueOf(position));
        // New listener objects are made on every bind, each given this adapter and the current
        // holder.
        viewHolder.mainLayout.setOnClickListener(new FileClickListener(this, viewHolder));
        viewHolder.mainLayout.setOnLongClickListener(new FileLongClickListener(this, viewHolder));
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return this.files != null ? this.files.size() : 0;
    }
}
