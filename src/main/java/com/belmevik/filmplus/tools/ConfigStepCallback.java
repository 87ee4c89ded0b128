/*
 * First step of the StreamScraper chain, run on the JSON config reply: it rebuilds owner.headers
 * from the WebView's default user agent plus the config's key/value pairs and stores the id and
 * regex on the owner. It then requests the url given at construction and passes the page to
 * ChainStepOneCallback, which reads owner.configId. A parse error, a missing key or a request
 * error calls owner.step.advance().
 */
package com.belmevik.filmplus.tools;

import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStepCallback implements RequestClient.Callback {
    public final String url;
    public final StreamScraper owner;

    public ConfigStepCallback(StreamScraper owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSuccess(String body, String requestUrl) {
        Log.d("STATE_TAG", "1");
        try {
            JSONObject config = new JSONObject(body);
            owner.headers = new HashMap<>();
            // The WebView is built only to read the platform's default user agent string.
            WebView webView = new WebView(owner.context);
            String userAgent = webView.getSettings().getUserAgentString();
            owner.headers.put("User-Agent", userAgent);
            // Config headers are put after User-Agent, so a config entry with that key replaces
            // the default.
            JSONArray headers = config.getJSONArray("headers");
            for (int i = 0; i < headers.length(); i++) {
                JSONObject header = headers.getJSONObject(i);
                owner.headers.put(header.getString("key"), header.getString("value"));
            }
            owner.configId = config.getString("id");
            owner.configRegex = config.getString("regex");
            // Only checked for presence; a missing key fails this step
            config.getString("preurl");
            config.getString("tag2");
            config.getString("attr2");
            RequestClient client = new RequestClient(owner.context, new ChainStepOneCallback(owner), owner.headers);
            // This fetches the url from the constructor, not requestUrl, the address the config
            // came from.
            client.getAsync(url);
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.step.advance();
    }
}
