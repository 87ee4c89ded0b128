/*
 * Resolves one entry of a link list into a result taken from its first iframe, then opens the next
 * entry through StreamScraper.openLink. The last entry, whether it succeeds or fails, ends with
 * task.step.advance().
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

/**
 * Extrae de la página cargada el primer iframe y lo añade como
 * WebResult. Avanza el índice y dispara la next resolución.
 */
public class RexpelisIframeCallback implements RequestClient.Callback {

    public final StreamScraper task;
    public final int             index;
    public final ArrayList links;

    public RexpelisIframeCallback(StreamScraper task, int index, ArrayList links) {
        this.task  = task;
        this.index = index;
        this.links = links; // Lista completa
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            // absUrl resolves src against the parsed document's base URI; with no iframe, first()
            // is null and the call throws.
            String src = org.jsoup.Jsoup.parse(response)
                    .getElementsByTag("iframe").first().absUrl("src");
            String server =  MediaHelper.detectServer(src,task.context);
            // Every result from this callback gets the fixed label "Latino".
            WebResult result =  new WebResult(src,"Latino", server, MediaHelper.isPremiumServer(server));
            task.resultSink.addResult(result);

            int next = index + 1;
            if (next < links.size()) {
                StreamScraper.openLink(task, links, next);
            } else {
                task.step.advance();
            }
        } catch (Exception e) {
            // A parse failure reuses onError, so it is logged and the chain continues like a
            // failed request.
            onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        int next = index + 1;
        if (next < links.size()) {
            StreamScraper.openLink(task, links, next);
        } else {
            task.step.advance();
        }
    }
}
