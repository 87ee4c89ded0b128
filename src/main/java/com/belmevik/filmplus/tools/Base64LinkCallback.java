/*
 * Reads every element of class "unas-heladas-o-que" on a fetched page, Base64-decodes its data-id
 * attribute into a link, and adds one Latino WebResult per element to the scraper's result sink.
 * The scraper's step advances once on success, on a parse failure and on a request error, so the
 * next scraping stage still runs.
 */
package com.belmevik.filmplus.tools;

import android.util.Base64;

import com.belmevik.filmplus.objects.WebResult;

import java.io.UnsupportedEncodingException;

import app.dialog.MediaHelper;

public class Base64LinkCallback
implements RequestClient.Callback {

    public final StreamScraper scraper;

    public Base64LinkCallback(StreamScraper scraper) {
        this.scraper = scraper;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            org.jsoup.select.Elements elements = org.jsoup.Jsoup.parse(response).getElementsByClass("unas-heladas-o-que");
            for (org.jsoup.nodes.Element el : elements) {
                // Malformed Base64 throws IllegalArgumentException. The inner catch does not
                // handle it, so it ends the loop in the outer catch, and results already added
                // stay in the sink.
                byte[] decoded = Base64.decode(el.attr("data-id"), Base64.DEFAULT);
                try {
                    String src = new String(decoded, "UTF-8");
                    String server = MediaHelper.detectServer(src, scraper.context);
                    WebResult result = new WebResult(src, "Latino", server,
                            MediaHelper.isPremiumServer(server));
                    scraper.resultSink.addResult(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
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
