/*
 * Takes the link found by the WebScraper update steps. A non-empty url becomes helper.url, an
 * empty one falls back to the descriptor's enlace2, and the callback then gets showMessage true;
 * progress is only logged.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

public class UpdateDownloadCallback implements WebScraper.ScrapeListener {
    public final UPDHelper helper;
    public UpdateDownloadCallback(UPDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onFinished(String url) {
        if (!url.isEmpty()) {
            helper.url = url;
        } else {
            helper.url = helper.appInfo.getEnlace2();
        }
        helper.callback.onFinished(helper.canUpdate(), true);
    }

    @Override
    public void onProgress(int progress) {
        Log.d("STATE_TAG", progress + "%");
    }
}
