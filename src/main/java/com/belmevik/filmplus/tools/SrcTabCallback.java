package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

/**
 * Adds one result per src_tab entry, labelled with that entry's text, and advances once on every
 * path.
 */
public class SrcTabCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public SrcTabCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            na.f_2 doc = ka.a_2.a(html);
            pa.c_2 sources = doc.I("src_tab");

            for (na.h_2 src : sources) {
                String link = src.c("data-src");
                String serverName = MediaHelper.detectServer(link, owner.context);
                // Each space followed by a digit is removed. "Latino 2" becomes "Latino", while
                // "Sub 12" becomes "Sub2".
                String quality = src.P().replaceAll("( [0-9])", "");
                WebResult result = new WebResult(link, quality, serverName, MediaHelper.isPremiumServer(serverName));
                owner.resultSink.addResult(result);
            }

            owner.step.advance();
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
