package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Remembers the playback position of each video by its title; the key is URL-encoded.
 */
public class PlaybackHistory {
    public final SharedPreferences prefs;

    public PlaybackHistory(Context context) {
        prefs = context.getSharedPreferences("PlaybackHistory", Context.MODE_PRIVATE);
    }

    /**
     * 0 when no position was saved.
     */
    public Long getPosition(String id) throws UnsupportedEncodingException {
        return prefs.getLong(URLEncoder.encode(id, "UTF-8"), 0L);
    }

    public void savePosition(String id, Long pos) throws UnsupportedEncodingException {
        prefs.edit().putLong(URLEncoder.encode(id, "UTF-8"), pos).apply();
    }
}
