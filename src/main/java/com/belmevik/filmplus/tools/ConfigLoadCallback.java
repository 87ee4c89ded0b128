/*
 * Handles the scraper configuration response for StreamScraper. A body that parses as JSON is
 * stored as owner.config, a new UniversalScraper is created and all sources are searched. Bad JSON
 * or a failed request shows the no-servers dialog instead.
 */
package com.belmevik.filmplus.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoadCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public ConfigLoadCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result, String url) {
        try {
            owner.config = new JSONObject(result);
            owner.scriptRunner = new UniversalScraper(owner.context);
            owner.searchAllSources();
        } catch (JSONException e) {
            e.printStackTrace();
            owner.resultSink.showNoServersDialog();
        }
    }

    @Override
    public void onError(Exception err) {
        err.printStackTrace();
        owner.resultSink.showNoServersDialog();
    }
}
