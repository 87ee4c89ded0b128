/*
 * Shows the details of one Media passed in the intent under "media": poster, title, year, genre,
 * favorite state and rotating backdrops. onCreate fills the views from that Media and starts a
 * Picasso poster load. It also fires two async TMDB requests, for details and for images, each
 * with a callback built on this activity. The preview button requests the videos list the same
 * way, and the favorite button opens ActivityListM with the same media. setupBackgrounds binds the
 * list held in backgrounds to the flipper.
 */
package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Background;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.Tmdb;
import com.belmevik.filmplus.tools.RequestClient;
import com.belmevik.filmplus.tools.ui.HeaderBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import app.callbacks.InfoBackdropsCallback;
import app.callbacks.InfoPosterCallback;
import app.callbacks.InfoTmdbCallback;
import app.callbacks.InfoVideoCallback;
import app.callbacks.MediaUtils;
import app.dialog.MediaHelper;
import app.home.lists.BackgroundThumbAdapter;

import java.util.ArrayList;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView ratingText, genreText, yearText, descriptionText, titleText;
    public RatingBar ratingBar;
    /**
     * apiKey and shareLink come from StoredConfig keys "key" and "enlace". posterUrl is the poster
     * base string plus the media image, and it is used both for loading and for sharing.
     */
    public String apiKey, shareLink, posterUrl, mediaTitle;
    public ImageView posterImage;
    public AdapterViewFlipper backgroundFlipper;
    public Media media;
    public ArrayList<Background> backgrounds;
    public Button previewButton;
    public FloatingActionButton favoriteButton;
    /**
     * Read at creation and used to pick the menu icon. It is replaced by the value that
     * toggleFavoriteHome returns.
     */
    public boolean isFavorite;
    public Tmdb tmdb;
    /**
     * Starts as Color.BLUE; nothing in this class changes it.
     */
    public int accentColor = Color.BLUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        MediaHelper.setImmersiveStatusBar(this);

        posterImage = findViewById(R.id.iv_info);

        favoriteButton = findViewById(R.id.fab_info);

        previewButton = findViewById(R.id.btn_preview);

        ratingText = findViewById(R.id.tv_rating);

        ratingBar = findViewById(R.id.rb_info);

        backgroundFlipper = findViewById(R.id.bg_info);

        titleText = findViewById(R.id.title);

        yearText = findViewById(R.id.year);

        genreText = findViewById(R.id.genre);

        descriptionText = findViewById(R.id.additional_description);

        View frameLayout = findViewById(R.id.fl_details);

        // The app bar's layout params must be CoordinatorLayout params whose behavior is a
        // HeaderBehavior, or the casts fail. The behavior is then given the details frame.
        HeaderBehavior headerBehavior = (HeaderBehavior) ((CoordinatorLayout.LayoutParams) findViewById(R.id.app_bar).getLayoutParams()).getBehavior();

        headerBehavior.detailsView = frameLayout;

        // The intent must carry a Media under "media". A missing one would fail at the first
        // getter call below.
        media = (Media) getIntent().getSerializableExtra("media");

        isFavorite = MediaHelper.isInFavoritesHome(this, media);

        apiKey = StoredConfig.get(this, "key");

        shareLink = StoredConfig.get(this, "enlace");

        posterUrl = getResources().getString(R.string.poster) + media.getImg();

        mediaTitle = media.getTitle();

        genreText.setText(media.getGenere());

        yearText.setText(media.getRelease());

        titleText.setText(mediaTitle);

        Picasso.get()
                .load(posterUrl)
                .into(new InfoPosterCallback(this));

        // Details URL: base + "movie/" + the media part from appendMediaTmdb + "?api_key=".
        // Then the key and the "&language=es" suffix follow.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.tmdb));
        builder.append("movie/");
        MediaUtils.appendMediaTmdb(media, builder, "?api_key=");
        String url = builder.append(apiKey).append("&language=es").toString();
        RequestClient mRequestClient = new RequestClient(this, new InfoTmdbCallback(this), null);
        mRequestClient.getAsync(url);

        // Uses the same base with "/images?api_key=" and the key. Unlike the details request, no
        // language parameter is added.
        StringBuilder backdropsBuilder = new StringBuilder();
        backdropsBuilder.append(getString(R.string.tmdb));
        backdropsBuilder.append("movie/");
        MediaUtils.appendMediaTmdb(media, backdropsBuilder, "/images?api_key=");
        String backdropsUrl = backdropsBuilder.append(apiKey).toString();
        RequestClient requestClient = new RequestClient(this, new InfoBackdropsCallback(this), null);
        requestClient.getAsync(backdropsUrl);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_preview:
                RequestClient mRequestClient = new RequestClient(this, new InfoVideoCallback(this), null);
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.tmdb));
                builder.append("movie/");
                // Builds the same URL shape with "/videos?api_key=" and no language suffix. The
                // result goes to InfoVideoCallback.
                MediaUtils.appendMediaTmdb(media, builder, "/videos?api_key=");
                String url = builder.append(apiKey).toString();
                mRequestClient.getAsync(url);

                break;

            case R.id.fab_info:
                favoriteButton.setEnabled(false);
                favoriteButton.setEnabled(true);
                // The same Media object is passed on to ActivityListM.
                Intent intent = new Intent(this, ActivityListM.class);
                intent.putExtra("media", media);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.info_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.like_item);

        // The icon reflects isFavorite as it stands when the menu is built.
        if (isFavorite) {

            menuItem.setIcon(R.drawable.ic_favorite_black_24dp);

        } else {

            menuItem.setIcon(R.drawable.ic_baseline_favorite_border_24);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.like_item:
                // Receives the current state and the menu item and returns the new state, which is
                // stored back. The fourth argument is null here.
                isFavorite = MediaHelper.toggleFavoriteHome(this, isFavorite, item, null, media);

                return true;
            case R.id.share_item:

                // Shares the poster URL, the title and the stored link.
                MediaHelper.shareImage(this, posterUrl, mediaTitle, shareLink);

                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static: it works on the given activity's fields. It reads activity.backgrounds, which
     * onCreate never sets, so the list must be filled before this is called. The flipper starts
     * right away and moves every 5000 ms, which is five seconds, with system fade-in and fade-out
     * animations.
     */
    public static void setupBackgrounds(InfoActivity activity) {

        BackgroundThumbAdapter backgroundAdapter = new BackgroundThumbAdapter(activity.backgrounds);

        activity.backgroundFlipper.setAdapter(backgroundAdapter);

        activity.backgroundFlipper.setFlipInterval(5000);

        activity.backgroundFlipper.setInAnimation(activity, android.R.animator.fade_in);

        activity.backgroundFlipper.setOutAnimation(activity, android.R.animator.fade_out);

        activity.backgroundFlipper.startFlipping();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
