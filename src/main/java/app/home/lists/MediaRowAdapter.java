package app.home.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Media;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Adapter pr création d'1 liste simple. selon le LayoutManager, cette liste peut etre une row
 * Appelé par la liste vertical généré dans CustomListAdapter: pour chaque Custom List on genere une liste horiz
 * En utilisant ce simple adapter
 *
 */

public class MediaRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also read by the row's click listeners, which start activities from this context.
     */
    public Context context;
    public ArrayList<Media> medias;

    public MediaRowAdapter(ArrayList<Media> medias, Context context) {
        this.medias = medias;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // There is no footer here, unlike the vertical lists.
        return medias.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaRowHolder rowHolder = (MediaRowHolder) holder;
        // The poster URL is R.string.poster followed by the media's image path. The placeholder
        // shows until the image loads.
        Media media = medias.get(position);
        RequestCreator
            poster = Picasso.get().load(context.getResources().getString(R.string.poster) + media.getImg());
        poster.placeholder(R.drawable.placeholder);
        // The click listener is replaced on every bind, because holders are recycled.
        poster.into(rowHolder.poster, null);

        //Ajout des click events
        rowHolder.container.setOnClickListener(new MediaRowClickListener(this, media));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells keep media_raw's own size. Only MediaGridAdapter resizes them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_raw, parent, false);
        return new MediaRowHolder(view);
    }

    public class MediaRowHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public FrameLayout container;

        public MediaRowHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.iv_media);
            container = itemView.findViewById(R.id.fl_media);
        }
    }
}
