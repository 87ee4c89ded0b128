/*
 * Stand-in for ExoPlayer's PlayerView: an empty frame (the stand-in player renders no picture)
 * that keeps whether its controller is shown and tells the visibility listener.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Keeps only whether the controller is shown and reports changes to the listener; unlike
 * ExoPlayer's PlayerView, setPlayer attaches nothing and nothing renders.
 */
public class PlayerView extends FrameLayout {
    private boolean controllerVisible;
    private PlayerControlView.VisibilityListener visibilityListener;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    public void showController() {
        setControllerVisible(true);
    }

    public void hideController() {
        setControllerVisible(false);
    }

    private void setControllerVisible(boolean visible) {
        controllerVisible = visible;
        if (visibilityListener != null)
            visibilityListener.onVisibilityChange(visible ? VISIBLE : GONE);
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setResizeMode(int resizeMode) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
