package com.belmevik.filmplus.tools;

import android.app.Dialog;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class ReplaceSourceCallback implements RequestClient.Callback {
    public final Dialog dialog;
    public final LinkResolver owner;

    public ReplaceSourceCallback(LinkResolver o, Dialog d) {
        owner = o;
        dialog = d;
    }

    @Override
    public void onSuccess(String h, String hed) {
        try {
            ArrayList l = MediaHelper.extractMatches(h, owner.regex);
            // Every occurrence of replace in the first match becomes replace2. No match gives an
            // empty link.
            String source = ((String) l.get(0)).replace(owner.replace, owner.replace2);
            // The dialog always closes before the listener is called, on every path.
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
