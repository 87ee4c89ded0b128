/*
 * Turns a fetched server page into the script for PageLoader. The body goes through the loader's
 * literal and regex replacements, the first extractPattern match is kept and rewritten again, and
 * the result is loaded as the injected script under baseUrl. On any failure the page is still
 * loaded, with an empty script.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import app.dialog.MediaHelper;

public class ServerLinkCallback implements RequestClient.Callback {
    public final PageLoader scraper;
    public final String baseUrl;

    public ServerLinkCallback(PageLoader scraper, String baseUrl) {
        this.scraper = scraper;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            Log.d("STATE_TAG", "segundo");
            String result = body.replace(scraper.replaceFrom, scraper.replaceTo);
            // replace is literal while replaceAll treats pattern1 as a regular expression, so
            // special characters in that setting need escaping.
            result = result.replaceAll(scraper.pattern1, scraper.replacement1);
            result = MediaHelper.extractMatches(result, scraper.extractPattern).get(0);
            result = result.replace(scraper.replaceFrom2, scraper.replaceTo2);
            result = result.replaceAll(scraper.pattern2, scraper.replacement2);
            PageLoader.loadHtml(scraper, result, baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty script still builds and loads the page from the prefix and body alone.
            PageLoader.loadHtml(scraper, "", baseUrl);
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        PageLoader.loadHtml(scraper, "", baseUrl);
    }
}
