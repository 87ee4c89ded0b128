/*
 * Reads an "html" string from a JSON reply and parses it. For each li inside each level2 element
 * it adds a WebResult: the link comes from data-source with a host rewritten, and the language
 * comes from the enclosing div's id. The episode scraper advances once after the loops.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PelisplusCoCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public PelisplusCoCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            JSONObject obj = new JSONObject(response);
            String html = obj.getString("html");
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);

            org.jsoup.select.Elements divs = doc.getElementsByClass("level2");

            for (org.jsoup.nodes.Element div : divs) {
                org.jsoup.select.Elements servers = div.getElementsByTag("li");
                for (org.jsoup.nodes.Element server : servers) {
                    // The host is rewritten before detectServer runs; an li without data-source
                    // gives an empty link.
                    String link = server.attr("data-source").replace("jplayer.net", "fembed.com");
                    String serverName = MediaHelper.detectServer(link, owner.context);
                    String id = div.attr("id");
                    // Case-insensitive: an id containing "latino" gives Latino, one containing
                    // "subtitulado" gives Subtitulado, and anything else gives Castellano.
                    String lang = id.toLowerCase().contains("latino") ?
                            "Latino" : id.toLowerCase().contains("subtitulado") ?
                            "Subtitulado" : "Castellano";
                    WebResult result = new WebResult(link, lang, serverName,
                            MediaHelper.isPremiumServer(serverName));
                    owner.activity.addResult(result);
                }
            }
            owner.callback.advance();
        } catch (JSONException e) {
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
