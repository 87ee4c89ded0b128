/*
 * Detail screen for a movie on the same television layout as the series screen, without seasons or
 * episodes. onCreate reads the Media from the intent, shows its title, genre and release, and
 * sends two asynchronous requests: details to InfoTvMovieCallback and images to
 * InfoTvMovieBackdropsCallback. Both callbacks receive this activity so they can fill its public
 * fields, and startSlideshow needs backgrounds to be filled before it runs. The like, play and
 * preview buttons are routed through onClick.
 */
package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import database.StoredConfig;

import app.callbacks.InfoTvMovieBackdropsCallback;
import app.callbacks.InfoTvMovieCallback;
import app.callbacks.InfoTvMovieVideoCallback;
import app.callbacks.MediaUtils;
import app.dialog.MediaHelper;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Background;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.Tmdb;
import com.belmevik.filmplus.tools.RequestClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.home.lists.BackgroundHdAdapter;

import java.util.ArrayList;

public class InfoActivityTV extends AppCompatActivity implements View.OnClickListener {

    public Media curMedia;
    public AdapterViewFlipper backgroundFlipper;
    public ImageView likeButtonIcon;
    public String apiKey;
    public String title;
    //Data:
    public Tmdb tmdb;
    public ArrayList<Background> backgrounds;
    public boolean liked;
    public RatingBar ratingBar;
    public TextView ratingText;
    public TextView titleText;
    public TextView yearText;
    public TextView genreText;
    public TextView additionalDescription;
    public FrameLayout infoButton;
    public LinearLayout buttonsLayout;

    /**
     * Each backdrop stays 5000 ms with fade transitions. Unlike the series screen, the adapter is
     * not kept in a field, so nothing refreshes it later; backgrounds must be set before this
     * call.
     */
    public static void startSlideshow(final InfoActivityTV activity) {
        final BackgroundHdAdapter adapter = new BackgroundHdAdapter(activity.backgrounds);

        activity.backgroundFlipper.setAdapter(adapter);
        activity.backgroundFlipper.setFlipInterval(5000); // Milisegundos
        activity.backgroundFlipper.setInAnimation(activity, android.R.animator.fade_in);
        activity.backgroundFlipper.setOutAnimation(activity, android.R.animator.fade_out);
        activity.backgroundFlipper.startFlipping();
    }

    /**
     * Routes clicks by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_like:
                // Movie favorites go through the Home variants of MediaHelper, while the series
                // screen uses the Second variants; the returned value becomes the new state.
                liked = MediaHelper.toggleFavoriteHome(this, liked, null, likeButtonIcon, curMedia);
                break;
            case R.id.btn_info: {
                // Only the media is passed, since a movie has no episode to hand over.
                Intent i = new Intent(InfoActivityTV.this, ActivityListM.class);
                i.putExtra("media", curMedia);
                startActivity(i);

                break;

            }
            case R.id.btn_preview: {
                // The URL is the base string, "movie/", what appendMediaTmdb writes for curMedia
                // with "/videos?api_key=", then the key; InfoTvMovieVideoCallback handles the
                // answer.
                RequestClient client = new RequestClient(this, new InfoTvMovieVideoCallback(this), null);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(getString(R.string.tmdb))
                        .append("movie/");
                MediaUtils.appendMediaTmdb(curMedia, urlBuilder, "/videos?api_key=");
                urlBuilder.append(apiKey);
                client.getAsync(urlBuilder.toString());
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tv);
        ratingText = findViewById(R.id.tv_rating);
        ratingBar = findViewById(R.id.rb_info);
        backgroundFlipper = findViewById(R.id.bg_info);
        titleText = findViewById(R.id.title);
        yearText = findViewById(R.id.year);
        genreText = findViewById(R.id.genre);
        additionalDescription = findViewById(R.id.additional_description);
        likeButtonIcon = findViewById(R.id.iv_like);

        buttonsLayout = findViewById(R.id.ll_buttons);
        infoButton = findViewById(R.id.btn_info);


        ratingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
        // Tint the rating bar layers
        final LayerDrawable starsRating = (LayerDrawable) ratingBar.getProgressDrawable();

        // Layer 0 of the rating bar's progress drawable is tinted white and layers 1 and 2 blue;
        // the cast needs a LayerDrawable with at least three layers.
        Drawable drawable = DrawableCompat.wrap(starsRating.getDrawable(0));
        DrawableCompat.setTint(drawable, Color.WHITE);

        drawable = DrawableCompat.wrap(starsRating.getDrawable(1));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.blue));

        drawable = DrawableCompat.wrap(starsRating.getDrawable(2));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.blue));

        // Without a "media" extra, curMedia is null and the calls below throw.
        curMedia = (Media) getIntent().getSerializableExtra("media");
        liked = MediaHelper.isInFavoritesHome(this, curMedia);

        apiKey = StoredConfig.get(this, "key");
        StoredConfig.get(this, "enlace");
        getResources().getString(R.string.poster);
        curMedia.getImg();
        title = curMedia.getTitle();

        // The like icon starts filled or outlined to match the stored favorite state.
        if (liked) {
            likeButtonIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_24dp));
        } else {
            likeButtonIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_favorite_border_24));
        }
        genreText.setText(curMedia.getGenere());
        yearText.setText(curMedia.getRelease());
        titleText.setText(title);

        //Load more info
        StringBuilder movieInfoUrlBuilder = new StringBuilder();
        // The details request asks for Spanish with language=es, while the images request below
        // sends no language.
        movieInfoUrlBuilder.append(getString(R.string.tmdb))
                .append("movie/");
        MediaUtils.appendMediaTmdb(curMedia, movieInfoUrlBuilder, "?api_key=");
        movieInfoUrlBuilder.append(apiKey)
                .append("&language=es");
        String movieInfoUrl = movieInfoUrlBuilder.toString();
        RequestClient rp = new RequestClient(this, new InfoTvMovieCallback(this), null);
        rp.getAsync(movieInfoUrl);

        // Backdrops:
        StringBuilder backdropsUrlBuilder = new StringBuilder();
        backdropsUrlBuilder.append(getString(R.string.tmdb))
                .append("movie/");
        MediaUtils.appendMediaTmdb(curMedia, backdropsUrlBuilder, "/images?api_key=");
        backdropsUrlBuilder.append(apiKey);
        String backdropUrl = backdropsUrlBuilder.toString();
        RequestClient backdropRp = new RequestClient(this, new InfoTvMovieBackdropsCallback(this), null);
        backdropRp.getAsync(backdropUrl);

    }

}
