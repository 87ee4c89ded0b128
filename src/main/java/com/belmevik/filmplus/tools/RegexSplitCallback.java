package com.belmevik.filmplus.tools;

import app.dialog.MediaHelper;

import java.util.List;

/**
 * Aplica la regex de la configuración sobre el HTML y lanza
 * {@code StreamScraper.resolveReplacedLink} con los enlaces encontrados,
 * desde el primero.
 */
public class RegexSplitCallback implements RequestClient.Callback {

    public final StreamScraper task;

    public RegexSplitCallback(StreamScraper task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            String regex = task.pelisgratisConfig.getString("regex");
            List<String>       links = MediaHelper.extractMatches(response, regex);
            StreamScraper.resolveReplacedLink(task, links, 0);
        } catch (Exception e) {
            e.printStackTrace();
            task.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        task.step.advance();
    }
}
