/*
 * Finishes a WebPageLoader lookup for LinkResolver. A found link goes straight to
 * owner.listener.onStreamResolved and the dialog is cancelled. onError instead hands the URL to
 * WebScraper's "sbwatch" steps, drives progressBar while they run, and reports their result the
 * same way.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Listener del WebPageLoader: entrega el enlace extraído al llamador
 * o, en onError, pasa la URL al WebScraper para resolverla.
 */
public class ProgressSbsListener implements WebPageLoader.PageLoadListener {

    public final LinkResolver                owner;

    public final Dialog         dialog;
    public final ProgressBar   progressBar;

    public ProgressSbsListener(LinkResolver owner,
                               Dialog dialog,
                               ProgressBar progressBar) {
        this.owner       = owner;
        this.dialog     = dialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess(String extractedUrl) {
        // An empty extractedUrl is forwarded as it is. Only onError falls back to WebScraper.
        owner.listener.onStreamResolved(extractedUrl, "", "");
        dialog.cancel();
    }

    @Override
    public void onError(String originalUrl) {
        new WebScraper(owner.context,
                new WebScraper.ScrapeListener() {
                    @Override
                    public void onFinished(String result) {
                        owner.listener.onStreamResolved(result, "", "");
                        dialog.cancel();
                    }

                    @Override
                    public void onProgress(int percent) {
                        // WebScraper's percentage replaces whatever value the bar showed before.
                        progressBar.setProgress(percent);
                    }
                })
                .runSteps(originalUrl, "sbwatch");
    }
}
