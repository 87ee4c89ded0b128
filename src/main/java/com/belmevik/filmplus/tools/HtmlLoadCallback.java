/*
 * Loads fetched HTML for an OceanplayScraper into the scraper's WebView, wrapped between the
 * scraper's prefix and suffix strings, with the request URL as base. A failure or request error
 * ends the run through listener.onComplete.
 */
package com.belmevik.filmplus.tools;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class HtmlLoadCallback implements RequestClient.Callback {
    public final OceanplayScraper scraper;
    public final String url;

    public HtmlLoadCallback(OceanplayScraper scraper, String url) {
        this.scraper = scraper;
        this.url = url;
    }

    @Override
    public void onSuccess(String body, String currentUrl) {
        try {
            Log.d("STATE_TAG", "Primero");
            // The body is Base64-encoded and its line breaks removed, so it sits on one line
            // inside the wrapper.
            String encoded = Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).replace("\n", "");
            Log.d("STATE_TAG", "cargando....");
            scraper.webView.loadDataWithBaseURL(url, scraper.htmlPrefix + encoded + scraper.htmlSuffix, "text/html", "UTF-8", null);
        } catch (Exception ex) {
            ex.printStackTrace();
            scraper.listener.onComplete();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        scraper.listener.onComplete();
    }
}
