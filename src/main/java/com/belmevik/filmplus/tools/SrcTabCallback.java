/*
 * Adds a WebResult for every src_tab element, using its data-src as the link and its cleaned text
 * as the language, then advances the step once. A failure advances from the catch, and results
 * already added stay in the sink.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

public class SrcTabCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public SrcTabCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            org.jsoup.select.Elements sources = doc.getElementsByClass("src_tab");

            for (org.jsoup.nodes.Element src : sources) {
                String link = src.attr("data-src");
                String serverName = MediaHelper.detectServer(link, owner.context);
                // Removes every space followed by one digit: "Latino 2" becomes "Latino", while
                // "Sub 12" becomes "Sub2".
                String language = src.text().replaceAll("( [0-9])", "");
                WebResult result = new WebResult(link, language, serverName, MediaHelper.isPremiumServer(serverName));
                owner.resultSink.addResult(result);
            }

            owner.step.advance();
        } catch (Exception e) {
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
