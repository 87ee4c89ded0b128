/*
 * Builds an embed URL from the player id of each video tab on an episode page and passes the list
 * to EpisodeScraper.loadLink, starting at index 0. On a parse failure or request error, the
 * loader's callback advances instead.
 */
package com.belmevik.filmplus.tools;

import java.util.ArrayList;

public class EmbedCallback implements RequestClient.Callback {
    public final EpisodeScraper loader;

    public EmbedCallback(EpisodeScraper loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<org.jsoup.nodes.Element> tabs = org.jsoup.Jsoup.parse(body).getElementsByClass("tab-video");
            ArrayList<String> targets = new ArrayList<>();
            for (org.jsoup.nodes.Element tab : tabs) {
                targets.add("https://www.rexpelis.com/player/embed/episode/" + tab.attr("data-player-id"));
            }
            EpisodeScraper.loadLink(loader, targets, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            loader.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        // Unlike the other failure paths, this one does not print the error before advancing.
        loader.callback.advance();
    }
}
