/*
 * Handles the series details response for InfoActivity2. Gson maps it into STmdb, which fills the
 * rating bar, the formatted rating label and the synopsis. The season list is then stored without
 * a leading season 0. Next, setupDialogs runs and episodes load for the saved episode's season or
 * for index 0. Any exception along the way, and any request error, finishes the activity.
 */
package app.callbacks;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.belmevik.filmplus.activities.InfoActivity2;
import com.belmevik.filmplus.objects.STmdb;
import com.belmevik.filmplus.objects.Season;
import com.belmevik.filmplus.tools.RequestClient;

import androidx.core.graphics.drawable.DrawableCompat;
import com.google.gson.Gson;

import java.util.Locale;

public class InfoSeriesCallback implements RequestClient.Callback {
    public final InfoActivity2 activity;

    public InfoSeriesCallback(InfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            Gson mapper = new Gson();
            activity.tmdbDetails = mapper.fromJson(response, STmdb.class);

            // Calcular rating (TMDb usa escala 0-10, RatingBar usa 0-5)
            float rating = (float) activity.tmdbDetails.getVote_average() * 0.5f;
            // A vote average of 7.4 becomes 3.7 stars.
            activity.ratingBar.setRating(rating);

            // Aplicar colores a las estrellas
            LayerDrawable stars = (LayerDrawable) activity.ratingBar.getProgressDrawable();
            // Layer 0 of the bar drawable is tinted white and layers 1 and 2 take accentColor as
            // it stands now, which InfoSeriesPosterCallback sets once its palette is ready.
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(0)), Color.WHITE);
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(1)), activity.accentColor);
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(2)), activity.accentColor);

            // Formatear texto con un decimal
            String ratingText = String.format(Locale.ENGLISH, "%.1f/10", activity.tmdbDetails.getVote_average());
            SpannableString spannableString = new SpannableString(ratingText);
            // For 7.4 the text is "7.4/10", and the span from the slash to the end draws "/10" at
            // 67% size; Locale.ENGLISH keeps the decimal separator a dot.
            spannableString.setSpan(
                    new RelativeSizeSpan(0.67f),
                    ratingText.indexOf('/'), spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            activity.ratingView.setText(spannableString);

            activity.synopsisView.setText(activity.tmdbDetails.getOverview());

            // Cargar las temporadas
            activity.seasons = activity.tmdbDetails.getSeasons();
            // The null and empty checks guard get(0); only the first entry is inspected, so a
            // season 0 anywhere later in the list stays.
            if (activity.seasons != null && !activity.seasons.isEmpty()) {
                Season firstSeason = activity.seasons.get(0);
                if (firstSeason.getSeason_number() == 0) {
                    activity.seasons.remove(firstSeason);
                }
            }
            // Runs after the trim, so any use of seasons inside setupDialogs sees the list without
            // season 0.
            InfoActivity2.setupDialogs(activity);
            // With a saved episode, seasonIndex and the loaded episodes both follow its season
            // number less one, as seasons holds no season 0. Otherwise 0 is loaded.
            if (activity.lastWatchedEpisode != null) {
                // A saved episode from season 3 gives seasonIndex 2 and loadEpisodes(2).
                activity.seasonIndex = activity.lastWatchedEpisode.getSeason_number() - 1;
                activity.loadEpisodes(activity.lastWatchedEpisode.getSeason_number() - 1);
            } else {
                activity.loadEpisodes(0);
            }
        } catch (Exception e) {
            // Any failure while filling views, such as the cast of the progress drawable, finishes
            // the activity instead of leaving a half-filled screen.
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
