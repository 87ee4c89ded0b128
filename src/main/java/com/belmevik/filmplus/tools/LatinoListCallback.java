package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.activities.ActivityListS;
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
            ArrayList cards = ka.a_2.a(response).I("les-content");

            for (Object card : cards) {
                na.h_2 card1 = (na.h_2) card;
                String linkUrl = card1.J("a")
                        .k().c("data-url");
                String serverName = MediaHelper.detectServer(linkUrl, owner.context);
                WebResult result = new WebResult(linkUrl, "Latino",
                        serverName, MediaHelper.isPremiumServer(serverName));
                ((ActivityListS) owner.activity).addResult(result);
            }
            ((EpisodeStepListener) owner.callback).onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            ((EpisodeStepListener) owner.callback).onComplete();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        ((EpisodeStepListener) owner.callback).onComplete();
    }
}
