/*
 * Adapter for search results. It lists each Media with its poster, title, genre and type label,
 * and appends one extra row with a different layout at the end. Tapping a result opens its detail
 * screen through MediaDetailClickListener.
 */
package app.home.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Media;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.dialog.PrefsHelper;

public class SearchAdapter extends RecyclerView.Adapter {

    //Specifying the Context
    public Context context;

    //Specifying the ItemList
    public ArrayList<Media> items;

    /**
     * PrefsHelper over the "AppInfo" preferences, read by MediaDetailClickListener to pick phone
     * or TV screens.
     */
    public PrefsHelper preferences;

    //Item View Holder
    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public FrameLayout container;
        public TextView titleView;
        public TextView genreView;
        public TextView typeView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.iv_search);
            titleView = itemView.findViewById(R.id.tv_t_search);
            genreView = itemView.findViewById(R.id.tv_g_search);
            typeView = itemView.findViewById(R.id.tv_ty_search);
            container = itemView.findViewById(R.id.fl_search);
        }
    }

    //Constructor
    public SearchAdapter(ArrayList<Media> items, Context context) {
        this.items = items;
        this.context = context;
        preferences = new PrefsHelper(context,"AppInfo");
    }

    // One extra row at the end for the bottom view
    @Override
    public int getItemCount() {
        // For example, three results give a count of 4: positions 0 to 2 are media and position 3
        // is the bottom row.
        return items.size() + 1;
    }

    // 0 for the trailing bottom row, 1 for a media row
    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bottom row is also wrapped in a SearchViewHolder, so this cast holds for every
        // position.
        final SearchViewHolder viewHolder = (SearchViewHolder) holder;

        // Position items.size() is the bottom row and gets no data or listener.
        if (position != items.size()) {
            final Media item = items.get(position);

            Picasso.get().load(context.getResources().getString(R.string.poster)
                    + item.getImg()).placeholder(R.drawable.placeholder).into(viewHolder.poster, null);

            viewHolder.titleView.setText(item.getTitle());
            viewHolder.genreView.setText(item.getGenere());

            // Only 6841 and 9841 set a label; any other type leaves typeView as it was.
            switch(item.getType()) {
                case 6841: viewHolder.typeView.setText("Película"); break;
                case 9841: viewHolder.typeView.setText("Serie"); break;
            }

            viewHolder.container.setOnClickListener(new MediaDetailClickListener(this, item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        View v;
        // Type 0 from getItemViewType gets the bottom layout; every other type gets the search row
        // layout.
        switch (type) {
            case 0:
                v = ViewInflater.inflate(container, R.layout.bottom_raw, container, false);
                break;
            default:
                v = ViewInflater.inflate(container, R.layout.search_raw, container, false);
                break;
        }
        // Both layouts go into SearchViewHolder. For bottom_raw its findViewById lookups can
        // return null, but onBindViewHolder never touches the bottom row's fields.
        return new SearchViewHolder(v);
    }
}
