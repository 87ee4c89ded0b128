/*
 * Shows one CustomList as a titled grid. The list comes from the constructor or is set later by a
 * subclass, which then calls showList itself. onCreateView captures the context and views and
 * draws only when a list is present. showList needs those views, so it must follow onCreateView.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MediaHelper;
import app.home.lists.MediaGridAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.CustomList;

/**
 * Lista completa en cuadrícula, con el título de la lista encima.
 */
public class GridMediaFragment extends Fragment {

    public CustomList       list;
    public TextView         titleView;
    public RecyclerView     recyclerView;
    public MediaGridAdapter adapter;
    public Context          context;
    public View             rootView;

    /**
     * The framework re-creates fragments through this constructor, so a restored instance starts
     * with list null.
     */
    public GridMediaFragment() {}

    public GridMediaFragment(CustomList list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context      = getActivity();
        rootView     = inflater.inflate(R.layout.fragment_grid, container, false);
        titleView    = rootView.findViewById(R.id.tv_grid);
        recyclerView = rootView.findViewById(R.id.rv_grid);
        if (list != null) showList();
        return rootView;
    }

    /**
     * One column per 120 dp of screen width; the footer (view type 1) spans all of them.
     */
    public void showList() {
        // Integer division: a 400 dp screen gives 3 columns, and a 600 dp one gives 5.
        final int columns = MediaHelper.getScreenWidthDp(context) / 120;
        titleView.setText(list.getTitle());
        // Each call builds a new adapter and layout manager, replacing the old ones.
        adapter = new MediaGridAdapter(list.getMedias(), context, columns);
        GridLayoutManager lm = new GridLayoutManager(context, columns);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer takes the full row; every other cell takes one column.
                return adapter.getItemViewType(position) == 1 ? columns : 1;
            }
        });
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
    }
}
