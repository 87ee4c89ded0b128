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

            for (na.h_2 option : ka.a_2.a(body).I("dooplay_player_option")) {
                na.h_2 titleEl = option.I("title").k();
                String language = "";
                if (titleEl.P().toLowerCase().contains("latino")) {
                    language = "Latino";
                } else if (titleEl.P().toLowerCase().contains("castellano")) {
                    language = "Castellano";
                } else if (titleEl.P().toLowerCase().contains("subtitulado")) {
                    language = "Subtitulado";
                }
                results.add(new WebResult(option.c("data-post"), language, null, option.c("data-nume"), false));
            }

            EpisodeScraper.fetchDooPlayer(owner, results, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ((EpisodeScrapeFinisher) owner.callback).onComplete();
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        ((EpisodeScrapeFinisher) owner.callback).onComplete();
    }
}
