/*
 * Builds the vertical list of the phone home screen: one row per custom list, showing the list's
 * title above its own horizontal RecyclerView of media, with a footer cell after the last list.
 * Each bind creates a fresh MediaRowAdapter and a horizontal LinearLayoutManager for the row's
 * inner recycler. It also attaches a CustomListClickListener to the row container. That listener
 * later casts the public context field, so the context passed in must be a MainActivity.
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

import java.util.ArrayList;

public class CustomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Recycler adapter pr afficher les listes maisons de la home page d'un mobile
    public Context context;
    public ArrayList<CustomList> lists;

    public CustomListAdapter(ArrayList<CustomList> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: with 3 lists the count is 4 and position 3 is the footer.
        return lists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //0 pr le footer, 1 pr une liste
        return (position == lists.size())? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both view types are wrapped in CustomListHolder, so the cast holds; the footer position
        // is never bound, so its holder fields are never read.
        CustomListHolder listHolder = (CustomListHolder) holder;
        if (position != lists.size()) {
            CustomList customList = lists.get(position);

            //On affiche le titre de la liste
            listHolder.title.setText(customList.getTitle());

            //On genere la liste horizontale
            MediaRowAdapter adapter = new MediaRowAdapter(customList.getMedias(), context);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            //On assigne ça au recycler
            listHolder.recycler.setLayoutManager(layoutManager);
            listHolder.recycler.setAdapter(adapter);
            // Turns off nested scrolling for the inner horizontal list so it does not pass scroll
            // events up to the enclosing scrolling container.
            listHolder.recycler.setNestedScrollingEnabled(false);

            //Paramètres l'évenement de click sur la liste
            listHolder.container.setOnClickListener(new CustomListClickListener(this, customList));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 comes only from the footer position and inflates bottom_raw; every list row
        // inflates horizontal_raw.
        if (viewType == 0)
            return new CustomListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_raw, parent, false));
        else
            return new CustomListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_raw, parent, false));
    }

    public class CustomListHolder extends RecyclerView.ViewHolder {
        //Holder de la prévisu horiz d'une liste maison

        public FrameLayout container;
        public TextView title;
        public RecyclerView recycler;

        public CustomListHolder(View itemView) {
            super(itemView);

            recycler = itemView.findViewById(R.id.rv_horizontal);
            title = itemView.findViewById(R.id.tv_horizontal);
            container = itemView.findViewById(R.id.fl_horizontal);
        }
    }
}
