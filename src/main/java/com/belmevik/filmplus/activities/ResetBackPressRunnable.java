package com.belmevik.filmplus.activities;

public class ResetBackPressRunnable implements Runnable {
    public final MainActivity activity;

    public ResetBackPressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Disarms the pending exit and changes nothing else.
        activity.backPressedOnce = false;
    }
}
