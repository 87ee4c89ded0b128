package app.ui;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belmevik.filmplus.tools.RequestClient;

/**
 * Handles one page of a TMDB search and picks the next step: request the next page, switch from
 * movie to tv, or filter against the local catalogue.
 */
public class SearchResponseCallback implements RequestClient.Callback {
    public final SearchFragment owner;
    /**
     * Shared by every request of one search; the IDs from all pages are appended here.
     */
    public final ArrayList ids;
    public final int page;
    public final String query;
    public final String type;

    public SearchResponseCallback(SearchFragment owner, ArrayList ids, int page, String query, String type) {
        this.owner = owner;
        this.ids = ids;
        this.page = page;
        this.query = query;
        this.type = type;
    }

    @Override
    public void onSuccess(String response, String url) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray items = json.getJSONArray("results");

            for (int i = 0; i < items.length(); i++) {
                // IDs are kept as strings led by their type ("movie1003", "tv1003"), since movie and
                // tv IDs overlap, and filterLocalResults compares them in that form.
                ids.add(type + items.getJSONObject(i).getString("id"));
            }

            if (page <= json.getInt("total_pages")) {
                // Continuar con la siguiente página
                SearchFragment.performSearch(owner, query, type, ids, page + 1);
            } else {
                // Siguiente tipo de medio o filtrar resultados locales
                if (type.equals("movie")) {
                    SearchFragment.performSearch(owner, query, "tv", ids, 1);
                } else {
                    SearchFragment.filterLocalResults(owner, ids);
                }
            }
        } catch (Exception e) {
            // Any parse error stops the chain, so neither the tv search nor the local filtering
            // runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception error) {
        // A failed request also ends the chain, and no results are shown.
        error.printStackTrace();
    }
}
