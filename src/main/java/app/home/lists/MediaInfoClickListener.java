/*
 * Opens the TV detail screen for a clicked poster. It chooses InfoActivityTV for the movie type
 * and InfoActivity2TV for any other type.
 */
package app.home.lists;

import android.content.Intent;
import android.view.View;

import com.belmevik.filmplus.activities.InfoActivity2TV;
import com.belmevik.filmplus.activities.InfoActivityTV;
import com.belmevik.filmplus.activities.MainActivityTV;
import com.belmevik.filmplus.objects.Media;

public class MediaInfoClickListener implements View.OnClickListener {

    public final Media media;
    public final MediaAdapter adapter;

    public MediaInfoClickListener(final MediaAdapter adapter, final Media media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View view) {
        Intent i;

        // 6841 is the movie type
        if(media.getType() == 6841) {
            i = new Intent(adapter.context, InfoActivityTV.class);
        } else {
            i = new Intent(adapter.context, InfoActivity2TV.class);
        }
        // The Media travels as the "media" extra; the start goes through a cast to MainActivityTV,
        // so the adapter's context must be that activity.
        i.putExtra("media", media);
        ((MainActivityTV) adapter.context).startActivity(i);
    }
}
