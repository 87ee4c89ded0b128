package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the config before requesting url. Every failure closes the dialog and reports an empty
 * link.
 */
public class JsonConfigCallback implements RequestClient.Callback {
    public final String url;
    public final DownloadController owner;
    public final Dialog dialog;

    public JsonConfigCallback(DownloadController o, String m, Dialog d) {
        owner = o;
        url = m;
        dialog = d;
    }

    @Override
    public void onSuccess(String h, String hed) {
        try {
            JSONObject l = new JSONObject(h);
            owner.headers = new HashMap<>();
            // This WebView only supplies the default user agent. A "User-Agent" entry in the
            // config overrides it.
            WebView w = new WebView(owner.context);
            String userAgent = w.getSettings().getUserAgentString();
            w.destroy();
            owner.headers.put("User-Agent", userAgent);
            JSONArray headers = l.getJSONArray("headers");
            for (int i = 0; i < headers.length(); i++) {
                JSONObject header = headers.getJSONObject(i);
                owner.headers.put(header.getString("key"), header.getString("value"));
            }
            // "regex", "replace" and "replace2" are all required; a missing key goes to the catch.
            // ReplaceSourceCallback uses them on the page fetched next.
            owner.regex = l.getString("regex");
            owner.replace = l.getString("replace");
            owner.replace2 = l.getString("replace2");
            RequestClient p = new RequestClient(owner.context, new ReplaceSourceCallback(owner, dialog), owner.headers);
            p.getAsync(url);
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
