/*
 * Callback for the UPDHelper update check started in MainActivity.onResume; both methods are
 * empty, so the result and any dismissal are ignored.
 */
package com.belmevik.filmplus.activities;

import com.belmevik.filmplus.tools.UPDHelper;

public class UpdateCheckListener implements UPDHelper.UpdateCallback {
    public final MainActivity activity;
    public UpdateCheckListener(MainActivity activity) { this.activity = activity; }
    @Override public void onFinished(boolean canUpdate, boolean showMessage) {}
    @Override public void onDismissed() {}
}
