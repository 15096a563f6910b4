/*
 * Settings switch handler that stores the show-hidden-files choice and recolours the switch to
 * match. The value is saved through AppUtils.saveBoolean under the key isHiddenShowing, where
 * other code can read it.
 */
package app.ui.listener;

import android.graphics.PorterDuff;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.SettingsActivity;

import app.files.AppUtils;

public class HiddenFilesSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsActivity activity;

    public HiddenFilesSwitchListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            // On: the preference is written first, then the thumb and track are tinted. PorterDuff
            // MULTIPLY multiplies each drawable's pixels by the colour instead of replacing them.
            AppUtils.saveBoolean(activity, "isHiddenShowing", true);
            activity.hiddenSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorLable), PorterDuff.Mode.MULTIPLY);
            activity.hiddenSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorInfoLable), PorterDuff.Mode.MULTIPLY);
        }else{
            // Off: the same key is set to false, and a different pair of tint colours is applied.
            AppUtils.saveBoolean(activity, "isHiddenShowing", false);
            activity.hiddenSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite_off1), PorterDuff.Mode.MULTIPLY);
            activity.hiddenSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack_transparent), PorterDuff.Mode.MULTIPLY);
        }
    }
}
