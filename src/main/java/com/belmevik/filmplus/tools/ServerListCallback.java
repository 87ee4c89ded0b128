package com.belmevik.filmplus.tools;

import android.util.Base64;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

/**
 * Parses the servers listed in the response page and adds them to the list.
 * If none is found, or the request fails, the owner's step is advanced;
 * otherwise resolving starts with the first server.
 */
public class ServerListCallback implements RequestClient.Callback {

    public final StreamScraper owner;
    public final String referer;
    public final ArrayList servers;

    public ServerListCallback(StreamScraper owner, String referer,
                              ArrayList servers) {
        this.owner = owner;
        this.referer = referer;
        this.servers = servers;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            // Every "op-srv" element is one server; its link is Base64-encoded in data-src
            for (org.jsoup.nodes.Element el : org.jsoup.Jsoup.parse(response).getElementsByClass("op-srv")) {
                // An element that throws while being read is skipped alone, so the remaining
                // servers are still added.
                try {
                    String dataSrc = el.attr("data-src");
                    String url = new String(Base64.decode(dataSrc, Base64.DEFAULT));
                    String imgAlt = el.getElementsByTag("img").first().attr("alt");

                    // Language falls back to "Subtitulado" whenever the alt text contains neither
                    // LATINO nor CASTELLANO. The match is case-sensitive.
                    String language = imgAlt.contains("LATINO")
                            ? "Latino"
                            : imgAlt.contains("CASTELLANO")
                            ? "Castellano"
                            : "Subtitulado";

                    WebResult player = new WebResult(url, language, null, referer, false);
                    servers.add(player);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The emptiness check runs after the loop and counts entries already in the list
            // before this response. Resolving always starts at index 0.
            if (servers.isEmpty()) {
                owner.step.advance();
            } else {
                StreamScraper.resolvePelispediaPlayer(owner, servers, 0);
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
