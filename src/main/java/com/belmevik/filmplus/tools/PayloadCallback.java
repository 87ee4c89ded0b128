/*
 * Handles the reply to a scripted GET step. The response body is Base64-encoded and placed between
 * the current step's "pre" and "post" fragments, then loaded as a new page by WebScraper.loadHtml.
 * Any failure ends the run with an empty result.
 */
package com.belmevik.filmplus.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PayloadCallback implements RequestClient.Callback {
    public final WebScraper scraper;
    public final String fallbackUrl;

    public PayloadCallback(WebScraper scraper, String fallbackUrl) {
        this.scraper = scraper;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // The line breaks that Base64.DEFAULT inserts are stripped next, keeping the encoded
            // text on one line in the script.
            String encoded = Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            String js = scraper.steps.getJSONObject(scraper.stepIndex).getString("pre")
                    + encoded.replace("\n", "")
                    + scraper.steps.getJSONObject(scraper.stepIndex).getString("post");

            // The referer from the script wins as base URL; if it is empty, the reply's URL is
            // used.
            String baseUrl = !fallbackUrl.isEmpty() ? fallbackUrl : url;
            WebScraper.loadHtml(scraper, js, baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
            scraper.listener.onFinished("");
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        scraper.listener.onFinished("");
    }
}
