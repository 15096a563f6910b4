/*
 * Animation callback for MainActivity that chains animations. When the animation it listens to
 * ends, the activity's zoomAnimation is started on the static adImage view. The start and repeat
 * callbacks do nothing.
 */
package app.ui.listener;

import android.view.animation.Animation;

import com.meldavia.filemanager.activity.MainActivity;

public class MainAnimationEndListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public MainAnimationEndListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainActivity.adImage.startAnimation(activity.zoomAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
