package history;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmevik.filmplus.objects.Episode;
import com.google.gson.Gson;

/**
 * Remembers the last episode played of each series, by TMDb id.
 */
public class EpisodeHistory {
    public final SharedPreferences prefs;

    public EpisodeHistory(Context context) {
        prefs = context.getSharedPreferences("EpisodeHistory", Context.MODE_PRIVATE);
    }

    /**
     * Null when no episode of this series was recorded.
     */
    public Episode findLastEpisode(String tmdb) {
        String json = prefs.getString(tmdb, null);
        return json == null ? null : new Gson().fromJson(json, Episode.class);
    }

    public void recordEpisode(String tmdb, Episode episode) {
        prefs.edit().putString(tmdb, new Gson().toJson(episode)).apply();
    }
}
