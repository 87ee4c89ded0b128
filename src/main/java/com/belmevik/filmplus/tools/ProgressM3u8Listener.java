/*
 * Passes the WebPageLoader outcome to LinkResolver's listener and closes the dialog. On error it
 * retries the original URL with WebScraper in "sbwatch" mode, showing that run's progress on
 * progressBar and reporting its result string the same way.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.widget.ProgressBar;

public class ProgressM3u8Listener implements WebPageLoader.PageLoadListener {
    public final Dialog dialog;
    public final ProgressBar progressBar;
    public final LinkResolver owner;

    public ProgressM3u8Listener(LinkResolver owner, Dialog dialog, ProgressBar progressBar) {
        this.owner = owner;
        this.dialog = dialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess(String result) {
        // The result goes to the listener before the dialog is cancelled.
        owner.listener.onStreamResolved(result, "", "");
        dialog.cancel();
    }

    @Override
    public void onError(String originalUrl) {
        (new WebScraper(owner.context, new WebScraper.ScrapeListener() {
            @Override
            public void onFinished(String resultHtml) {
                owner.listener.onStreamResolved(resultHtml, "", "");
                dialog.cancel();
            }

            @Override
            public void onProgress(int value) {
                progressBar.setProgress(value);
            }
        })).runSteps(originalUrl, "sbwatch");
    }
}
