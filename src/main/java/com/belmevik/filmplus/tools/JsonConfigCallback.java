/*
 * Loads the JSON config for LinkResolver: it builds owner.headers from the WebView user agent plus
 * the config's key/value pairs and stores regex, replace and replace2 on the owner. It then
 * fetches the url from the constructor and hands the page to ReplaceSourceCallback, which reads
 * those three fields. On any failure the dialog is cancelled and onStreamResolved gets three empty
 * strings.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonConfigCallback implements RequestClient.Callback {
    public final String url;
    public final LinkResolver owner;
    public final Dialog dialog;

    public JsonConfigCallback(LinkResolver owner, String url, Dialog dialog) {
        this.owner = owner;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String body, String requestUrl) {
        try {
            JSONObject config = new JSONObject(body);
            owner.headers = new HashMap<>();
            WebView webView = new WebView(owner.context);
            String userAgent = webView.getSettings().getUserAgentString();
            // Only the user agent string is needed, so the temporary WebView is destroyed at once.
            webView.destroy();
            owner.headers.put("User-Agent", userAgent);
            // Config headers go in after User-Agent, so a config entry with that key overrides it.
            JSONArray headers = config.getJSONArray("headers");
            for (int i = 0; i < headers.length(); i++) {
                JSONObject header = headers.getJSONObject(i);
                owner.headers.put(header.getString("key"), header.getString("value"));
            }
            // getString throws when a key is missing, which sends this step to the catch.
            owner.regex = config.getString("regex");
            owner.replace = config.getString("replace");
            owner.replace2 = config.getString("replace2");
            RequestClient client = new RequestClient(owner.context, new ReplaceSourceCallback(owner, dialog), owner.headers);
            client.getAsync(url);
        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            owner.listener.onStreamResolved("", "", "");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        dialog.cancel();
        owner.listener.onStreamResolved("", "", "");
    }
}
