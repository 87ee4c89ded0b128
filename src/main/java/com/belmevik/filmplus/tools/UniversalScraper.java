/*
 * Drives a generic scrape with per-host scripts run in a hidden WebView. scrape resets position
 * and html and, when config is unset, fetches it from the stored "universalSearch" URL through
 * DecodeCallback; otherwise it calls loadScripts directly. loadScripts swaps the link's host for
 * the one configured under "hosts", then loads the "pre" HTML of the host's script at position.
 * The page talks back through ScraperBridge, registered as "HTMLOUT". That bridge shares the html
 * buffer, reports results, starts GET or POST requests answered by WrapBase64Callback and ends the
 * scrape. position selects the current script, and a request made with nextStep advances it before
 * sending.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belmevik.filmplus.objects.WebResult;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.dialog.MediaHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import database.StoredConfig;

    /**
     * Motor de scraping genérico basado en scripts JS remotos.
     * Utiliza WebView oculto para ejecutar scripts de extracción.
     */
    public class UniversalScraper {

        public ScrapeListener listener;
        public Context context;
        /**
         * JSON text holding "hosts" and "scripts" objects keyed by host; it is fetched only while
         * null, so later scrapes reuse it.
         */
        public String config;
        public Map<String,String> headers;
        public WebView webView;
        public JSONArray scripts;
        /**
         * Index into scripts, reset to 0 by scrape and increased only by requests made with
         * nextStep.
         */
        public int position;
        /**
         * Text buffer shared with page scripts through getText and saveText; scrape empties it.
         */
        public String html;

        /** Interfaz de callback para resultados del scraping. */
        public interface ScrapeListener {
            /** Se llama cuando se encuentra un resultado. */
            void onResult(WebResult result);
            /** Se llama cuando finaliza el scraping. */
            void onFinish();
        }

        public UniversalScraper(Context context) {
            this.context = context;
        }

        /** Realiza una petición GET con headers configurados. */
        public static void requestGet(UniversalScraper scraper, String url, JSONArray headers,
                              boolean nextStep, String referer) {
            // The step is advanced before the request is sent, so position already names the next
            // script when the response arrives.
            if (nextStep)
                scraper.position++;
            scraper.headers = new HashMap<>();
            scraper.webView = new WebView(scraper.context);
            String userAgent = scraper.webView.getSettings().getUserAgentString();
            // User-Agent goes in first, so a header entry with the same key replaces it; keys are
            // case-sensitive in a HashMap.
            scraper.headers.put("User-Agent", userAgent);
            try {
                // A bad header entry stops the loop but keeps the entries read before it; the
                // request is still sent.
                for (int i = 0; i < headers.length(); i++) {
                    JSONObject obj = headers.getJSONObject(i);
                    scraper.headers.put(obj.getString("key"), obj.getString("value"));
                }
            } catch (Exception e) {e.printStackTrace();}
            RequestClient client = new RequestClient(scraper.context,
                    new WrapBase64Callback(scraper, referer), scraper.headers);
            client.getAsync(url);
        }

        /** Realiza una petición POST con headers configurados. */
        public static void requestPost(UniversalScraper scraper, String url, String body,
                              JSONArray headers, boolean isJson, boolean nextStep, String referer) {
            if (nextStep)
                scraper.position++;
            scraper.headers = new HashMap<>();
            // The WebView here only supplies the user agent and is not stored, unlike in
            // requestGet.
            String userAgent = new WebView(scraper.context).getSettings().getUserAgentString();
            scraper.headers.put("User-Agent", userAgent);
            try {
                for (int i = 0; i < headers.length(); i++) {
                    JSONObject obj = headers.getJSONObject(i);
                    scraper.headers.put(obj.getString("key"), obj.getString("value"));
                }
            } catch (Exception e) {e.printStackTrace();}
            RequestClient client = new RequestClient(scraper.context,
                    new WrapBase64Callback(scraper, referer), scraper.headers);
            client.postAsync(url, body, isJson);
        }

        /** Carga HTML con JavaScript habilitado en un WebView. */
        public final void loadHtml(String html, String baseUrl) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // Gives the WebView, which is not placed in a layout here, a size from the screen
            // dimensions so the page has a viewport to lay out in.
            webView.layout(0, 0, MediaHelper.getScreenWidthDp(context),
                    MediaHelper.getScreenHeightDp(context));
            webView.addJavascriptInterface(new ScraperBridge(context), "HTMLOUT");
            // baseUrl is the host-swapped link, so relative URLs in the script HTML resolve
            // against it.
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        }

        /** Carga los scripts y URL correspondientes al servidor del enlace. */
        public final void loadScripts(String url) {
            try {
                URL urlObj = new URL(url);
                String host = urlObj.getHost();
                JSONObject jsonObj = new JSONObject(config);
                String newUrl = url.replace(host, jsonObj.getJSONObject("hosts").getString(host));
                scripts = jsonObj.getJSONObject("scripts").getJSONArray(host);
                // A position past the host's script list throws here and ends the scrape through
                // onFinish.
                String html = scripts.getJSONObject(position).getString("pre");
                loadHtml(html, newUrl);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFinish();
            }
        }

        /** Inicia el proceso de scraping para una URL dada. */
        public void scrape(String url, ScrapeListener listener) {
            this.listener = listener;
            position = 0;
            html = "";
            // The first scrape must fetch the config; DecodeCallback receives the url to continue
            // with.
            if (config == null) {
                RequestClient client = new RequestClient(context,
                        new DecodeCallback(this, url), null);
                client.getAsync(StoredConfig.get(context, "universalSearch"));
            } else
                loadScripts(url);
        }

        /** Puente JavaScript para comunicación WebView-Java. */
        public class ScraperBridge {

            public Context context;

            public ScraperBridge(Context context) {
                this.context = context;
            }

            @JavascriptInterface
            public String getText() {
                // Runs on the bridge's thread and returns whatever html holds at that moment.
                return html;
            }

            @JavascriptInterface
            public void saveText(String text) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The update is applied on the UI thread, where the other bridge calls
                        // also apply their changes.
                        html = text;
                    }
                });
            }

            @JavascriptInterface
            public void sendElement(final String url, final String name) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each call reports one result at once, with name used as its label.
                        String server = MediaHelper.detectServer(url, context);
                        WebResult result = new WebResult(url, name, server,
                                MediaHelper.isPremiumServer(server));
                        listener.onResult(result);
                    }
                });
            }

            @JavascriptInterface
            public void useget(final String url, final String headers,
                               final boolean nextStep, final String referer) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // headers must be JSON array text; unparsable text ends the scrape
                            // through onFinish instead of sending the request.
                            UniversalScraper.requestGet(UniversalScraper.this, url,
                                    new JSONArray(headers), nextStep, referer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFinish();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void usepost(final String url, final String postData,
                                final String headers, final boolean isJson,
                                final boolean nextStep, final String referer) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UniversalScraper.requestPost(UniversalScraper.this, url, postData,
                                    new JSONArray(headers), isJson, nextStep, referer);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFinish();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void finalizar() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page script calls this to end the scrape; the listener's onFinish is
                        // invoked on the UI thread.
                        listener.onFinish();
                    }
                });
            }
        }
    }
