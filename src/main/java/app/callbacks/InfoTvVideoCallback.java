/*
 * Handles the TV series trailer lookup. If the response's "results" array has any entry, it opens
 * an ACTION_VIEW intent on the R.string.youtube prefix joined to the first entry's "key". An empty
 * array, a JSON failure or a request error all show the R.string.notdisponible toast instead.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity2TV;
import com.belmevik.filmplus.tools.RequestClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoTvVideoCallback implements RequestClient.Callback {
    public final InfoActivity2TV activity;

    public InfoTvVideoCallback(InfoActivity2TV activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray results = json.getJSONArray("results");
            // Only the first result is used, in whatever order the response lists them.
            if (results.length() > 0) {
                // The URI is plain concatenation, so the key is appended directly after the
                // resource text with no separator added.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getResources().getString(R.string.youtube) + results.getJSONObject(0).getString("key")));
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.notdisponible), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A body without "results", or a first entry without "key", lands here and gets the
            // same toast as an empty list.
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.notdisponible), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Exception e) {
        // Unlike the JSON failure above, request errors are not logged; the toast is the only
        // trace.
        Toast.makeText(activity, activity.getResources().getString(R.string.notdisponible), Toast.LENGTH_LONG).show();

    }
}
