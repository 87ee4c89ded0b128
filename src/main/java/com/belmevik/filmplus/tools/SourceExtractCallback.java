/*
 * Takes the first src: "..." value from the body, closes the dialog and sends it to LinkResolver's
 * listener. When there is no match or the request fails, three empty strings are sent instead.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class SourceExtractCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final LinkResolver owner;

    public SourceExtractCallback(LinkResolver owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // The lazy (.+?) stops at the first closing quote after src.
            ArrayList<String> matches = MediaHelper.extractMatches(body, "src: \"(.+?)\"");
            dialog.cancel();
            owner.listener.onStreamResolved(matches.get(0), "", "");
        } catch (Exception e) {
            dialog.cancel();
            owner.listener.onStreamResolved("", "", "");
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        dialog.cancel();
        owner.listener.onStreamResolved("", "", "");
    }
}
