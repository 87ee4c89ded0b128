/*
 * Shows a list of media as a grid of posters, followed by one footer cell. Cell size is fixed when
 * a poster view is created: the parent's measured width is divided by the column count. Each bound
 * cell loads its poster with Picasso from the poster URL resource plus the media image path. It
 * also gets a MediaGridClickListener, which later reads this adapter's context and prefs fields to
 * start an info screen.
 */
package app.home.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PrefsHelper;
import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Media;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Recycler adapter permettant l'affichage en grille d'une liste de m'edia avec un footer

    public Context context;
    /**
     * Read by MediaGridClickListener to choose the TV or phone info screen.
     */
    public PrefsHelper prefs;
    public ArrayList<Media> medias;
    /**
     * Number of grid columns; it divides the parent width in onCreateViewHolder, so it must not be
     * zero.
     */
    public int columns;

    public MediaGridAdapter(ArrayList<Media> medias, Context context, int columns) {
        this.medias = medias;
        this.context = context;
        this.columns = columns;
        this.prefs = new PrefsHelper(context, "AppInfo");
    }

    @Override
    public int getItemCount() {
        return medias.size() + 1; //+1 pr le footer
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is type 1 and media type 0, the reverse of the numbering used in
        // CustomListAdapter.
        return (isFooter(position))? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaGridHolder gridHolder = (MediaGridHolder) holder;
        // The footer holder wraps bottom_raw and is left unbound, so only media positions touch
        // poster and container.
        if (!isFooter(position)) {
            Media media = medias.get(position);
            //On prends en charge l'image
            RequestCreator
                poster = Picasso.get().load(context.getResources().getString(R.string.poster) + media.getImg());
            poster.placeholder(R.drawable.placeholder);
            poster.into(gridHolder.poster, null);

            //Click events
            gridHolder.container.setOnClickListener(new MediaGridClickListener(this, media));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Pr le footer
        if (viewType == 1)
            return new MediaGridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_raw, parent, false));
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_raw, parent, false);
            // Example: a parent measured at 1080 px with 3 columns gives cells 360 px wide and 360
            // + 180 = 540 px tall, a 2:3 ratio; a parent not yet measured, width 0, gives
            // zero-sized cells.
            int size = parent.getMeasuredWidth() / columns;

            //Rectif de dimension
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size + (size / 2));
            view.setLayoutParams(params);
            return new MediaGridHolder(view);
        }
    }

    public boolean isFooter(int position) {
        // True only for the slot one past the last media, e.g. position 5 when there are 5 media.
        return (position == medias.size());
    }

    public class MediaGridHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public FrameLayout container;

        public MediaGridHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.iv_media);
            container = itemView.findViewById(R.id.fl_media);
        }
    }
}
