/*
 * Last stage of the PageLoader chain: the first match of the loader's final pattern is taken from
 * the fetched page, one substring is replaced, and the link goes to the ScrapeDialogHolder
 * listener. Any failure, including no match, reports an empty stream and cancels the dialog.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import app.dialog.MediaHelper;

public class FinalPageCallback implements RequestClient.Callback {
    public final PageLoader scraper;

    public FinalPageCallback(PageLoader scraper) {
        this.scraper = scraper;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            Log.d("STATE_TAG", "last");
            Log.d("STATE_TAG", body);
            // get(0) throws when nothing matches, which lands in the catch below.
            String link = MediaHelper.extractMatches(body, scraper.finalExtractPattern).get(0);
            link = link.replace(scraper.finalReplaceFrom, scraper.finalReplaceTo);
            ((ScrapeDialogHolder) scraper.listener).onMessage(link);
        } catch (Exception e) {
            // The listener must be a ScrapeDialogHolder, or this cast throws inside the catch
            // itself.
            ScrapeDialogHolder holder = (ScrapeDialogHolder) scraper.listener;
            holder.resolver.listener.onStreamResolved("", "", "");
            holder.dialog.cancel();
        }
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        ScrapeDialogHolder holder = (ScrapeDialogHolder) scraper.listener;
        holder.resolver.listener.onStreamResolved("", "", "");
        holder.dialog.cancel();
    }
}
