/*
 * Shows the detail screen for one TV series and lets the user step through its seasons and
 * episodes. onCreate reads a serialized Media from the intent, binds the views, looks up the last
 * watched episode in EpisodeHistory, and starts async TMDB requests for the series details, its
 * backdrops and the poster. Their callbacks work on the public fields. setupDialogs and
 * setupBackgroundFlipper read seasons and backgrounds, so those lists must be filled before they
 * run. Picking a season calls loadEpisodes, which fetches and parses that season's episodes and
 * then calls showEpisode. Picking an episode calls showEpisode directly, and that method also
 * binds the watched toggle to the chosen episode.
 */
package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Background;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.STmdb;
import com.belmevik.filmplus.objects.Season;
import com.belmevik.filmplus.tools.RequestClient;
import com.belmevik.filmplus.tools.ui.HeaderBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import app.callbacks.InfoSeriesBackdropsCallback;
import app.callbacks.InfoSeriesCallback;
import app.callbacks.InfoSeriesPosterCallback;
import app.callbacks.InfoSeriesVideoCallback;
import app.callbacks.MediaUtils;

import app.dialog.MediaHelper;

import app.home.lists.BackgroundThumbAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

import history.EpisodeHistory;

import selection.SelectionDialog;

public class InfoActivity2 extends AppCompatActivity implements SelectionDialog.SelectionListener, View.OnClickListener {

    public Button seasonButton, episodeButton, previewButton;
    public FrameLayout detailsLayout;
    public FloatingActionButton infoFab;
    public ImageView backdropImage;
    public LinearLayout buttonsLayout;
    public TextView titleView, yearView, genreView, synopsisView, ratingView, additionalDescriptionView;
    public RatingBar ratingBar;
    public ToggleButton watchedToggle;
    public AdapterViewFlipper backgroundFlipper;
    public Media media;
    public SelectionDialog episodeDialog, seasonDialog;
    public String title, posterUrl, shareLink, apiKey;
    public ArrayList<Episode> episodes;
    public ArrayList<Season> seasons;
    /**
     * lastWatchedEpisode comes from EpisodeHistory in onCreate and is used only by the first
     * episode load after it is set, because showEpisode clears it; selectedEpisode is the episode
     * currently on screen.
     */
    public Episode lastWatchedEpisode, selectedEpisode;
    public boolean favorite;
    /**
     * seasonIndex and episodeIndex are positions in the seasons and episodes lists, not season or
     * episode numbers; onClick uses them to preselect the dialog rows.
     */
    public int seasonIndex = 0, episodeIndex = 0, accentColor = Color.BLUE;
    public ArrayList<Background> backgrounds;

    public BackgroundThumbAdapter backgroundAdapter;
    public EpisodeHistory episodeStore;
    public STmdb tmdbDetails;
    /**
     * seasons must already be non-null. The season dialog gets id 0 and a ready adapter, while the
     * episode dialog gets id 1 and a null adapter that loadEpisodes fills in once a season's
     * episodes arrive.
     */
    public static void setupDialogs(InfoActivity2 activity) {
        ArrayList<String> seasonTitles = new ArrayList<>();
        for (Season season : activity.seasons) {  seasonTitles.add("Temporada #" + season.getSeason_number());  }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice,  seasonTitles);
        activity.seasonDialog = new SelectionDialog(activity, 0, adapter, activity);
        activity.episodeDialog = new SelectionDialog(activity, 1, null, activity);
    }

    /**
     * backgrounds must be set first; the flipper cross-fades to the next backdrop every 5000 ms
     * until stopped.
     */
    public static void setupBackgroundFlipper(InfoActivity2 activity) {
        activity.backgroundAdapter = new BackgroundThumbAdapter(activity.backgrounds);
        activity.backgroundFlipper.setAdapter(activity.backgroundAdapter);
        activity.backgroundFlipper.setFlipInterval(5000);
        activity.backgroundFlipper.setInAnimation(activity, android.R.animator.fade_in);
        activity.backgroundFlipper.setOutAnimation(activity, android.R.animator.fade_out);
        activity.backgroundFlipper.startFlipping();
    }

    @Override
    public void onEpisodeSelected(int selected) {  this.episodeIndex = selected;  showEpisode(selected);  }
    @Override
    public void onSeasonSelected(int selected) {  this.seasonIndex = selected;  loadEpisodes(selected);  }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_season:  seasonDialog.setSelectedIndex(seasonIndex);  seasonDialog.show();  break;
            case R.id.btn_episode:  episodeDialog.setSelectedIndex(episodeIndex);  episodeDialog.show();  break;
            // The FAB is visible only after showEpisode has run, so selectedEpisode and the toggle
            // listener exist here; checking the toggle fires that listener, which saves the
            // episode as watched before the next screen opens.
            case R.id.fab_info:
                if (!watchedToggle.isChecked())  watchedToggle.setChecked(true);
                Intent intent = new Intent(this, ActivityListS.class);
                intent.putExtra("media", media);
                intent.putExtra("episode", selectedEpisode);
                // The history written here is what findLastEpisode returns the next time this
                // series is opened, so the screen resumes at this episode.
                episodeStore.recordEpisode(media.getTmdb(), selectedEpisode);
                startActivity(intent);
                break;
            case R.id.btn_preview:
                // The URL is the TMDB base, then "tv/", then whatever appendMediaTmdb writes for
                // this media with the "/videos?api_key=" suffix, and finally the key, so the
                // suffix has to end just where the key value begins.
                RequestClient client = new RequestClient(this, new InfoSeriesVideoCallback(this), null);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(getString(R.string.tmdb)).append("tv/");
                MediaUtils.appendMediaTmdb(media, urlBuilder, "/videos?api_key=");
                client.getAsync(urlBuilder.append(apiKey).toString());
                break;
            case R.id.description:
                // Relies on tmdbDetails having been assigned by the series request before the
                // synopsis is tapped.
                new AlertDialog.Builder(this).setTitle("Sinopsis").setMessage(tmdbDetails.getOverview()).setPositiveButton("Aceptar", null).create().show();  break;
            default:
                break;
        }
    }

    /**
     * The details block and FAB are hidden while loading and shown again only by showEpisode, so
     * they stay hidden if the season is empty or the request fails.
     */
    public final void loadEpisodes(final int selectedSeason) {

        detailsLayout.setVisibility(View.GONE);  infoFab.setVisibility(View.GONE);
        RequestClient client = new RequestClient(this, new RequestClient.Callback() {
            @Override
            public void onSuccess(String body, String url) {
                try {
                    Gson mapper = new Gson();
                    Type listType = new TypeToken<ArrayList<Episode>>() {}.getType();

                    // The "episodes" array is pulled out as a JSON string and handed to Gson with
                    // a TypeToken, because ArrayList<Episode>.class cannot carry the element type;
                    // the result replaces any earlier season's list.
                    InfoActivity2.this.episodes = mapper.fromJson(new JSONObject(body).getString("episodes"), listType);
                    // A null or empty list leaves the episode dialog and buttons untouched and
                    // only shows a toast saying the season is not available yet.
                    if (InfoActivity2.this.episodes != null && !InfoActivity2.this.episodes.isEmpty()) {  ArrayList<String> titles = new ArrayList<>();
                        Iterator<Episode> iterator = InfoActivity2.this.episodes.iterator();

                        while(iterator.hasNext()) {  Episode episode = iterator.next();  titles.add("Capitulo #" + episode.getEpisode_number()); }

                        SelectionDialog dialog = InfoActivity2.this.episodeDialog;
                        // The new adapter is swapped into the existing episode dialog with row 0
                        // preselected, so the dialog always matches the season just loaded.
                        dialog.adapter = new ArrayAdapter(InfoActivity2.this, android.R.layout.select_dialog_singlechoice, titles);
                        dialog.setSingleChoiceItems(dialog.adapter, 0, dialog.clickListener);
                        InfoActivity2.this.buttonsLayout.setVisibility(View.VISIBLE);
                        InfoActivity2.this.watchedToggle.setVisibility(View.VISIBLE);
                        if (InfoActivity2.this.lastWatchedEpisode != null) {
                            // The stored episode number, less one, is the position
                            // in episodes.
                            InfoActivity2.this.episodeIndex = InfoActivity2.this.lastWatchedEpisode.getEpisode_number() - 1;
                            // For example, a stored episode number 3 shows episodes.get(2).
                            InfoActivity2.this.showEpisode(InfoActivity2.this.lastWatchedEpisode.getEpisode_number() - 1);
                        } else {  InfoActivity2.this.episodeIndex = 0;  InfoActivity2.this.showEpisode(0);  }
                    } else {  Toast.makeText(InfoActivity2.this, "Temporada aun no disponible", Toast.LENGTH_LONG).show();  } }
                 catch (JSONException e) {  e.printStackTrace();  } }

            // Network failures are only logged, which leaves the details hidden with no message to
            // the user.
            @Override
            public void onError(Exception e) {  e.printStackTrace();  } }, null);

        StringBuilder episodesUrl = new StringBuilder();  episodesUrl.append(getString(R.string.tmdb)).append("tv/");
        MediaUtils.appendMediaTmdb(media,  episodesUrl, "/season/");
        // The URL takes the season number from the chosen position, not the position itself. A
        // list whose first entry is not season 1 would otherwise request the wrong season. The
        // full form is base + "tv/" + media part + "/season/" + number + "?api_key=" + key +
        // "&language=es".
        episodesUrl.append(seasons.get(selectedSeason).getSeason_number());
        episodesUrl.append("?api_key="); episodesUrl.append(apiKey); episodesUrl.append("&language=es");
        client.getAsync(episodesUrl.toString());
    }

    public final void showEpisode(int episodeIndex) {
        // Clearing this makes later season changes start at the first episode instead of jumping
        // back to the resumed one.
        lastWatchedEpisode = null;
        selectedEpisode = episodes.get(episodeIndex);
        // The toggle shows the stored watched state; the listener below reads the selectedEpisode
        // field when it fires, so it always saves or deletes the episode currently on screen.
        watchedToggle.setChecked(MediaHelper.isEpisodeSaved(this, selectedEpisode, media));
        watchedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {  MediaHelper.saveEpisode(InfoActivity2.this, selectedEpisode, media);
                } else {  MediaHelper.deleteEpisode(InfoActivity2.this, selectedEpisode, media);  }
            }
        });

        seasonButton.setText("Temporada #" + selectedEpisode.getSeason_number());
        episodeButton.setText("Capitulo #" + selectedEpisode.getEpisode_number());
        StringBuilder builder = new StringBuilder();

        yearView.setText(selectedEpisode.getAir_date());
        String episodeName = selectedEpisode.getName();
        // Missing names and overviews get placeholder text, so the HTML always has a bold title
        // line and a synopsis paragraph.
        if (episodeName != null)  builder.append("<big><b>").append(episodeName).append("</b></big>");
        else builder.append("<big><b>").append("Titulo no disponible").append("</b></big>");

        String overview = selectedEpisode.getOverview();
        if (overview != null) {  builder.append("<br><br>"); builder.append(overview);
        }  else {  builder.append("<br><br>"); builder.append("No hay una sinopsis de este capitulo");  }

        additionalDescriptionView.setText(Html.fromHtml(builder.toString()));
        detailsLayout.setVisibility(View.VISIBLE);
        infoFab.setVisibility(View.VISIBLE);
        // backgroundAdapter is non-null only after setupBackgroundFlipper has run, so the refresh
        // is skipped while the backdrops are still loading.
        if (backgroundAdapter != null) {  ((BackgroundThumbAdapter)backgroundFlipper.getAdapter()).notifyDataSetChanged();  }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_info);

        Toolbar appbar = findViewById(R.id.toolbar);
        setSupportActionBar(appbar);
        // Up navigation is shown without the app icon; onOptionsItemSelected maps the home id to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        MediaHelper.setImmersiveStatusBar(this);

        backdropImage = findViewById(R.id.iv_info);  infoFab = findViewById(R.id.fab_info);
        previewButton = findViewById(R.id.btn_preview);
        ratingView = findViewById(R.id.tv_rating);  ratingBar = findViewById(R.id.rb_info);
        backgroundFlipper = findViewById(R.id.bg_info);
        titleView = findViewById(R.id.title);  yearView = findViewById(R.id.year);
        genreView = findViewById(R.id.genre);
        additionalDescriptionView = findViewById(R.id.additional_description);
        watchedToggle = findViewById(R.id.watched);
        seasonButton = findViewById(R.id.btn_season);  episodeButton = findViewById(R.id.btn_episode);
        synopsisView = findViewById(R.id.description);

        detailsLayout = findViewById(R.id.fl_details);
        buttonsLayout = findViewById(R.id.ll_buttons);

        View bar = findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bar.getLayoutParams();
        // The cast assumes the layout attaches a HeaderBehavior to the app bar; it is given the
        // details view so the header can react to that block.
        HeaderBehavior  behavior = (HeaderBehavior) params.getBehavior();
        behavior.detailsView = detailsLayout;

        // Kept hidden until an episode is shown, so a tap can never reach onClick with a null
        // selectedEpisode.
        infoFab.setVisibility(View.GONE);
        // The "media" extra is required; every later line in this method dereferences it.
        media = (Media) getIntent().getSerializableExtra("media");  //we get serialized object
        favorite = MediaHelper.isInFavoritesSecond(this, media);
        apiKey = StoredConfig.get(this, "key");

        shareLink = StoredConfig.get(this, "enlace");
        posterUrl = getResources().getString(R.string.poster) + media.getImg();
        title = media.getTitle();

        //we get last watched episode
        episodeStore = new EpisodeHistory(this);
        // Looked up before any episodes load, so the first loadEpisodes call can open the series
        // at this episode.
        lastWatchedEpisode = episodeStore.findLastEpisode(media.getTmdb());

        genreView.setText(media.getGenere());
        yearView.setText(media.getRelease());
        titleView.setText(title);

        // The poster is loaded into an InfoSeriesPosterCallback target instead of an ImageView, so
        // the callback decides what to do with the bitmap.
        Picasso.get().load(posterUrl).into(new InfoSeriesPosterCallback(this));
        StringBuilder seriesUrl = new StringBuilder();

        seriesUrl.append(getString(R.string.tmdb)).append("tv/");
        MediaUtils.appendMediaTmdb(media, seriesUrl, "?api_key=");
        // For example, the series request is the base + "tv/" + media part + "?api_key=" + key +
        // "&language=es"; the backdrop request below uses "/images?api_key=" and no language.
        String seriesRequest = seriesUrl.append(apiKey).append("&language=es").toString();
        new RequestClient(this, new InfoSeriesCallback(this), null).getAsync(seriesRequest);

        StringBuilder backgroundUrl = new StringBuilder();  backgroundUrl.append(getString(R.string.tmdb)).append("tv/");
        MediaUtils.appendMediaTmdb(media,  backgroundUrl, "/images?api_key=");
        new RequestClient(this, new InfoSeriesBackdropsCallback(this), null).getAsync(backgroundUrl.append(apiKey).toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_menu, menu);
        MenuItem likeItem = menu.findItem(R.id.like_item);
        // The icon reflects the favorite flag read in onCreate; the flag is kept current by
        // onOptionsItemSelected.
        if (favorite) {  likeItem.setIcon(R.drawable.ic_favorite_black_24dp);
        }  else {  likeItem.setIcon(R.drawable.ic_baseline_favorite_border_24);  }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.like_item) {
            // toggleFavoriteSecond gets the current state and the menu item and returns the new
            // state, which is stored so the next toggle starts from it.
            boolean newState = MediaHelper.toggleFavoriteSecond(this, favorite, item, null, media);
            favorite = newState;
            return true;

        }  else if (item.getItemId() == R.id.share_item) {
            // Shares the poster URL built in onCreate together with the title and the link read
            // from StoredConfig.
            MediaHelper.shareImage(this, posterUrl, title, shareLink);
            return true;

        }   else if (item.getItemId() == android.R.id.home) {
              onBackPressed();
              return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
