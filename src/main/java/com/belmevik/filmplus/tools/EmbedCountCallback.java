/*
 * Request callback that reads a post id and the number of video tabs from the page, then starts
 * link resolution at tab 0; any failure advances the owner's step instead.
 */
package com.belmevik.filmplus.tools;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class EmbedCountCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public EmbedCountCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // get(0) throws when the pattern finds nothing, and the catch then advances the step.
            String postId = MediaHelper.extractMatches(body, "\"post_id\":\"(.+?)\"").get(0);
            // first() returns null when no element has that class, which also ends in the catch.
            ArrayList tabs = org.jsoup.Jsoup.parse(body).getElementsByClass("aa-tbs-video").first().getElementsByTag("li");
            StreamScraper.resolvePelisxdLink(owner, postId, 0, tabs.size());
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        owner.step.advance();
    }
}
