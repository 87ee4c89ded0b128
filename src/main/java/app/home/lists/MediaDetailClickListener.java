/*
 * Opens the detail screen for a search result. The target activity is chosen from the media type
 * and the stored device kind. The Media is passed as the "media" extra, and the activity is
 * started through the adapter's context.
 */
package app.home.lists;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belmevik.filmplus.activities.InfoActivity;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.belmevik.filmplus.activities.InfoActivity2TV;
import com.belmevik.filmplus.activities.InfoActivityTV;
import com.belmevik.filmplus.activities.MainActivity;
import com.belmevik.filmplus.activities.MainActivityTV;
import com.belmevik.filmplus.objects.Media;

public class MediaDetailClickListener implements View.OnClickListener {

    public final SearchAdapter adapter;
    public final Media media;

    public MediaDetailClickListener(final SearchAdapter adapter, final Media media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View view) {
        Intent i;

        // 6841 is the movie type, 4986 marks a TV device
        if (media.getType() == 6841) {

            // The device kind comes from the SearchAdapter's PrefsHelper over the "AppInfo"
            // preferences.
            if (adapter.preferences.getInt("Dispositive") == 4986) {
                i = new Intent(adapter.context, InfoActivityTV.class);
            } else {
                i = new Intent(adapter.context, InfoActivity.class);
            }

        } else {

            if (adapter.preferences.getInt("Dispositive") == 4986) {
                i = new Intent(adapter.context, InfoActivity2TV.class);
            } else {
                i = new Intent(adapter.context, InfoActivity2.class);
            }
        }
        i.putExtra("media", media);

        Context context = adapter.context;
        // The context is cast to MainActivity, or otherwise to MainActivityTV, so the adapter must
        // be built with one of those two activities.
        if (context instanceof MainActivity) {
            ((MainActivity) context).startActivity(i);
        } else {
            ((MainActivityTV) context).startActivity(i);
        }
    }
}
