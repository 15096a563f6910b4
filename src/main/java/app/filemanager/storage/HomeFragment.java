/*
 * Builds the home screen: one storage card per known volume, category shortcuts, and a favorites
 * count. onCreateView reads the internal and external paths into the static AppUtils.sortOrder and
 * AppUtils.lastName, measures each volume with StatFs, and feeds the resulting StorageItem list to
 * a ViewPager. Category taps start separate activities, while a storage card tap pushes a
 * FileBrowserFragment for the matching path onto the back stack. Many views and byte totals are
 * static, so a newer instance overwrites what an older one stored.
 */
package app.filemanager.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.adapter.StoragePagerAdapter;
import app.files.AppUtils;
import app.files.NativeAdHolder;
import app.files.StorageLocator;
import app.model.StorageItem;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllDocActivity;
import com.meldavia.filemanager.activity.AllMusicActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.LargeFilesActivity;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;
import com.meldavia.filemanager.extras.ArcProgress;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the click listener for all eight category layouts and also handles views with id
 * llCardMain, telling sources apart by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    public static LinearLayout imagesLayout, videosLayout, musicLayout, apksLayout, archivesLayout, docsLayout, downloadsLayout, largeFilesLayout;
    /**
     * Static so HomePageChangeListener can reach the pager through the class when the selected
     * page changes.
     */
    public static ViewPager viewPager;
    public StoragePagerAdapter pagerAdapter;
    public static TextView imageCountView, videoCountView, musicCountView, apkCountView, docCountView, archiveCountView, downloadCountView, favoriteCountView;
    /**
     * Host activity, set by the one-argument constructor or by onAttach, and cast to MainActivity
     * in onCreateView.
     */
    public Activity activity;
    public ArrayList<String> favoritePaths;
    /**
     * Byte totals from the latest StatFs reading. The external pair changes only when an external
     * path is set and storage is mounted; otherwise it keeps earlier values or zero.
     */
    public static long internalTotalBytes, internalFreeBytes, externalTotalBytes, externalFreeBytes;
    public TextView externalSpaceView, internalSpaceView;
    public ProgressBar imagesProgress, videosProgress, musicProgress, apksProgress, docsProgress, archivesProgress, downloadsProgress;
    public ArcProgress storageGauge;
    public static StorageLocator preferences;
    /**
     * Internal card first, then external, each only when its path is non-empty; its size picks the
     * pager padding here and in HomePageChangeListener.
     */
    public ArrayList<StorageItem> storageItems;

    public LinearLayout adLayout;

    /**
     * Lets the caller supply the host directly. When Android recreates the fragment through the
     * empty constructor, onAttach fills in the activity instead.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(Activity hostActivity) {
        activity = hostActivity;
    }

    public HomeFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Replaces any constructor-supplied activity with the host reported after super.onAttach;
        // this. is needed because the parameter shares the field's name.
        this.activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        preferences = new StorageLocator(activity);

        viewPager = view.findViewById(R.id.viewpager);
        ((MainActivity) activity).titleView.setText(activity.getResources().getString(R.string.app_name));
        storageItems = new ArrayList<>();
        storageGauge = view.findViewById(R.id.progress_storage);
        externalSpaceView = view.findViewById(R.id.tvExternalSpace);
        internalSpaceView = view.findViewById(R.id.tvInternalSpace);

        adLayout = view.findViewById(R.id.llAdView);
        new NativeAdHolder(getActivity(), adLayout);

        // An empty string means no internal path is known and no internal card is added.
        // InternalStorageClickListener, PopupMenuItemListener and card position 0 read this value.
        AppUtils.sortOrder = preferences.getStoragePath("InternalStorage");
        Log.e("TAG INTERNAL", "" + AppUtils.sortOrder);
        if (!AppUtils.sortOrder.equals("")) {
            final File storage = new File(AppUtils.sortOrder);
            StatFs fInternalStat = new StatFs(storage.getPath());
            long iInternalBlockSize = fInternalStat.getBlockSize();
            long iInternalBlockTotal = fInternalStat.getBlockCount();
            long iInternalAvailableTotal = fInternalStat.getAvailableBlocks();
            internalTotalBytes = iInternalBlockTotal * iInternalBlockSize;
            internalFreeBytes = iInternalAvailableTotal * iInternalBlockSize;
            Log.e("TAG", "here is Internal : " + (internalFreeBytes * 100) / internalTotalBytes);
            // Percentage used, by integer division. Block size 4096 with 1000 blocks and 250
            // available gives 4,096,000 and 1,024,000 bytes; 1,024,000 * 100 / 4,096,000 = 25
            // percent free, so the gauge value is 75.
            int progressValue = 100 - (int) ((internalFreeBytes * 100) / internalTotalBytes);
            storageItems.add(new StorageItem("Internal storage", AppUtils.formatFileSize(internalFreeBytes), AppUtils.formatFileSize(internalTotalBytes), progressValue, R.drawable.ic_banner_internal_stor, true));
        }

        // Read later by ExternalStorageClickListener, PopupMenuItemListener and card position 1.
        AppUtils.lastName = preferences.getStoragePath("ExternalStorage");
        Log.e("TAG EXTERNAL", "" + AppUtils.lastName);
        if (!AppUtils.lastName.equals("")) {
            AppUtils.interstitialShown = true;
            // Stays 0 when storage is not mounted, so the card then shows no usage alongside
            // whatever byte totals are already stored.
            int progressValue = 0;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                final File storage = new File(AppUtils.lastName);
                StatFs fExternalStat = new StatFs(storage.getPath());
                long iExternalBlockSize = fExternalStat.getBlockSize();
                long iExternalBlockTotal = fExternalStat.getBlockCount();
                // A zero block count falls back to the block size as the total, which keeps the
                // percentage below from dividing by zero as long as the block size is non-zero.
                if (iExternalBlockTotal != 0) {
                    externalTotalBytes = iExternalBlockTotal * iExternalBlockSize;
                } else {
                    externalTotalBytes = iExternalBlockSize;
                }
                long iExternalAvailableTotal = fExternalStat.getAvailableBlocks();
                // Zero available blocks also fall back to one block's size, so a full volume
                // reports one block free rather than zero.
                if (iExternalAvailableTotal != 0) {
                    externalFreeBytes = iExternalAvailableTotal * iExternalBlockSize;
                } else {
                    externalFreeBytes = iExternalBlockSize;
                }
                Log.e("here is External : ", "" + (externalFreeBytes * 100) / externalTotalBytes);
                // Same integer percentage as the internal card; with both fallbacks at block size
                // 4096, free and total are both 4096, giving 100 percent free and a gauge of 0.
                progressValue = 100 - (int) ((externalFreeBytes * 100) / externalTotalBytes);
            }

            storageItems.add(new StorageItem("External storage", AppUtils.formatFileSize(externalFreeBytes), AppUtils.formatFileSize(externalTotalBytes), progressValue, R.drawable.ic_banner_external_stor, AppUtils.interstitialShown));
        }

        pagerAdapter = new StoragePagerAdapter(activity, storageItems, this);
        viewPager.setAdapter(pagerAdapter);
        // Turning off clipToPadding lets neighbouring pages draw inside the padding, so side cards
        // stay partly visible.
        viewPager.setClipToPadding(false);
        // With two or more cards, a narrow left and wide right padding let the next card peek in;
        // a single card is centred with equal 50-pixel sides. HomePageChangeListener adjusts these
        // values on each page change.
        if (storageItems.size() > 1) {
            viewPager.setPadding(20, 0, 150, 0);
        } else {
            viewPager.setPadding(50, 0, 50, 0);
        }
        viewPager.setPageMargin(24);

        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new HomePageChangeListener(this));

        imagesLayout = view.findViewById(R.id.llImages);
        videosLayout = view.findViewById(R.id.llVideos);
        musicLayout = view.findViewById(R.id.llMusics);
        apksLayout = view.findViewById(R.id.llApks);
        archivesLayout = view.findViewById(R.id.llArchives);
        docsLayout = view.findViewById(R.id.llDocs);
        downloadsLayout = view.findViewById(R.id.llDownloads);
        largeFilesLayout = view.findViewById(R.id.llLargeFiles);

        imageCountView = view.findViewById(R.id.tvImageCount);
        videoCountView = view.findViewById(R.id.tvVideoCount);
        musicCountView = view.findViewById(R.id.tvMusicCount);
        apkCountView = view.findViewById(R.id.tvAPKCount);
        docCountView = view.findViewById(R.id.tvDocCount);
        archiveCountView = view.findViewById(R.id.tvArchiveCount);
        downloadCountView = view.findViewById(R.id.tvDownloadCount);
        favoriteCountView = view.findViewById(R.id.tvFavoriteCount);

        imagesProgress = view.findViewById(R.id.progressImages);
        videosProgress = view.findViewById(R.id.progressVideos);
        musicProgress = view.findViewById(R.id.progressMusic);
        apksProgress = view.findViewById(R.id.progressAPK);
        docsProgress = view.findViewById(R.id.progressDoc);
        archivesProgress = view.findViewById(R.id.progressArchive);
        downloadsProgress = view.findViewById(R.id.progressDownloads);

        favoritePaths = AppUtils.getStringList(activity, "favorite_data");
        // Concatenating with an empty string passes text; setText with a bare int would be read as
        // a string resource id.
        favoriteCountView.setText("" + favoritePaths.size());

        imagesLayout.setOnClickListener(this);
        videosLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        apksLayout.setOnClickListener(this);
        archivesLayout.setOnClickListener(this);
        docsLayout.setOnClickListener(this);
        downloadsLayout.setOnClickListener(this);
        largeFilesLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu selections to other handlers, such as the host activity.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Android calls this only when the fragment has enabled its options menu.
        inflater.inflate(R.menu.main_menu, menu);
    }


    @Override
    public void onClick(View view) {
        // Only the storage card case assigns this; every other case starts an activity and leaves
        // it null, so no transaction runs.
        Fragment fragment = null;
        Intent intent;
        switch (view.getId()) {
            case R.id.llImages:
                intent = new Intent(activity, ImageAlbumActivity.class);
                intent.putExtra("adFlag", "");
                startActivity(intent);
                // Each launch here applies the same slide-up transition right after startActivity,
                // as overridePendingTransition requires.
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.llVideos:
                intent = new Intent(activity, VideoAlbumActivity.class);
                intent.putExtra("adFlag", "");
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.llMusics:
                intent = new Intent(activity, AllMusicActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            // APKs, archives, documents and downloads all open AllDocActivity and differ only in
            // the flag extra; downloads pass "all".
            case R.id.llApks:
                openDocList("apk");
                break;
            case R.id.llArchives:
                openDocList("archive");
                break;
            case R.id.llDocs:
                openDocList("doc");
                break;
            case R.id.llDownloads:
                openDocList("all");
                break;
            case R.id.llLargeFiles:
                intent = new Intent(activity, LargeFilesActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.llCardMain:
                // The view tag must hold an Integer position, or the cast throws. Tag 0 opens the
                // path in sortOrder and tag 1 the path in lastName; any other value leaves
                // fragment null but still sets the back-arrow indicator.
                int pos = (int) view.getTag();
                if (pos == 0) {
                    fragment = new FileBrowserFragment("", AppUtils.sortOrder);
                } else if (pos == 1) {
                    fragment = new FileBrowserFragment("", AppUtils.lastName);
                }

                ((MainActivity) activity).getSupportActionBar().setHomeAsUpIndicator(activity.getResources().getDrawable(R.drawable.ic_back));
                break;
        }

        // The browser is added on top of the home view rather than replacing it, and
        // addToBackStack lets Back pop it using the last two animation arguments.
        if (fragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            ft.add(R.id.frameContainer, fragment, null);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public final void openDocList(String flag) {
        Intent intent = new Intent(activity, AllDocActivity.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
