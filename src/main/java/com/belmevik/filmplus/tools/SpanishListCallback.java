/*
 * Builds an episode's link list from each element of class "azafd". The first p text gives the
 * language, and each target="_blank" descendant gives an href, stored as a WebResult with no
 * server. EpisodeScraper.loadResultLink then takes the list from index 0; any parse failure or
 * request error advances owner.callback instead.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

/**
 * Callback para obtener los enlaces en español.
 * Procesa la tabla de enlaces y normaliza el idioma a Castellano.
 */
public class SpanishListCallback
implements RequestClient.Callback {

    public final EpisodeScraper owner;

    public SpanishListCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            org.jsoup.select.Elements table = org.jsoup.Jsoup.parse(response).getElementsByClass("azafd");
            ArrayList<WebResult> results = new ArrayList<>();

            for(org.jsoup.nodes.Element row : table) {
                org.jsoup.nodes.Element titleEl = row.getElementsByTag("p").first();
                org.jsoup.select.Elements links = org.jsoup.select.Collector.collect(new org.jsoup.select.Evaluator.AttributeWithValue("target", "_blank"), row);
                for(org.jsoup.nodes.Element link : links) {
                    String href = link.attr("href");
                    // The order matters: "Esp. " is stripped first, so "Esp. Latino" becomes
                    // "Latino", while "Español" and "España" both become "Castellano".
                    String language = titleEl.text()
                            .replace("Esp. ", "")
                            .replace("Español", "Castellano")
                            .replace("España", "Castellano");
                    results.add(new WebResult(href, language, "", false));
                }
            }
            EpisodeScraper.loadResultLink(owner, results, 0);
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        owner.callback.advance();
    }
}
