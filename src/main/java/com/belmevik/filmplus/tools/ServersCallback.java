package com.belmevik.filmplus.tools;

/**
 * Starts resolving the servers list at index 0, passing serverTag through unchanged. With no
 * entries, the step advances at once.
 */
public class ServersCallback implements RequestClient.Callback {
    public final StreamScraper owner;
    public final String serverTag;

    public ServersCallback(StreamScraper owner, String serverTag) {
        this.owner = owner;
        this.serverTag = serverTag;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            org.jsoup.select.Elements elements = doc.getElementsByClass("servers");

            if (elements.size() > 0) {
                StreamScraper.resolveEdgeEmbed(owner, serverTag, elements, 0);
            } else {
                owner.step.advance();
            }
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
