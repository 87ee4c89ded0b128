package com.belmevik.filmplus.tools;

import java.util.ArrayList;

public class EmbedCallback implements RequestClient.Callback {
    public final EpisodeScraper loader;

    public EmbedCallback(EpisodeScraper loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<na.h_2> tabs = ka.a_2.a(body).I("tab-video");
            ArrayList<String> targets = new ArrayList<>();
            for (na.h_2 tab : tabs) {
                targets.add("https://www.rexpelis.com/player/embed/episode/" + tab.c("data-player-id"));
            }
            EpisodeScraper.fetchUrl(loader, targets, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            ((CompletionListener) loader.callback).onComplete();
        }
    }

    @Override
    public void onError(Exception e) {
        ((CompletionListener) loader.callback).onComplete();
    }
}
