/*
 * Reads the first element that has a data-options attribute and parses it as JSON. It then parses
 * the metadata string under flashvars and builds one Quality, with url and name, for each entry in
 * videos. The listener is asked to show a quality picker using the ok.ru address for both referrer
 * and cookies. Any failure reports an empty URL, and the dialog is cancelled on every path.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

import com.belmevik.filmplus.objects.Quality;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkRuCallback implements RequestClient.Callback {
    public final LinkResolver resolver;
    public final Dialog dialog;

    public OkRuCallback(LinkResolver resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String html, String url) {
        try {
            org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(html);
            // Collector with an Attribute evaluator picks out elements that carry data-options;
            // first() is null when none exist, and the next line then throws into the catch.
            org.jsoup.nodes.Node el = org.jsoup.select.Collector.collect(new org.jsoup.select.Evaluator.Attribute("data-options"), doc).first();
            JSONObject options = new JSONObject(el.attr("data-options"));
            // metadata is itself a JSON string inside the options object, so it is parsed a second
            // time.
            JSONObject metadata = new JSONObject(options.getJSONObject("flashvars").getString("metadata"));
            JSONArray videos = metadata.getJSONArray("videos");
            ArrayList<Quality> videoList = new ArrayList<>();

            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                Quality quality = new Quality();
                quality.setUrl(video.getString("url"));
                quality.setTitulo(video.getString("name"));
                videoList.add(quality);
            }

            resolver.listener.showQualityDialog(videoList, "https://ok.ru", "https://ok.ru");
            dialog.cancel();
        } catch (Exception e) {
            resolver.listener.onStreamResolved("", "", "");
            dialog.cancel();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        resolver.listener.onStreamResolved("", "", "");
        dialog.cancel();
        e.printStackTrace();
    }
}
