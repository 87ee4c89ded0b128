/*
 * One step of a walk over a server list for EpisodeScraper: it finds the location.href target in
 * the reply, fills the given WebResult with that link, its detected server and the premium flag,
 * and adds it to owner.activity. Success, no match and request error all call loadWithReferer with
 * index + 1, so one bad server does not halt the walk.
 */
package com.belmevik.filmplus.tools;

import com.belmevik.filmplus.objects.WebResult;

import java.util.ArrayList;

import app.dialog.MediaHelper;

public class LocationHrefCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;
    public final ArrayList servers;
    public final WebResult result;
    public final String url;
    public final int index;

    public LocationHrefCallback(EpisodeScraper owner, WebResult result, int index, ArrayList servers, String url) {
        this.owner = owner;
        this.result = result;
        this.index = index;
        this.servers = servers;
        this.url = url;
    }

    @Override
    public void onSuccess(String body, String requestUrl) {
        try {
            // When there is no location.href match, matches.get(0) throws. The catch then skips this
            // server without adding a result.
            ArrayList<String> matches = MediaHelper.extractMatches(body, "location.href='(.+?)'");
            String server = MediaHelper.detectServer(matches.get(0), owner.context);
            result.setLink(matches.get(0));
            result.setServer(server);
            // The m3u8 flag is whatever isPremiumServer returns for the detected server name.
            result.setM3u8(MediaHelper.isPremiumServer(server));
            owner.activity.addResult(result);
            EpisodeScraper.loadWithReferer(owner, servers, url, index + 1);
        } catch (Exception e) {
            e.printStackTrace();
            EpisodeScraper.loadWithReferer(owner, servers, url, index + 1);
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        EpisodeScraper.loadWithReferer(owner, servers, url, index + 1);
    }
}
