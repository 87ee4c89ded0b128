/*
 * Collects candidate links from each element of class "azafd". The text of the element's first p
 * element becomes the language label, and every descendant with target="_blank" adds its href as a
 * WebResult with no server. The list then goes to resolveDirectLink from index 0, which, as
 * FallbackLinkCallback shows, resolves the entries one at a time.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

/**
 * Callback para buscar en listas de servidores.
 * Extrae enlaces de tablas HTML con formato específico.
 */
public class ListSearchCallback
implements RequestClient.Callback {

    public final StreamScraper scraper;

    public ListSearchCallback(StreamScraper scraper) {
        this.scraper = scraper;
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
                    // For example, the label "Audio España" becomes "Audio Castellano". A row
                    // without a p element throws here and the step advances.
                    String title = titleEl.text()
                            .replace("España", "Castellano")
                            .replace("Español", "Castellano");
                    results.add(new WebResult(href, title, "", false));
                }
            }
            StreamScraper.resolveDirectLink(scraper, results, 0);
        } catch (Exception e) {
            e.printStackTrace();
            scraper.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        scraper.step.advance();
    }
}
