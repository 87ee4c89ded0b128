/*
 * Opens the info screen for a tapped grid poster. It chooses one of four activities from two tests
 * and passes the Media under the media extra key.
 */
package app.home.lists;

import android.content.Intent;
import android.view.View;

import com.belmevik.filmplus.activities.InfoActivity;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.belmevik.filmplus.activities.InfoActivity2TV;
import com.belmevik.filmplus.activities.InfoActivityTV;
import com.belmevik.filmplus.activities.MainActivity;
import com.belmevik.filmplus.activities.MainActivityTV;
import com.belmevik.filmplus.objects.Media;

public class MediaGridClickListener implements View.OnClickListener {

    public final MediaGridAdapter adapter;
    public final Media media;

    public MediaGridClickListener(MediaGridAdapter adapter, Media media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View view) {
        Intent infoIntent;
        // A media type of 6841 selects the InfoActivity pair and any other type the InfoActivity2
        // pair; within each pair, a stored Dispositive value of 4986 picks the TV class.
        if (media.getType() == 6841) {
            if (adapter.prefs.getInt("Dispositive") == 4986)
                infoIntent = new Intent(adapter.context, InfoActivityTV.class);
            else
                infoIntent = new Intent(adapter.context, InfoActivity.class);
        }
        else {
            if (adapter.prefs.getInt("Dispositive") == 4986)
                infoIntent = new Intent(adapter.context, InfoActivity2TV.class);
            else
                infoIntent = new Intent(adapter.context, InfoActivity2.class);
        }
        infoIntent.putExtra("media", media);
        // The context must be a MainActivity or a MainActivityTV; any other context fails the
        // second cast with ClassCastException.
        if (adapter.context instanceof MainActivity)
            ((MainActivity) adapter.context).startActivity(infoIntent);
        else
            ((MainActivityTV) adapter.context).startActivity(infoIntent);
    }

}
