/*
 * Forwards a WebScraper run to a dialog. Progress percentages move the progress bar, and the final
 * result reaches the resolver's listener with two empty strings, after which the dialog is
 * cancelled.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.widget.ProgressBar;

public class ProgressDialogCallback implements WebScraper.ScrapeListener {
    public final LinkResolver owner;
    public final Dialog dialog;
    public final ProgressBar progressBar;

    public ProgressDialogCallback(LinkResolver owner, Dialog dialog, ProgressBar progressBar) {
        this.owner = owner;
        this.dialog = dialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onFinished(String result) {
        owner.listener.onStreamResolved(result, "", "");
        dialog.cancel();
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
