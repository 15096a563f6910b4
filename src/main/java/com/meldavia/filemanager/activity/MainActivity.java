/*
 * Sets up the main screen in onCreate and routes navigation afterwards. onCreate gives the toolbar
 * a menu icon, fills the drawer from two parallel arrays, starts a zoom animation on the ad image
 * and adds HomeFragment only on a fresh start. The home button and Back then look at whichever
 * fragment sits in frameContainer: a FileBrowserFragment gets folder navigation through its static
 * state and AppUtils.sessionCount, and anything else gets the drawer or the rate-or-exit dialog.
 */
package com.meldavia.filemanager.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meldavia.filemanager.R;

import app.adapter.DrawerAdapter;
import app.filemanager.storage.FileBrowserFragment;
import app.filemanager.storage.HomeFragment;
import app.files.AppUtils;
import app.ui.listener.ExitAppClickListener;
import app.ui.listener.MainAnimationEndListener;
import app.ui.listener.RateAppClickListener;

/**
 * Main screen: toolbar, navigation drawer and the Home fragment in R.id.frameContainer. Storage
 * browsers opened from Home or the drawer are added on top of it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static: it points at the view of the most recently created MainActivity and is shared with
     * any code that reads MainActivity.adImage.
     */
    public static ImageView adImage;

    public TextView titleView;
    public DrawerLayout drawerLayout;
    /**
     * Labels and icons are matched by index, so both arrays must keep the same length and order.
     */
    public String[] drawerItems = {"Internal storage", "External storage", "Images", "Videos", "Music", "Favorite", "Share", "Rate Us", "Settings"};
    public int[] drawerIcons = {R.drawable.ic_drawer_internal, R.drawable.ic_drawer_external, R.drawable.ic_drawer_images, R.drawable.ic_drawer_videos,
            R.drawable.ic_drawer_music, R.drawable.ic_drawer_favorite, R.drawable.ic_drawer_share, R.drawable.ic_drawer_rate, R.drawable.ic_drawer_settings};
    public Fragment currentFragment;
    public Animation zoomAnimation;
    public Dialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tvTitle);
        setSupportActionBar(toolbar);
        // The title is shown in titleView instead, which onBackPressed resets to the app name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu));

        drawerLayout = findViewById(R.id.drawerLayout);
        ((ListView) findViewById(R.id.lvDrawer)).setAdapter(new DrawerAdapter(this, drawerItems, drawerIcons));

        adImage = findViewById(R.id.ivAdImage);
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        zoomAnimation.setAnimationListener(new MainAnimationEndListener(this));
        adImage.startAnimation(zoomAnimation);

        // Skipped on a restore, because the fragment manager re-adds the saved fragment and a
        // second add would stack another HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameContainer, new HomeFragment(this)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In a storage browser the toolbar button acts as Back; elsewhere it opens the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof FileBrowserFragment) {
                onBackPressed();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first, and nothing else happens.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        // Inside a storage browser Back climbs its folder levels, as in AllDocActivity: at level 1
        // it returns to the storage list, from the list it goes home.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof FileBrowserFragment) {
            // Example: at count 3, Back loads the parent folder and leaves 2; at 1, it shows the
            // storage list and leaves 0; at 0, the browser is popped.
            if (AppUtils.sessionCount > 0) {
                String mPath;
                if (AppUtils.sessionCount == 1) {
                    // At the top level mPath is the current folder, not its parent.
                    mPath = FileBrowserFragment.currentPath();
                    ((FileBrowserFragment) fragment).showStorageList();
                    FileBrowserFragment.functionLayout.setVisibility(View.GONE);
                    FileBrowserFragment.functionVisible = false;
                } else {
                    mPath = FileBrowserFragment.parentPath();
                }
                AppUtils.sessionCount--;
                FileBrowserFragment.loadPath(this, mPath);
            } else {
                // Clears every back-stack entry; HomeFragment, added in onCreate without the back
                // stack, stays.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                titleView.setText(R.string.app_name);
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu));
            }
            // Runs on every Back in a browser, so a selection and its actions bar never carry over
            // to the folder shown next.
            FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
            FileBrowserFragment.fileAdapter.selectionMode = false;
        } else {
            // A new dialog is built on each Back outside a browser; rateDialog keeps only the
            // latest one.
            rateDialog = new Dialog(this);
            rateDialog.setContentView(R.layout.dialog_rate);
            rateDialog.findViewById(R.id.btnRate).setOnClickListener(new RateAppClickListener(this));
            rateDialog.findViewById(R.id.btnExit).setOnClickListener(new ExitAppClickListener(this));
            // A transparent window background leaves only the layout's own shape visible.
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.show();
        }
    }
}
