/*
 * Takes the first src attribute value in the response as a stream link and detects its server. It
 * adds the link to the activity as a Latino result with the premium flag, then advances the
 * loader's callback. The callback also advances when parsing or the request fails.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

public class SourceCallback implements RequestClient.Callback {
    public final EpisodeScraper loader;

    public SourceCallback(EpisodeScraper loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // get(0) throws when no src is found, and the catch turns that into a plain advance.
            String src = MediaHelper.extractMatches(body, "src=\"(.+?)\"").get(0);
            String server = MediaHelper.detectServer(src, loader.context);
            WebResult result = new WebResult(src, "Latino", server, MediaHelper.isPremiumServer(server));
            loader.activity.addResult(result);
            loader.callback.advance();
        } catch (Exception ex) {
            ex.printStackTrace();
            loader.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        loader.callback.advance();
    }
}
