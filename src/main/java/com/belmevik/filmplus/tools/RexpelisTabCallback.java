/*
 * Builds embed URLs from a page's "tab-video" links and hands the list to StreamScraper.openLink
 * starting at 0. A parse failure or a request error advances the owner's step instead.
 */
package com.belmevik.filmplus.tools;

import java.util.ArrayList;

/**
 * Cargada página con tab-video, extrae hrefs convirtiendo
 * "#video-" a URL embed. Pasa la lista a openLink desde 0.
 */
public class RexpelisTabCallback implements RequestClient.Callback {

    public final StreamScraper owner;

    public RexpelisTabCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            ArrayList<org.jsoup.nodes.Element> tabs = org.jsoup.Jsoup.parse(response).getElementsByClass("tab-video");
            ArrayList links = new ArrayList();
            for (org.jsoup.nodes.Element tab : tabs) {
                String href = tab.getElementsByTag("a").first().attr("href");
                // Only the "#video-" part is replaced, so an href "#video-3" becomes the embed
                // prefix followed by "3".
                String link =  href.replace("#video-",
                        "https://www.rexpelis.com/player/embed/movie/");
                links.add(link);
            }
            // The list keeps the page's tab order, and openLink starts at 0 and walks it one entry
            // at a time.
            StreamScraper.openLink(owner, links, 0);
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        // Request errors advance without logging anything.
        owner.step.advance();
    }
}
