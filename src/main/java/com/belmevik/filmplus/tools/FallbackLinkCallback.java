/*
 * Resolves one entry of a link list and then moves the chain on. The link comes from the fetched
 * page's first iframe src, or else from an id found in the page, and it sets the link, server and
 * m3u8 flag of the WebResult passed in before that result is added to the sink. Afterwards
 * resolveDirectLink is called for the next index, or the scraper's step advances once the list is
 * exhausted.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.MediaHelper;

// Resuelve el iframe del enlace; si no hay, busca un id de vídeo en la página
public class FallbackLinkCallback
implements RequestClient.Callback {

    public final StreamScraper scraper;
    public final WebResult result;
    public final int index;
    public final ArrayList<WebResult> links;

    public FallbackLinkCallback(StreamScraper scraper, WebResult result,
                                 int index, ArrayList<WebResult> links) {
        this.scraper = scraper;
        this.result = result;
        this.index = index;
        this.links = links;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            // With no iframe, first() returns null and the next line throws, which sends control
            // to the id fallback below.
            org.jsoup.nodes.Element iframe = org.jsoup.Jsoup.parse(response).getElementsByTag("iframe").first();
            String src = iframe.attr("src");
            String server = MediaHelper.detectServer(src, scraper.context);
            result.setLink(src);
            result.setServer(server);
            result.setM3u8(MediaHelper.isPremiumServer(server));
            scraper.resultSink.addResult(result);

            int nextIndex = index + 1;
            if (nextIndex < links.size())
                StreamScraper.resolveDirectLink(scraper, links, nextIndex);
            else
                scraper.step.advance();
        } catch (Exception e) {
            try {
                // Matches a quote followed by letters or digits. For a page containing v='abc123'
                // the whole match is 'abc123, and the quote is then stripped to give abc123.
                Pattern p = Pattern.compile("(')([A-Za-z0-9])+");
                Matcher m = p.matcher(response);
                if (m.find()) {
                    String src = "https://waaw.tv/watch_video.php?v="
                            + m.group().replace("'", "");
                    String server = MediaHelper.detectServer(src, scraper.context);
                    result.setLink(src);
                    result.setServer(server);
                    result.setM3u8(MediaHelper.isPremiumServer(server));
                    scraper.resultSink.addResult(result);
                }
                // The chain continues even when no id was found, so that entry simply adds no
                // result.
                int nextIndex = index + 1;
                if (nextIndex < links.size())
                    StreamScraper.resolveDirectLink(scraper, links, nextIndex);
                else
                    scraper.step.advance();
            } catch (Exception ex) {
                ex.printStackTrace();
                scraper.step.advance();
            }
        }
    }

    @Override
    public void onError(Exception e) {
        // A failed request skips this entry without adding a result.
        int nextIndex = index + 1;
        if (nextIndex < links.size())
            StreamScraper.resolveDirectLink(scraper, links, nextIndex);
        else
            scraper.step.advance();
    }
}
