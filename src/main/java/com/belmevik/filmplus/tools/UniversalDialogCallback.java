package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Receives the three strings found by {@link JsWebViewHelper}, hands them to
 * the owner's listener and closes the progress dialog.
 */
public class UniversalDialogCallback implements JsWebViewHelper.ResultListener {

    public final LinkResolver owner;
    public final Dialog dialog;
    public final ProgressBar progressBar;

    public UniversalDialogCallback(LinkResolver owner, Dialog dialog,
                                   ProgressBar progressBar) {
        this.owner = owner;
        this.dialog = dialog;
        this.progressBar = progressBar;
    }

    /**
     * The listener runs before the dialog is cancelled, so if it throws the dialog stays open. The
     * progress bar is never used here.
     */
    @Override
    public void onFinished(String referer, String url1, String url2) {
        owner.listener.onStreamResolved(referer, url1, url2);
        dialog.cancel();
    }
}
