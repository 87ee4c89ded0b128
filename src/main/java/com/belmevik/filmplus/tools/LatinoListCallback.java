/*
 * Turns each les-content element of the response into a WebResult labelled Latino, taking the URL
 * from the data-url of its first link. Each result is added to owner.activity, and then
 * owner.callback.advance() is called.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

public class LatinoListCallback implements RequestClient.Callback{

    public final EpisodeScraper owner;

    public LatinoListCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            ArrayList cards = org.jsoup.Jsoup.parse(response).getElementsByClass("les-content");

            for (Object o : cards) {
                org.jsoup.nodes.Element card = (org.jsoup.nodes.Element) o;
                // A card without an <a> makes first() return null and throws, so the later cards
                // are skipped. Cards already added remain, and the catch still advances.
                String linkUrl = card.getElementsByTag("a")
                        .first().attr("data-url");
                String serverName = MediaHelper.detectServer(linkUrl, owner.context);
                WebResult result = new WebResult(linkUrl, "Latino",
                        serverName, MediaHelper.isPremiumServer(serverName));
                owner.activity.addResult(result);
            }
            // advance runs on every path: success, parse failure or request error.
            owner.callback.advance();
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
