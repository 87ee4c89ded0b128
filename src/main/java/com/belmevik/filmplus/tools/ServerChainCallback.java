/*
 * Resolves one link of an episode's list and continues the chain. The first iframe on the fetched
 * page gives an absolute source URL, which becomes a Latino WebResult added to the owner's
 * activity. Then EpisodeScraper.loadLink is called for the next index, or owner.callback advances
 * when the list ends.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import app.dialog.MediaHelper;

/**
 * Callback para la cadena de resolución de servidores.
 * Parsea iframes y detecta el servidor correspondiente.
 */
public class ServerChainCallback
implements RequestClient.Callback {

    public final EpisodeScraper owner;
    public final int index;
    public final ArrayList<WebResult> links;

    public ServerChainCallback(EpisodeScraper owner, int index,
                                ArrayList<WebResult> links) {
        this.owner = owner;
        this.index = index;
        this.links = links;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            org.jsoup.nodes.Element iframe = org.jsoup.Jsoup.parse(response).getElementsByTag("iframe").first();
            // Any "divload" in the URL is rewritten to "fembed" before server detection.
            String src = iframe.absUrl("src").replace("divload", "fembed");
            String server = MediaHelper.detectServer(src, owner.context);
            WebResult result = new WebResult(src, "Latino", server,
                    MediaHelper.isPremiumServer(server));
            owner.activity.addResult(result);

            int nextIndex = index + 1;
            if (nextIndex < links.size())
                EpisodeScraper.loadLink(owner, links, nextIndex);
            else
                owner.callback.advance();
        } catch (Exception e) {
            // Sending parse failures through onError means a bad page and a failed request both
            // skip to the next link in the same way.
            onError(e);
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        int nextIndex = index + 1;
        if (nextIndex < links.size())
            EpisodeScraper.loadLink(owner, links, nextIndex);
        else
            owner.callback.advance();
    }
}
