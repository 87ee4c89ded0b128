/*
 * Turns every iframe on a fetched page into a Latino WebResult, taking its server and m3u8 flag
 * from MediaHelper, and then advances the scraper's step once.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

/**
 * Callback para extraer iframes de páginas HTML.
 * Procesa cada iframe y envía un resultado por cada uno.
 */
public class IframeListCallback
implements RequestClient.Callback {

    public final StreamScraper scraper;

    public IframeListCallback(StreamScraper scraper) {
        this.scraper = scraper;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            org.jsoup.select.Elements table = org.jsoup.Jsoup.parse(response).getElementsByTag("iframe");
            for (org.jsoup.nodes.Node row : table) {
                WebResult result = new WebResult();
                // The data-src attribute is read, not src. jsoup's attr returns an empty string
                // when the attribute is absent, so such iframes still produce a result with an
                // empty link.
                String link = row.attr("data-src");
                String server = MediaHelper.detectServer(link, scraper.context);
                result.setLang("Latino");
                result.setLink(link);
                result.setServer(server);
                result.setM3u8(MediaHelper.isPremiumServer(server));
                scraper.resultSink.addResult(result);
            }
            scraper.step.advance();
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
