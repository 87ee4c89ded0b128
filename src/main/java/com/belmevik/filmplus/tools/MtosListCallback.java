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
            ArrayList mtosEls = org.jsoup.Jsoup.parse(response).getElementsByClass("mtos");

            for (Object o : mtosEls) {
                try {
                    org.jsoup.nodes.Element block = (org.jsoup.nodes.Element) o;
                    org.jsoup.nodes.Element smallEl = block.getElementsByClass("didioma").first();
                    org.jsoup.nodes.Element didEl = block.getElementsByClass("dservidor").first();
                    org.jsoup.nodes.Element denEl = block.getElementsByClass("denlace").first();

                    String src = smallEl.getElementsByTag("img").first().attr("src");
                    String propertyList;
                    if (src.contains("lat")) propertyList = "Latino";
                    else if (src.contains("es.png")) propertyList = "Castellano";
                    else propertyList = "Subtitulado";
                    String value = didEl.text();

                    // Solo se conservan los servidores Waaw y Clipwatching
                    if (!value.equals("Waaw") && !value.equals("Clipwatching")) {
                        continue;
                    }

                    String href = denEl.getElementsByTag("a").first().attr("href");
                    String link = "https://" + host + href;
                    tmpList.add(new WebResult(link, propertyList, null, false));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            EpisodeScraper.loadWithReferer(
                    owner, tmpList, requestUrl, 0);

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
