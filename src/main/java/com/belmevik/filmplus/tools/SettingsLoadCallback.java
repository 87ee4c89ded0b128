/*
 * Copies a JSON configuration into the JsWebScraper's fields and starts the scan by loading a page
 * built from it into the scraper's WebView. HtmlRequestCallback later uses the pattern, html4 and
 * html5 fields. The JS bridge's processData uses the url, language, latino and vose keys when
 * results arrive.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import org.json.JSONObject;

/**
 * Callback para cargar la configuración de JS desde el servidor.
 * Parsea el JSON de configuración y carga el HTML resultante en el WebView.
 */
public class SettingsLoadCallback
implements RequestClient.Callback {

    public final JsWebScraper scraper;
    public final String baseUrl, htmlSeparator1, htmlSeparator2;

    public SettingsLoadCallback(JsWebScraper scraper, String baseUrl,
                                 String htmlSeparator1, String htmlSeparator2) {
        this.scraper = scraper;
        this.baseUrl = baseUrl;
        this.htmlSeparator1 = htmlSeparator1;
        this.htmlSeparator2 = htmlSeparator2;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            Log.d("STATE_TAG", "Searching");
            // Any missing key throws before the page loads, which leaves the fields set so far in
            // place and ends the scan through onFinish.
            JSONObject cfg = new JSONObject(response);
            scraper.finishScript = cfg.getString("onfinish");
            scraper.baseUrl = baseUrl;
            scraper.html = cfg.getString("html");
            scraper.html2 = cfg.getString("html2");
            scraper.html3 = cfg.getString("html3");
            scraper.pattern = cfg.getString("pattern");
            scraper.html4 = cfg.getString("html4");
            scraper.html5 = cfg.getString("html5");
            scraper.urlKey = cfg.getString("url");
            scraper.languageKey = cfg.getString("language");
            scraper.latinoMarker = cfg.getString("latino");
            scraper.voseMarker = cfg.getString("vose");
            // The page is html, separator 1, html2, separator 2 and html3 in that order. The base
            // URL is the origin that relative references in the page resolve against.
            scraper.webView.loadDataWithBaseURL(baseUrl,
                    scraper.html + htmlSeparator1 + scraper.html2 + htmlSeparator2 + scraper.html3,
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
