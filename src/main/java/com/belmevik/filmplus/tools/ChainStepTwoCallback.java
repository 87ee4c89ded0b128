package com.belmevik.filmplus.tools;

import android.util.Log;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class ChainStepTwoCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public ChainStepTwoCallback(EpisodeScraper p) {
        this.owner = p;
    }

    @Override
    public void onSuccess(String h, String hed) {
        Log.d("STATE_TAG", "2");
        try {
            // The first match of configId, taken from the config's "id", is the next URL. It is
            // fetched with the same headers. No match advances the chain.
            ArrayList l = MediaHelper.extractMatches(h, owner.configId);
            RequestClient p = new RequestClient(owner.context, new ResultListCallback(owner), owner.headers);
            p.getAsync((String) l.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.callback.advance();
    }
}
