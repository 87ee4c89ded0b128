/*
 * Handles the request started by the JS bridge's processHTML. The first match of the scraper's
 * pattern in the response is wrapped between html4 and html5 and loaded into the scraper's WebView
 * at baseUrl. Failures end the scan through listener.onFinish.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import app.dialog.MediaHelper;

/**
 * Callback para procesar HTML con JavaScript.
 * Ejecuta scripts JS para extraer datos dinámicos.
 */
public class HtmlRequestCallback
implements RequestClient.Callback {

    public final JsWebScraper scraper;

    public HtmlRequestCallback(JsWebScraper scraper) {
        this.scraper = scraper;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            Log.d("STATE_TAG", "Requested");
            // Only the first match is used, and any exception here still ends the scan.
            String data = MediaHelper.extractMatches(response, scraper.pattern).get(0);
            scraper.webView.loadDataWithBaseURL(scraper.baseUrl,
                    scraper.html4 + data + scraper.html5,
                    "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            scraper.listener.onFinish();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        scraper.listener.onFinish();
    }
}
