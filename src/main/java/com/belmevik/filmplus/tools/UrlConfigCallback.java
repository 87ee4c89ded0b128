/*
 * Config step of the EpisodeScraper chain: it rebuilds owner.headers from the default user agent
 * plus the config pairs and stores id and regex on the owner. ChainStepTwoCallback then reads
 * owner.configId from the fetched page, and ResultListCallback reads owner.configRegex. These
 * fields must be set before the request starts, which is why the request comes last.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the JSON config and then requests url with its headers. Any failure advances
 * the callback.
 */
public class UrlConfigCallback implements RequestClient.Callback {
    public final String url;
    public final EpisodeScraper owner;

    public UrlConfigCallback(EpisodeScraper owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSuccess(String body, String requestUrl) {
        Log.d("STATE_TAG", "1");
        try {
            JSONObject config = new JSONObject(body);
            owner.headers = new HashMap<>();
            // A temporary WebView supplies the platform's default user agent and is destroyed once
            // the string is read.
            WebView webView = new WebView(owner.context);
            String userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
            owner.headers.put("User-Agent", userAgent);
            // Config headers are added after User-Agent, so a config entry with that key replaces
            // it.
            JSONArray headers = config.getJSONArray("headers");
            for (int i = 0; i < headers.length(); i++) {
                JSONObject header = headers.getJSONObject(i);
                owner.headers.put(header.getString("key"), header.getString("value"));
            }
            // getString throws on a missing key, so an incomplete config advances without any
            // request.
            owner.configId = config.getString("id");
            owner.configRegex = config.getString("regex");
            // Only checked for presence; a missing key fails this step
            config.getString("preurl");
            config.getString("tag2");
            config.getString("attr2");
            RequestClient request = new RequestClient(owner.context, new ChainStepTwoCallback(owner), owner.headers);
            // This requests the url from the constructor, not requestUrl, where the config came
            // from.
            request.getAsync(url);
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.callback.advance();
    }
}
