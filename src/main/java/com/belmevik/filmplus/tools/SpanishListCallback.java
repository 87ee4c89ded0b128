package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

/**
 * Callback para obtener los enlaces en español.
 * Procesa la tabla de enlaces y normaliza el idioma a Castellano.
 */
public class SpanishListCallback
implements RequestClient.Callback {

    public final EpisodeScraper owner;

    public SpanishListCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            pa.c_2 table = ka.a_2.a(response).I("azafd");
            ArrayList<WebResult> results = new ArrayList<>();

            for(na.h_2 row : table) {
                na.h_2 titleEl = row.J("p").k();
                pa.c_2 links = pa.a_2.a(new pa.d_2.e_2("target", "_blank"), row);
                for(na.h_2 link : links) {
                    String href = link.c("href");
                    String title = titleEl.P()
                            .replace("Esp. ", "")
                            .replace("Español", "Castellano")
                            .replace("España", "Castellano");
                    results.add(new WebResult(href, title, "", false));
                }
            }
            EpisodeScraper.fetchResultLink(owner, results, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ((EpisodeSearchStep) owner.callback).advance();
        }
    }

    @Override
    public void onError(Exception e) {
        ((EpisodeSearchStep) owner.callback).advance();
    }
}
