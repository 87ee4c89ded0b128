/*
 * Reads every tab-video element from a fetched episode page and adds one WebResult per tab to the
 * owner's activity. Each result is labelled with a language derived from the tab's parent id, with
 * server and premium flag detected from its data-video link. owner.callback.advance() runs after
 * success, a parse failure or a request error, so the chain always moves on. Results added before
 * an exception stay added.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

public class TabVideoCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;
    public TabVideoCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result, String url) {
        try {
            ArrayList<org.jsoup.nodes.Element> tabs = org.jsoup.Jsoup.parse(result).getElementsByClass("tab-video");
            boolean isSpanish = false;
            // The language is read from the id of each tab's parent element
            for (org.jsoup.nodes.Element tab : tabs) {
                String parentId = tab.parent().attr("id");
                // First pass: isSpanish becomes true if any tab's parent id contains castell, and
                // that changes how every tab is labelled in the second pass.
                if (parentId.contains("castell"))
                    isSpanish = true;
            }
            for (org.jsoup.nodes.Element tab : tabs) {
                String parentId = tab.parent().attr("id");
                String lang = "";
                // With isSpanish true, an id containing castell is labelled Latino, one with
                // subtitulado gets Subtitulado, and one with latino gets Castellano. Otherwise
                // latino gives Latino and subtitulado gives Subtitulado. Any other id keeps an
                // empty label.
                if (isSpanish) {
                    if (!parentId.contains("castell")) {
                        if (parentId.contains("subtitulado"))
                            lang = "Subtitulado";
                        else if (parentId.contains("latino"))
                            lang = "Castellano";
                    } else
                        lang = "Latino";
                } else if (!parentId.contains("latino")) {
                    if (parentId.contains("subtitulado"))
                        lang = "Subtitulado";
                } else
                    lang = "Latino";
                String href = tab.attr("data-video");
                if (href.startsWith("//"))
                    href = "https:" + href;
                String server = MediaHelper.detectServer(href, owner.context);
                WebResult webResult = new WebResult(href, lang, server, MediaHelper.isPremiumServer(server));
                owner.activity.addResult(webResult);
            }
            this.owner.callback.advance();
        } catch (Exception e) {
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception err) {
        owner.callback.advance();
        err.printStackTrace();
    }
}
