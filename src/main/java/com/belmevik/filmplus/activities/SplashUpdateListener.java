/*
 * Update-check callback for SplashActivity. Both onFinished and onDismissed call SplashActivity.C,
 * so start-up goes on to the signature check whatever the update outcome.
 */
package com.belmevik.filmplus.activities;

import com.belmevik.filmplus.tools.UPDHelper;

public class SplashUpdateListener implements UPDHelper.UpdateCallback {
    public final SplashActivity activity;

    public SplashUpdateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean updateAvailable, boolean dialogShown) {
        SplashActivity.C(activity);
    }

    @Override
    public void onDismissed() {
        SplashActivity.C(activity);
    }
}
