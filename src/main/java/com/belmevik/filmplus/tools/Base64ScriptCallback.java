/*
 * Turns a fetched response into a WebView script. The body is Base64-encoded, placed between the
 * current step's pre and post fragments from the owner's steps array, and loaded with a referer.
 * Any failure reports an empty stream to the dialog callback's listener and cancels its dialog.
 */
package com.belmevik.filmplus.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Callback para scripts con la respuesta codificada en Base64.
 * Codifica el contenido, lo inserta en el script y lo carga en el WebView.
 */
public class Base64ScriptCallback
implements RequestClient.Callback {

    public final JsWebViewHelper owner;
    public final String customReferer;

    public Base64ScriptCallback(JsWebViewHelper owner, String customReferer) {
        this.owner = owner;
        this.customReferer = customReferer;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            String encoded = Base64.encodeToString(
                    response.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)
                    .replace("\n", "");
            String script = owner.steps.getJSONObject(owner.step).getString("pre")
                    + encoded
                    + owner.steps.getJSONObject(owner.step).getString("post");
            String referer = customReferer.isEmpty() ? url : customReferer;
            JsWebViewHelper.loadHtml(owner, script, referer);
        } catch (Exception e) {
            e.printStackTrace();
            // This assumes owner.listener is a UniversalDialogCallback; any other listener type
            // throws ClassCastException here.
            UniversalDialogCallback callback = (UniversalDialogCallback) owner.listener;
            callback.owner.listener.onStreamResolved("", "", "");
            callback.dialog.cancel();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        UniversalDialogCallback callback = (UniversalDialogCallback) owner.listener;
        callback.owner.listener.onStreamResolved("", "", "");
        callback.dialog.cancel();
    }
}
