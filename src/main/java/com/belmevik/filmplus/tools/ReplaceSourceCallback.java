/*
 * Ends the LinkResolver config chain: it takes the first owner.regex match, swaps text in it,
 * closes the dialog and reports the result. No match or a request error reports three empty
 * strings.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class ReplaceSourceCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final LinkResolver owner;

    public ReplaceSourceCallback(LinkResolver owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<String> matches = MediaHelper.extractMatches(body, owner.regex);
            // String.replace is literal and hits every occurrence; with replace "embed" and
            // replace2 "e", "a/embed/x" becomes "a/e/x".
            String source = matches.get(0).replace(owner.replace, owner.replace2);
            dialog.cancel();
            owner.listener.onStreamResolved(source, "", "");
        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            owner.listener.onStreamResolved("", "", "");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        dialog.cancel();
        owner.listener.onStreamResolved("", "", "");
    }
}
