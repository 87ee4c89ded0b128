/*
 * Sends each UniversalScraper result to the stream scraper's result sink, and advances the scrape
 * step when the scraper reports it has finished.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

public class ListResultListener implements UniversalScraper.ScrapeListener {
    public final StreamScraper owner;

    public ListResultListener(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.step.advance();
    }

    @Override
    public void onResult(WebResult result) {
        owner.resultSink.addResult(result);
    }
}
