/*
 * Fills the TV movie screen once the details response arrives. Gson maps it into Tmdb, and the
 * vote average sets the rating bar at half scale and an "x.y/10" label. The overview goes to
 * additionalDescription. Only after all of that are the buttons revealed and focus moved to
 * infoButton. Any failure, or a request error, finishes the activity.
 */
package app.callbacks;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.belmevik.filmplus.activities.InfoActivityTV;
import com.belmevik.filmplus.objects.Tmdb;
import com.belmevik.filmplus.tools.RequestClient;

import com.google.gson.Gson;

import java.util.Locale;

public class InfoTvMovieCallback implements RequestClient.Callback {
    public final InfoActivityTV activity;

    public InfoTvMovieCallback(InfoActivityTV activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response, String requestUrl) {
        try {
            Gson mapper = new Gson();
            activity.tmdb = mapper.fromJson(response, Tmdb.class);

            // Calcular rating (TMDb usa escala 0-10, RatingBar usa 0-5)
            float rating = (float) activity.tmdb.getVote_average() * 0.5f;
            // A vote average of 6.8 becomes 3.4 stars.
            activity.ratingBar.setRating(rating);


            // Formatear texto con un decimal
            String ratingText = String.format(Locale.ENGLISH, "%.1f/10", activity.tmdb.getVote_average());
            SpannableString spannableString = new SpannableString(ratingText);
            // The span starts at the fixed index 3; for "6.8/10" that is the slash, so "/10" is
            // drawn at 67% size.
            spannableString.setSpan(
                    new RelativeSizeSpan(0.67f),
                    3, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            activity.ratingText.setText(spannableString);
            activity.additionalDescription.setText(activity.tmdb.getOverview());
            // The buttons appear only after every field above is filled, so a failure there
            // finishes the activity with them still in their prior state.
            activity.buttonsLayout.setVisibility(View.VISIBLE);
            // Focus is requested after the layout becomes visible, since a view that is not
            // visible cannot take focus.
            activity.infoButton.requestFocus();
        } catch (Exception e) {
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
