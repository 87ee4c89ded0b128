/*
 * Takes the first "post_id" match from a fetched page and requests the players endpoint for that
 * id, passing the JSON reply to EmbedArrayCallback. Any failure calls owner.callback.advance()
 * instead, so the episode scraper moves on to its next server.
 */
package com.belmevik.filmplus.tools;

import app.dialog.MediaHelper;

import java.util.List;

public class AllPeliculasCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public AllPeliculasCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            List<String> postIds = MediaHelper.extractMatches(html, "\"post_id\":\"(.+?)\"");
            // If there is no match, get(0) throws and the catch advances the scraper rather than
            // stopping it.
            String postId = postIds.get(0);
            RequestClient client = new RequestClient(owner.context, new EmbedArrayCallback(owner), null);
            client.getAsync("https://allpeliculas.mx/wp-json/get/players?id=" + postId);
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
