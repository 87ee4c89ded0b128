/*
 * Collects matches of the regex stored in the owner's pelisgratisScript and hands the list to
 * EpisodeScraper.loadPelisGratisLink, starting at index 0. A missing regex key or a failed request
 * advances to the next server instead.
 */
package com.belmevik.filmplus.tools;

import java.util.List;

import app.dialog.MediaHelper;

public class PelisGratisCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public PelisGratisCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            List<String> raw = MediaHelper.extractMatches(html, owner.pelisgratisScript.getString("regex"));
            EpisodeScraper.loadPelisGratisLink(owner, raw, 0);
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
