/*
 * Reads the server rows and the list token from a fetched page. It hands them, with the page URL,
 * to StreamScraper.resolvePelisplayEmbeds starting at row 0. If either element is missing, the
 * lookup throws and the scraper advances to its next step.
 */
package com.belmevik.filmplus.tools;

public class OnlineServersCallback implements RequestClient.Callback {
    public final StreamScraper owner;
    public final String url;

    public OnlineServersCallback(StreamScraper owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onSuccess(String body, String currentUrl) {
        try {
            org.jsoup.nodes.Element doc = org.jsoup.Jsoup.parse(body);
            org.jsoup.select.Elements rows = doc.getElementById("servidores_online").getElementsByTag("tr");
            String token = doc.getElementById("lista_online").attr("data-token");
            owner.resolvePelisplayEmbeds(rows, token, url, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.step.advance();
    }
}
