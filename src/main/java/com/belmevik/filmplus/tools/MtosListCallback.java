/*
 * Reads a page's mtos blocks into WebResults that carry a language and a full link, keeping only
 * the Waaw and Clipwatching servers. The list is passed with requestUrl and start index 0 to
 * EpisodeScraper.loadWithReferer. A failed request or page parse calls owner.callback.advance()
 * instead.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MtosListCallback implements RequestClient.Callback {

    public final EpisodeScraper owner;

    public MtosListCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        ArrayList servers = new ArrayList();
        String host;
        try {
            // The host of the requested page is reused to make relative hrefs absolute.
            host = new URL(requestUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Fallback host, used when requestUrl isn't a valid URL.
            host = "seriespapaya.se";
        }

        try {
            ArrayList<org.jsoup.nodes.Element> blocks = org.jsoup.Jsoup.parse(response).getElementsByClass("mtos");

            for (org.jsoup.nodes.Element block : blocks) {
                // Each block has its own try, so a block missing a cell or image is skipped
                // without losing the others.
                try {
                    org.jsoup.nodes.Element languageEl = block.getElementsByClass("didioma").first();
                    org.jsoup.nodes.Element serverEl = block.getElementsByClass("dservidor").first();
                    org.jsoup.nodes.Element linkEl = block.getElementsByClass("denlace").first();

                    String src = languageEl.getElementsByTag("img").first().attr("src");
                    String language;
                    // The language comes from the flag image's src, and "lat" is checked first. A
                    // src containing "lat" gives Latino, otherwise "es.png" gives Castellano, and
                    // anything else gives Subtitulado.
                    if (src.contains("lat")) language = "Latino";
                    else if (src.contains("es.png")) language = "Castellano";
                    else language = "Subtitulado";
                    String serverName = serverEl.text();

                    // Solo se conservan los servidores Waaw y Clipwatching
                    if (!serverName.equals("Waaw") && !serverName.equals("Clipwatching")) {
                        continue;
                    }

                    String href = linkEl.getElementsByTag("a").first().attr("href");
                    String link = "https://" + host + href;
                    // The server name and premium flag are left as null and false at this stage.
                    servers.add(new WebResult(link, language, null, false));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called even when no block qualified, in which case the list is empty.
            EpisodeScraper.loadWithReferer(
                    owner, servers, requestUrl, 0);

        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.callback.advance();
    }
}
