/*
 * Handles one step of a sequential walk over list. The fetched page's first iframe src becomes the
 * WebResult link, its server and premium flag are set, and the result is added to the sink.
 * Whatever happened, the walk then continues with the entry at nextIndex, or calls
 * owner.step.advance() once nextIndex reaches the list size.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import java.util.ArrayList;

public class IframeLinkCallback implements RequestClient.Callback {
    public final ArrayList list;
    public final int nextIndex;
    public final StreamScraper owner;
    public final WebResult result;

    public IframeLinkCallback(StreamScraper owner, WebResult result, int nextIndex, ArrayList list) {
        this.owner = owner;
        this.result = result;
        this.nextIndex = nextIndex;
        this.list = list;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // A page without an iframe makes first() return null. The resulting exception goes to
            // the catch, which drops this result but keeps the walk going.
            String finalLink = org.jsoup.Jsoup.parse(body).getElementsByTag("iframe").first().attr("src");
            String server = MediaHelper.detectServer(finalLink, owner.context);
            this.result.setLink(finalLink);
            this.result.setServer(server);
            this.result.setM3u8(MediaHelper.isPremiumServer(server));
            owner.resultSink.addResult(this.result);
            // For a list of 3, the callback holding nextIndex 3 is the last one and advances
            // instead of resolving another entry.
            if (this.nextIndex < this.list.size())
                StreamScraper.resolvePelispediaPlayer(owner, this.list, this.nextIndex);
            else
                owner.step.advance();
        } catch (Exception e) {
            e.printStackTrace();
            if (this.nextIndex < this.list.size())
                StreamScraper.resolvePelispediaPlayer(owner, this.list, this.nextIndex);
            else
                owner.step.advance();
        }
    }

    @Override
    public void onError(Exception err) {
        err.printStackTrace();
        if (this.nextIndex < this.list.size())
            StreamScraper.resolvePelispediaPlayer(owner, this.list, this.nextIndex);
        else
            owner.step.advance();
    }
}
