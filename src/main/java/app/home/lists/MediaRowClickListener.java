/*
 * Opens the phone info screen for a media tapped in a horizontal row, sending the Media under the
 * media extra key.
 */
package app.home.lists;

import android.content.Intent;
import android.view.View;

import com.belmevik.filmplus.activities.InfoActivity;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.belmevik.filmplus.activities.MainActivity;
import com.belmevik.filmplus.objects.Media;

/**
 * On herite du onClick, click sur un med dans la liste horizontal d'une liste maison
 *
 */

public class MediaRowClickListener implements View.OnClickListener {

    public final MediaRowAdapter adapter;
    public final Media media;

    public MediaRowClickListener(MediaRowAdapter adapter, Media media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View view) {
        //Ouvre l'info du m'e
        Intent infoIntent;
        // Type 6841 goes to InfoActivity and every other type to InfoActivity2, with no TV variant
        // here; the context is cast to MainActivity to start it.
        if (media.getType() == 6841)
            infoIntent = new Intent(adapter.context, InfoActivity.class);
        else
            infoIntent = new Intent(adapter.context, InfoActivity2.class);
        infoIntent.putExtra("media", media);
        ((MainActivity)adapter.context).startActivity(infoIntent);
    }

}
