/*
 * Collects stream links from a page whose script submits forms. scrape first fetches a JSON config
 * from the URL stored under "oplink". That config gives request headers and the onfinish, html and
 * html1 strings, and the target page is then requested with those headers. A hidden WebView
 * exposes JsBridge as "HTMLOUT". Its processHTML supplies the forms array and extra headers, and
 * processCurrentForm then sends each form in turn with postForm or getForm. The shared index field
 * drives that walk, and listener receives one onResult per resolved form and onComplete when the
 * list ends or a step fails.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belmevik.filmplus.objects.WebResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.ConsoleLogChromeClient;
import app.dialog.FilmWebViewClient;
import app.dialog.MediaHelper;

import database.StoredConfig;

public class OceanplayScraper {
    /**
     * Set by processHTML; each entry must have "form", "link" and "language" strings, or
     * processCurrentForm ends the run.
     */
    public JSONArray forms;
    public String onFinishUrl;
    public String htmlPrefix;
    public String htmlSuffix;
    /**
     * Text of a JSON array of {"key","value"} objects, merged into every form request's headers.
     */
    public String extraHeadersJson;
    public WebView webView;
    public Context context;
    public boolean ready = true;
    /**
     * Position in forms of the entry being sent; only the request callbacks increase it.
     */
    public int index = 0;
    public ScrapeCallback listener;
    public Map<String, String> headers;

    public OceanplayScraper(Context ctx, ScrapeCallback cb) {
        this.context = ctx;
        this.listener = cb;
    }

    /**
     * Must run after forms is set; an index outside forms or a missing key throws and ends the run
     * through onComplete.
     */
    public static void processCurrentForm(OceanplayScraper scraper) {
        try {
            Log.d("STATE_TAG", "Procesando");
            JSONObject obj = scraper.forms.getJSONObject(scraper.index);
            String form = obj.getString("form");
            String link = obj.getString("link");
            String lang = obj.getString("language");
            WebResult result = new WebResult(link, lang, null, form, false);
            // A non-empty form value selects a POST; an empty one selects a GET of the link.
            if (!form.isEmpty()) scraper.postForm(result);
            else scraper.getForm(result);
        } catch (Exception ex) {
            ex.printStackTrace();
            scraper.listener.onComplete();
        }
    }

    public final void postForm(final WebResult result) {
        Map<String, String> headers = new HashMap<>();
        // The user agent is read from a new WebView, so these requests carry the same agent string
        // as the page's WebView.
        headers.put("user-agent", new WebView(this.context).getSettings().getUserAgentString());
        try {
            // If the extra headers fail to parse, the error is only logged and the request goes
            // out with the headers gathered so far.
            JSONArray headersArray = new JSONArray(extraHeadersJson);
            for (int i = 0; i < headersArray.length(); i++) {
                JSONObject obj = headersArray.getJSONObject(i);
                headers.put(obj.getString("key"), obj.getString("value"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new RequestClient(this.context, new RequestClient.Callback() {
            @Override
            public void onSuccess(String response, String url) {
                try {
                    Log.d("STATE_TAG", "Post");
                    // The stored link is the url passed to onSuccess, not the response body, and
                    // the referer is cleared once the request has been sent.
                    String server = MediaHelper.detectServer(url, context);
                    result.setServer(server);
                    result.setM3u8(MediaHelper.isPremiumServer(server));
                    result.setLink(url);
                    result.setReferer(null);
                    listener.onResult(result);
                    // Every branch moves on the same way, so one failing form never stops later
                    // forms; for example, with 2 forms, index 1 becomes 2 and onComplete runs.
                    index++;
                    if (index < forms.length()) processCurrentForm(OceanplayScraper.this);
                    else listener.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    index++;
                    if (index < forms.length()) processCurrentForm(OceanplayScraper.this);
                    else listener.onComplete();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                index++;
                if (index < forms.length()) processCurrentForm(OceanplayScraper.this);
                else listener.onComplete();
            }
        }, headers).postAsync(result.getLink(), result.getReferer(), false);
    }

    public final void getForm(final WebResult result) {
        final String link = result.getLink();
        Map<String, String> headers = new HashMap<>();
        // The GET sends the link itself as its referer.
        headers.put("referer", link);
        headers.put("user-agent", new WebView(this.context).getSettings().getUserAgentString());
        try {
            JSONArray headersArray = new JSONArray(extraHeadersJson);
            for (int i = 0; i < headersArray.length(); i++) {
                JSONObject obj = headersArray.getJSONObject(i);
                headers.put(obj.getString("key"), obj.getString("value"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new RequestClient(this.context, new RequestClient.Callback() {
            @Override
            public void onSuccess(String response, String url) {
                try {
                    Log.d("STATE_TAG", "Get");
                    String server = MediaHelper.detectServer(url, context);
                    result.setServer(server);
                    result.setM3u8(MediaHelper.isPremiumServer(server));
                    result.setLink(url);
                    result.setReferer(null);
                    listener.onResult(result);
                    index++;
                    if (index < forms.length()) processCurrentForm(OceanplayScraper.this);
                    else listener.onComplete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    index++;
                    if (index < forms.length()) processCurrentForm(OceanplayScraper.this);
                    else listener.onComplete();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                index++;
                if (index < forms.length()) processCurrentForm(OceanplayScraper.this);
                else listener.onComplete();
            }
        }, headers).getAsync(link);
    }

    public void scrape(final String targetUrl) {
        Log.d("STATE_TAG", "Buscando");
        this.webView = new WebView(this.context);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.addJavascriptInterface(new JsBridge(), "HTMLOUT");
        this.webView.setWebViewClient(new FilmWebViewClient(this));
        this.webView.setWebChromeClient(new ConsoleLogChromeClient(this));
        String configUrl = StoredConfig.get(this.context, "oplink");
        new RequestClient(this.context, new RequestClient.Callback() {
            @Override
            public void onSuccess(String configJson, String page) {
                try {
                    JSONObject json = new JSONObject(configJson);
                    // The headers are rebuilt from scratch for each config: User-Agent goes in
                    // first, and a config entry with the same key replaces it.
                    headers = new HashMap<>();
                    String ua = webView.getSettings().getUserAgentString();
                    headers.put("User-Agent", ua);
                    JSONArray arr = json.getJSONArray("headers");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject headerObj = arr.getJSONObject(i);
                        headers.put(headerObj.getString("key"), headerObj.getString("value"));
                    }
                    // Missing any of these three keys throws, which ends the run without
                    // requesting the target page.
                    onFinishUrl = json.getString("onfinish");
                    htmlPrefix = json.getString("html");
                    htmlSuffix = json.getString("html1");
                    // The target page is fetched with the config headers, and its response goes to
                    // HtmlLoadCallback.
                    new RequestClient(context, new HtmlLoadCallback(OceanplayScraper.this, targetUrl), headers).getAsync(targetUrl);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                listener.onComplete();
            }
        }, null).getAsync(configUrl);
    }

    public class JsBridge {
        @JavascriptInterface
        public void processHTML(final String formsJson, final String headersJson) {
            ((Activity) OceanplayScraper.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("STATE_TAG", "Procesando...");
                        // Malformed forms JSON ends the run through onComplete; valid JSON starts
                        // the walk at the current index.
                        forms = new JSONArray(formsJson);
                        extraHeadersJson = headersJson;
                        processCurrentForm(OceanplayScraper.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onComplete();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getError() {
            ((Activity) OceanplayScraper.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("STATE_TAG", "Error");
                    listener.onComplete();
                }
            });
        }
    }

    /**
     * onResult is called once per form that resolves, and onComplete is called to end the run.
     */
    public interface ScrapeCallback {
        void onResult(WebResult result);
        void onComplete();
    }
}
