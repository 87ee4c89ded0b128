/*
 * Parses a JSON reply whose field names come from the owner's hdConfig object. Each entry of the
 * videos array under data becomes a WebResult with its link, detected server and mapped language,
 * and goes to the owner's resultSink. The scrape step advances exactly once: after the loop, from
 * the catch, or from onError.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonServerCallback implements RequestClient.Callback {
    public final StreamScraper owner;

    public JsonServerCallback(StreamScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            JSONObject json = new JSONObject(html);
            // The keys are indirect: hdConfig maps "data" and "videos" to the field names used in
            // this reply; a missing mapping throws into the catch.
            JSONArray videos = json.getJSONObject(owner.hdConfig.getString("data")).getJSONArray(owner.hdConfig.getString("videos"));

            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                String link = video.getString(owner.hdConfig.getString("video"));
                Log.d("STATE_TAG", link);
                String serverName = MediaHelper.detectServer(link, owner.context);
                String idioma = video.getString(owner.hdConfig.getString("language"));

                // Matching ignores case against hdConfig's idioma, idioma2 and idioma3 values,
                // giving Latino, Subtitulado or Castellano. An unmatched language passes through
                // unchanged.
                if (idioma.equalsIgnoreCase(owner.hdConfig.getString("idioma"))) {
                    idioma = "Latino";
                } else if (idioma.equalsIgnoreCase(owner.hdConfig.getString("idioma2"))) {
                    idioma = "Subtitulado";
                } else if (idioma.equalsIgnoreCase(owner.hdConfig.getString("idioma3"))) {
                    idioma = "Castellano";
                }

                WebResult result = new WebResult(link, idioma, serverName, MediaHelper.isPremiumServer(serverName));
                owner.resultSink.addResult(result);
            }

            // Results already sent to resultSink stay there even if a later entry throws.
            owner.step.advance();
        } catch (Exception e) {
            e.printStackTrace();
            owner.step.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.step.advance();
    }
}
