package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.activities.ActivityListM;
import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class TabVideoCallback2 implements RequestClient.Callback {
    public final StreamScraper owner;

    public TabVideoCallback2(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<na.h_2> tabs = ka.a_2.a(body).I("tab-video");
            boolean hasCastel = false;
            for (na.h_2 t : tabs) {
                if (((na.h_2) t.d).c("id").contains("castell")) {
                    hasCastel = true;
                }
            }
            for (na.h_2 tab : tabs) {
                // the language is taken from the id of the tab's parent element
                String id = ((na.h_2) tab.d).c("id");
                String lang = "";
                if (hasCastel) {
                    if (id.contains("castell")) lang = "Latino";
                    else if (id.contains("subtitulado")) lang = "Subtitulado";
                    else if (id.contains("latino")) lang = "Castellano";
                } else {
                    if (id.contains("latino")) lang = "Latino";
                    else if (id.contains("subtitulado")) lang = "Subtitulado";
                }

                String video = tab.c("data-video");
                if (video.startsWith("//")) video = "https:" + video;

                String server = MediaHelper.detectServer(video, owner.context);
                WebResult item = new WebResult(video, lang, server, MediaHelper.isPremiumServer(server));
                ((ActivityListM) owner.resultSink).addResult(item);
            }
            ((StreamScrapeFinisher) owner.step).advance();
        } catch (Exception e) {
            e.printStackTrace();
            ((StreamScrapeFinisher) owner.step).advance();
        }
    }

    @Override
    public void onError(Exception error) {
        ((StreamScrapeFinisher) owner.step).advance();
        error.printStackTrace();
    }
}
