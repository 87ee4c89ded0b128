/*
 * Pulls the first file:"..." value out of a player page, closes the loading dialog and reports
 * that value as the stream URL. A missing match or a failed request reports an empty URL, and the
 * dialog is closed on every path.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

import app.dialog.MediaHelper;

import java.util.List;

public class DialogFileCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final LinkResolver resolver;

    public DialogFileCallback(LinkResolver resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            List<String> fileList = MediaHelper.extractMatches(html, "file:\"(.+?)\"");
            // With no match, get(0) throws, so the catch reports "" and the listener still gets an
            // answer.
            String fileUrl = fileList.get(0);
            dialog.cancel();
            resolver.listener.onStreamResolved(fileUrl, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            resolver.listener.onStreamResolved("", "", "");
        }
    }

    @Override
    public void onError(Exception e) {
        dialog.cancel();
        resolver.listener.onStreamResolved("", "", "");
    }
}
