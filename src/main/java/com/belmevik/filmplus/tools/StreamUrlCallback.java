package com.belmevik.filmplus.tools;

import android.util.Log;

import com.belmevik.filmplus.objects.WebResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "url" field of the response, adds it as a WebResult and moves on
 * to the next server of the list. When no server is left the step advances.
 */
public class StreamUrlCallback implements RequestClient.Callback {

    public final StreamScraper owner;
    public final int index;
    public final org.jsoup.select.Elements servers;
    public final String referer;

    public StreamUrlCallback(StreamScraper owner, int index,
                             org.jsoup.select.Elements servers, String referer) {
        this.owner = owner;
        this.index = index;
        this.servers = servers;
        this.referer = referer;
    }

    /**
     * The response must be a JSON object with a "url" field. A parse failure or a missing field
     * skips to the next server instead of ending the chain.
     */
    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            Log.d("STATE_TAG", "response" + response);
            JSONObject json = new JSONObject(response);
            String url = json.getString("url");
            String serverName = app.dialog.MediaHelper.detectServer(url, owner.context);

            owner.resultSink.addResult(new WebResult(url, "Latino", serverName,
                    app.dialog.MediaHelper.isPremiumServer(serverName)));

            // Servers are resolved one at a time, one callback per index. With 3 servers, index 2
            // gives next = 3, so the step advances to the next source.
            int next = index + 1;
            if (next < servers.size()) {
                StreamScraper.resolveEdgeEmbed(owner, referer, servers, next);
            } else {
                owner.step.advance();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            int next = index + 1;
            if (next < servers.size()) {
                StreamScraper.resolveEdgeEmbed(owner, referer, servers, next);
            } else {
                owner.step.advance();
            }
        }
    }

    /**
     * A failed request moves on to the next server the same way a success does.
     */
    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        int next = index + 1;
        if (next < servers.size()) {
            StreamScraper.resolveEdgeEmbed(owner, referer, servers, next);
        } else {
            owner.step.advance();
        }
    }
}
