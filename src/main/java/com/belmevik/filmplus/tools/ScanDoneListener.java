/*
 * Advances the stream scraper to its next step when the JS web scraper reports it has finished.
 */
package com.belmevik.filmplus.tools;

public class ScanDoneListener implements JsWebScraper.JsScraperListener {
    public final StreamScraper owner;

    public ScanDoneListener(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.step.advance();
    }
}
