/*
 * Shows a scrollable list of files in one of two modes. Favorite mode draws rows from plain path
 * strings. List mode draws rows from a list that mixes FileItem rows with native ad rows, and
 * getItemViewType and onCreateViewHolder pick the layout for each row. onBindViewHolder styles
 * each file row by its extension, fills in the modified date and a scaled size, and attaches click
 * handlers. Multi-select state lives in public fields of the adapter that toggleSelection updates
 * together, posting "select" and "finish" on the ViewUtils bus. A long press enters select mode;
 * after that, taps toggle rows, while outside select mode a tap opens the file with an intent.
 */
package app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.files.AppUtils;
import app.model.FileItem;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.LargeFilesActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import app.common.ViewUtils;

/**
 * Lists files in two modes. With listType "favorite", rows come from paths (plain path strings).
 * Otherwise rows come from items, which mixes FileItem objects with UnifiedNativeAd objects that are
 * bound through AdViewHolder.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept parallel to selectedPositions: toggleSelection adds to or removes from all three lists
     * in the same step. selectedFilePaths is also the source from which selectedPathString is
     * rebuilt.
     */
    public ArrayList<FileItem> selectedItems = new ArrayList<>();
    public ArrayList<String> selectedFilePaths = new ArrayList<>();

    /**
     * Becomes true on the first long press of a list-mode row and false once toggleSelection
     * leaves no path selected. While it is true, taps on list rows toggle selection instead of
     * opening the file.
     */
    public boolean selectMode = false;
    /**
     * Rows for every mode except favorite. FileItem and UnifiedNativeAd objects can sit side by
     * side, and getItemViewType checks each entry's runtime type to choose a layout.
     */
    public ArrayList<Object> items;
    /**
     * Rows for favorite mode; getItemCount reads this list instead of items when listType is
     * "favorite".
     */
    public ArrayList<String> paths;

    public Activity activity;

    /**
     * Reassigned on every bind to the row's file, then read later in the same bind for the date
     * and size text. Its value only means something during the bind that set it.
     */
    public File file;
    /**
     * Only favorite rows use these caller-supplied listeners. List rows get their own listeners
     * inside onBindViewHolder.
     */
    public View.OnClickListener itemClickListener;
    public View.OnLongClickListener itemLongClickListener;

    /**
     * Goes up by one on each add and down by one on each removal in toggleSelection.
     */
    public int selectedCount = 0;
    /**
     * Compared with "favorite" ignoring case in binding, counting, view typing and updateItems, so
     * it must not be null.
     */
    public String listType;

    /**
     * Adds the row at pos to the selection if its path is not yet in selectedFilePaths, and
     * removes it otherwise. Returns true after an add and false after a removal. pos must index a
     * FileItem in items, and path must equal that item's path, because membership is tested with
     * path but the lists store item.path. For example, selecting "a", then "b", then "a" again
     * leaves the lists holding only "b", the string "b", and a return value of false.
     */
    public static boolean toggleSelection(FileListAdapter adapter, int pos, String path) {

        FileItem item = (FileItem) adapter.items.get(pos);

        // An empty string means nothing is selected yet. Whatever this concatenation produces, the
        // join at the end of the method rebuilds the string from the list.
        if((adapter.selectedPathString == null || adapter.selectedPathString.equals(""))){
            adapter.selectedPathString += path;
            adapter.isSelected = true;
            adapter.isFirstSelection = true;
            adapter.selectedCount++;
            // "select" is posted after every add, and after a removal that leaves other paths
            // selected. Removing the only path posts no "select"; the emptiness check at the end
            // posts "finish" instead.
            ViewUtils.getBus().post("select");
            adapter.selectedPositions.add(pos);
            adapter.selectedItems.add(item);
            adapter.selectedFilePaths.add(item.path);
        }
        else{
            // Membership is tested against the list of whole paths, not the joined string, so
            // "/a/b" is not taken as selected just because "/a/bc" is.
            if (adapter.selectedPathString != null && adapter.selectedFilePaths.contains(path)) {

                // The three replace forms cover a path at the start, the end or the middle of the
                // joined string. For example, removing "b" from "a;b;c" gives "a;c".
                if (adapter.selectedPathString.contains(";")) {
                    if (adapter.selectedPathString.startsWith(path)) {
                        adapter.selectedPathString = adapter.selectedPathString.replace(path + ";", "");
                    } else if (adapter.selectedPathString.endsWith(path)) {
                        adapter.selectedPathString = adapter.selectedPathString.replace(";" + path, "");
                    } else {
                        adapter.selectedPathString = adapter.selectedPathString.replace(";" + path + ";", ";");
                    }
                    adapter.isSelected = false;
                    adapter.isFirstSelection = false;
                    adapter.selectedCount--;
                    ViewUtils.getBus().post("select");
                } else {
                    // With no separator the string held a single path, so removing it empties the
                    // selection.
                    adapter.selectedPathString = adapter.selectedPathString.replace(path, "");
                    adapter.isSelected = false;
                    adapter.isFirstSelection = false;
                    adapter.selectedCount--;
                }
                // remove is given an index from indexOf, not the position value itself. Passing
                // pos directly would pick remove(int) and drop whatever sits at that index. This
                // relies on pos being in the list whenever its path is in selectedFilePaths.
                adapter.selectedPositions.remove(adapter.selectedPositions.indexOf(pos));
                // remove(Object) finds the same FileItem instance that the add branch took from
                // items at this position.
                adapter.selectedItems.remove(item);
                adapter.selectedFilePaths.remove(item.path);
            }
            else{
                // The path is appended with a separator, so selecting "c" after "a;b" gives
                // "a;b;c".
                adapter.selectedPathString += ";" + path;
                adapter.isSelected = true;
                adapter.isFirstSelection = false;
                adapter.selectedCount++;
                ViewUtils.getBus().post("select");
                adapter.selectedPositions.add(pos);
                adapter.selectedItems.add(item);
                adapter.selectedFilePaths.add(item.path);
            }
        }
        // The string's replace above can take a piece of a longer path: it is made again from the list.
        adapter.selectedPathString = android.text.TextUtils.join(";", adapter.selectedFilePaths);
        // An empty selection ends select mode and tells bus listeners with "finish".
        if(adapter.selectedPathString.equals("")){
            adapter.selectMode = false;
            ViewUtils.getBus().post("finish");
        }
        return adapter.isSelected;
    }

    /**
     * Adapter positions of the selected rows. onBindViewHolder reads them to show the selection
     * overlay on those rows.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Result of the last toggleSelection call: true if that call selected its row.
     */
    public boolean isSelected = false;
    /**
     * Set true by the first selection. Because onLongClick returns false, the framework also
     * delivers a click when that press is released. The tap handler skips toggling while this flag
     * is true and then clears it, so the row the long press just selected stays selected.
     */
    public boolean isFirstSelection = true;
    /**
     * The selected paths joined with ";", in the order they were selected. For example,
     * "/x/a.pdf;/x/b.txt". It is always rebuilt from selectedFilePaths at the end of
     * toggleSelection.
     */
    public String selectedPathString = "";
    /**
     * Looks up the views of the file row layout once, when the holder is created. Some of these
     * views are missing from some layouts used by the bind code, such as subMainLayout and
     * cardView, which only favorite folders use.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, createdText, sizeText, iconText, installedText;
        public ImageView iconImage, favIcon, playIcon, extractIcon;
        public LinearLayout mainLayout;
        public RelativeLayout dateSizeLayout, selectLayout, subMainLayout;
        public CardView cardView;

        public FileViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            createdText = view.findViewById(R.id.tvCreated);
            sizeText = view.findViewById(R.id.tvSize);
            iconText = view.findViewById(R.id.tvIconText);
            installedText = view.findViewById(R.id.tvAPKInstalled);
            iconImage = view.findViewById(R.id.ivIcon);
            favIcon = view.findViewById(R.id.ivFav);
            playIcon = view.findViewById(R.id.ivPlay);
            extractIcon = view.findViewById(R.id.ivExtract);
            mainLayout = view.findViewById(R.id.llMain);
            dateSizeLayout = view.findViewById(R.id.rlDateSize);
            selectLayout = view.findViewById(R.id.rlSelect);
            subMainLayout = view.findViewById(R.id.rlSubMain);
            cardView = view.findViewById(R.id.card_view);
        }
    }


    /**
     * Binds one row. Type 0 is a file row, filled from paths in favorite mode or from a FileItem
     * in list mode, followed by the shared date and size code that reads the file field. Type 1 is
     * a native ad row. In both file branches, handlers read the row's position and data back from
     * view tags when tapped.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Holders are never recycled, so each bind starts from a freshly inflated layout. That is
        // why the icons made VISIBLE below (favorite, play, extract, installed) never need to be
        // hidden again for another row.
        holder.setIsRecyclable(false);
        final String[] extension = new String[1];

        int itemType = getItemViewType(position);
        if(itemType == 0) {

            final FileViewHolder viewHolder = (FileViewHolder) holder;

            final View selectLayout = viewHolder.selectLayout;
            final View mainLayout = viewHolder.mainLayout;
            // Only the rows whose position is in selectedPositions get the overlay. Other rows
            // keep the layout's default, since their holder is fresh.
            for(int i = 0; i < selectedPositions.size(); i++){
                if(selectedPositions.get(i) == position) {
                    selectLayout.setVisibility(View.VISIBLE);
                }
            }
            // With nothing selected, the overlay is hidden and the row background is set to white.
            if(selectedPositions.size() == 0){
                selectLayout.setVisibility(View.GONE);
                mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
            }

            if(listType.equalsIgnoreCase("favorite"))
            {
                final String path = paths.get(position);
                // The name is the text after the last "/". For example, "/sdcard/Docs/a.pdf" gives
                // "a.pdf". A path with no "/" gives lastIndexOf -1 + 1 = 0, so the whole path is
                // used.
                final int ind = path.lastIndexOf("/") + 1;
                String name = path.substring(ind, path.length());

                viewHolder.nameText.setText(name);

                // The extension is the text after the last ".". "a.pdf" gives "pdf", and a name
                // with no dot yields the whole name, since -1 + 1 = 0.
                int index = name.lastIndexOf(".") + 1;
                extension[0] = name.substring(index, name.length());

                File file1= new File(path);
                Uri uri;
                if(Build.VERSION.SDK_INT >= 23) {
                    uri = FileProvider.getUriForFile(activity, "com.meldavia.filemanager.provider", file1);
                }
                else{
                    uri= Uri.fromFile(file1);
                }


                // Folders skip the icon styling: subMainLayout is shown and the card is hidden.
                if(!file1.isDirectory())
                {
                    // Favorite rows match by case-sensitive path suffix, while list rows compare
                    // item.extension ignoring case. So here "a.PDF" does not take the pdf branch.
                    if(path.endsWith("txt")){
                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorYellow));
                        viewHolder.iconText.setText(extension[0]);
                    }else if(path.endsWith("pdf")){
                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorRed));
                        viewHolder.iconText.setText(extension[0]);
                    }else if(path.endsWith("doc") || path.endsWith("docx")){
                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
                        viewHolder.iconText.setText(extension[0]);
                    }else if(path.endsWith("ppt") || path.endsWith("pptx")){
                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorOrange));
                        viewHolder.iconText.setText(extension[0]);
                    }else if(path.endsWith("xls") || path.endsWith("xlsx")){
                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorGreen));
                        viewHolder.iconText.setText(extension[0]);
                    }else if(path.endsWith("zip") || path.endsWith("rar") || path.endsWith("7z")){
                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorPurple));
                        viewHolder.iconText.setText(extension[0]);
                        // Archives show the extract icon in favorite mode as well.
                        viewHolder.extractIcon.setVisibility(View.VISIBLE);
                    }
                    else if(path.endsWith("apk")){

                        viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));

                        // Reads the package metadata of the archive file itself, whether or not
                        // that package is installed.
                        final PackageManager pm = activity.getPackageManager();
                        // getPackageArchiveInfo returns null for an archive it cannot parse.
                        // Such an APK keeps the plain tile, with no icon and no installed badge.
                        final PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
                        if (packageInfo != null) {

                        final String packageName = Objects.requireNonNull(packageInfo).packageName;
                        final ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // Pointing both source directories at the archive lets loadIcon read the
                        // icon resources from the uninstalled APK file.
                        appInfo.sourceDir         = path;
                        appInfo.publicSourceDir   = path;
                        final Drawable icon       = appInfo.loadIcon(pm);

                        // The installed badge depends on the package name read from the archive,
                        // not on the file name.
                        final boolean isInstalled  = AppUtils.isAppInstalled(activity, packageName);


                        viewHolder.iconImage.setImageDrawable(icon);

                        if(isInstalled){
                            viewHolder.installedText.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.installedText.setVisibility(View.GONE);
                        }
                        }
                    }
                    else if(path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("gif") || path.endsWith("bmp") || path.endsWith("heif") || path.endsWith("heic") || path.endsWith("webp"))
                    {
                        // Glide loads the image file. colorPrimary serves as the thumbnail while
                        // loading and as the result if loading fails.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).asDrawable();
                        requestBuilder.load(path);
                        requestBuilder.thumbnail(Glide.with(activity).load(R.color.colorPrimary));
                        requestBuilder.error(Glide.with(activity).load(R.color.colorPrimary));
                        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(viewHolder.iconImage);

                    }
                    else if(path.endsWith("aac") || path.endsWith("mp3") || path.endsWith("wav") || path.endsWith("ogg")){


                        // Looks up the album id of this song in the media index by matching its
                        // file path in the DATA column.
                        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        String[] projections = {MediaStore.Audio.Media.ALBUM_ID};
                        String selection = MediaStore.Audio.Media.DATA + " = ?";
                        String[] params = {path};
                        Cursor cursor = activity.getContentResolver().query(contentUri, projections, selection, params, null);
                        // With no media provider to answer, the song is read as one the index lacks.
                        if (cursor == null) cursor = new android.database.MatrixCursor(projections);
                        cursor.moveToFirst();
                        // A song the media index lacks (a folder with .nomedia) has no row: its art
                        // is then looked up under no album, fails, and shows the music error icon.
                        Long albumId = cursor.getCount() > 0 ? cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)) : -1L;
                        cursor.close();

                        Uri sArtworkUri = Uri
                                .parse("content://media/external/audio/albumart");
                        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,albumId);
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(Uri.parse(albumArtUri.toString()));
                        requestBuilder.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                        requestBuilder.error(Glide.with(activity).load(R.color.colorPrimary));
                        // When the album art fails to load, the music error icon appears in
                        // playIcon over the thumbnail.
                        requestBuilder.listener(new RequestListener<Drawable>(){
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                viewHolder.playIcon.setVisibility(View.VISIBLE);
                                viewHolder.playIcon.setImageResource(R.drawable.ic_music_error);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Drawable drawable = (Drawable) resource;

                                // Returning false lets Glide place the loaded art into iconImage
                                // as usual.
                                return false;
                            }
                        });
                        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(viewHolder.iconImage);
                    }
                    else if(path.endsWith("mkv") || path.endsWith("mp4") || path.endsWith("3gp")){
                        // Glide takes a frame of the local video file as the still image, and the
                        // play overlay marks the row as a video.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).asDrawable();
                        requestBuilder.load(path);
                        requestBuilder.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                        requestBuilder.error(Glide.with(activity).load(R.color.colorPrimary));
                        requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(viewHolder.iconImage);

                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                        viewHolder.playIcon.setImageResource(R.drawable.ic_play64);
                    }
                    else{
                        viewHolder.playIcon.setVisibility(View.VISIBLE);
                        viewHolder.iconImage.setImageResource(R.drawable.ic_file_primary_24dp);
                    }
                }
                else
                {
                    viewHolder.subMainLayout.setVisibility(View.VISIBLE);
                    viewHolder.cardView.setVisibility(View.GONE);
                }


                // Read below for the date and size text of this row.
                file = new File(path);
                // The caller's listeners get the clicked position and the whole paths list from
                // these tags.
                viewHolder.mainLayout.setTag(R.string.pos, position);
                viewHolder.mainLayout.setTag(R.string.favData, paths);
                viewHolder.mainLayout.setOnClickListener(itemClickListener);
                viewHolder.mainLayout.setOnLongClickListener(itemLongClickListener);
            }

            else
            {
                final FileItem item = (FileItem) items.get(position);
                // The stored "favorite_data" list is reloaded into AppUtils.recentFiles on every
                // bind. The heart icon shows when this item's path equals one of its entries
                // exactly.
                AppUtils.recentFiles = AppUtils.getStringList(activity, "favorite_data");


                if (AppUtils.recentFiles.size() > 0) {
                    for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                        if(item.path.equals(AppUtils.recentFiles.get(i))){
                            viewHolder.favIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                viewHolder.nameText.setText(item.name);

                // List rows choose their styling from the FileItem's extension, compared ignoring
                // case, in the same order of types as favorite rows.
                if(item.extension.equalsIgnoreCase("txt")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorYellow));
                    viewHolder.iconText.setText(item.extension);
                } else if(item.extension.equalsIgnoreCase("pdf")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorRed));
                    viewHolder.iconText.setText(item.extension);
                }else if(item.extension.equalsIgnoreCase("doc") || item.extension.equalsIgnoreCase("docx")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorBlue));
                    viewHolder.iconText.setText(item.extension);
                }else if(item.extension.equalsIgnoreCase("ppt") || item.extension.equalsIgnoreCase("pptx")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorOrange));
                    viewHolder.iconText.setText(item.extension);
                }else if(item.extension.equalsIgnoreCase("xls") || item.extension.equalsIgnoreCase("xlsx")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorGreen));
                    viewHolder.iconText.setText(item.extension);
                }else if(item.extension.equalsIgnoreCase("zip") || item.extension.equalsIgnoreCase("rar") || item.extension.equalsIgnoreCase("7z")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorPurple));
                    viewHolder.iconText.setText(item.extension);
                    // The extract icon appears only inside AllDocActivity. Its click handler below
                    // casts the activity to that class.
                    viewHolder.extractIcon.setVisibility(activity instanceof AllDocActivity ? View.VISIBLE : View.GONE);
                }
                else if(item.extension.equalsIgnoreCase("apk")){
                    viewHolder.iconImage.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                    // The icon and installed flag come precomputed on the FileItem, so the APK is
                    // not parsed while binding.
                    viewHolder.iconImage.setImageDrawable(item.appIcon);
                    if(item.installed){
                        viewHolder.installedText.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.installedText.setVisibility(View.GONE);
                    }
                }

                else if(item.extension.equalsIgnoreCase("jpg") || item.extension.equalsIgnoreCase("jpeg") || item.extension.equalsIgnoreCase("png") ||
                        item.extension.equalsIgnoreCase("gif") || item.extension.equalsIgnoreCase("bmp") || item.extension.equalsIgnoreCase("heif")
                        || item.extension.equalsIgnoreCase("heic") || item.extension.equalsIgnoreCase("webp")){

                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(item.path);
                    requestBuilder.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                    requestBuilder.error(Glide.with(activity).load(R.color.colorPrimary));
                    requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(viewHolder.iconImage);
                } else if(item.extension.equalsIgnoreCase("aac") || item.extension.equalsIgnoreCase("mp3") || item.extension.equalsIgnoreCase("wav") || item.extension.equalsIgnoreCase("ogg")){

                    // The item carries its album art location as a URI string, parsed here for
                    // Glide.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(Uri.parse(item.albumArtUri));
                    requestBuilder.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                    requestBuilder.error(Glide.with(activity).load(R.color.colorPrimary));
                    // As in favorite mode, a failed art load shows the music error icon in
                    // playIcon.
                    requestBuilder.listener(new RequestListener<Drawable>(){
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.playIcon.setVisibility(View.VISIBLE);
                            viewHolder.playIcon.setImageResource(R.drawable.ic_music_error);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Drawable drawable = (Drawable) resource;

                            return false;
                        }
                    });
                    requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(viewHolder.iconImage);
                }
                else if(item.extension.equalsIgnoreCase("mkv") || item.extension.equalsIgnoreCase("mp4") || item.extension.equalsIgnoreCase("3gp")){
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(item.path);
                    requestBuilder.thumbnail(Glide.with(activity).load(R.drawable.tenor));
                    requestBuilder.error(Glide.with(activity).load(R.color.colorPrimary));
                    requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(viewHolder.iconImage);

                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                    viewHolder.playIcon.setImageResource(R.drawable.ic_play64);

                }
                else{
                    // Unknown types show the generic file icon in playIcon, tinted white with
                    // SRC_IN so only the icon's shape takes the color.
                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                    viewHolder.playIcon.setImageResource(R.drawable.ic_file_primary_24dp);
                    viewHolder.playIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(activity, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
                }


                file = new File(item.path);
                // The extract click reads the FileItem back from the tag and hands it to the
                // activity's unzip dialog.
                viewHolder.extractIcon.setTag(item);
                viewHolder.extractIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final FileItem fileItem = (FileItem) v.getTag();
                        ((AllDocActivity) activity).showUnzipDialog(fileItem);
                    }
                });

                // Tap handlers read the row's FileItem and position from these tags when fired, so
                // they always act on the view that was tapped.
                viewHolder.mainLayout.setTag(R.string.docData,item);
                viewHolder.mainLayout.setTag(R.string.pos, position);
                viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            File target;
                            Intent intent;
                            Uri contentUri;

                            int pos =(Integer) v.getTag(R.string.pos);
                            FileItem fileItem = (FileItem) v.getTag(R.string.docData);
                            // In select mode a tap toggles this row and repaints its overlay and
                            // background, using the views captured from this bind.
                            if(selectMode){
                                if(!isFirstSelection) {
                                    isSelected = toggleSelection(FileListAdapter.this, pos, fileItem.path);
                                    if (isSelected) {
                                        selectLayout.setVisibility(View.VISIBLE);
                                        mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorBg));
                                    }
                                    else if(!isSelected) {
                                        selectLayout.setVisibility(View.GONE);
                                        mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                                    }
                                }
                                // Cleared after every tap in select mode, so only the first click
                                // after a long press is skipped.
                                isFirstSelection = false;
                            }

                            else{

                                // Names containing an apostrophe are not opened; an error toast
                                // asks the user to rename the file instead.
                                if (!fileItem.name.contains("'")) {
                                    target = new File(fileItem.path);
                                    // From API 23 a content URI comes from FileProvider, whose
                                    // authority must match a provider declared for the app. Older
                                    // versions use a plain file URI.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        contentUri = FileProvider.getUriForFile(activity, "com.meldavia.filemanager.provider", target);
                                    }
                                    else{
                                        contentUri= Uri.fromFile(target);
                                    }
                                    intent = new Intent(android.content.Intent.ACTION_VIEW);

                                    // Office documents, text and PDF are opened with the MIME type
                                    // stored on the FileItem.
                                    if(fileItem.extension.equalsIgnoreCase("txt") || fileItem.extension.equalsIgnoreCase("pdf") ||
                                            fileItem.extension.equalsIgnoreCase("doc") || fileItem.extension.equalsIgnoreCase("docx") ||
                                            fileItem.extension.equalsIgnoreCase("ppt") || fileItem.extension.equalsIgnoreCase("pptx") ||
                                            fileItem.extension.equalsIgnoreCase("xls") || fileItem.extension.equalsIgnoreCase("xlsx") ){

                                        String mime = fileItem.mimeType;
                                        intent.setDataAndType(contentUri, mime);
                                        // The read grant lets the receiving app open the content
                                        // URI.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        try {
                                            activity.startActivity(intent);
                                        }catch (ActivityNotFoundException e) {
                                            Toasty.info(activity, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                                        }
                                    }
                                    else if(fileItem.extension.equalsIgnoreCase("zip") || fileItem.extension.equalsIgnoreCase("rar") || fileItem.extension.equalsIgnoreCase("7z")){

                                        // Every archive kind, including rar and 7z, is sent as
                                        // application/zip.
                                        String mime = "application/zip";
                                        intent.setDataAndType(contentUri, mime);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        try {

                                            activity.startActivity(intent);
                                        }catch (ActivityNotFoundException e) {
                                            Toasty.info(activity, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                                        }
                                    }
                                    else if(fileItem.extension.equalsIgnoreCase("apk")){

                                        // From API 23 APKs are sent with the install action; older
                                        // versions use a plain view intent with the
                                        // package-archive type.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            intent= new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                        }
                                        else{
                                            intent= new Intent(Intent.ACTION_VIEW);
                                        }

                                        String mime = "application/vnd.android.package-archive";
                                        intent.setDataAndType(contentUri, mime);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        try {
                                            activity.startActivity(intent);
                                        }catch (ActivityNotFoundException e) {
                                            Toasty.info(activity, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                                            e.printStackTrace();
                                        }
                                    }


                                    else{
                                        // Images, audio, video and json get a wildcard type by
                                        // extension. Anything else leaves mime null.
                                        String mime = null;

                                        if(fileItem.extension.equalsIgnoreCase("jpg") || fileItem.extension.equalsIgnoreCase("jpeg") || fileItem.extension.equalsIgnoreCase("png") ||
                                                fileItem.extension.equalsIgnoreCase("gif") || fileItem.extension.equalsIgnoreCase("bmp") || fileItem.extension.equalsIgnoreCase("heif")
                                                || fileItem.extension.equalsIgnoreCase("heic") || fileItem.extension.equalsIgnoreCase("webp")){

                                            mime = "image/*";
                                        } else if(fileItem.extension.equalsIgnoreCase("aac") || fileItem.extension.equalsIgnoreCase("mp3") || fileItem.extension.equalsIgnoreCase("wav") || fileItem.extension.equalsIgnoreCase("ogg"))
                                        {
                                            mime = "audio/*";
                                        }
                                        else if(fileItem.extension.equalsIgnoreCase("mkv") || fileItem.extension.equalsIgnoreCase("mp4") || fileItem.extension.equalsIgnoreCase("3gp")) {
                                            mime = "video/*";
                                        }else if(fileItem.extension.equalsIgnoreCase("json")){
                                            mime = "text/*";
                                        }

                                        // data is only set for known types
                                        if (mime != null) {
                                            intent.setDataAndType(contentUri, mime);
                                        }
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        try {
                                            activity.startActivity(intent);
                                        }catch (ActivityNotFoundException e) {
                                            Toasty.info(activity, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                                            e.printStackTrace();
                                        }

                                    }

                                } else {
                                    Toasty.error(activity, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

                // A long press works only outside select mode. It turns select mode on and toggles
                // this row. Returning false lets the release still count as a click, which
                // isFirstSelection absorbs.
                viewHolder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        FileItem fileItem = (FileItem) view.getTag(R.string.docData);
                        int pos =(Integer) view.getTag(R.string.pos);
                        if(!selectMode) {
                            selectMode = true;
                            viewHolder.selectLayout.setVisibility(View.VISIBLE);
                            FileListAdapter.this.isSelected = toggleSelection(FileListAdapter.this, pos, fileItem.path);
                            if (FileListAdapter.this.isSelected) {
                                viewHolder.selectLayout.setVisibility(View.VISIBLE);
                                viewHolder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorBg));
                            }
                            else {
                                viewHolder.selectLayout.setVisibility(View.GONE);
                                viewHolder.mainLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                            }
                        }
                        return false;
                    }
                });

            }

            // File.lastModified returns 0 for a missing or unreadable file. That case shows
            // "--/--/----" instead of a date.
            if(file.lastModified() != 0){
                final Date lastModDate1 = new Date(file.lastModified());

                Calendar calendar1 = Calendar.getInstance();

                calendar1.setTime(lastModDate1);
                String amOrPm1;
                String monthString1;
                String dateString1;
                // AM_PM is 0 before noon, so that value gives "AM".
                String hourString1;if (calendar1.get(Calendar.AM_PM) == 0)
            {
                amOrPm1 = "AM";
            } else {
                amOrPm1 = "PM";
            }
                // Calendar.MONTH counts from 0, so March (2) becomes 3 and is padded to "03".
                int month1 = calendar1.get(Calendar.MONTH) + 1;
                if (month1 < 10) {
                    monthString1 = "0" + month1;
                } else {
                    monthString1 = String.valueOf(month1);
                }
                int date1 = calendar1.get(Calendar.DATE);
                if (date1 < 10) {
                    dateString1 = "0" + date1;
                } else {
                    dateString1 = String.valueOf(date1);
                }
                // Calendar.HOUR is 0 to 11; 0 is shown as 12 for noon and midnight. Day 5 of March at
                // 15:07 becomes "05/03/<year>   |   03:07 PM".
                int hour1 = calendar1.get(Calendar.HOUR) == 0 ? 12 : calendar1.get(Calendar.HOUR);
                if (hour1 < 10) {
                    hourString1 = "0" + hour1;
                } else {
                    hourString1 = String.valueOf(hour1);
                }
                int minute1 = calendar1.get(Calendar.MINUTE);
                String minuteString1;
                if (minute1 < 10) {
                    minuteString1 = "0" + minute1;
                } else {
                    minuteString1 = String.valueOf(minute1);
                }

                // The result has the form day/month/year, a spaced bar, then the twelve-hour time
                // and AM or PM.
                String date2 = dateString1 + "/" + monthString1 + "/" + calendar1.get(Calendar.YEAR) + "   |   " + hourString1 + ":" + minuteString1+" "+amOrPm1;
                viewHolder.createdText.setText(date2);
            }
            else{
                viewHolder.createdText.setText("--/--/----");
            }

            // Divides by 1024 at most three times, stopping below 1024 or at GB. For example,
            // 5,242,880 bytes becomes 5120 KB, then 5.00 MB. 1023 bytes stays "1023.00 B", and a
            // missing file reads as length 0, giving "0.00 B".
            String unit = "B";
            double fileSize = (double)file.length();
            if(fileSize >= 1024) {
                fileSize /= 1024;
                unit = "KB";

                if(fileSize >= 1024) {
                    fileSize /= 1024;
                    unit = "MB";

                    if(fileSize >= 1024) {
                        fileSize /= 1024;
                        unit = "GB";
                    }
                }
            }
            if (fileSize == 0)
            {
                unit = "B";
            }

            // Formats with the default locale, so the decimal separator follows the device
            // settings.
            String fileSizeData = String.format("%.2f",fileSize);
            viewHolder.sizeText.setText(fileSizeData + " " + unit);
        }
        else if(itemType==1)
        {
            // Ad rows fill the asset views that AdViewHolder registered. The icon is set INVISIBLE
            // when the ad has none, so its space stays in the layout.
            UnifiedNativeAd item = (UnifiedNativeAd) items.get(position);
            UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;

            ((TextView) adView.getHeadlineView())
                    .setText(item.getHeadline());
            ((TextView) adView.getBodyView()).setText(item.getBody());
            ((Button) adView.getCallToActionView())
                    .setText(item.getCallToAction());

            NativeAd.Image icon = item.getIcon();
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon
                        .getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Called after the asset views are filled, so the ad is attached to a view that
            // already shows its content.
            adView.setNativeAd(item);
        }
    }


    /**
     * Swaps in a new items list. Outside favorite mode the whole list is refreshed. In favorite
     * mode it signals one insert at the last index, then a change starting there: with 5 items, an
     * insert at 4 and a range change from 4 with count 5.
     */
    public void updateItems(ArrayList<Object> items){
        boolean isAddedItem = listType.equalsIgnoreCase("favorite");
        this.items = items;
        if(!isAddedItem){
            notifyDataSetChanged();
        }
        else {
            notifyItemInserted(items.size() - 1);
            notifyItemRangeChanged(this.items.size() - 1, this.items.size());
        }
    }

    /**
     * Favorite-mode constructor: rows come from paths, and items stays null.
     */
    public FileListAdapter(Activity activity, ArrayList<String> paths, String listType,
                           View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener) {

        this.activity = activity;
        this.paths = paths;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.listType = listType;
    }

    /**
     * List-mode constructor: rows come from items, and paths stays null.
     */
    public FileListAdapter(Activity activity, ArrayList<Object> items, String listType,
                           View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener,
                           String where) {
            this.activity = activity;
            this.items = items;
            this.itemClickListener = itemClickListener;
            this.itemLongClickListener = itemLongClickListener;
            this.listType = listType;
    }


    /**
     * The row count comes from the list that matches the mode: paths for favorite, items
     * otherwise.
     */
    @Override
    public int getItemCount() {

        int size;

        if(listType.equalsIgnoreCase("favorite")) {
            size = paths.size();
        } else
        {
            size = items.size();
        }

        return size;
    }

    @Override
    public long getItemId(int i) {
        // The id is the row's position, so ids follow positions rather than files.
        return i;
    }

    /**
     * View type 0 inflates the file row layout and 1 the native ad layout. Any other type returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_all_data_list_item, viewGroup, false);
            return new FileViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.native_ad, viewGroup, false);
            return new AdViewHolder(itemView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {

        int value = 0;

        // In list mode, rows of type UnifiedNativeAd get view type 1 (ad layout) and FileItem rows
        // get 0.
        if(!listType.equalsIgnoreCase("favorite")) {
            Object recyclerViewItem = items.get(position);
            if (recyclerViewItem instanceof UnifiedNativeAd) {
                value = 1;
            } else if (recyclerViewItem instanceof FileItem) {
                value = 0;
            }
        }
        else{
            // Favorite rows are always file rows. In list mode, an object that is neither an ad
            // nor a FileItem also keeps 0.
            value = 0;
        }

        return value;
    }

    /**
     * Registers the headline, body, call-to-action and icon views with the ad view once, when the
     * holder is created, so onBindViewHolder can fetch them through the ad view's getters.
     */
    public class AdViewHolder
            extends RecyclerView.ViewHolder {

        public UnifiedNativeAdView adView;

        public AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView
                    .findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView
                    .findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView
                    .findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView
                    .findViewById(R.id.appinstall_app_icon));

        }
    }

}
