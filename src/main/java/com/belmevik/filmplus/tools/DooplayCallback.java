/*
 * Turns a page's player options into WebResult entries and hands the list to
 * StreamScraper.resolveCinetuxLink, starting at index 0. A parse failure or request error skips
 * straight to the scraper's next step.
 */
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
            ArrayList<org.jsoup.nodes.Element> options = org.jsoup.Jsoup.parse(body).getElementsByClass("dooplay_player_option");
            ArrayList<WebResult> links = new ArrayList<>();
            for (org.jsoup.nodes.Element opt : options) {
                String type = opt.attr("data-type");
                String post = opt.attr("data-post");
                String nume = opt.attr("data-nume");
                // Only movie options are kept, and each becomes a form-encoded ajax body: post 12
                // and nume 1 give action=doo_player_ajax&post=12&nume=1&type=movie.
                if (type.equals("movie")) {
                    String link = "action=doo_player_ajax&post=" + post + "&nume=" + nume + "&type=movie";
                    // An option without a title element throws here, and the catch then advances
                    // the step.
                    String lang = opt.getElementsByClass("title").first().text()
                            .replace("SUB", "Subtitulado")
                            .replace("Español", "Castellano");
                    links.add(new WebResult(link, lang, null, false));
                }
            }
            StreamScraper.resolveCinetuxLink(parser, links, 0);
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
