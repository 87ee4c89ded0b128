/*
 * Player-control listener that reapplies the full-screen flags through OrientationCallback
 * whenever the controls stop being visible.
 */
package callbacks;

import android.view.View;

import com.belmevik.filmplus.activities.MediaActivity;
import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Restores full screen when the player controls hide.
 */
public class ControllerVisibilityListener implements PlayerControlView.VisibilityListener {
    public final MediaActivity activity;

    public ControllerVisibilityListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Runs at once within this call; a change to VISIBLE does nothing.
        if (visibility != View.VISIBLE) new OrientationCallback(activity).run();
    }
}
