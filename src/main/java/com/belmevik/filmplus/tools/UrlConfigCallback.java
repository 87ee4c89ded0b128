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

    public UrlConfigCallback(EpisodeScraper p, String m) {
        this.owner = p;
        url = m;
    }

    @Override
    public void onSuccess(String h, String hed) {
        Log.d("STATE_TAG", "1");
        try {
            JSONObject l = new JSONObject(h);
            owner.headers = new HashMap<>();
            // This WebView exists only to read the default user agent. A config "User-Agent"
            // header put later replaces it.
            WebView w = new WebView(owner.context);
            String userAgent = w.getSettings().getUserAgentString();
            w.destroy();
            owner.headers.put("User-Agent", userAgent);
            JSONArray headers = l.getJSONArray("headers");
            for (int i = 0; i < headers.length(); i++) {
                JSONObject header = headers.getJSONObject(i);
                owner.headers.put(header.getString("key"), header.getString("value"));
            }
            // "id" is used as the pattern in ChainStepTwoCallback. "regex" is used by
            // ResultListCallback to collect every match.
            owner.configId = l.getString("id");
            owner.configRegex = l.getString("regex");
            // Only checked for presence; a missing key fails this step
            l.getString("preurl");
            l.getString("tag2");
            l.getString("attr2");
            RequestClient p = new RequestClient(owner.context, new ChainStepTwoCallback(owner), owner.headers);
            p.getAsync(url);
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
