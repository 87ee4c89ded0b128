/*
 * Turns a chosen link into a playable stream URL and reports every outcome through a
 * ResolverCallback. fetchPage sends a request with browser-like headers that is handled by
 * DialogCallback and RedirectHeaderCallback. resolveSource reports a direct link, or parses
 * pageHtml for one. The three check methods show a loading dialog while WebScraper runs in a named
 * mode. JsBridge lets page JavaScript store HTML in pageHtml, which resolveSource reads later.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Quality;

import callbacks.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkResolver {
    public Context context;
    /**
     * JsBridge.processHTML clears this once page HTML arrives; nothing in this class sets it to
     * true.
     */
    public boolean waiting;
    public Map<String, String> headers;
    public String title;
    /**
     * Written by JsBridge.processHTML; read by resolveSource when it is called with a null link.
     */
    public String pageHtml;
    public String referrer;
    public String cookies;
    /**
     * Receives every outcome; failures here are reported as onStreamResolved with an empty URL.
     */
    public ResolverCallback listener;
    public String regex, replace, replace2;

    /**
     * Reports either one stream URL, or a list of qualities for the user to choose from, each with
     * referrer and cookies strings.
     */
    public interface ResolverCallback {
        void onStreamResolved(String streamURL, String referrer, String cookies);

        void showQualityDialog(ArrayList<Quality> videoList, String referrer, String cookies);
    }

    public LinkResolver(ResolverCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /* requests the page with browser-like headers */
    public static void fetchPage(LinkResolver resolver, String url, Dialog dialog) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36");
        headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        headers.put("sec-fetch-site", "none");
        headers.put("sec-fetch-user", "?1");
        // The dialog is not closed here; it is handed on, with the resolver, to both callbacks.
        RequestClient client = new RequestClient(resolver.context, new DialogCallback(resolver, dialog), new RedirectHeaderCallback(resolver, dialog), headers);
        client.getAsync(url);
    }

    /**
     * A non-null link is reported as is. Null falls back to pageHtml, which JsBridge fills, and any
     * exception there reports an empty URL.
     */
    public static void resolveSource(LinkResolver resolver, String link) {
        if (link != null) {
            resolver.listener.onStreamResolved(link, "", "");
        } else {
            try {
                org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(resolver.pageHtml);
                // first() is null when pageHtml has no source tag; a null pageHtml also fails
                // during parsing. Either way the catch reports "".
                org.jsoup.nodes.Node source = document.getElementsByTag("source").first();
                String videoURL = source.attr("src");
                resolver.listener.onStreamResolved(videoURL, "", "");
            } catch (Exception e) {
                resolver.listener.onStreamResolved("", "", "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a loading dialog with the link's 1-based number and runs WebScraper on url in "esplay"
     * mode. The progress bar follows onProgress, and the link from onFinished is reported before
     * the dialog is cancelled.
     */
    public void checkLink(String url, int index) {
        Dialog dialog = new Dialog(context);
        TextView server = (TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server);
        // index is zero-based: index 0 shows "Comprobando Enlace 1".
        server.setText("Comprobando Enlace " + (index + 1));
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new WebScraper(context, new WebScraper.ScrapeListener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinished(String link) {
                // The link is passed on exactly as WebScraper returns it, with empty referrer and
                // cookies.
                listener.onStreamResolved(link, "", "");
                dialog.cancel();
            }
        }).runSteps(url, "esplay");
    }

    /**
     * Same dialog and reporting flow as checkLink, with WebScraper run in "vip" mode.
     */
    public void checkVipLink(String url, int index) {
        Dialog dialog = new Dialog(context);
        TextView server = (TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server);
        server.setText("Comprobando Enlace " + (index + 1));
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new WebScraper(context, new WebScraper.ScrapeListener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinished(String link) {
                listener.onStreamResolved(link, "", "");
                dialog.cancel();
            }
        }).runSteps(url, "vip");
    }

    /**
     * Same dialog and reporting flow as checkLink, with WebScraper run in "moe" mode.
     */
    public void checkMoeLink(String url, int index) {
        Dialog dialog = new Dialog(context);
        TextView server = (TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server);
        server.setText("Comprobando Enlace " + (index + 1));
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new WebScraper(context, new WebScraper.ScrapeListener() {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onFinished(String link) {
                listener.onStreamResolved(link, "", "");
                dialog.cancel();
            }
        }).runSteps(url, "moe");
    }

    public class JsBridge {
        @JavascriptInterface
        public void processHTML(String html) {
            pageHtml = html;
            waiting = false;
        }
    }
}
