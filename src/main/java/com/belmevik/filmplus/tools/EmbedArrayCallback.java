/*
 * Reads a JSON array of player entries and turns each one into a WebResult, with a rewritten host,
 * a normalized language label and a detected server, adding it to the activity. The episode
 * scraper advances exactly once, after the loop, from the catch, or from onError.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmbedArrayCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public EmbedArrayCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // The host is rewritten before detectServer runs, so server detection sees the
                // replaced domain.
                String link = obj.getString("embed_player").replace("fembad.net", "feurl.com");
                String lang = obj.getString("language");
                // The match ignores case: "Español Latino" becomes Latino, and any label without
                // "latino" or "subtitulado" falls to Castellano.
                lang = lang.toLowerCase().contains("latino") ? "Latino" :
                        lang.toLowerCase().contains("subtitulado") ? "Subtitulado" : "Castellano";
                String server = MediaHelper.detectServer(link, owner.context);
                WebResult result = new WebResult(link, lang, server, MediaHelper.isPremiumServer(server));
                owner.activity.addResult(result);
            }
            owner.callback.advance();
        } catch (Exception e) {
            // Results added before a malformed entry stay in the activity; the remaining entries
            // are skipped.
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
