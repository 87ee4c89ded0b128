package com.belmevik.filmplus.tools;

public class ServerChainListener implements StreamScraper.ScrapeStep {
    public final StreamScraper owner;

    public ServerChainListener(StreamScraper owner) {
        this.owner = owner;
    }

    // Tries the next source, or reports that none is left
    public void advance() {
        // index grows even when no search starts, so each call uses up one source. While busy, the
        // dialog shows even if sources remain.
        owner.index++;
        if (owner.index < owner.links.size() && !owner.busy) {
            owner.searchNextSource();
        } else {
            owner.resultSink.showNoServersDialog();
        }
    }
}
