/*
 * Turns an EpisodeScraper page into results: each owner.configRegex match becomes a WebResult
 * labelled "Latino" with its detected server and premium flag and is added to owner.activity, then
 * owner.callback.advance() runs whether parsing worked or failed.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class ResultListCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public ResultListCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<String> matches = MediaHelper.extractMatches(body, owner.configRegex);
            for (int i = 0; i < matches.size(); i++) {
                String server = MediaHelper.detectServer(matches.get(i), owner.context);
                WebResult result = new WebResult(matches.get(i), "Latino", server, MediaHelper.isPremiumServer(server));
                owner.activity.addResult(result);
            }
            // Advance runs after the loop, so zero matches still moves on; if an exception hits
            // mid-loop, the results already added stay.
            owner.callback.advance();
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
