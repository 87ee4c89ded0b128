/*
 * Parses a JSON reply whose field names come from the owner's hdScript object rather than fixed
 * keys. Each entry of the videos array under data becomes a WebResult with its link, detected
 * server and mapped language, and is added to the activity. The scraper advances once, after the
 * loop, or once from the catch or onError.
 */
package com.belmevik.filmplus.tools;

import android.util.Log;

import com.belmevik.filmplus.objects.WebResult;

import app.dialog.MediaHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormSubmitCallback implements RequestClient.Callback {
    public final EpisodeScraper owner;

    public FormSubmitCallback(EpisodeScraper owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            JSONObject json = new JSONObject(response);
            // The lookup is indirect: hdScript maps the words "data" and "videos" to the field
            // names this reply actually uses.
            JSONArray videos = json.getJSONObject(owner.hdScript.getString("data")).getJSONArray(owner.hdScript.getString("videos"));

            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                String link = video.getString(owner.hdScript.getString("video"));
                Log.d("STATE_TAG", link);
                String serverName = MediaHelper.detectServer(link, owner.context);
                String idioma = video.getString(owner.hdScript.getString("language"));

                // The raw language is compared, ignoring case, with hdScript's idioma, idioma2 and
                // idioma3 values, giving Latino, Subtitulado or Castellano. A value that matches
                // none of them is kept as it is.
                if (idioma.equalsIgnoreCase(owner.hdScript.getString("idioma"))) {
                    idioma = "Latino";
                } else if (idioma.equalsIgnoreCase(owner.hdScript.getString("idioma2"))) {
                    idioma = "Subtitulado";
                } else if (idioma.equalsIgnoreCase(owner.hdScript.getString("idioma3"))) {
                    idioma = "Castellano";
                }

                WebResult result = new WebResult(link, idioma, serverName, MediaHelper.isPremiumServer(serverName));
                owner.activity.addResult(result);
            }

            owner.callback.advance();
        } catch (Exception e) {
            // A key missing from hdScript also throws JSONException and ends up here.
            e.printStackTrace();
            owner.callback.advance();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        owner.callback.advance();
    }
}
