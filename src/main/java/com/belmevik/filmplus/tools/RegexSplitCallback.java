package com.belmevik.filmplus.tools;

import app.dialog.MediaHelper;

import java.util.List;

/**
 * Aplica la regex de la configuración sobre el HTML y lanza
 * {@code StreamScraper.resolveReplacedLink} con los enlaces encontrados,
 * desde el primero.
 */
public class RegexSplitCallback implements RequestClient.Callback {

    public final StreamScraper owner;

    public RegexSplitCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            String regex = owner.pelisgratisConfig.getString("regex");
            List<String>       links = MediaHelper.extractMatches(response, regex);
            StreamScraper.resolveReplacedLink(owner, links, 0);
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.step.advance();
    }
}
