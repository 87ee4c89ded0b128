/*
 * Runnable that sets the immersive full-screen flags on the activity's player view.
 */
package callbacks;

import android.view.View;

import com.belmevik.filmplus.activities.MediaActivity;

/**
 * Puts the player back in full screen, e.g. after the display rotated.
 */
public class OrientationCallback implements Runnable {
    public final MediaActivity activity;

    public OrientationCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
        // LAYOUT flags keep the view's layout from resizing as the bars come and go.
        activity.playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
