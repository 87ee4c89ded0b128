/*
 * Builds the vertical list of custom-list rows for the TV home screen, with no footer. Each bind
 * sets the row title and gives the row's inner recycler a new MediaAdapter and a horizontal
 * CenterLayoutManager. It also attaches a click listener that opens the whole list and a focus
 * listener that smooth-scrolls the outer recyclerView to that row. The adapter hands itself and
 * the bound position to these helpers, which read its context and recyclerView fields.
 */
package app.home.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.CustomList;
import com.belmevik.filmplus.tools.ui.CenterLayoutManager;

import java.util.ArrayList;

public class TvCustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<CustomList> lists;
    /**
     * The outer list holding the rows; RowFocusListener calls smoothScrollToPosition on it with a
     * row's position.
     */
    public RecyclerView recyclerView;

    public TvCustomListAdapter(ArrayList<CustomList> lists, Context context, RecyclerView recyclerView) {
        this.lists = lists;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TvCustomListHolder rowHolder = (TvCustomListHolder) holder;
        CustomList customList = lists.get(position);

        //On affiche le titre
        rowHolder.title.setText(customList.getTitle());

        //On utilise le recycler simple()pr afficher la liste enclavé
        MediaAdapter adapter = new MediaAdapter(customList.getMedias(), context, rowHolder.recycler, new PositionedRowCallback(this, position));
        RecyclerView.LayoutManager layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rowHolder.recycler.setLayoutManager(layoutManager);
        rowHolder.recycler.setAdapter(adapter);
        rowHolder.recycler.setNestedScrollingEnabled(false);

        //Passe le click sur tt le raw
        rowHolder.container.setOnClickListener(new TvCustomListClickListener(this, customList));
        // The focus listener and the PositionedRowCallback capture the position at bind time, so
        // they stay tied to that index until the row is bound again.
        rowHolder.container.setOnFocusChangeListener(new RowFocusListener(this, position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TvCustomListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_raw, parent, false));
    }

    /**
     * Declares no methods; PositionedRowCallback implements it.
     */
    public interface RowCallback {

    }

    public class TvCustomListHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;
        public TextView title;
        public RecyclerView recycler;

        public TvCustomListHolder(View itemView) {
            super(itemView);

            recycler = itemView.findViewById(R.id.rv_horizontal);
            title = itemView.findViewById(R.id.tv_horizontal);
            container = itemView.findViewById(R.id.fl_horizontal);
        }
    }
}
