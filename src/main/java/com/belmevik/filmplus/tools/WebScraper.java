/*
 * Runs a remotely configured scrape as a sequence of steps. runSteps fetches a JSON document from
 * the URL stored under "getterscripts", takes the array under the given key, and loads step 0's
 * "pre" text into a WebView. Scripts in that page drive the rest through the HTMLOUT bridge:
 * useget and usepost fetch a URL and may move to the next step, and the callbacks wrap the Base64
 * reply in the current step's pre/post text and load it as a new page. finalizar delivers the
 * result. steps, stepIndex, headers, webView and request are shared state that the stages read and
 * overwrite.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.MediaHelper;

import database.StoredConfig;

public class WebScraper {

    public Context context;
    public WebView webView;
    public Map<String, String> headers;
    /**
     * Array of step objects, each with "pre" and "post" strings. stepIndex selects the one that
     * wraps the next reply.
     */
    public JSONArray steps;
    /**
     * Only incremented, when a script passes nextStep true. Nothing here resets it, so a second
     * runSteps on the same instance starts at whatever step the last run reached.
     */
    public int stepIndex = 0;
    public ScrapeListener listener;
    public RequestClient request;

    public interface ScrapeListener {
        void onFinished(String result);
        void onProgress(int progress);
    }

    /**
     * Methods the loaded page calls as HTMLOUT. Each one moves to the UI thread, because
     * JavaScript interface calls arrive on a background thread while WebView creation and listener
     * work belong on the main thread. The context must be an Activity.
     */
    public class ScrapeJsBridge {
        public Context context;

        public ScrapeJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void finalizar(final String html) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(html);
                }
            });
        }

        @JavascriptInterface
        public void useget(final String url, final String headersJson, final boolean nextStep, final String referer) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // headersJson must be a JSON array of objects with key and value; text
                        // that does not parse ends the scrape with an empty result.
                        startGet(WebScraper.this, url, new JSONArray(headersJson), nextStep, referer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFinished("");
                    }
                }
            });
        }

        @JavascriptInterface
        public void usepost(final String url, final String body, final String headersJson, final boolean isJson, final boolean nextStep, final String referer) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        startPost(WebScraper.this, url, body, new JSONArray(headersJson), isJson, nextStep, referer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFinished("");
                    }
                }
            });
        }
    }

    public WebScraper(Context context, ScrapeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void loadHtml(WebScraper scraper, String js, String url) {
        // Progress is reported before loading. With 4 steps and stepIndex 1 it is (1+1)/4*100 =
        // 50. Doubles are used because integer division would give 0 until the last step.
        double progress = scraper.stepIndex + 1;
        double total = scraper.steps.length();
        scraper.listener.onProgress((int) ((progress / total) * 100.0d));

        // Each load builds a new WebView and replaces the field's reference to the previous one.
        scraper.webView = new WebView(scraper.context);
        scraper.webView.getSettings().setJavaScriptEnabled(true);
        scraper.webView.getSettings().setDomStorageEnabled(true);
        scraper.webView.getSettings().setLoadWithOverviewMode(true);
        scraper.webView.getSettings().setUseWideViewPort(true);
        scraper.webView.layout(0, 0, MediaHelper.getScreenWidthDp(scraper.context), MediaHelper.getScreenHeightDp(scraper.context));
        scraper.webView.addJavascriptInterface(scraper.new ScrapeJsBridge(scraper.context), "HTMLOUT");
        // url becomes the base URL, so relative links and the page's origin resolve against it.
        scraper.webView.loadDataWithBaseURL(url, js, "text/html", "UTF-8", null);
    }

    public static void startGet(WebScraper scraper, String url, JSONArray headersJson, boolean nextStep, String referer) {
        Objects.requireNonNull(scraper);

        if (nextStep) {
            scraper.stepIndex++;
        }

        // Headers are rebuilt for every request. User-Agent is copied from a WebView's default,
        // and entries from headersJson are added after it, so they can override it.
        scraper.headers = new HashMap<>();
        scraper.webView = new WebView(scraper.context);
        String ua = scraper.webView.getSettings().getUserAgentString();
        scraper.headers.put("User-Agent", ua);

        try {
            for (int i = 0; i < headersJson.length(); i++) {
                JSONObject item = headersJson.getJSONObject(i);
                scraper.headers.put(item.getString("key"), item.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The referer is not sent as a header; PayloadCallback uses it as the next page's base URL
        // when it is non-empty.
        scraper.request = new RequestClient(scraper.context, new PayloadCallback(scraper, referer), scraper.headers);
        scraper.request.getAsync(url);
    }

    public static void startPost(WebScraper scraper, String url, String body, JSONArray headersJson, boolean isJson, boolean nextStep, String referer) {
        Objects.requireNonNull(scraper);

        if (nextStep) {
            scraper.stepIndex++;
        }

        scraper.headers = new HashMap<>();
        // This WebView is built only to read the default User-Agent; unlike startGet, the webView
        // field is left unchanged.
        String ua = new WebView(scraper.context).getSettings().getUserAgentString();
        scraper.headers.put("User-Agent", ua);

        try {
            for (int i = 0; i < headersJson.length(); i++) {
                JSONObject item = headersJson.getJSONObject(i);
                scraper.headers.put(item.getString("key"), item.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // POST replies are handled by EncodedPayloadCallback, which wraps them the same way as GET
        // replies.
        scraper.request = new RequestClient(scraper.context, new EncodedPayloadCallback(scraper, referer), scraper.headers);
        scraper.request.postAsync(url, body, isJson);
    }

    /**
     * Entry point: key selects which array of the script document to run, and url becomes the base
     * URL of the first page.
     */
    public void runSteps(final String url, final String key) {
        request = new RequestClient(context, new RequestClient.Callback() {
            @Override
            public void onSuccess(String body, String responseUrl) {
                try {
                    steps = new JSONObject(body).getJSONArray(key);
                    // Only "pre" is loaded for the first step, since no fetched body exists yet to
                    // wrap.
                    String html = steps.getJSONObject(stepIndex).getString("pre");
                    loadHtml(WebScraper.this, html, url);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFinished("");
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                listener.onFinished("");
            }
        }, null);

        // The script document's address is read from stored configuration each time this runs.
        String scriptUrl = StoredConfig.get(context, "getterscripts");
        request.getAsync(scriptUrl);
    }
}
