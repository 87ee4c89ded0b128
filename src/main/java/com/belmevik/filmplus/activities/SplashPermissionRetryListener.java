/*
 * Dialog button handler for "Permitir" in the permission-denied dialog: it runs
 * MediaHelper.checkStoragePermission again for the same SplashActivity.
 */
package com.belmevik.filmplus.activities;

import android.content.DialogInterface;

import app.dialog.MediaHelper;

public class SplashPermissionRetryListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public SplashPermissionRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaHelper.checkStoragePermission(activity);
    }
}
