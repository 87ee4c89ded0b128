/*
 * RecyclerView adapter that shows a list of Media as posters. Each bound row gets a focus listener
 * and a click listener. The focus listener scrolls this list and the enclosing row list and
 * reports the selection. The click listener opens the TV info screen.
 */
package app.home.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Media;
import com.squareup.picasso.Picasso;

import app.dialog.MediaRepository;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter {
    // Giving a reference to the Context
    public Context context;

    // Item List
    public ArrayList<Media> items;

    public RecyclerView recyclerView;

    /**
     * Row callback of the enclosing list; MediaFocusListener casts it to PositionedRowCallback, so
     * callers must pass that type.
     */
    public TvCustomListAdapter.RowCallback listener;

    /**
     * Read once from MediaRepository.INSTANCE in the constructor, so a listener set there later is
     * not seen by this adapter.
     */
    public MediaRepository.MediaRepositoryListener repositoryListener;

    /**
     * A ViewHolder that references the poster and container views for a single piece of media within the adapter.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public FrameLayout container;

        public MediaViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_media);
            container = itemView.findViewById(R.id.fl_media);
        }
    }

    // Constructor
    public MediaAdapter(ArrayList<Media> items, Context context, RecyclerView recyclerView,
                        TvCustomListAdapter.RowCallback listener) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.repositoryListener = MediaRepository.INSTANCE.listener;
    }

    // list size
    @Override
    public int getItemCount() {
        return items.size();
    }

    // BIND each media to its ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        Media item = items.get(position);

        // Listeners are created on every bind because holders are recycled; a fresh instance ties
        // the row to the item it now shows.
        viewHolder.container.setOnFocusChangeListener(
                new MediaFocusListener(this, viewHolder, item));

        // The poster URL is the R.string.poster resource followed by the item's image name; the
        // placeholder shows until Picasso finishes loading.
        Picasso.get().load(context.getResources().getString(R.string.poster)
                + item.getImg()).placeholder(R.drawable.placeholder).into(viewHolder.poster, null);

        viewHolder.container.setOnClickListener(new MediaInfoClickListener(this, item));
    }

    // The inflater for a single media view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        // Not attached to the parent, because RecyclerView adds the item view itself.
        View v = ViewInflater.inflate(container, R.layout.media_raw,container, false);
        MediaViewHolder viewHolder = new MediaViewHolder(v);
        return viewHolder;
    }
}
