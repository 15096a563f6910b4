/*
 * Binds a mixed list of audio rows and native ads to a RecyclerView and runs a multi-select mode
 * driven by long press and tap. An audio row shows its name, a favourite mark, a cover (from
 * artUri through Glide, else the file's embedded picture, else the extension as text), the
 * last-modified time and a size. An ad row fills the headline, body, call-to-action and icon views
 * before the ad is attached. A long press enters selection mode and toggles that row, later taps
 * toggle rows, and toggleSelection ends the mode and posts "finish" once nothing is selected.
 * Outside selection mode a tap hands the file to an external audio player.
 */
package app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AudioItem;
import app.model.FileItem;
import app.files.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.meldavia.filemanager.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import android.widget.Toast;
import es.dmoral.toasty.Toasty;
import app.common.ViewUtils;

/**
 * Lists audio files mixed with native ads: UnifiedNativeAd entries get view type 1 and everything
 * else type 0, which is bound as an AudioItem. Selection is tracked four ways at once (the
 * ';'-joined path string, positions, items and names), and toggleSelection keeps them in step.
 */
public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, Glide requests, toasts and starting the player activity.
     */
    public Activity context;
    /**
     * The caller's list itself is kept, not a copy. Entries are either UnifiedNativeAd or
     * AudioItem, and toggleSelection indexes it by adapter position.
     */
    public ArrayList<Object> items;
    /**
     * Set by a long press and cleared by toggleSelection when the last item is removed. It decides
     * whether a tap toggles a row or opens the file.
     */
    public boolean selectionMode = false;
    /**
     * Holds the result of the latest toggle: true when that item was just added, false when it was
     * just removed.
     */
    public boolean hasSelection = false;
    /**
     * Read only by the click listener while selectionMode is true. toggleSelection sets it true on
     * a first selection and false on every other change.
     */
    public boolean selectionStarted = true;
    /**
     * Rebuilt from selectedNames at the end of every toggle, so it always equals those entries
     * joined with ';'.
     */
    public String selectedItemPaths = "";
    /**
     * Incremented on each add and decremented on each removal, so it tracks the size of
     * selectedNames while only toggleSelection changes them.
     */
    public int selectedItemsCount = 0;
    /**
     * Adapter positions, not items. onBindViewHolder draws the overlay for whatever row now sits
     * at each stored index.
     */
    public ArrayList<Integer> selectedItemPosition = new ArrayList<>();
    /**
     * Items are removed by equals, so the instance taken from items at toggle time is the one that
     * matches.
     */
    public ArrayList<AudioItem> selectedItems = new ArrayList<>();
    /**
     * Holds each item's path, not its display name. It is the list that membership tests and the
     * joined string are built from.
     */
    public ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * Only the activity and the list are stored. The list is shared, so the caller's later changes
     * show up after the adapter is notified.
     */
    public AudioListAdapter(Activity context, ArrayList<Object> items, View.OnClickListener onItemListener) {
        this.context = context;
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so an item's id changes when entries before it are
        // inserted or removed.
        return position;
    }

    /**
     * Ads and audio rows are both counted, so positions cover both kinds.
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Row views of layout_all_data_list_item. rlSelect is the selection overlay, and ivPlay also
     * serves as an error badge when a cover fails to load.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFav;
        public TextView tvName;
        public TextView tvCreated;
        public TextView tvSize;
        public ImageView ivIcon;
        public ImageView ivPlay;
        public TextView tvText;
        public LinearLayout llMain;
        public RelativeLayout rlSelect;

        /**
         * Each view is looked up once per holder, so binding does not repeat findViewById.
         */
        public FileViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvCreated = view.findViewById(R.id.tvCreated);
            tvSize = view.findViewById(R.id.tvSize);
            tvText = view.findViewById(R.id.tvIconText);
            ivIcon = view.findViewById(R.id.ivIcon);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivFav = view.findViewById(R.id.ivFav);
            llMain = view.findViewById(R.id.llMain);
            rlSelect = view.findViewById(R.id.rlSelect);
        }
    }

    /**
     * The asset views are registered with the UnifiedNativeAdView here, so binding can read them
     * back through the getters and the SDK knows which view shows which asset.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public UnifiedNativeAdView adView;

        public NativeAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a UnifiedNativeAd maps to type 0, so it must be an AudioItem or
        // the cast in onBindViewHolder throws.
        Object recyclerViewItem = this.items.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return 1;
        } else if (recyclerViewItem instanceof FileItem) {
            return 0;
        }
        return 0;
    }

    /**
     * Type 0 inflates the audio row layout and type 1 the native ad layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == 0) {
            // attachToRoot is false because the RecyclerView adds the row itself, while the parent
            // still supplies layout params.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_all_data_list_item,
                    viewGroup, false);
            return new FileViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad,
                    viewGroup, false);
            return new NativeAdViewHolder(itemView);
        }
        // Only types 0 and 1 come from getItemViewType.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is worked out again from the item, which gives the same result as the one that
        // picked this holder.
        int viewType = getItemViewType(position);

        if (viewType == 0) {

            // The holder is cast to match the type: a type 0 holder always comes from the first
            // branch of onCreateViewHolder.
            FileViewHolder viewHolder = (FileViewHolder) holder;
            AudioItem audioItem = (AudioItem) items.get(position);

            // The display name is shown as stored. The path is used separately below for
            // favourites, art, date and size.
            viewHolder.tvName.setText(audioItem.name);
            RelativeLayout selectLayout = viewHolder.rlSelect;
            LinearLayout mainLayout = viewHolder.llMain;
            // A recycled holder may have shown a selected row: overlay and background are reset.
            selectLayout.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            // This loop only ever shows the overlay for selected positions.
            for (Integer i : selectedItemPosition) {
                // Integer is unboxed for the compare, so this checks values rather than object
                // identity.
                if (i == position) {
                    selectLayout.setVisibility(View.VISIBLE);
                    mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBg));
                }
            }
            // With nothing selected, overlay and background are reset, clearing what a recycled
            // holder may still show.
            if (selectedItemPosition.size() == 0) {
                selectLayout.setVisibility(View.GONE);
                mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            }

            // The favourites list is re-read from storage on every bind. ivFav and the
            // art error overlay are reset, then ivFav is made visible for a favourite.
            viewHolder.ivFav.setVisibility(View.GONE);
            viewHolder.ivPlay.setVisibility(View.GONE);
            AppUtils.recentFiles = AppUtils.getStringList(context, "favorite_data");
            if (AppUtils.recentFiles != null && AppUtils.recentFiles.size() > 0) {

                for (int i = 0; i < AppUtils.recentFiles.size(); i++) {
                    // Exact string comparison, so a favourite stored in another path form does not
                    // match. Each entry is checked, so duplicates are harmless.
                    if (audioItem.path.equals(AppUtils.recentFiles.get(i))) {
                        viewHolder.ivFav.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A non-empty artUri is loaded through Glide; otherwise the embedded picture is read
            // from the file itself.
            if (audioItem.artUri != null && !(audioItem.artUri.equalsIgnoreCase(""))) {

                // The tenor drawable shows while loading and colorPrimary on error. The image is
                // sized to 100x100, and DATA caches the source bytes on disk.
                Glide.with(context).load(Uri.parse(audioItem.artUri))
                        .thumbnail(Glide.with(context).load(R.drawable.tenor))
                        .error(Glide.with(context).load(R.color.colorPrimary)).listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // Returning true marks the failure as handled, so Glide does not
                                // pass it on to the target.
                                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                                viewHolder.ivPlay.setImageResource(R.drawable.ic_music_error);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // false lets Glide put the drawable into ivIcon as usual.
                                return false;
                            }
                        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(100, 100).centerCrop())
                        .into(viewHolder.ivIcon);

            } else {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // A file the retriever cannot open has no picture: its row shows the extension.
                try { mediaMetadataRetriever.setDataSource(audioItem.path); } catch (RuntimeException e) { e.printStackTrace(); }
                // getEmbeddedPicture is called again in the else branch, so the retriever is
                // released only after the bytes have been taken.
                if (mediaMetadataRetriever.getEmbeddedPicture() == null) {
                    // release is wrapped because it is declared to throw IOException.
                    try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    // The cover a recycled holder showed, or one still loading for it, is dropped.
                    Glide.with(context).clear(viewHolder.ivIcon);
                    String typeM = audioItem.name;
                    // Text after the last '.', e.g. "song.mp3" gives "mp3". With no '.',
                    // lastIndexOf is -1 and the whole name is shown.
                    String extension = typeM.substring(typeM.lastIndexOf(".") + 1, audioItem.name.length());
                    // Only the no-picture branch sets tvText. The cover branches load into ivIcon.
                    viewHolder.tvText.setText(extension);
                } else {
                    // The raw bytes of the picture stored inside the audio file.
                    byte[] artByteArray = mediaMetadataRetriever.getEmbeddedPicture();
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(artByteArray);
                    try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                    // If the bytes cannot be decoded, decodeStream returns null. Glide then fails
                    // the load, and the listener shows the error badge.
                    Bitmap songImage = BitmapFactory.decodeStream(imageStream);
                    // The decoded Bitmap goes through the same 100x100 centre-cropped request and
                    // listener as the artUri case.
                    Glide.with(context).load(songImage)
                            .thumbnail(Glide.with(context).load(R.drawable.tenor))
                            .error(Glide.with(context).load(R.color.colorPrimary)).listener(
                            new RequestListener<Drawable>() {
                                // As in the artUri case, the failure is handled here by showing
                                // the music error badge on ivPlay.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                            boolean isFirstResource) {
                                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                                    viewHolder.ivPlay.setImageResource(R.drawable.ic_music_error);
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).override(100, 100).centerCrop())
                            .into(viewHolder.ivIcon);
                }
            }

            // The same File gives both the date and the size shown in this row.
            File file = new File(audioItem.path);
            // File.lastModified returns 0 for a missing file, so the date then shows the epoch in
            // local time.
            long lastModified = file.lastModified();
            Date date = new Date(lastModified);
            // Calendar.getInstance uses the default time zone, so the shown time is local.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            int AM_PM;
            String am_pm;
            // Calendar.AM_PM is 0 for AM and 1 for PM.
            AM_PM = cal.get(Calendar.AM_PM);
            if (AM_PM == 0) {
                am_pm = "AM";
            } else {
                am_pm = "PM";
            }

            // Calendar.MONTH is zero-based, so January is 0.
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            // Calendar.DATE is the day of the month, 1 to 31.
            int day = cal.get(Calendar.DATE);
            // HOUR is the 12-hour field, 0 to 11; 0 is shown as 12 for noon and midnight.
            int hrs = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
            // Minute of the hour, 0 to 59, padded below.
            int min = cal.get(Calendar.MINUTE);

            // Each part is padded to two digits, e.g. 3 becomes "03".
            String date1;
            if (month < 10) {
                date1 = "0" + month;
            } else {
                date1 = String.valueOf(month);
            }
            String dd;
            if (day < 10) {
                dd = "0" + day;
            } else {
                dd = String.valueOf(day);
            }
            String hh;
            if (hrs < 10) {
                hh = "0" + hrs;
            } else {
                hh = String.valueOf(hrs);
            }
            String mm;
            if (min < 10) {
                mm = "0" + min;
            } else {
                mm = String.valueOf(min);
            }

            // Pattern is "dd/MM/yyyy  |  hh:mm AM" with two spaces around the bar.
            String finalDate = dd + "/" + date1 + "/" + year + "  " + "|" + "  " + hh + ":" + mm + " " + am_pm;

            // Divides by 1024 per step and stops at GB. For example, 1536 bytes gives 1.50 KB and
            // 3221225472 bytes gives 3.00 GB.
            double size = file.length();
            String sizeUnits = "B";
            if (size >= 1024) {
                size /= 1024;
                sizeUnits = "KB";
                if (size >= 1024) {
                    size /= 1024;
                    sizeUnits = "MB";
                    if (size >= 1024) {
                        size /= 1024;
                        sizeUnits = "GB";
                    }
                }
            }
            if (size == 0) {
                sizeUnits = "B";
            }

            // %.2f uses the default locale, so the decimal separator may be a comma.
            viewHolder.tvSize.setText(String.format("%.2f", size) + " " + sizeUnits);
            // tvCreated receives the last-modified time formatted above, since that is what
            // file.lastModified returns.
            viewHolder.tvCreated.setText(finalDate);

            // The tag carries the bound position to the listeners and is rewritten on every bind.
            viewHolder.llMain.setTag(position);
            // A new listener is set on every bind and replaces the old one. It captures this
            // bind's viewHolder and audioItem, so a recycled row never acts on its previous item.
            viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position comes from the tag written at bind time, and shadows the
                        // outer position parameter.
                        final int position = (Integer) v.getTag();

                        if (selectionMode) {
                            // A long press that starts a selection sets selectionStarted and then
                            // also delivers a click. This check skips that click so the item just
                            // selected is not deselected again.
                            if (!selectionStarted) {

                                // The result says whether the tapped item is now selected, and
                                // only this holder's views are updated from it. No notify call is
                                // made.
                                hasSelection = AudioListAdapter.toggleSelection(AudioListAdapter.this, position, items);

                                if (hasSelection) {
                                    viewHolder.rlSelect.setVisibility(View.VISIBLE);
                                    viewHolder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorBg));
                                } else {
                                    viewHolder.rlSelect.setVisibility(View.GONE);
                                    viewHolder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                                }
                            }
                            // Cleared on every tap in selection mode, so at most one tap is
                            // skipped.
                            selectionStarted = false;
                        } else {

                            // Names containing an apostrophe are not opened; the user is asked to
                            // rename the file instead.
                            if (!audioItem.name.contains("'")) {
                                // Built from the item captured at bind time, which is the same one
                                // the tag's position pointed to at that bind.
                                File audioFile = new File(audioItem.path);
                                Uri uri;
                                // From API 23 a FileProvider content URI is used. Its authority,
                                // packageName + ".provider", must match the provider declared in
                                // the manifest. The read grant lets the receiving app open it.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", audioFile);
                                } else {
                                    uri = Uri.fromFile(audioFile);
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toasty.info(context, "Application not found to open file", Toast.LENGTH_LONG, true).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toasty.error(context, "please remove (') Apostrophe symbol from name and try again...!", Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception ex) {
                        // Any other failure in the handler is printed and swallowed.
                        ex.printStackTrace();
                    }
                }
            });

            // Like the click listener, this is replaced on every bind and uses the tag for its
            // position.
            viewHolder.llMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = (Integer) v.getTag();
                    // A long press only acts when not already in selection mode.
                    if (!selectionMode) {
                        selectionMode = true;
                        // The overlay is shown at once, and the toggle result just below then sets
                        // both the overlay and the background.
                        viewHolder.rlSelect.setVisibility(View.VISIBLE);

                        // In selection mode this is the only toggle a long press makes. Later
                        // toggles come from taps.
                        hasSelection = AudioListAdapter.toggleSelection(AudioListAdapter.this, position, items);

                        if (hasSelection) {
                            viewHolder.rlSelect.setVisibility(View.VISIBLE);
                            viewHolder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorBg));
                        } else {
                            viewHolder.rlSelect.setVisibility(View.GONE);
                            viewHolder.llMain.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                        }
                    }

                    // false leaves the press unconsumed, so the click listener runs too.
                    // selectionStarted, set by the first toggle, makes it skip that click.
                    return false;
                }
            });

        } else if (viewType == 1) {
            // Only UnifiedNativeAd entries reach type 1, so this cast matches getItemViewType.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            // The asset views read here are the ones registered in NativeAdViewHolder's
            // constructor.
            UnifiedNativeAdView adView = ((NativeAdViewHolder) holder).adView;
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // The icon may be absent, so both cases set the visibility explicitly for recycled
            // views.
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                // INVISIBLE keeps the icon's space in the layout.
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            // Called after the asset views are filled.
            adView.setNativeAd(nativeAd);
        }
    }

    // Adds or removes the item's path in the ';'-separated selection and returns whether it is now selected.
    public static boolean toggleSelection(AudioListAdapter audioListAdapter, int pos, ArrayList items) {

        // pos must point at an AudioItem, because an ad entry makes this cast throw
        // ClassCastException.
        AudioItem item = (AudioItem) items.get(pos);
        // The path, not the display name, is what identifies a selection in every list and in the
        // joined string.
        String nameToAdd = item.path;

        // First selection: the path becomes the whole string, and selectionStarted is set so the
        // click from the same long press is skipped.
        if (audioListAdapter.selectedItemPaths == null || audioListAdapter.selectedItemPaths.equals("")) {
            audioListAdapter.selectedItemPaths = audioListAdapter.selectedItemPaths + nameToAdd;
            audioListAdapter.hasSelection = true;
            audioListAdapter.selectionStarted = true;
            audioListAdapter.selectedItemsCount++;
            // Posted after the count changes but before the three lists are updated.
            ViewUtils.getBus().post("select");
            audioListAdapter.selectedItemPosition.add(pos);
            audioListAdapter.selectedItems.add(item);
            audioListAdapter.selectedNames.add(nameToAdd);
        } else {

            // Membership is checked in the list of paths, so a path that is a substring of another
            // selected path is not mistaken for selected.
            if (audioListAdapter.selectedNames.contains(nameToAdd)) {

                // Removal keeps the separators intact. From "a;b;c", removing b gives "a;c",
                // removing a gives "b;c" and removing c gives "a;b".
                if (audioListAdapter.selectedItemPaths.contains(";")) {

                    String finalPath;
                    // The prefix test could also match a longer path that begins with this one.
                    // The join at the end rebuilds the string from the list either way.
                    if (audioListAdapter.selectedItemPaths.startsWith(nameToAdd)) {
                        String s = nameToAdd + ";";
                        finalPath = audioListAdapter.selectedItemPaths.replace(s, "");
                    } else if (audioListAdapter.selectedItemPaths.endsWith(nameToAdd)) {
                        String s1 = ";" + nameToAdd;
                        finalPath = audioListAdapter.selectedItemPaths.replace(s1, "");
                    } else {
                        String finalName = ";" + nameToAdd + ";";
                        finalPath = audioListAdapter.selectedItemPaths.replace(finalName, ";");
                    }
                    audioListAdapter.selectedItemPaths = finalPath;
                    // false signals a removal, and the click and long-press listeners hide the
                    // overlay for it.
                    audioListAdapter.hasSelection = false;
                    audioListAdapter.selectionStarted = false;
                    audioListAdapter.selectedItemsCount--;
                    // "select" is posted on removal too, but only when other items remain
                    // selected.
                    ViewUtils.getBus().post("select");
                    // indexOf yields an index, so remove(int) drops that entry rather than
                    // treating pos as a value.
                    audioListAdapter.selectedItemPosition.remove(audioListAdapter.selectedItemPosition.indexOf(pos));
                    // Removed by equals, so the AudioItem instance fetched from items at this
                    // position must be the one that was added.
                    audioListAdapter.selectedItems.remove(item);
                    audioListAdapter.selectedNames.remove(nameToAdd);

                } else {
                    // The only selected path is removed, leaving the string empty.
                    audioListAdapter.selectedItemPaths = audioListAdapter.selectedItemPaths.replace(nameToAdd, "");
                    // No "select" is posted in this branch. The string held only this path, so the
                    // join below is empty and "finish" is the message sent.
                    audioListAdapter.hasSelection = false;
                    audioListAdapter.selectionStarted = false;
                    audioListAdapter.selectedItemsCount--;
                    audioListAdapter.selectedItemPosition.remove(audioListAdapter.selectedItemPosition.indexOf(pos));
                    audioListAdapter.selectedItems.remove(item);
                    audioListAdapter.selectedNames.remove(item.path);
                }
            } else {
                // Later selections are appended after a ';' separator.
                audioListAdapter.selectedItemPaths = audioListAdapter.selectedItemPaths + ";" + nameToAdd;
                audioListAdapter.hasSelection = true;
                // Later adds clear selectionStarted, so no tap is skipped after them.
                audioListAdapter.selectionStarted = false;
                audioListAdapter.selectedItemsCount++;
                ViewUtils.getBus().post("select");
                audioListAdapter.selectedItemPosition.add(pos);
                audioListAdapter.selectedItems.add(item);
                audioListAdapter.selectedNames.add(nameToAdd);
            }
        }

        // The string's replace above can take a piece of a longer path: it is made again from the list.
        audioListAdapter.selectedItemPaths = android.text.TextUtils.join(";", audioListAdapter.selectedNames);
        // An empty path string ends selection mode.
        if (audioListAdapter.selectedItemPaths.equals("")) {
            // Selection mode ends, so the next tap on a row opens its file again.
            audioListAdapter.selectionMode = false;
            // "finish" is posted only after selectionMode is cleared, so a subscriber that reads
            // the adapter sees the mode already off.
            ViewUtils.getBus().post("finish");
        }

        // true when the item was just added, false when it was just removed.
        return audioListAdapter.hasSelection;
    }
}
