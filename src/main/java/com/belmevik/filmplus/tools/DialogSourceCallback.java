/*
 * Parses the page with jsoup and reports the src of its first source tag to the resolver's
 * listener, then cancels the dialog. If parsing fails or the request errors, an empty URL is
 * reported and the dialog is still cancelled.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

public class DialogSourceCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final LinkResolver resolver;

    public DialogSourceCallback(LinkResolver resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(html);
            // first() is null when the page has no source tag, so the attr call throws and the
            // catch reports "".
            org.jsoup.nodes.Node source = document.getElementsByTag("source").first();
            String videoURL = source.attr("src");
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
