/*
 * Passes each Oceanplay scraper result to the stream scraper's result sink, and advances the
 * scrape step when onComplete fires.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

public class MoviesResultListener implements OceanplayScraper.ScrapeCallback {
    public final StreamScraper owner;

    public MoviesResultListener(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.step.advance();
    }

    @Override
    public void onResult(WebResult result) {
        owner.resultSink.addResult(result);
    }
}
