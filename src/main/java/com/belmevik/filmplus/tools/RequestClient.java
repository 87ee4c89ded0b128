/*
 * Wraps an OkHttp client whose single interceptor adds an ajax marker and the caller's headers to
 * every request, records the final URL and response headers, and copies Set-Cookie values into the
 * WebView cookie store. getAsync and postAsync run the request on a new thread. They deliver the
 * body to the Callback on the UI thread, then pass the recorded headers to the optional
 * ResultListener. Delivery casts the context to Activity. currentUrl and responseHeaders hold
 * values from the latest response the interceptor saw on this instance.
 */
package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.util.Map;

public class RequestClient {
    public okhttp3.OkHttpClient client;
    public Callback callback;
    public ResultListener listener;
    /**
     * Final URL of the latest response after redirects; it is passed to onSuccess.
     */
    public String currentUrl;
    public okhttp3.Headers responseHeaders;
    public Context context;

    public RequestClient(Context ctx, Callback cb, Map<String, String> headers) {
        this.callback = cb;
        this.context = ctx;
        // The short constructor marks requests as ajax by default.
        configureClient(headers, true);
    }

    public RequestClient(Context ctx, Callback cb, Map<String, String> headers, boolean isAjax) {
        this.callback = cb;
        this.context = ctx;
        configureClient(headers, isAjax);
    }

    public RequestClient(Context ctx, Callback cb, ResultListener listener, Map<String, String> headers) {
        this.callback = cb;
        this.context = ctx;
        this.listener = listener;
        configureClient(headers, true);
    }

    public final void configureClient(Map<String, String> headers, boolean isAjax) {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        // Adds the extra headers, remembers the final URL and copies cookies into the WebView cookie store
        okhttp3.Interceptor interceptor = new okhttp3.Interceptor() {
            public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                okhttp3.Request.Builder reqBuilder = chain.request().newBuilder();
                // isAjax is captured when the client is built, so it applies to every request this
                // client sends.
                if (isAjax) reqBuilder.addHeader("x-requested-with", "XMLHttpRequest");
                // addHeader appends rather than replaces, so a header name that is already present
                // is sent twice.
                if (headers != null) for (Map.Entry<String, String> h : headers.entrySet())
                    reqBuilder.addHeader(h.getKey(), h.getValue());
                okhttp3.Response res = chain.proceed(reqBuilder.build());
                currentUrl = res.request().url().toString();
                if (!res.headers().values("Set-Cookie").isEmpty()) {
                    CookieManager cm = CookieManager.getInstance();
                    // Each cookie is stored against the final URL, so a WebView loading that site
                    // shares the session.
                    for (String c : res.headers().values("Set-Cookie")) cm.setCookie(res.request().url().toString(), c);
                }
                responseHeaders = res.headers();
                return res;
            }
        };
        builder.addInterceptor(interceptor);
        client = builder.build();
    }

    public void postAsync(final String url, final String body, final boolean isJson) {
        new Thread(new Runnable() { public void run() {
            try {
                final String result = postSync(url, body, isJson);
                ((Activity) context).runOnUiThread(new Runnable() { public void run() {
                    callback.onSuccess(result, currentUrl);
                    if (listener != null) listener.onResponse(responseHeaders);
                } });
            } catch (final Exception ex) {
                ((Activity) context).runOnUiThread(new Runnable() { public void run() { callback.onError(ex); } });
            }
        } }).start();
    }

    public void getAsync(final String url) {
        new Thread(new Runnable() { public void run() {
            try {
                okhttp3.Request.Builder rb = new okhttp3.Request.Builder();
                rb.url(url);
                okhttp3.Call call = client.newCall(rb.build());
                okhttp3.Response res = call.execute();
                // A non-2xx status still reaches onSuccess, because only exceptions go to onError.
                // string() reads the whole body and releases it.
                final String bodyResult = res.body().string();
                ((Activity) context).runOnUiThread(new Runnable() { public void run() {
                    callback.onSuccess(bodyResult, currentUrl);
                    if (listener != null) listener.onResponse(responseHeaders);
                } });
            } catch (final Exception ex) {
                ((Activity) context).runOnUiThread(new Runnable() { public void run() { callback.onError(ex); } });
            }
        } }).start();
    }

    /**
     * Blocks the calling thread, so it must run off the UI thread, as postAsync does. Any HTTP
     * status returns the body; only transport or read errors throw.
     */
    public String postSync(String url, String body, boolean isJson) throws IOException {
        okhttp3.RequestBody reqBody = okhttp3.RequestBody.create(okhttp3.MediaType.get(isJson
                ? "application/json; charset=UTF-8"
                : "application/x-www-form-urlencoded; charset=UTF-8"), body);
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder();
        rb.url(url);
        rb.post(reqBody);
        // JSON posts also send a JSON Accept header, while form posts add no Accept header of
        // their own.
        if (isJson) rb.addHeader("Accept", "application/json, text/plain, */*");
        okhttp3.Call call = client.newCall(rb.build());
        okhttp3.Response res = call.execute();
        String result;
        try {
            result = res.body().string();
        } catch (Throwable ex) {
            try {
                res.close();
            } catch (Throwable closeEx) {
                ex.addSuppressed(closeEx);
            }
            throw ex;
        }
        res.close();
        return result;
    }

    /**
     * Optional; it receives the headers of the latest response after onSuccess.
     */
    public interface ResultListener { void onResponse(okhttp3.Headers headers); }

    /**
     * onSuccess gets the body and the final URL, and onError gets the exception. When called from
     * the async methods, both run on the UI thread.
     */
    public interface Callback {
        void onSuccess(String result, String url);
        void onError(Exception ex);
    }
}
