/*
 * Reads the remote configuration JSON, copies its fourteen values into the WebViewExtractor, then
 * calls WebViewExtractor.loadHtml(owner). A parse failure or request error hands the owner's
 * listener an empty string instead.
 */
package com.belmevik.filmplus.tools;

import org.json.JSONObject;

/**
 * Parsea el JSON de configuración remota y lanza
 * {@code WebViewExtractor.loadHtml}.
 *
 */
public class ConfigCallback implements RequestClient.Callback {

    public final WebViewExtractor owner;

    public ConfigCallback(WebViewExtractor owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            // Every key is required. The first missing or mistyped one throws, which leaves the
            // earlier fields already assigned and skips loadHtml.
            JSONObject jsonResult = new JSONObject(response);
            owner.html      = jsonResult.getString("preload");
            owner.linkRegex  = jsonResult.getString("regex");
            owner.removeText = jsonResult.getString("replace");
            owner.splitDelimiter = jsonResult.getString("split");
            owner.delayMillis  = jsonResult.getInt   ("time");
            owner.resultRegex = jsonResult.getString("regex2");
            owner.firstPath   = jsonResult.getString("url1");
            owner.firstMiddle   = jsonResult.getString("url2");
            owner.firstKey   = jsonResult.getString("url3");
            owner.secondPath   = jsonResult.getString("url4");
            owner.secondMiddle   = jsonResult.getString("url5");
            owner.secondSuffix   = jsonResult.getString("url6");
            owner.secondKey   = jsonResult.getString("url7");
            owner.headers   = jsonResult.getJSONArray("h");
            // Reached only after every field has been assigned.
            WebViewExtractor.loadHtml(owner);

        } catch (Exception e) {
            e.printStackTrace();
            owner.listener.onSuccess("");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        // This mirrors the catch path, so the listener gets "" for a failed request and for a bad
        // config alike.
        owner.listener.onSuccess("");
    }
}
