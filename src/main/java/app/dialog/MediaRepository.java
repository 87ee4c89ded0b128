/*
 * Downloads the movie and series lists as JSON arrays with Volley, maps them to Media with Gson
 * and builds the grouped lists for each type. A single shared instance holds both lists.
 * loadMovies and loadSeries run independently, and the one that succeeds second calls onDataReady,
 * so listener must be set before either starts. Each loader makes at most six attempts and then
 * calls onLoadFailed. getFirstMedia and buildCustomLists read the loaded lists.
 */
package app.dialog;

import android.content.Context;

import com.belmevik.filmplus.objects.CustomList;
import com.belmevik.filmplus.objects.Media;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class MediaRepository {

    public static final MediaRepository INSTANCE = new MediaRepository();
    public MediaRepositoryListener listener;
    /**
     * These counters are never reset, so they count failures across every call on the shared
     * instance.
     */
    public int movieRetries = 0;
    public int seriesRetries = 0;
    public ArrayList<Media> movies, series;
    /**
     * Holds only the most recently built request, because each load overwrites it.
     */
    public JsonArrayRequest request;

    public Media getFirstMedia(int type) {
        // Type 6841 selects movies and any other value selects series, matching the codes set on
        // each Media after parsing.
        if (type == 6841) return movies.get(0);
        else return series.get(0);
    }

    public interface MediaRepositoryListener {
        void onDataReady();

        void onMediaSelected(Media media);

        void onLoadFailed();
    }

    public boolean isLoaded() {
        // & binds tighter than &&, so both isEmpty calls run only after the null checks pass; both
        // lists must be non-empty.
        return movies != null && series != null && !movies.isEmpty() & !series.isEmpty();
    }

    public final void loadMovies(Context context, String url) {
        request = new JsonArrayRequest(
                Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson mapper = new Gson();
                            Type type = new MediaListToken().getType();
                            // Any exception from parsing, tagging or sorting is caught below and
                            // counted like a network failure.
                            movies = mapper.fromJson(response.toString(), type);
                            for (int i = 0; i < movies.size(); i++) {
                                movies.get(i).setType(6841);
                            }
                            // Sorting by ascending getDate and then reversing puts the newest
                            // entry first, which getFirstMedia and the Recientes list rely on.
                            Collections.sort(movies, new MediaDateComparator());
                            Collections.reverse(movies);
                            // onDataReady fires only if the other list has already loaded, so it
                            // comes from the loader that completes second.
                            if (series != null && !series.isEmpty()) {
                                listener.onDataReady();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            movieRetries++;
                            // The counter starts at 0, so failures one through five retry and the
                            // sixth calls onLoadFailed, which gives six attempts at most.
                            if (movieRetries < 6) loadMovies(context, url);
                            else listener.onLoadFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        movieRetries++;
                        if (movieRetries < 6) loadMovies(context, url);
                        else listener.onLoadFailed();
                    }
                }
        );
        // A new request queue is created for each call, including each retry.
        Volley.newRequestQueue(context).add(request);
    }


    /**
     * Same flow as loadMovies for the series list, with type 9841 and its own retry counter.
     */
    public final void loadSeries(Context context, String url) {
        request = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson mapper = new Gson();
                            Type type = new MediaListToken().getType();
                            series = mapper.fromJson(response.toString(), type);
                            for (int i = 0; i < series.size(); i++) {
                                series.get(i).setType(9841);
                            }
                            Collections.sort(series, new MediaDateComparator());
                            Collections.reverse(series);
                            if (movies != null && !movies.isEmpty()) {
                                listener.onDataReady();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            seriesRetries++;
                            if (seriesRetries < 6) loadSeries(context, url);
                            else listener.onLoadFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        seriesRetries++;
                        if (seriesRetries < 6) loadSeries(context, url);
                        else listener.onLoadFailed();
                    }
                }
        );
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * Builds, in order, Recientes, Estrenos, Todas and one list per genre for the chosen type.
     */
    public ArrayList<CustomList> buildCustomLists(int type) {
        ArrayList<CustomList> customLists = new ArrayList<>();

        ArrayList<Media> relevant;
        if (type == 6841) relevant = movies;
        else relevant = series;

        String[] genres = "Acción Aventura Terror Crimen Animación Fantasía Comedia Drama Romance Familia".split(" ");

        ArrayList<Media> rel_medias = new ArrayList<>();
        // Takes the first 51 items, so the chosen list needs at least 51 entries or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 51; i++) {
            rel_medias.add(relevant.get(i));
        }
        CustomList recentList = new CustomList("Recientes", rel_medias);

        ArrayList<Media> date_medias = new ArrayList<>();
        // A copy is sorted, which leaves the date-ordered source list intact for the other groups.
        date_medias.addAll(relevant);
        Collections.sort(date_medias, new Comparator<Media>() {
            @Override
            public int compare(Media o1, Media o2) {
                return (o1.getRelease().compareTo(o2.getRelease()));
            }
        });
        // After the reverse the copy runs by descending getRelease, and its first 51 items form
        // Estrenos.
        Collections.reverse(date_medias);
        ArrayList<Media> date_medias_filter = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            date_medias_filter.add(date_medias.get(i));
        }
        CustomList releaseList = new CustomList("Estrenos", date_medias_filter);

        customLists.add(recentList);
        customLists.add(releaseList);

        ArrayList<Media> all_media = new ArrayList<>();
        all_media.addAll(relevant);
        Collections.shuffle(all_media);
        CustomList allList = new CustomList("Todas", all_media);
        customLists.add(allList);

        for (String genre : genres) {
            CustomList genreList = new CustomList();
            genreList.setTitle(genre);
            ArrayList<Media> medias = new ArrayList<>();
            for (Media media : relevant) {
                // Matching is a case-insensitive substring test on the genre text. A Media can
                // therefore appear in several genre lists, and a genre with no matches still adds
                // an empty list.
                if (media.getGenere().toLowerCase().contains(genre.toLowerCase())) {
                    medias.add(media);
                }
            }
            Collections.shuffle(medias);
            genreList.setMedias(medias);
            customLists.add(genreList);
        }

        return customLists;
    }
}
