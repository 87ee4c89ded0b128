/*
 * Handles the movie details response for InfoActivity. Gson maps it into Tmdb, stored on the
 * activity. Its vote average drives both the half-scale rating bar and an "x.y/10" label whose
 * "/10" is drawn smaller, and its overview fills descriptionText. The star layers take accentColor
 * as it stands when the response arrives. Any failure while filling views, or a request error,
 * finishes the activity.
 */
package app.callbacks;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.belmevik.filmplus.activities.InfoActivity;
import com.belmevik.filmplus.objects.Tmdb;
import com.belmevik.filmplus.tools.RequestClient;

import androidx.core.graphics.drawable.DrawableCompat;
import com.google.gson.Gson;

import java.util.Locale;

public class InfoTmdbCallback implements RequestClient.Callback {
    public final InfoActivity activity;

    public InfoTmdbCallback(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            Gson mapper = new Gson();
            activity.tmdb = mapper.fromJson(response, Tmdb.class);

            // Calcular rating (TMDb usa escala 0-10, RatingBar usa 0-5)
            float rating = (float) activity.tmdb.getVote_average() * 0.5f;
            // A vote average of 8.2 becomes 4.1 stars.
            activity.ratingBar.setRating(rating);

            // Aplicar colores a las estrellas
            LayerDrawable stars = (LayerDrawable) activity.ratingBar.getProgressDrawable();
            // Layer 0 of the bar drawable is tinted white; layers 1 and 2 take the current
            // accentColor.
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(0)), Color.WHITE);
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(1)), activity.accentColor);
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(2)), activity.accentColor);

            // Formatear texto con un decimal
            String ratingText = String.format(Locale.ENGLISH, "%.1f/10", activity.tmdb.getVote_average());
            SpannableString spannableString = new SpannableString(ratingText);
            // The span starts at the slash found in the text, so it fits any digit count:
            // "10.0/10" starts at 4, "7.4/10" at 3.
            spannableString.setSpan(
                    new RelativeSizeSpan(0.67f),
                    ratingText.indexOf('/'), spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            activity.ratingText.setText(spannableString);
            activity.descriptionText.setText(activity.tmdb.getOverview());

        } catch (Exception e) {
            // Any exception, including a cast failure on the progress drawable, finishes the
            // activity rather than leaving a partly filled screen.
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
