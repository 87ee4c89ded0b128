package com.belmevik.filmplus.tools;

import android.content.DialogInterface;

/** Dialog button listener that reports back to the callback of the UPDHelper. */
public class UpdateDialogClickListener implements DialogInterface.OnClickListener {

    public final UPDHelper helper;

    public UpdateDialogClickListener(UPDHelper helper) {
        this.helper = helper;
    }

    /**
     * Every button reports the same (true, false) result, whatever "which" is.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.callback.onFinished(true, false);
    }
}
