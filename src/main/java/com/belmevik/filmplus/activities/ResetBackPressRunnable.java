package com.belmevik.filmplus.activities;

public class ResetBackPressRunnable implements Runnable {
    public final MainActivity activity;

    public ResetBackPressRunnable(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // Disarms the pending exit and changes nothing else.
        activity.backPressedOnce = false;
    }
}
