/*
 * Gets a stream address through an off-screen WebView and two HTTP requests. The caller fills the
 * public fields and calls loadHtml, which renders html under baseUrl and exposes JsBridge as
 * HTMLOUT. When the page calls processHTML, a GET of baseUrl goes to DelayedStepCallback, which
 * cuts three tokens, waits and calls fetchStream. fetchStream reuses the same requester with
 * StepTwoCallback, so processHTML must run before fetchStream, and every outcome reaches
 * listener.onSuccess, with "" meaning failure.
 */
package com.belmevik.filmplus.tools;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.MediaHelper;

public class WebViewExtractor {
    public String userAgent;
    public JSONArray headers;
    public String baseUrl;
    public String html;
    public String linkRegex;
    public String removeText;
    public String splitDelimiter;
    public int delayMillis;
    /**
     * firstPath, firstMiddle and firstKey are joined around the three tokens to form the POST URL;
     * secondPath, secondMiddle, secondSuffix and secondKey form the POST body.
     */
    public String firstPath;
    public String firstKey;
    public String secondPath;
    public String secondKey;
    public String resultRegex;
    public String firstMiddle;
    public String secondMiddle;
    public String secondSuffix;
    public WebView webView;
    public WebPageLoader.PageLoadListener listener;
    /**
     * Only StepTwoCallback raises this count, once for each POST reply.
     */
    public int stepCount = 0;
    public Context context;
    public RequestClient requester;

    public WebViewExtractor(Context context, WebPageLoader.PageLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public class JsBridge {

        public JsBridge(Context context) {
        }

        // Called from the page with the rendered HTML; requests the base URL with the configured headers
        @JavascriptInterface
        public void processHTML(String renderedHtml) {
            Log.d("STATE_TAG",renderedHtml);
            // Headers are rebuilt on each call from userAgent and the JSON pairs; a malformed
            // entry is skipped rather than stopping the request.
            HashMap<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("User-Agent", userAgent);
            for (int i = 0; i < headers.length(); i++) {
                try {
                    JSONObject obj = headers.getJSONObject(i);
                    requestHeaders.put(obj.getString("key"), obj.getString("value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // requester is kept because fetchStream reuses it and its headers for the POST. The
            // rendered HTML is later passed to fetchStream as its referer argument.
            requester = new RequestClient(context, new DelayedStepCallback(WebViewExtractor.this, renderedHtml), requestHeaders);
            requester.getAsync(baseUrl);
        }
    }

    // Renders the HTML in an off-screen WebView that reports back through the HTMLOUT bridge
    public static void loadHtml(WebViewExtractor extractor) {
        // userAgent is read from this WebView before any request, and processHTML later uses it as
        // the User-Agent header.
        extractor.webView = new WebView(extractor.context);

        extractor.userAgent = extractor.webView.getSettings().getUserAgentString();
        // JavaScript must be on for the page to call the HTMLOUT bridge.
        extractor.webView.getSettings().setJavaScriptEnabled(true);
        extractor.webView.getSettings().setDomStorageEnabled(true);
        extractor.webView.getSettings().setLoadWithOverviewMode(true);
        extractor.webView.getSettings().setUseWideViewPort(true);
        // The WebView is never attached to a window, so it is given the screen's size in dp to lay
        // out the page.
        extractor.webView.layout(0, 0, MediaHelper.getScreenWidthDp(extractor.context), MediaHelper.getScreenHeightDp(extractor.context));
        extractor.webView.addJavascriptInterface(extractor.new JsBridge(extractor.context), "HTMLOUT");
        // Loading with baseUrl as the base makes relative links and the page origin resolve
        // against that address.
        extractor.webView.loadDataWithBaseURL(extractor.baseUrl, extractor.html, "text/html", "UTF-8", null);
    }

    public static void fetchStream(WebViewExtractor extractor, String first, String second, String third, String referer) {
        String scheme = "https://";
        String domain;
        try {
            // Like a browser, the POST goes to the page's own scheme, host and port.
            URL url = new URL(extractor.baseUrl);
            scheme = url.getProtocol() + "://";
            domain = url.getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // If baseUrl cannot be parsed, the scheme stays https and this fixed host is used.
            domain = "sbplay2.com";
        }
        // Swapping the callback on the shared requester sends the POST reply to StepTwoCallback
        // while keeping the headers built in processHTML.
        extractor.requester.callback = new StepTwoCallback(extractor);
        extractor.requester.postAsync(
                new StringBuilder(scheme).append(domain).append(extractor.firstPath).append(first).append(extractor.firstMiddle).append(second).append(extractor.firstKey).append(third).toString(),
                new StringBuilder().append(extractor.secondPath).append(first).append(extractor.secondMiddle).append(second).append(extractor.secondSuffix).append(third).append(extractor.secondKey).append(referer).toString(),
                false
        );
    }
}
