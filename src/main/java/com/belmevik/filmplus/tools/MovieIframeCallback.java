package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

/**
 * Adds one "Latino" result per movieplay block's iframe, then advances once whether or not parsing
 * failed.
 */
public class MovieIframeCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public MovieIframeCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            na.f_2 doc = ka.a_2.a(html);
            pa.c_2 elements = doc.I("movieplay");
            for (na.h_2 e : elements) {
                na.l_2 iframe = e.J("iframe").k();
                // Quotes are stripped from src. An empty src falls back to data-src.
                String link = iframe.c("src").replace("\"", "");
                if (link.isEmpty()) {
                    link = iframe.c("data-src");
                }
                String serverName = MediaHelper.detectServer(link, owner.context);
                WebResult result = new WebResult(link, "Latino", serverName, MediaHelper.isPremiumServer(serverName));
                owner.resultSink.addResult(result);
            }
            owner.step.advance();
        } catch (Exception e) {
            // Results added before the exception stay in resultSink.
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
