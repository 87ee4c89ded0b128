/*
 * Parses the response as a JSON object into the EpisodeScraper's config, gives the scraper a new
 * UniversalScraper and starts its search. Invalid JSON or a request error shows the no-servers
 * dialog.
 */
package com.belmevik.filmplus.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonInfoCallback implements RequestClient.Callback {
    public final EpisodeScraper loader;

    public JsonInfoCallback(EpisodeScraper loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body, String url) {
        try {
            // Only JSONException is caught here, so other exceptions from startSearch propagate.
            loader.config = new JSONObject(body);
            loader.resolver = new UniversalScraper(loader.context);
            loader.startSearch();
        } catch (JSONException e) {
            e.printStackTrace();
            loader.activity.showNoServersDialog();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        loader.activity.showNoServersDialog();
    }
}
