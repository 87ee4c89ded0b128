/*
 * Moves the episode scraper to its next server link, or shows the no-servers dialog once the index
 * passes the end or the scrape is flagged finished.
 */
package com.belmevik.filmplus.tools;

public class CompletionListener implements EpisodeScraper.DoneListener {
    public final EpisodeScraper owner;

    public CompletionListener(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void advance() {
        // The index is raised before the check: with 3 links and index 2 it becomes 3, and the
        // dialog shows.
        owner.currentIndex++;
        if (owner.currentIndex >= owner.links.size() || owner.finished) {
            owner.activity.showNoServersDialog();
        } else {
            owner.tryCurrentServer();
        }
    }
}
