/*
 * Builds the settings screen and connects each row to a listener that receives this activity. The
 * hidden-files switch starts from the saved flag, while the rate and share rows get their own
 * click handlers. Leaving by either the toolbar or Back plays the same slide-down transition.
 */
package com.meldavia.filemanager.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.meldavia.filemanager.R;

import app.files.AppUtils;
import app.ui.listener.HiddenFilesSwitchListener;
import app.ui.listener.RateAppListener;
import app.ui.listener.ShareClickListener;

/**
 * Settings: show hidden files ("isHiddenShowing"), rate the app, share the app.
 */
public class SettingsActivity extends AppCompatActivity {

    public SwitchCompat hiddenSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);

        hiddenSwitch = findViewById(R.id.hiddenSwitch);
        // The listener is attached before setChecked, so restoring the saved value also reaches
        // HiddenFilesSwitchListener, though only when it differs from the switch's current state.
        hiddenSwitch.setOnCheckedChangeListener(new HiddenFilesSwitchListener(this));
        hiddenSwitch.setChecked(AppUtils.getBoolean(this, "isHiddenShowing"));
        findViewById(R.id.llRate).setOnClickListener(new RateAppListener(this));
        findViewById(R.id.llShare).setOnClickListener(new ShareClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar up goes through onBackPressed, so both exits share one animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; overridePendingTransition then replaces the default
        // exit animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
}
