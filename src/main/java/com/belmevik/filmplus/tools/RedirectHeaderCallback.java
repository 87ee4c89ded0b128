package com.belmevik.filmplus.tools;

import android.app.Dialog;

/**
 * Lee el header {@code x-redirect} de la respuesta y lo pasa al
 * callback final del llamador.
 */
public class RedirectHeaderCallback implements RequestClient.ResultListener {

    public final LinkResolver owner;
    public final Dialog          dialog;
    public RedirectHeaderCallback(LinkResolver owner, Dialog dialog) {
        this.owner  = owner;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(okhttp3.Headers headers) {
        try {
            String redirectUrl = headers.get("x-redirect");

            owner.listener.onStreamResolved(redirectUrl, "", "");
            dialog.cancel();

        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            owner.listener.onStreamResolved("", "", "");
        }
    }
}
