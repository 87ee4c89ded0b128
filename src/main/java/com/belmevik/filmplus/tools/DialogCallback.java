/*
 * Does nothing on success. On a request error it reports an empty stream, as three empty strings,
 * to the LinkResolver's listener and cancels the dialog.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

public class DialogCallback implements RequestClient.Callback {
    public final LinkResolver controller;
    public final Dialog dialog;

    public DialogCallback(LinkResolver controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String body, String url) {
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        controller.listener.onStreamResolved("", "", "");
        dialog.cancel();
    }
}
