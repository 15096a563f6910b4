/*
 * Shares a plain-text invitation holding the app's store link, built from the package name,
 * through the system chooser on the settings screen.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.meldavia.filemanager.activity.SettingsActivity;

public class ShareClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public ShareClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder("Now you can find your documents and files easily with this amazing File Manager App, available at Google Play Store.\n\nhttps://play.google.com/store/apps/details?id=").append(activity.getPackageName()).toString());
        sendIntent.setType("text/plain");

        // createChooser shows the picker every time instead of using a remembered default app.
        activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
    }
}
