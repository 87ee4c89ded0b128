package com.belmevik.filmplus.tools;

public class OnlineServersCallback implements RequestClient.Callback {
    public final StreamScraper parser;
    public final String url;

    public OnlineServersCallback(StreamScraper parser, String url) {
        this.parser = parser;
        this.url = url;
    }

    @Override
    public void onSuccess(String body, String currentUrl) {
        try {
            org.jsoup.nodes.Element doc = org.jsoup.Jsoup.parse(body);
            org.jsoup.select.Elements rows = doc.getElementById("servidores_online").getElementsByTag("tr");
            String token = doc.getElementById("lista_online").attr("data-token");
            parser.resolvePelisplayEmbeds(rows, token, url, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            parser.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        parser.step.advance();
    }
}
