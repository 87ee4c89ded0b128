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
        ArrayList tmpList = new ArrayList();
        String host;
        try {
            host = new URL(requestUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            host = "seriespapaya.se";
        }

        try {
            ArrayList mtosEls = ka.a_2.a(response).I("mtos");

            for (Object o : mtosEls) {
                try {
                    na.h_2 block = (na.h_2) o;
                    na.h_2 smallEl = block.I("didioma").k();
                    na.h_2 didEl = block.I("dservidor").k();
                    na.h_2 denEl = block.I("denlace").k();

                    String src = smallEl.J("img").k().c("src");
                    String propertyList;
                    if (src.contains("lat")) propertyList = "Latino";
                    else if (src.contains("es.png")) propertyList = "Castellano";
                    else propertyList = "Subtitulado";
                    String value = didEl.P();

                    // Solo se conservan los servidores Waaw y Clipwatching
                    if (!value.equals("Waaw") && !value.equals("Clipwatching")) {
                        continue;
                    }

                    String href = denEl.J("a").k().c("href");
                    String link = "https://" + host + href;
                    tmpList.add(new WebResult(link, propertyList, null, false));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            EpisodeScraper.fetchWithReferer(
                    owner, tmpList, requestUrl, 0);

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
