/*
 * Backdrop handler for the TV series screen InfoActivity2TV. JSON failures and request errors are
 * only logged, so in those cases the slideshow is not started and backgrounds keep their old
 * value.
 */
package app.callbacks;

import com.belmevik.filmplus.activities.InfoActivity2TV;
import com.belmevik.filmplus.objects.Background;
import com.belmevik.filmplus.tools.RequestClient;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "backdrops" array into activity.backgrounds, then starts the slideshow.
 */
public class InfoTvBackdropsCallback implements RequestClient.Callback {
    public final InfoActivity2TV activity;

    public InfoTvBackdropsCallback(InfoActivity2TV activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            JSONObject json = new JSONObject(response);
            Gson mapper = new Gson();
            // The anonymous TypeToken subclass keeps the generic ArrayList<Background> type, which
            // Gson needs to build Background elements rather than plain maps.
            Type backgroundListType = new com.google.gson.reflect.TypeToken<ArrayList<Background>>(){}.getType();
            activity.backgrounds = mapper.fromJson(
                    json.getString("backdrops"),
                    backgroundListType
            );
            // Started only after the assignment, so the slideshow begins with the freshly parsed
            // list on the activity.
            InfoActivity2TV.startSlideshow(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }
}
