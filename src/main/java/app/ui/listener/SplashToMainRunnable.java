/*
 * When run, starts MainActivity, finishes the splash activity and applies a slide-up transition,
 * so the splash is not left on the back stack.
 */
package app.ui.listener;

import android.content.Intent;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.SplashActivity;

public class SplashToMainRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashToMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // Called right after startActivity and finish, where the transition override takes effect.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

}
