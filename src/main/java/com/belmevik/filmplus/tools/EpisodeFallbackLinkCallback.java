/*
 * Turns one entry of an episode's link list into a playable result, then starts the request for
 * the next entry. The first iframe's src is used when the page has one. Otherwise a quoted
 * alphanumeric token in the page is made into a Waaw watch URL. Each success, fallback or request
 * error hands off to EpisodeScraper.loadResultLink with index + 1. Once the list is used up,
 * owner.callback.advance() is called. Each link is requested only after the previous callback ran,
 * so results are added in list order.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extrae el iframe desde una página de enlace con fallback a Waaw embebido.
 */
public class EpisodeFallbackLinkCallback implements RequestClient.Callback {

    /**
     * Supplies the context for server detection, the activity that collects results and the
     * callback that ends the chain.
     */
    public final EpisodeScraper  owner;
    public final WebResult       result;
    public final int             index;
    /**
     * The full list being walked; index is this callback's position in it and must be below
     * links.size().
     */
    public final ArrayList links;

    public EpisodeFallbackLinkCallback(EpisodeScraper owner, WebResult result,
                               int index, ArrayList links) {
        this.owner  = owner;
        this.result = result;
        this.index  = index;
        this.links  = links;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            // Jsoup's first() returns null when there is no iframe, so attr() throws here and
            // control drops to the regex fallback below.
            String srcAttr = org.jsoup.Jsoup.parse(response).getElementsByTag("iframe").first().attr("src");
            String server = MediaHelper.detectServer(srcAttr, owner.context);
            result.setLink(srcAttr);
            result.setServer(server);
            result.setM3u8(MediaHelper.isPremiumServer(server));
            owner.activity.addResult(result);

            // If this is the last link, the chain ends with advance(); for example, with 3 links,
            // index 2 gives next 3, which is not below 3.
            int next = index + 1;
            if (next < links.size()) {
                EpisodeScraper.loadResultLink(
                        owner, links, next);
            } else {
                owner.callback.advance();
            }
        } catch (Exception e) {
            // Fallback: regex de string waaw embebido
            try {
                // Matches a single quote followed by letters or digits; the match keeps the
                // leading quote, so "'abc12" is cleaned to "abc12".
                Matcher m = Pattern
                        .compile("(')([A-Za-z0-9])+")
                        .matcher(response);
                // With no match, no result is added, but the chain still moves on to the next link
                // below.
                if (m.find()) {
                    String cleaned = m.group()
                            .replace("'", "");
                    String url = "https://waaw.tv/watch_video.php?v="
                            + cleaned;
                    String server = MediaHelper.detectServer(
                            url, owner.context);
                    result.setLink(url);
                    result.setServer(server);
                    result.setM3u8(MediaHelper.isPremiumServer(server));
                    owner.activity.addResult(result);
                }

                int next = index + 1;
                if (next < links.size()) {
                    EpisodeScraper.loadResultLink(
                            owner, links, next);
                } else {
                    owner.callback.advance();
                }
            } catch (Exception e2) {
                // Reached only if the fallback itself throws; this ends the whole chain with
                // advance() instead of trying the remaining links.
                e2.printStackTrace();
                owner.callback.advance();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed request skips this link without adding a result and continues exactly as a
        // success would.
        int next = index + 1;
        if (next < links.size()) {
            EpisodeScraper.loadResultLink(
                    owner, links, next);
        } else {
            owner.callback.advance();
        }
    }
}
