/*
 * Takes the src attribute of the page's first source element, reports it to the resolver's
 * listener and cancels the dialog. A page with no source tag, or a failed request, reports an
 * empty URL instead, and the dialog is cancelled on every path.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

public class JawcloudSourceCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final LinkResolver resolver;

    public JawcloudSourceCallback(LinkResolver resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            // Null when the page has no source tag; the attr call then throws into the catch.
            org.jsoup.nodes.Node source = doc.getElementsByTag("source").first();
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
