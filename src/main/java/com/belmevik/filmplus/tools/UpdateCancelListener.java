/*
 * Reports a cancelled update dialog to the helper's callback through onDismissed.
 */
package com.belmevik.filmplus.tools;

import android.content.DialogInterface;

public class UpdateCancelListener implements DialogInterface.OnCancelListener {
    public final UPDHelper helper;
    public UpdateCancelListener(UPDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.callback.onDismissed();
    }
}
