/*
 * Scrape listener that mirrors progress on a bar. When done, it passes the result to the owner's
 * listener with a fixed referer and an empty third value, then cancels the dialog.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.widget.ProgressBar;

public class DoodProgressCallback implements WebScraper.ScrapeListener {
    public final Dialog dialog;
    public final LinkResolver owner;
    public final ProgressBar progressBar;

    public DoodProgressCallback(LinkResolver owner, Dialog dialog, ProgressBar progressBar) {
        this.owner = owner;
        this.dialog = dialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onFinished(String result) {
        owner.listener.onStreamResolved(result, "https://dooood.com/", "");
        // Cancelled only after the listener returns.
        this.dialog.cancel();
    }

    @Override
    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }
}
