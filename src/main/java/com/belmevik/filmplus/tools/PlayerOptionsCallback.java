/*
 * Parses a player page for elements of class "dooplay_player_option". Each one becomes a WebResult
 * built from its data-post and data-nume attributes and labelled with a language found in its
 * title text. The list is then resolved one item at a time by EpisodeScraper.loadDooplayerSource,
 * starting at index 0. A parse or network failure goes straight to the owner's next step.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

public class PlayerOptionsCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public PlayerOptionsCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<WebResult> results = new ArrayList<>();

            for (org.jsoup.nodes.Element option : org.jsoup.Jsoup.parse(body).getElementsByClass("dooplay_player_option")) {
                // An option without a title element gives null here, which throws and drops every
                // option on the page.
                org.jsoup.nodes.Element titleEl = option.getElementsByClass("title").first();
                String language = "";
                // The checks run in order, so a title containing both "latino" and "subtitulado"
                // is labelled Latino. A title matching none of them keeps an empty label.
                if (titleEl.text().toLowerCase().contains("latino")) {
                    language = "Latino";
                } else if (titleEl.text().toLowerCase().contains("castellano")) {
                    language = "Castellano";
                } else if (titleEl.text().toLowerCase().contains("subtitulado")) {
                    language = "Subtitulado";
                }
                results.add(new WebResult(option.attr("data-post"), language, null, option.attr("data-nume"), false));
            }

            EpisodeScraper.loadDooplayerSource(owner, results, 0);
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        owner.callback.advance();
    }
}
