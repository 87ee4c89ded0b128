package com.belmevik.filmplus.tools;

import android.app.Dialog;

/**
 * Reads the stream URL from the page and reports it before cancelling the dialog. Any exception or
 * request error reports an empty URL instead.
 */
public class DialogSourceRetryCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final DownloadController resolver;

    public DialogSourceRetryCallback(DownloadController resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            na.f_2 doc = ka.a_2.a(html);
            na.l_2 source = doc.J("source").k();
            String videoURL = source.c("src");
            resolver.listener.onStreamResolved(videoURL, "", "");
            dialog.cancel();
        } catch (Exception e) {
            resolver.listener.onStreamResolved("", "", "");
            dialog.cancel();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        resolver.listener.onStreamResolved("", "", "");
        dialog.cancel();
        e.printStackTrace();
    }
}
