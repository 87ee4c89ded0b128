package com.belmevik.filmplus.tools;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class RequestClient {
    public y9.u_2 client;
    public Callback callback;
    public ResultListener listener;
    public String currentUrl;
    public y9.q_2 responseHeaders;
    public Context context;

    public RequestClient(Context ctx, Callback cb, Map<String, String> headers) {
        this.callback = cb;
        this.context = ctx;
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
        y9.u_2.b_2 cb = new y9.u_2.b_2(new y9.u_2(new y9.u_2.b_2()));
        // Adds the extra headers, remembers the final URL and copies cookies into the WebView cookie store
        y9.s_2 interceptor = new y9.s_2() {
            public y9.a0_2 a(y9.s_2.a_2 chain) throws IOException {
                ca.f_2 realChain = (ca.f_2) chain;
                y9.x_2.a_2 reqBuilder = new y9.x_2.a_2(realChain.f);
                if (isAjax) reqBuilder.c.a("x-requested-with", "XMLHttpRequest");
                if (headers != null) for (Map.Entry<String, String> h : headers.entrySet())
                    reqBuilder.c.a(h.getKey(), h.getValue());
                y9.a0_2 res = realChain.b(reqBuilder.a(), realChain.b, realChain.c, realChain.d);
                currentUrl = res.d.a.i;
                if (!res.i.h("Set-Cookie").isEmpty()) {
                    CookieManager cm = CookieManager.getInstance();
                    for (String c : res.i.h("Set-Cookie")) cm.setCookie(res.d.a.i, c);
                }
                responseHeaders = res.i;
                return res;
            }
        };
        cb.e.add(interceptor);
        client = new y9.u_2(cb);
    }

    public void postAsync(final String url, final String body, final boolean isJson) {
        new Thread(new Runnable() { public void run() {
            try {
                final String result = postSync(url, body, isJson);
                ((Activity) context).runOnUiThread(new Runnable() { public void run() {
                    callback.onSuccess(result, currentUrl);
                    if (listener != null) ((RedirectHeaderCallback) listener).onResponse(responseHeaders);
                } });
            } catch (final Exception ex) {
                ((Activity) context).runOnUiThread(new Runnable() { public void run() { callback.onError(ex); } });
            }
        } }).start();
    }

    public void getAsync(final String url) {
        new Thread(new Runnable() { public void run() {
            try {
                String getUrl = url;
                y9.x_2.a_2 rb = new y9.x_2.a_2();
                rb.d(getUrl);
                y9.w_2 call = (y9.w_2) client.b(rb.a());
                y9.a0_2 res = call.c();
                final String bodyResult = res.j.n0();
                ((Activity) context).runOnUiThread(new Runnable() { public void run() {
                    callback.onSuccess(bodyResult, currentUrl);
                    if (listener != null) ((RedirectHeaderCallback) listener).onResponse(responseHeaders);
                } });
            } catch (final Exception ex) {
                ((Activity) context).runOnUiThread(new Runnable() { public void run() { callback.onError(ex); } });
            }
        } }).start();
    }

    public String postSync(String url, String body, boolean isJson) throws IOException {
        y9.t_2 mediaType = isJson
                ? y9.t_2.a("application/json; charset=UTF-8")
                : y9.t_2.a("application/x-www-form-urlencoded; charset=UTF-8");
        Charset charset;
        try {
            String charsetName = mediaType.b;
            if (charsetName != null) {
                charset = Charset.forName(charsetName);
            } else {
                charset = null;
            }
        } catch (IllegalArgumentException ex) {
            charset = null;
        }
        // Fall back to UTF-8 and declare it in the content type
        if (charset == null) {
            charset = z9.c_2.i;
            mediaType = y9.t_2.b(mediaType + "; charset=utf-8");
        }
        byte[] bytes = body.getBytes(charset);
        int length = bytes.length;
        z9.c_2.d(bytes.length, 0, length);
        y9.y_2 reqBody = new y9.y_2(mediaType, length, bytes, 0);
        y9.x_2.a_2 rb = new y9.x_2.a_2();
        rb.d(url);
        rb.c("POST", reqBody);
        if (isJson) rb.c.a("Accept", "application/json, text/plain, */*");
        y9.w_2 call = (y9.w_2) client.b(rb.a());
        y9.a0_2 res = call.c();
        String result;
        try {
            result = res.j.n0();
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

    public interface ResultListener {}

    public interface Callback {
        void onSuccess(String result, String url);
        void onError(Exception ex);
    }
}
