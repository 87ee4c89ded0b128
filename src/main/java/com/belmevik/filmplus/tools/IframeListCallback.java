package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.activities.ActivityListM;
import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

/**
 * Callback para extraer iframes de páginas HTML.
 * Procesa cada iframe y envía un resultado por cada uno.
 */
public class IframeListCallback
implements RequestClient.Callback {

    public final StreamScraper scraper;

    public IframeListCallback(StreamScraper scraper) {
        this.scraper = scraper;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            pa.c_2 table = ka.a_2.a(response).J("iframe");
            for (na.l_2 row : table) {
                WebResult result = new WebResult();
                String link = row.c("data-src");
                String server = MediaHelper.detectServer(link, scraper.context);
                result.setLang("Latino");
                result.setLink(link);
                result.setServer(server);
                result.setM3u8(MediaHelper.isPremiumServer(server));
                ((ActivityListM) scraper.resultSink).addResult(result);
            }
            ((StreamSearchStep) scraper.step).advance();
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
