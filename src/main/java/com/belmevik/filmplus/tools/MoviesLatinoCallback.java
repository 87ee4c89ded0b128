package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.List;

/**
 * Turns every configRegex match in the page into a "Latino" result. Each path ends in exactly
 * one step.advance(), so the scrape sequence keeps moving.
 */
public class MoviesLatinoCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public MoviesLatinoCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            List<String> links = MediaHelper.extractMatches(html, owner.configRegex);
            for (String link : links) {
                String server = MediaHelper.detectServer(link, owner.context);
                WebResult result = new WebResult(link, "Latino", server, MediaHelper.isPremiumServer(server));
                owner.resultSink.addResult(result);
            }
            owner.step.advance();
        } catch (Exception e) {
            // Results added before the failure stay in resultSink.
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
