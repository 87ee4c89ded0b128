/*
 * For each movieplay block, takes its first iframe's src with quotes removed, or data-src when src
 * is empty. It adds this as a Latino WebResult with the detected server, then advances the step
 * once. A block with no iframe throws, so earlier results stay, later blocks are skipped, and the
 * catch advances the step.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

public class MovieIframeCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public MovieIframeCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            org.jsoup.select.Elements elements = doc.getElementsByClass("movieplay");
            for (org.jsoup.nodes.Element block : elements) {
                org.jsoup.nodes.Node iframe = block.getElementsByTag("iframe").first();
                String link = iframe.attr("src").replace("\"", "");
                // jsoup returns "" for a missing attribute, so if both src and data-src are absent
                // an empty link is still added.
                if (link.isEmpty()) {
                    link = iframe.attr("data-src");
                }
                String serverName = MediaHelper.detectServer(link, owner.context);
                WebResult result = new WebResult(link, "Latino", serverName, MediaHelper.isPremiumServer(serverName));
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
