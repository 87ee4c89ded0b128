package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.List;

/**
 * Añade como WebResult la URL de la respuesta del item N.
 * Después dispara la resolución del item N+1 y,
 * si no hay más, avanza el paso restante.
 */
public class ListLinkCallback implements RequestClient.Callback {

    public final StreamScraper task;
    public final int             index;
    public final List links;
    public ListLinkCallback(StreamScraper task, int index, List links) {
        this.task  = task;
        this.index = index;
        this.links = links;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            String server = MediaHelper.detectServer(requestUrl, task.context);
            WebResult result =  new WebResult(requestUrl, "Latino",server, MediaHelper.isPremiumServer(server));
            task.resultSink.addResult(result);
            int next = index+1;
            if (next < links.size()){

                StreamScraper.resolveReplacedLink(task, links, next);
            }else{
                task.step.advance();
            }

        } catch (Exception e) {
            e.printStackTrace();
            int next = index+1;
            // Item falló el parseo: no contamos error, solo seguimos.
            if (next < links.size()){
                StreamScraper.resolveReplacedLink(task, links, next);
            }else{
                task.step.advance();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        int next = index+1;
        if (next < links.size()){
            StreamScraper.resolveReplacedLink(task, links, next);
        }else{
            task.step.advance();
        }
    }
}
