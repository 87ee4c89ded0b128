/*
 * Receives a fetched response for a UniversalScraper, decodes it into the scraper's config and
 * continues by loading scripts with the stored referer. Any failure in decoding, loading or the
 * request ends the run through the scraper's listener.
 */
package com.belmevik.filmplus.tools;

import database.StoredConfig;

public class DecodeCallback implements RequestClient.Callback {
    public final UniversalScraper target;
    public final String referer;

    public DecodeCallback(UniversalScraper target, String referer) {
        this.target = target;
        this.referer = referer;
    }

    @Override
    public void onSuccess(String body, String currentUrl) {
        try {
            target.config = StoredConfig.decodeBase64(body);
            target.loadScripts(referer);
        } catch (Exception ex) {
            ex.printStackTrace();
            target.listener.onFinish();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        target.listener.onFinish();
    }
}
