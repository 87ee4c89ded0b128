/*
 * Resolves one player option from the list built by PlayerOptionsCallback. The embed_url in the
 * JSON reply fills in the WebResult's link, detected server and m3u8 flag, and the result is added
 * to the owner's activity. It then moves to the next item through
 * EpisodeScraper.loadDooplayerSource, or calls owner.callback.advance() after the last. A bad
 * reply or a network error skips the item but keeps the same order.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import org.json.JSONObject;

import app.dialog.MediaHelper;

public class StreamLinkCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;
    public final WebResult result;
    /**
     * Raw list; only its size is read here, and it is passed along unchanged.
     */
    public final ArrayList results;
    public final int index;

    public StreamLinkCallback(EpisodeScraper owner, WebResult result, int index, ArrayList results) {
        this.owner = owner;
        this.result = result;
        this.index = index;
        this.results = results;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // Text that is not JSON, or a reply without embed_url, throws and skips to the next
            // item.
            JSONObject response = new JSONObject(body);
            String embed = response.getString("embed_url");
            String server = MediaHelper.detectServer(embed, owner.context);
            result.setLink(embed);
            result.setServer(server);
            result.setM3u8(MediaHelper.isPremiumServer(server));
            result.setReferer(null);
            owner.activity.addResult(result);

            // For a list of 2, index 0 loads item 1 and index 1 advances the owner's callback.
            int next = index + 1;
            if (next < results.size()) {
                EpisodeScraper.loadDooplayerSource(owner, results, next);
            } else {
                owner.callback.advance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            int next = index + 1;
            if (next < results.size()) {
                EpisodeScraper.loadDooplayerSource(owner, results, next);
            } else {
                owner.callback.advance();
            }
        }
    }

    @Override
    public void onError(Exception error) {
        int next = index + 1;
        if (next < results.size()) {
            EpisodeScraper.loadDooplayerSource(owner, results, next);
        } else {
            owner.callback.advance();
        }
        error.printStackTrace();
    }
}
