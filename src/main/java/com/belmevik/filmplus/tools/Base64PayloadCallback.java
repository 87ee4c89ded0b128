/*
 * Turns a fetched response into the next HTML page of the JsWebViewHelper chain: the response is
 * UTF-8 base64-encoded, placed between the current step's "pre" and "post" strings, and loaded
 * into a fresh WebView. Both failure paths report an empty stream through the
 * UniversalDialogCallback held in helper.listener and then cancel its dialog.
 */
package com.belmevik.filmplus.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Codifica en base64 la respuesta recibida y la carga en el WebView,
 * envuelta con la configuración "pre"/"post" del paso actual.
 */
public class Base64PayloadCallback implements RequestClient.Callback {

    public final JsWebViewHelper  helper;
    public final String           referer;

    public Base64PayloadCallback(JsWebViewHelper helper, String referer) {
        this.helper  = helper;
        this.referer = referer;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            // helper.step indexes helper.steps, and fetchPost advances step before sending, so
            // this reads the new step's entry. A missing step or key throws here and takes the
            // catch path.
            String pre  = helper.steps.getJSONObject(helper.step).getString("pre");

            // Base64.DEFAULT breaks its output into lines, so removing "\n" leaves one unbroken
            // run between pre and post.
            String encoded = Base64.encodeToString(
                    response.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)
                    .replace("\n", "");

            String post = helper.steps.getJSONObject(helper.step)
                    .getString("post");

            String payload = pre + encoded + post;
            // An empty referer falls back to the URL that was requested.
            String refUrl  = referer.isEmpty() ? requestUrl : referer;

            JsWebViewHelper.loadHtml(helper, payload, refUrl);

        } catch (Exception e) {
            e.printStackTrace();
            ((UniversalDialogCallback) helper.listener)
                    .owner.listener.onStreamResolved("", "", "");
            ((UniversalDialogCallback) helper.listener).dialog.cancel();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        ((UniversalDialogCallback) helper.listener)
                .owner.listener.onStreamResolved("", "", "");
        ((UniversalDialogCallback) helper.listener).dialog.cancel();
    }
}
