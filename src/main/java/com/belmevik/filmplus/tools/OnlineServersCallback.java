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
            na.h_2 doc = ka.a_2.a(body);
            pa.c_2 rows = doc.H("servidores_online").J("tr");
            String token = doc.H("lista_online").c("data-token");
            parser.resolvePelisplayEmbeds(rows, token, url, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            ((ServerChainListener) parser.step).advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        ((ServerChainListener) parser.step).advance();
    }
}
