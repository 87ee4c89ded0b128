package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

public class DooplayCallback implements RequestClient.Callback {
    public final StreamScraper parser;

    public DooplayCallback(StreamScraper parser) {
        this.parser = parser;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<na.h_2> options = ka.a_2.a(body).I("dooplay_player_option");
            ArrayList<WebResult> links = new ArrayList<>();
            for (na.h_2 opt : options) {
                String type = opt.c("data-type");
                String post = opt.c("data-post");
                String nume = opt.c("data-nume");
                if (type.equals("movie")) {
                    String link = "action=doo_player_ajax&post=" + post + "&nume=" + nume + "&type=movie";
                    String lang = opt.I("title").k().P()
                            .replace("SUB", "Subtitulado")
                            .replace("Español", "Castellano");
                    links.add(new WebResult(link, lang, null, false));
                }
            }
            StreamScraper.resolveCinetuxLink(parser, links, 0);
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
