/*
 * Adds UniversalScraper results to the episode scraper's activity and, when the scraper finishes,
 * advances to the next server.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

public class ServerFallbackCallback implements UniversalScraper.ScrapeListener {
    public final EpisodeScraper owner;

    public ServerFallbackCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.callback.advance();
    }

    @Override
    public void onResult(WebResult webResult) {
        owner.activity.addResult(webResult);
    }
}
