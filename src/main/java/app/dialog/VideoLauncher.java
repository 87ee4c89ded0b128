package app.dialog;

import android.app.Activity;
import android.content.Intent;

import com.belmevik.filmplus.activities.MediaActivity;

import java.util.Map;

public class VideoLauncher {
    /**
     * Plays the stream in MediaActivity, with the Referer and Origin of headers. The other
     * arguments are not used.
     */
    public static void launch(Activity activity, String url, String arg2, String title, String arg4, String arg5,
                              Map<String, String> headers, boolean arg7, boolean arg8) {
        Intent intent = new Intent(activity, MediaActivity.class);
        intent.putExtra("video", url);
        intent.putExtra("id", title);
        intent.putExtra("isVideo", true);
        intent.putExtra("referer", headers.get("Referer"));
        intent.putExtra("origin", headers.get("Origin"));
        activity.startActivity(intent);
    }
}
