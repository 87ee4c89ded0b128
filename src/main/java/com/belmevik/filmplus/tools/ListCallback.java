/*
 * Forwards each scraped WebResult to the owner's activity and advances the owner's callback chain
 * when the scrape completes.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

public class ListCallback implements OceanplayScraper.ScrapeCallback {
    public final EpisodeScraper owner;
    public ListCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.callback.advance();
    }

    @Override
    public void onResult(WebResult result) {
        owner.activity.addResult(result);
    }
}
