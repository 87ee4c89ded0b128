/*
 * Pulls an encoded link from an embed page script, namely the text assigned to the 'ideoolink'
 * element's innerHTML up to ".sub". Quote, bracket, plus and space characters and the token xcdb
 * are stripped, the page's scheme is added in front, and the result goes to LinkResolver.fetchPage
 * with the same dialog. Failures cancel the dialog and report an empty stream.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

import app.dialog.MediaHelper;

public class ScriptLinkCallback implements RequestClient.Callback {
    public final LinkResolver owner;
    public final Dialog dialog;

    public ScriptLinkCallback(LinkResolver owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            String encoded = MediaHelper.extractMatches(body, "\\('ideoolink'\\)\\.innerHTML = \"(.+?)\\.sub").get(0);
            // The link has no scheme: like a browser, it takes the embed page's scheme.
            String link = url.substring(0, url.indexOf(':')) + ":/" + encoded.replace("+", "")
                    .replace(" ", "")
                    .replace("\"", "")
                    .replace("'", "")
                    .replace("(", "")
                    .replace(")", "")
                    .replace("xcdb", "");
            // The dialog stays open and is handed on, so a later stage must cancel it.
            LinkResolver.fetchPage(owner, link, dialog);
        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            owner.listener.onStreamResolved("", "", "");
        }
    }

    @Override
    public void onError(Exception error) {
        dialog.cancel();
        owner.listener.onStreamResolved("", "", "");
        error.printStackTrace();
    }
}
