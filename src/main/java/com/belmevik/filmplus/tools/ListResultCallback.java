package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.List;

/**
 * Adds each received stream URL as a WebResult, then moves on to the next
 * candidate. When no candidate is left the owner's callback is notified.
 */
public class ListResultCallback implements RequestClient.Callback {

    public final EpisodeScraper owner;
    public final int index;
    public final List items;

    public ListResultCallback(EpisodeScraper owner, int index, List items) {
        this.owner = owner;
        this.index = index;
        this.items = items;
    }

    /**
     * The second argument is used as the stream URL itself. The response body is not read.
     */
    @Override
    public void onSuccess(String response, String streamUrl) {
        try {
            String serverName = app.dialog.MediaHelper.detectServer(streamUrl, owner.context);
            WebResult result = new WebResult(streamUrl, "Latino", serverName,
                    app.dialog.MediaHelper.isPremiumServer(serverName));
            owner.activity.addResult(result);

            // Candidates are resolved one after another. With 3 items, index 2 leads to advance
            // instead of a new request.
            int next = index + 1;
            if (next < items.size()) {
                EpisodeScraper.loadPelisGratisLink(owner, items, next);
            } else {
                owner.callback.advance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            int next = index + 1;
            if (next < items.size()) {
                EpisodeScraper.loadPelisGratisLink(owner, items, next);
            } else {
                owner.callback.advance();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        int next = index + 1;
        if (next < items.size()) {
            EpisodeScraper.loadPelisGratisLink(owner, items, next);
        } else {
            owner.callback.advance();
        }
    }
}
