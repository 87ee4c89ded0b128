/*
 * Last step of the WebViewExtractor chain: it handles the POST reply from fetchStream and sends
 * the first resultRegex match to the listener, or "" on any failure.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class StepTwoCallback implements RequestClient.Callback {
    public final WebViewExtractor extractor;

    public StepTwoCallback(WebViewExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public void onSuccess(String body, String url) {
        Log.d("STATE_TAG", "Paso 2");
        // Every reply that arrives raises the count, even one that yields no match; onError does
        // not.
        extractor.stepCount++;
        try {
            ArrayList<String> matches = MediaHelper.extractMatches(body, extractor.resultRegex);
            extractor.listener.onSuccess(matches.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            extractor.listener.onSuccess("");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        extractor.listener.onSuccess("");
    }
}
