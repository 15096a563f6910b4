/*
 * Rate button of MainActivity's rating dialog. It dismisses the dialog and opens this app's Play
 * Store listing. It tries the market scheme first and falls back to the store's web page when no
 * app handles that scheme.
 */
package app.ui.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.meldavia.filemanager.activity.MainActivity;
import app.common.CommonHelper;

public class RateAppClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateAppClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rateDialog.dismiss();
        // The package name is read at runtime, so the listing always matches the installed app's
        // id.
        final String appPackageName = activity.getApplicationContext().getPackageName();
        Uri uri = Uri.parse(CommonHelper.builder("market://details?id=").append(appPackageName).toString());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        // MULTIPLE_TASK, combined with the next flag, lets it open as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21; older versions use NEW_TASK instead.
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        goToMarket.addFlags(flags);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(CommonHelper.builder("http://play.google.com/store/apps/details?id=").append(appPackageName).toString())));
        }
    }
}
