/*
 * Opens the app's own store details page by appending the package name to the store address and
 * sending a view intent.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meldavia.filemanager.activity.SettingsActivity;

import app.common.CommonHelper;

public class RateAppListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public RateAppListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses getPackageName(), so the listing follows the running application id.
        String uri = CommonHelper.builder("https://play.google.com/store/apps/details?id=").append(activity.getPackageName()).toString();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(uri));
        activity.startActivity(goToMarket);
    }

}
