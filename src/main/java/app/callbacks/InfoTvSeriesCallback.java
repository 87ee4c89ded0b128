/*
 * Handles the series details response for the TV screen InfoActivity2TV. Gson maps it into STmdb,
 * which sets the half-scale rating bar, an "x.y/10" label and additionalDescription. It then
 * stores the season list without a leading season 0 and calls setupDialogs. Finally it loads
 * episodes for the saved episode's season or for index 0. Any exception along the way, and any
 * request error, finishes the activity.
 */
package app.callbacks;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.belmevik.filmplus.activities.InfoActivity2TV;
import com.belmevik.filmplus.objects.STmdb;
import com.belmevik.filmplus.objects.Season;
import com.belmevik.filmplus.tools.RequestClient;

import com.google.gson.Gson;

import java.util.Locale;

public class InfoTvSeriesCallback implements RequestClient.Callback {
    public final InfoActivity2TV activity;

    public InfoTvSeriesCallback(InfoActivity2TV activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            Gson mapper = new Gson();
            activity.tmdb = mapper.fromJson(response, STmdb.class);


            // Calcular rating (TMDb usa escala 0-10, RatingBar usa 0-5)
            float rating = (float) activity.tmdb.getVote_average() * 0.5f;
            // A vote average of 9.0 becomes 4.5 stars.
            activity.ratingBar.setRating(rating);


            // Formatear texto con un decimal
            String ratingText = String.format(Locale.ENGLISH, "%.1f/10", activity.tmdb.getVote_average());
            SpannableString spannableString = new SpannableString(ratingText);
            // The span starts at the fixed index 3; for "9.0/10" that is the slash, so "/10" is
            // drawn at 67% size.
            spannableString.setSpan(
                    new RelativeSizeSpan(0.67f),
                    3, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            activity.ratingView.setText(spannableString);

            activity.additionalDescription.setText(activity.tmdb.getOverview());

            // Cargar las temporadas
            activity.seasons = activity.tmdb.getSeasons();
            // The null and empty checks guard get(0); only the first entry is inspected, so a
            // season 0 later in the list stays.
            if (activity.seasons != null && !activity.seasons.isEmpty()) {
                Season firstSeason = activity.seasons.get(0);
                if (firstSeason.getSeason_number() == 0) {
                    activity.seasons.remove(firstSeason);
                }
            }
            // Runs after the trim, so any use of seasons inside setupDialogs sees the list without
            // season 0.
            InfoActivity2TV.setupDialogs(activity);
            // A saved episode sets both seasonCurrentIndex and the loaded season. Otherwise 0 is
            // loaded.
            if (activity.savedEpisode != null) {
                // A saved episode from season 2 gives seasonCurrentIndex 1 and loadEpisodes(1),
                // since the list no longer starts with season 0.
                activity.seasonCurrentIndex = activity.savedEpisode.getSeason_number() - 1;
                activity.loadEpisodes(activity.savedEpisode.getSeason_number() - 1);
            } else {
                activity.loadEpisodes(0);
            }
        } catch (Exception e) {
            // Any failure while filling views or loading seasons finishes the activity instead of
            // leaving a half-filled screen.
            e.printStackTrace();
            activity.finish();
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        activity.finish();
    }
}
