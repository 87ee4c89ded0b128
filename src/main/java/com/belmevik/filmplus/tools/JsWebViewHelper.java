/*
 * Runs a chain of JavaScript pages in off-screen WebViews, each able to call back into Java
 * through the "HTMLOUT" bridge. loadHtml builds a WebView, sets progress from step and loads the
 * page. Page script may call useget or usepost, which send the request through fetchGet or
 * fetchPost with the WebView user agent plus JSON-supplied headers. POST responses return through
 * Base64PayloadCallback to loadHtml for the next page. The fields are the chain's shared state:
 * step selects the current entry in steps, savedText carries over from one page to the next, and
 * finalizar hands three values to listener.onFinished.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.dialog.MediaHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView-based JavaScript execution engine.
 *
 * <p>Renders HTML in an off-screen WebView and receives the output
 * ({@code input1/input2/input3}) via a {@link JavascriptInterface} bridge.
 * When the JavaScript calls {@code useget} or {@code usepost} the engine
 * re-issues the request with the given headers and hands the response to
 * the next callback.
 */

public class JsWebViewHelper {

    /** Receiver of the chain's result; implemented by {@link UniversalDialogCallback}. */
    public interface ResultListener {
        void onFinished(String referer, String url1, String url2);
    }

    public Context context;
    public ResultListener listener;
    /**
     * Replaced by each loadHtml and fetchGet call, so it refers to the most recently created
     * WebView.
     */
    public WebView webView;
    /**
     * Rebuilt from scratch on every fetchGet and fetchPost, so headers from an earlier request
     * don't carry over.
     */
    public Map<String, String> headers;
    /**
     * Kept on the helper rather than in a page, so text saved by one page can be read back by the
     * next page through getText.
     */
    public String  savedText = "";
    /**
     * Starts at 0, which loadHtml shows as 50% progress. It is only ever incremented, by fetchGet
     * or fetchPost when the page asks for it.
     */
    public int      step  = 0;
    /** Per-step configuration holding the "pre" and "post" parts. */
    public JSONArray steps;

    public JsWebViewHelper(Context context, ResultListener listener) {
        this.context  = context;
        this.listener = listener;
    }

    /** Bridge para JavaScript → Java (tag "HTMLOUT"). */
    public class JsBridge {

        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * JavascriptInterface methods are called off the UI thread, so the listener call is posted
         * to it. The context must be an Activity for the cast to succeed.
         */
        @JavascriptInterface
        public void finalizar(String input1, String input2, String input3) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    listener.onFinished(input1, input2, input3);
                }
            });
        }

        @JavascriptInterface
        public String getText() {
            // Reads the field directly on the bridge thread, while saveText writes it through a
            // posted UI task. A value saved moments earlier is visible only once that task has
            // run.
            return savedText;
        }

        @JavascriptInterface
        public void saveText(String text) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override public void run() {
                    savedText = text;
                }
            });
        }

        /**
         * headerJson must be a JSON array string of {"key","value"} objects. If it doesn't parse,
         * the chain ends with an empty stream and the dialog is cancelled.
         */
        @JavascriptInterface
        public void useget(String url, String headerJson,
                           boolean advanceStep, String customReferer) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchGet(JsWebViewHelper.this, url, new JSONArray(headerJson),
                                advanceStep, customReferer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((UniversalDialogCallback) listener)
                                .owner.listener.onStreamResolved("", "", "");
                        ((UniversalDialogCallback) listener)
                                .dialog.cancel();
                    }
                }
            });
        }

        /**
         * Same as useget, plus postBody and isJson, which are passed to RequestClient.postAsync
         * unchanged.
         */
        @JavascriptInterface
        public void usepost(String url, String postBody, String headerJson,
                            boolean isJson, boolean advanceStep,
                            String customReferer) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fetchPost(JsWebViewHelper.this, url, postBody, new JSONArray(headerJson),
                                isJson, advanceStep, customReferer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((UniversalDialogCallback) listener)
                                .owner.listener.onStreamResolved("", "", "");
                        ((UniversalDialogCallback) listener)
                                .dialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * Updates the progress bar and loads the HTML into a new WebView.
     */
    public static void loadHtml(JsWebViewHelper helper, String html, String url) {
        // Progress is (step + 1) / 2 as a percentage. Step 0 gives 0.5 × 100 = 50, step 1 gives
        // 100, and the int cast truncates.
        double progress = (helper.step + 1) / 2.0 * 100.0;
        ((UniversalDialogCallback) helper.listener)
                .progressBar.setProgress((int) progress);

        helper.webView = new WebView(helper.context);
        helper.webView.getSettings().setJavaScriptEnabled(true);
        helper.webView.getSettings().setDomStorageEnabled(true);
        helper.webView.getSettings().setLoadWithOverviewMode(true);
        helper.webView.getSettings().setUseWideViewPort(true);
        // The WebView isn't attached to any view here, so layout gives it screen-sized bounds, in
        // dp from MediaHelper, to serve as the page's viewport.
        helper.webView.layout(0, 0,
                MediaHelper.getScreenWidthDp(helper.context),
                MediaHelper.getScreenHeightDp(helper.context));

        // The bridge is registered before the page loads, so the page script can reach HTMLOUT
        // from the start.
        helper.webView.addJavascriptInterface(
                helper.new JsBridge(helper.context), "HTMLOUT");
        // The base URL is the origin against which the page's relative URLs resolve and from which
        // its requests are made.
        helper.webView.loadDataWithBaseURL(url, html,
                "text/html", "UTF-8", null);
    }

    /**
     * GET HTTP con headers custom; la respuesta la procesa
     * {@link Base64ScriptCallback}.
     */
    public static void fetchGet(JsWebViewHelper helper,
                                String url, JSONArray headerArray,
                                boolean shouldIncrement, String customReferer) {
        // The step is advanced before the request is sent, so the response callback sees the
        // advanced value.
        if (shouldIncrement) helper.step++;
        helper.headers = new HashMap<>();

        // Replaces helper.webView with a new WebView here just to read its default user agent.
        helper.webView = new WebView(helper.context);
        String userAgent = helper.webView.getSettings().getUserAgentString();
        // Put in first, so a "User-Agent" entry in headerArray overrides it.
        helper.headers.put("User-Agent", userAgent);

        // A malformed entry ends the loop. Headers before it are kept, those after it are dropped,
        // and the request is still sent.
        try {
            for (int i = 0; i < headerArray.length(); i++) {
                JSONObject header = headerArray.getJSONObject(i);
                helper.headers.put(header.getString("key"), header.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new RequestClient(helper.context,
                new Base64ScriptCallback(helper, customReferer), helper.headers)
                .getAsync(url);
    }

    /**
     * POST HTTP con cuerpo + headers custom; la respuesta la procesa
     * {@link Base64PayloadCallback}.
     */
    public static void fetchPost(JsWebViewHelper helper,
                                 String postUrl, String postBody,
                                 JSONArray headerArray,
                                 boolean useJson, boolean shouldIncrement,
                                 String customReferer) {
        if (shouldIncrement) helper.step++;
        helper.headers = new HashMap<>();

        // Get User-Agent from a temporary WebView
        WebView tmpWebView = new WebView(helper.context);
        String userAgent = tmpWebView.getSettings().getUserAgentString();
        // Destroyed right after reading the user agent, unlike in fetchGet, which keeps its
        // WebView in helper.webView.
        tmpWebView.destroy();
        helper.headers.put("User-Agent", userAgent);

        try {
            for (int i = 0; i < headerArray.length(); i++) {
                JSONObject header = headerArray.getJSONObject(i);
                helper.headers.put(header.getString("key"), header.getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response goes to Base64PayloadCallback, which wraps it with the current step's pre
        // and post strings and calls loadHtml again.
        new RequestClient(helper.context,
                new Base64PayloadCallback(helper, customReferer), helper.headers)
                .postAsync(postUrl, postBody, useJson);
    }
}
