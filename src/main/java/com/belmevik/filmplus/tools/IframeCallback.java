/*
 * Handles one step of a walk over a list of WebResult entries. The first iframe source in the
 * response fills in this entry's link, server and m3u8 flag, and the entry goes to the result
 * sink. Then the next index is requested, or after the last entry the scraper advances. A failure
 * skips the entry but the walk continues.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class IframeCallback implements RequestClient.Callback {
    public final StreamScraper parser;
    public final WebResult result;
    public final int index;
    public final ArrayList results;

    public IframeCallback(StreamScraper parser, WebResult result, int index, ArrayList results) {
        this.parser = parser;
        this.result = result;
        this.index = index;
        this.results = results;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // One host name in the source is swapped for another before the server is detected. A
            // page with no iframe throws here.
            String iframeLink = org.jsoup.Jsoup.parse(body).getElementsByTag("iframe").first().attr("src").replace("megavideo.cam", "waaw.tv");
            String server = MediaHelper.detectServer(iframeLink, parser.context);
            result.setLink(iframeLink);
            result.setServer(server);
            result.setM3u8(MediaHelper.isPremiumServer(server));
            parser.resultSink.addResult(result);
            // With 3 results and index 2, nextIndex is 3, which is not below the size, so
            // step.advance ends the walk.
            int nextIndex = index + 1;
            if (nextIndex < results.size()) StreamScraper.resolveCinetuxLink(parser, results, nextIndex);
            else parser.step.advance();
        } catch (Exception ex) {
            ex.printStackTrace();
            int nextIndex = index + 1;
            if (nextIndex < results.size()) StreamScraper.resolveCinetuxLink(parser, results, nextIndex);
            else parser.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        int nextIndex = index + 1;
        if (nextIndex < results.size()) StreamScraper.resolveCinetuxLink(parser, results, nextIndex);
        else parser.step.advance();
    }
}
