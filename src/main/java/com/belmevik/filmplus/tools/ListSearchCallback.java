package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

/**
 * Callback para buscar en listas de servidores.
 * Extrae enlaces de tablas HTML con formato específico.
 */
public class ListSearchCallback
implements RequestClient.Callback {

    public final StreamScraper scraper;

    public ListSearchCallback(StreamScraper scraper) {
        this.scraper = scraper;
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
                            .replace("España", "Castellano")
                            .replace("Español", "Castellano");
                    results.add(new WebResult(href, title, "", false));
                }
            }
            StreamScraper.resolveDirectLink(scraper, results, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ((StreamSearchStep) scraper.step).advance();
        }
    }

    @Override
    public void onError(Exception e) {
        ((StreamSearchStep) scraper.step).advance();
    }
}
