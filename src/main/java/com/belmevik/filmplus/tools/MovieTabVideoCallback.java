/*
 * Turns a movie page's "tab-video" elements into results labelled with a language, then advances
 * the owner's step exactly once. Whether it succeeds, fails to parse or fails the request,
 * step.advance() is called, so the caller's sequence always continues.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class MovieTabVideoCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public MovieTabVideoCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            ArrayList<org.jsoup.nodes.Element> tabs = org.jsoup.Jsoup.parse(body).getElementsByClass("tab-video");
            // A first pass is needed because the labels every tab gets depend on whether any tab's
            // parent id contains "castell".
            boolean hasCastel = false;
            for (org.jsoup.nodes.Element t : tabs) {
                if (t.parent().attr("id").contains("castell")) {
                    hasCastel = true;
                }
            }
            for (org.jsoup.nodes.Element tab : tabs) {
                // the language is taken from the id of the tab's parent element
                String id = tab.parent().attr("id");
                // An id matching none of the checks keeps an empty language label.
                String lang = "";
                if (hasCastel) {
                    if (id.contains("castell")) lang = "Latino";
                    else if (id.contains("subtitulado")) lang = "Subtitulado";
                    else if (id.contains("latino")) lang = "Castellano";
                } else {
                    if (id.contains("latino")) lang = "Latino";
                    else if (id.contains("subtitulado")) lang = "Subtitulado";
                }

                String video = tab.attr("data-video");
                if (video.startsWith("//")) video = "https:" + video;

                String server = MediaHelper.detectServer(video, owner.context);
                WebResult item = new WebResult(video, lang, server, MediaHelper.isPremiumServer(server));
                // Results are added one per tab, in page order.
                owner.resultSink.addResult(item);
            }
            // Called once after all tabs; an exception partway leaves the earlier results added
            // and advances from the catch.
            owner.step.advance();
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception error) {
        owner.step.advance();
        error.printStackTrace();
    }
}
