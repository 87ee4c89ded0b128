package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.activities.ActivityListS;
import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

public class TabVideoCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;
    public TabVideoCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result, String url) {
        try {
            ArrayList list = ka.a_2.a(result).I("tab-video");
            boolean isSpanish = false;
            // The language is read from the id of each tab's parent element
            for (na.h_2 tab : (ArrayList<na.h_2>) list) {
                String attr = ((na.h_2) tab.d).c("id");
                if (attr.contains("castell"))
                    isSpanish = true;
            }
            for (na.h_2 tab : (ArrayList<na.h_2>) list) {
                String attr = ((na.h_2) tab.d).c("id");
                String lang = "";
                if (isSpanish) {
                    if (!attr.contains("castell")) {
                        if (attr.contains("subtitulado"))
                            lang = "Subtitulado";
                        else if (attr.contains("latino"))
                            lang = "Castellano";
                    } else
                        lang = "Latino";
                } else if (!attr.contains("latino")) {
                    if (attr.contains("subtitulado"))
                        lang = "Subtitulado";
                } else
                    lang = "Latino";
                String href = tab.c("data-video");
                if (href.startsWith("//"))
                    href = "https:" + href;
                String server = MediaHelper.detectServer(href, owner.context);
                WebResult result2 = new WebResult(href, lang, server, MediaHelper.isPremiumServer(server));
                ((ActivityListS) owner.activity).addResult(result2);
            }
            ((EpisodeSourcesCallback) this.owner.callback).onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            ((EpisodeSourcesCallback) owner.callback).onComplete();
        }
    }

    @Override
    public void onError(Exception err) {
        ((EpisodeSourcesCallback) owner.callback).onComplete();
        err.printStackTrace();
    }
}
