/*
 * Second request in the EpisodeScraper chain: it takes the first match of the owner's configId
 * pattern in the page and fetches that URL with the owner's headers, handing the reply to
 * ResultListCallback, while any failure calls owner.callback.advance() to move on.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class ChainStepTwoCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public ChainStepTwoCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        Log.d("STATE_TAG", "2");
        try {
            ArrayList matches = MediaHelper.extractMatches(html, owner.configId);
            RequestClient client = new RequestClient(owner.context, new ResultListCallback(owner), owner.headers);
            // With no match, get(0) throws and the catch advances instead of requesting.
            client.getAsync((String) matches.get(0));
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
