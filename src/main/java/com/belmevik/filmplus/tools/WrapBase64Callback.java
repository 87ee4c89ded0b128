/*
 * Turns a fetched page into HTML for the scraper: the body is Base64-encoded from its UTF-8 bytes
 * and placed between the current script's pre and post strings, then loaded with the referer as
 * base URL, or the fetched URL when the referer is empty. Any failure ends the scrape through the
 * listener's onFinish.
 */
package com.belmevik.filmplus.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class WrapBase64Callback implements RequestClient.Callback {
    public final UniversalScraper target;
    public final String referer;

    public WrapBase64Callback(UniversalScraper target, String referer) {
        this.target = target;
        this.referer = referer;
    }

    @Override
    public void onSuccess(String body, String currentUrl) {
        try {
            // Base64.DEFAULT breaks its output into lines, so the newlines are removed to keep the
            // encoded text in one piece.
            String encoded = Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).replace("\n", "");
            String html = target.scripts.getJSONObject(target.position).getString("pre")
                    + encoded + target.scripts.getJSONObject(target.position).getString("post");
            String baseUrl = !referer.isEmpty() ? referer : currentUrl;
            target.loadHtml(html, baseUrl);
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
