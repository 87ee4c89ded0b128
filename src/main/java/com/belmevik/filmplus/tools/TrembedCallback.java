/*
 * Reads the trid parameter from the first "trid=...&" in the page and requests the pelisxd trembed
 * URL built from it with type 2, with SourceCallback handling the reply. If no trid is found or
 * the request fails, the owner's next step runs.
 */
package com.belmevik.filmplus.tools;

import app.dialog.MediaHelper;

public class TrembedCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public TrembedCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            String trid = MediaHelper.extractMatches(body, "trid=(.+?)&").get(0);
            new RequestClient(owner.context, new SourceCallback(owner), null).getAsync("https://www.pelisxd.com/?trembed=0&trid=" + trid + "&trtype=2");
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        owner.callback.advance();
    }
}
