/*
 * Builds a page from a prefix, an injected script and a body, loads it into a WebView with
 * JavaScript enabled, and exposes a bridge named HTMLOUT to it. When the page calls processHTML
 * with a URL, that URL is fetched with the loader's headers and FinalPageCallback extracts the
 * link. When the page calls getError, an empty stream is reported instead. The pattern and
 * replacement fields must be set before loading, because the callbacks read them from this shared
 * instance.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;
import java.util.Objects;

import app.dialog.MediaHelper;

public class PageLoader {
    public Context context;
    public WebView webView;
    public String htmlBody;
    public String htmlPrefix;
    public Map<String, String> headers;
    public PageLoadListener listener;

    /**
     * Read by FinalPageCallback: the first finalExtractPattern match becomes the link, with
     * finalReplaceFrom replaced by finalReplaceTo.
     */
    public String finalExtractPattern, finalReplaceFrom, finalReplaceTo;
    /**
     * ServerLinkCallback applies these in order: a literal replaceFrom to replaceTo, a regex
     * pattern1 to replacement1, and then the first extractPattern match is kept.
     */
    public String pattern1, replacement1, extractPattern, replaceFrom, replaceTo;
    /**
     * Applied after extraction: a literal replaceFrom2 to replaceTo2, then a regex pattern2 to
     * replacement2.
     */
    public String pattern2, replacement2, replaceFrom2, replaceTo2;

    public interface PageLoadListener {
        void onMessage(String link);
    }

    public class PageJsBridge {
        public Context context;

        public PageJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void processHTML(String url) {
            Log.d("STATE_TAG", "Processing");
            // The fetch is asynchronous, and its result arrives through FinalPageCallback, not
            // through this method.
            new RequestClient(PageLoader.this.context, new FinalPageCallback(PageLoader.this), headers).getAsync(url);
        }

        @JavascriptInterface
        public void getError() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("STATE_TAG", "Error");
                    ScrapeDialogHolder holder = (ScrapeDialogHolder) listener;
                    holder.resolver.listener.onStreamResolved("", "", "");
                    holder.dialog.cancel();
                }
            });
        }
    }

    public PageLoader(Context context, PageLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static void loadHtml(PageLoader scraper, String js, String url) {
        Objects.requireNonNull(scraper);

        scraper.webView = new WebView(scraper.context);
        scraper.webView.getSettings().setJavaScriptEnabled(true);
        scraper.webView.getSettings().setDomStorageEnabled(true);
        scraper.webView.getSettings().setLoadWithOverviewMode(true);
        scraper.webView.getSettings().setUseWideViewPort(true);
        // A view built in code has zero size until it is laid out, so it is sized here to the
        // screen dimensions.
        scraper.webView.layout(0, 0, MediaHelper.getScreenWidthDp(scraper.context), MediaHelper.getScreenHeightDp(scraper.context));
        scraper.webView.addJavascriptInterface(scraper.new PageJsBridge(scraper.context), "HTMLOUT");

        // htmlBody is overwritten with the combined text, so a second load on the same loader
        // wraps the previous page again inside the new prefix and script.
        scraper.htmlBody = scraper.htmlPrefix + js + scraper.htmlBody;
        Log.d("STATE_TAG", "searching");
        // url becomes the base URL, so relative links in the page resolve against it.
        scraper.webView.loadDataWithBaseURL(url, scraper.htmlBody, "text/html", "UTF-8", null);
    }
}
