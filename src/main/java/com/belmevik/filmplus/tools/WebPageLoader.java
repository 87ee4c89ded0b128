package com.belmevik.filmplus.tools;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import app.dialog.MediaHelper;

import org.json.JSONArray;

import database.StoredConfig;

public class WebPageLoader {
    /** Detector of stream URLs inside a page opened in a WebView. */


        public Context context;
        public PageLoadListener listener;
        public WebView webView;
        public String  userAgent;
        public JSONArray extraHeaders;

        /** URL fragment whose request is intercepted. */
        public String triggerPattern;
        /** Keys of the stream URL inside the intercepted JSON response. */
        public String outerKey;
        public String innerKey;

        /** Extra header sent with the intercepted request. */
        public String  headerKey;
        public String  headerValue;
        /** Address read under the "sbslink" key. */
        public String  sbsLink;

        public boolean intercepted = false;
        public boolean responded   = false;
        public int     retryCount  = 0;

        public interface PageLoadListener {
            /** Passes the extracted link, or "" on failure. */
            void onSuccess(String link);
            /** Passes a URL that still has to be resolved. */
            void onError(String originalUrl);
        }

        public WebPageLoader(Context context, PageLoadListener listener) {
            this.context     = context;
            this.listener    = listener;
            webView     = new WebView(context);
            userAgent  = webView.getSettings().getUserAgentString();

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.layout(0, 0,
                    MediaHelper.getScreenWidthDp(context),
                    MediaHelper.getScreenHeightDp(context));

            webView.setWebViewClient(new MediaSniffWebViewClient(this));

        }

        // Loads a URL inside the WebView.


    public void loadUrl(final String url) {
        final String normalizedUrl = url
                .replace("/e/", "/v/")
                .replace("/d/", "/v/");

        // Timeout de 15s: sin respuesta se reintenta una vez; después se entrega un enlace vacío
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!intercepted && !responded) {
                    retryCount++;
                    if (retryCount < 2) {
                        loadUrl(normalizedUrl);
                    } else {
                        // Agotados los reintentos → enlace vacío
                        listener.onSuccess("");
                    }
                }
            }
        }, 15000);

        sbsLink = StoredConfig.get(context, "sbslink");
        new RequestClient(context, new MediaSourcesCallback(this, normalizedUrl), null).getAsync(sbsLink);
    }

    }
