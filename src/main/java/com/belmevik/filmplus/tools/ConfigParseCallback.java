/*
 * Turns the scraping rules fetched for one page into state on the PageLoader, then requests that
 * page. The JSON must supply a headers array and every string key read below. The headers map
 * starts with the device WebView user agent and is sent with the follow-up request, whose response
 * goes to ServerLinkCallback with the same url. A parse failure or a failed config request reports
 * empty strings to the resolver's listener and cancels the progress dialog.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParseCallback implements RequestClient.Callback {
    public final PageLoader owner;
    public final String url;

    public ConfigParseCallback(PageLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSuccess(String result, String responseUrl) {
        try {
            Log.d("STATE_TAG", "started");
            JSONObject config = new JSONObject(result);
            this.owner.headers = new HashMap<>();
            // A throwaway WebView supplies the device's default user agent. It is put into the map
            // first, so a config header with the key User-Agent replaces it.
            WebView webView = new WebView(owner.context);
            String userAgent = webView.getSettings().getUserAgentString();
            this.owner.headers.put("User-Agent", userAgent);
            JSONArray headerArray = config.getJSONArray("headers");
            for (int i = 0; i < headerArray.length(); i++) {
                JSONObject headerObj = headerArray.getJSONObject(i);
                this.owner.headers.put(headerObj.getString("key"), headerObj.getString("value"));
            }
            // getString throws JSONException when a key is absent, so one missing field skips the
            // page request and ends in the catch below.
            this.owner.replaceFrom = config.getString("salto");
            this.owner.replaceTo = config.getString("salto2");
            this.owner.pattern1 = config.getString("patron");
            this.owner.extractPattern = config.getString("patron2");
            this.owner.replaceFrom2 = config.getString("patron3");
            this.owner.pattern2 = config.getString("patron4");
            this.owner.finalExtractPattern = config.getString("patron5");
            this.owner.replacement1 = config.getString("remplazamiento");
            this.owner.replaceTo2 = config.getString("remplazamiento2");
            this.owner.replacement2 = config.getString("remplazamiento3");
            this.owner.finalReplaceTo = config.getString("remplazamiento4");
            this.owner.finalReplaceFrom = config.getString("objetivo");
            this.owner.htmlPrefix = config.getString("inicio");
            this.owner.htmlBody = config.getString("pagina");
            new RequestClient(owner.context, new ServerLinkCallback(owner, url), owner.headers).getAsync(url);
        } catch (JSONException e) {
            e.printStackTrace();
            // Assumes the listener is a ScrapeDialogHolder. The three empty strings tell it that
            // no stream was found.
            ScrapeDialogHolder holder = (ScrapeDialogHolder) this.owner.listener;
            holder.resolver.listener.onStreamResolved("", "", "");
            holder.dialog.cancel();
        }
    }

    @Override
    public void onError(Exception err) {
        err.printStackTrace();
        ScrapeDialogHolder holder = (ScrapeDialogHolder) owner.listener;
        holder.resolver.listener.onStreamResolved("", "", "");
        holder.dialog.cancel();
    }
}
