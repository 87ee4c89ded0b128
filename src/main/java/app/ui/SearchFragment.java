/*
 * Searches TMDB for a typed query and shows only the matching titles that exist in the local
 * catalogue. Submitting a query calls performSearch for movies, page 1, with an empty ID list.
 * SearchResponseCallback adds each page's IDs to that shared list and calls performSearch again,
 * first for the next page, then for tv, and finally calls filterLocalResults. filterLocalResults
 * matches the IDs against MediaRepository and calls showResults. results lives on the fragment, so
 * a recreated view shows the last results again.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import database.StoredConfig;

import app.home.lists.SearchAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.tools.RequestClient;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;

import app.dialog.MediaRepository;

public class SearchFragment extends Fragment {

    public Context         context;
    public ArrayList<Media> results;

    public Toolbar         toolbar;
    public MaterialSearchView searchView;
    public FrameLayout     searchContainer;
    public RecyclerView    recyclerView;
    public TextView        searchHintView;
    public TextView        noResultsView;
    public ProgressBar     progressBar;

    public SearchAdapter   adapter;
    public View            rootView;

    // ──────────────────────────────────────────────────────────────
    // Lógica principal
    // ──────────────────────────────────────────────────────────────

    /**
     * Busca {@code query} en TMDB para el tipo {@code type}
     * ("movie" o "tv"). Avanza página a página automáticamente
     * hasta agotar los resultados. Al agotar películas, pasa
     * a series. Al agotar series, filtra contra la base de datos local.
     */
    public static void performSearch(final SearchFragment fragment,
                                     final String query,
                                     final String type,
                                     final ArrayList<String> ids,
                                     final int page) {

        // The API key is read from stored configuration under "key" and sent as a query parameter
        // with each page request.
        String apiKey = StoredConfig.get(fragment.context, "key");
        // Each request gets its own SearchResponseCallback carrying the same ids list, so IDs
        // accumulate across every page and both media types; Uri.encode escapes the query, so
        // "star wars" is sent as star%20wars.
        new RequestClient(fragment.context,
                new SearchResponseCallback(fragment, ids, page, query, type),
                null)
                .getAsync(
                        fragment.context.getString(R.string.tmdb) + "search/" + type
                        + "?api_key=" + apiKey
                        + "&page=" + page
                        + "&language=es"
                        + "&query=" + Uri.encode(query));
    }

    /**
     * Filtra los IDs obtenidos de TMDB contra todos los medios
     * cargados en {@link MediaRepository} y muestra los resultados.
     */
    public static void filterLocalResults(SearchFragment fragment, ArrayList<String> ids) {
        // results is replaced by a fresh list on each call, so earlier matches do not linger.
        fragment.results = new ArrayList<>();
        ArrayList<Media> all = new ArrayList<>();
        MediaRepository repo = MediaRepository.INSTANCE;
        // Movies and series are merged into one pass, and each item is compared with every
        // collected ID, so the cost grows with catalogue size times ID count.
        all.addAll(repo.movies);
        all.addAll(repo.series);

        for (Media item : all) {
            for (String id : ids) {
                // Movies (6841) match only movie IDs and series only tv IDs.
                if (((item.getType() == 6841 ? "movie" : "tv") + item.getTmdb()).equals(id)) {
                    // For example, an item of type 6841 with TMDB id 603 builds "movie603" and is
                    // added when ids holds that string.
                    fragment.results.add(item);
                }
            }
        }
        fragment.showResults();
    }

    // ──────────────────────────────────────────────────────────────
    // Ciclo de vida
    // ──────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);

        toolbar        = rootView.findViewById(R.id.tb_search);
        searchContainer = rootView.findViewById(R.id.iv_search);
        recyclerView   = rootView.findViewById(R.id.rv_search);
        searchHintView = rootView.findViewById(R.id.tv_search);
        noResultsView  = rootView.findViewById(R.id.tv_negativ);
        progressBar    = rootView.findViewById(R.id.pb_search);

        searchView = rootView.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The progress bar stays visible until showResults hides it at the end of the page
                // chain.
                progressBar.setVisibility(View.VISIBLE);
                searchHintView.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
                // Each search starts with a new empty list, so IDs from a previous query are not
                // mixed in.
                performSearch(SearchFragment.this, query, "movie", new ArrayList<>(), 1);
                return true;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {});

        searchView.setVoiceSearch(true);

        // Abrir el SearchView al mostrar la vista
        searchView.post(new Runnable() {
            // Posted so it runs after the view is attached; the search field opens as soon as the
            // screen appears.
            @Override public void run() { searchView.showSearch(true); }
        });

        searchView.post(new Runnable() {
            @Override public void run() { searchView.showSearch(true); }
        });

        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the search field when the user taps the search area after closing it.
                searchView.showSearch(true);
            }
        });

        // Restores results kept from an earlier search when the view is recreated.
        if (results != null && !results.isEmpty()) {
            showResults();
        }

        return rootView;
    }

    // ──────────────────────────────────────────────────────────────
    // Interfaz pública
    // ──────────────────────────────────────────────────────────────

    /** Muestra los resultados de la búsqueda. */
    public final void showResults() {
        progressBar.setVisibility(View.GONE);
        searchHintView.setVisibility(View.GONE);
        // A new adapter and layout manager are set on every call, replacing whatever list was
        // shown before.
        adapter = new SearchAdapter(results, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The no-results text is only shown here; hiding it again is left to the next submit.
        if (results == null || results.isEmpty()) {
            noResultsView.setVisibility(View.VISIBLE);
        }
    }
}
