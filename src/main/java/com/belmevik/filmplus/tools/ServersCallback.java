/*
 * Parses a fetched page for elements with class "servers" and passes them to
 * StreamScraper.resolveEdgeEmbed. A parse or request failure advances the scrape step.
 */
package com.belmevik.filmplus.tools;

/**
 * Starts resolving the servers list at index 0, passing referer through unchanged. With no
 * entries, the step advances at once.
 */
public class ServersCallback implements RequestClient.Callback {
    public final StreamScraper owner;
    /**
     * Kept from construction because onSuccess runs later, after the request completes.
     */
    public final String referer;

    public ServersCallback(StreamScraper owner, String referer) {
        this.owner = owner;
        this.referer = referer;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            org.jsoup.select.Elements elements = doc.getElementsByClass("servers");

            if (elements.size() > 0) {
                StreamScraper.resolveEdgeEmbed(owner, referer, elements, 0);
            } else {
                owner.step.advance();
            }
        } catch (Exception e) {
            // Any parse failure advances the step, so the scrape sequence never stalls on this
            // page.
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.step.advance();
    }
}
