/*
 * Dialog button handler that finishes the given SplashActivity, used by the catalogue-error and
 * permission-denied dialogs.
 */
package com.belmevik.filmplus.activities;

import android.content.DialogInterface;

public class SplashExitListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
