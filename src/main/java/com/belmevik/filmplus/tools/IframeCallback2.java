package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.activities.ActivityListM;
import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

/**
 * Extrae de la página cargada el primer iframe y lo añade como
 * WebResult. Avanza el índice y dispara la siguiente resolución.
 */
public class IframeCallback2 implements RequestClient.Callback {

    public final StreamScraper task;
    public final int             nextIndex;
    public final ArrayList links;

    public IframeCallback2(StreamScraper task, int nextIndex, ArrayList links) {
        this.task  = task;
        this.nextIndex = nextIndex;
        this.links = links; // Lista completa
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            String src = org.jsoup.Jsoup.parse(response)
                    .getElementsByTag("iframe").first().absUrl("src");
            String server =  MediaHelper.detectServer(src,task.context);
            WebResult result =  new WebResult(src,"Latino", server, MediaHelper.isPremiumServer(server));
            ((ActivityListM) task.resultSink).addResult(result);

            int siguiente = nextIndex + 1;
            if (siguiente < links.size()) {
                StreamScraper.openLink(task, links, siguiente);
            } else {
                ((ServerChainListener) task.step).advance();
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        int siguiente = nextIndex + 1;
        if (siguiente < links.size()) {
            StreamScraper.openLink(task, links, siguiente);
        } else {
            ((ServerChainListener) task.step).advance();
        }
    }
}
