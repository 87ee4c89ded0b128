/*
 * Handles one source in a chain of requests. The first src attribute in the body becomes a Latino
 * WebResult with its detected server and premium flag, and it is added to the owner's result sink.
 * Whether the item succeeds, fails to parse or the request errors, the next index is requested
 * through StreamScraper.resolvePelisxdLink. Once index reaches count, owner.step.advance() ends
 * the chain.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

public class SourceStepCallback implements RequestClient.Callback {
    public final StreamScraper owner;
    public final int index;
    public final int count;
    public final String trId;

    public SourceStepCallback(StreamScraper owner, int index, int count, String trId) {
        this.owner = owner;
        this.index = index;
        this.count = count;
        this.trId = trId;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // get(0) throws when no src attribute is found; this item is then skipped, but the
            // chain goes on.
            String extracted = MediaHelper.extractMatches(body, "src=\"(.+?)\"").get(0);
            String server = MediaHelper.detectServer(extracted, owner.context);
            WebResult item = new WebResult(extracted, "Latino", server, MediaHelper.isPremiumServer(server));
            owner.resultSink.addResult(item);

            // With count 3, indexes 0 and 1 request the next source and index 2 advances the step.
            int nextIndex = index + 1;
            if (nextIndex < count) {
                StreamScraper.resolvePelisxdLink(owner, trId, nextIndex, count);
            } else {
                owner.step.advance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            int nextIndex = index + 1;
            if (nextIndex < count) {
                StreamScraper.resolvePelisxdLink(owner, trId, nextIndex, count);
            } else {
                owner.step.advance();
            }
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        int nextIndex = index + 1;
        if (nextIndex < count) {
            StreamScraper.resolvePelisxdLink(owner, trId, nextIndex, count);
        } else {
            owner.step.advance();
        }
    }
}
