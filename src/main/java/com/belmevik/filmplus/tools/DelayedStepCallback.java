/*
 * First reply of the WebViewExtractor chain: it cuts the first linkRegex match into three tokens
 * and, after delayMillis, has fetchStream POST them with the referer. Every failure is reported as
 * listener.onSuccess(""), so an empty string stands for no result.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class DelayedStepCallback implements RequestClient.Callback {
    public final String referer;
    public final WebViewExtractor extractor;

    public DelayedStepCallback(WebViewExtractor extractor, String referer) {
        this.extractor = extractor;
        this.referer = referer;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            ArrayList matches = MediaHelper.extractMatches(html,extractor.linkRegex);
            // The match loses every removeText occurrence and is split on splitDelimiter as a
            // regex; with delimiter "\\|", "A|B|C" gives A, B and C, while fewer than three pieces
            // makes tokens[2] throw into the catch.
            String parts = ((String) matches.get(0)).replace(extractor.removeText, "");
            Log.d("STATE_TAG", "Paso 1: "+parts);
            final String[] tokens = parts.split(extractor.splitDelimiter);
            final String first = tokens[0], second = tokens[1], third = tokens[2];

            // Waits the configured delay before the second request
            new Thread(new Runnable() {@Override public void run() {

                try {
                    // Sleeping on a separate thread keeps the callback's own thread free during
                    // the wait; an interrupt reports an empty result.
                    Thread.sleep(extractor.delayMillis);
                    WebViewExtractor.fetchStream(
                            extractor,
                            first,
                            second,
                            third,
                            referer
                    );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    extractor.listener.onSuccess("");
                }

            }}).start();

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
