/*
 * Watches each network request that a WebPageLoader's WebView makes. For URLs containing
 * loader.triggerPattern, it sends the same GET again through RequestClient with the loader's
 * headers, so JsonExtractCallback can read the stream URL from the JSON response. The loader's
 * shared flags, intercepted and responded, record what has happened, and onPageFinished uses them
 * to report an empty link.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSniffWebViewClient extends WebViewClient {

    public final WebPageLoader loader;

    public MediaSniffWebViewClient(WebPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // An empty link is sent only when a response has been flagged but no trigger URL was seen.
        if (!loader.intercepted && loader.responded) {
            loader.listener.onSuccess("");
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Intercepta todas las peticiones de red del WebView.
     * Cuando la URL contiene {@code loader.triggerPattern}, marca
     * {@code intercepted = true} y repite la petición con las cabeceras
     * configuradas; la respuesta la procesa {@link JsonExtractCallback}.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d("STATE_TAG", url);

        // Each matching URL sets the flag and starts its own request.
        if (url.contains(loader.triggerPattern)) {
            loader.intercepted = true;

            ((Activity) loader.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> headers = new HashMap<>();
                    // Insertion order decides duplicate keys: headerKey, then User-Agent, then
                    // extraHeaders, with later entries overwriting earlier ones.
                    headers.put(loader.headerKey, loader.headerValue);
                    headers.put("User-Agent", loader.userAgent);
                    for (int i = 0; i < loader.extraHeaders.length(); i++) {
                        // The try covers one entry at a time, so a malformed header is skipped and
                        // the remaining ones are still applied.
                        try {
                            JSONObject header =
                                    loader.extraHeaders.getJSONObject(i);
                            headers.put(header.getString("key"),
                                    header.getString("value"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    new RequestClient(loader.context,
                            new JsonExtractCallback(loader),
                            headers).getAsync(url); // GET normal
                }
            });
        }
        // Returning the default response lets the WebView load the URL itself as well.
        // Interception only repeats the request.
        return super.shouldInterceptRequest(view, url);
    }
}
