package com.belmevik.filmplus.activities;

public class ResetNavLockRunnable implements Runnable {
    public final MainActivity activity;

    public ResetNavLockRunnable(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // Unlocks navigation and changes nothing else.
        activity.navigationLocked = false;
    }
}
