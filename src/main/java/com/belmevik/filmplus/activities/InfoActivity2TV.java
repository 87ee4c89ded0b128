/*
 * Detail screen for a TV series on a television layout: it shows the series' data, a backdrop
 * slideshow, and a season and episode picker with a watched toggle. onCreate reads the Media from
 * the intent and fires two asynchronous requests whose callbacks, InfoTvSeriesCallback and
 * InfoTvBackdropsCallback, receive this activity so they can fill its public fields. setupDialogs
 * needs seasons to be filled first, and startSlideshow needs backgrounds. Choosing a season calls
 * loadEpisodes, whose response fills episodes and leads to showEpisode, which sets curEpisode, the
 * toggle and the texts. The play button records curEpisode in EpisodeHistory, so the next onCreate
 * for the same series resumes from it through savedEpisode.
 */
package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import database.StoredConfig;

import app.callbacks.InfoTvBackdropsCallback;
import app.callbacks.InfoTvSeriesCallback;
import app.callbacks.InfoTvVideoCallback;
import app.callbacks.MediaUtils;
import app.dialog.MediaHelper;
import app.home.lists.BackgroundHdAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Background;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.STmdb;
import com.belmevik.filmplus.objects.Season;
import com.belmevik.filmplus.tools.RequestClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import history.EpisodeHistory;

import selection.SelectionDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity2TV extends AppCompatActivity implements SelectionDialog.SelectionListener, View.OnClickListener {

    /**
     * Series passed in the "media" intent extra; every request URL is built from it, and it goes
     * along with each favorite, watched and history call.
     */
    public Media curMedia;
    public TextView titleView;
    public AdapterViewFlipper backgroundFlipper;
    public BackgroundHdAdapter backgroundAdapter;
    /**
     * Last episode recorded for this series, read in onCreate. The first successful loadEpisodes
     * opens it instead of the first episode, and showEpisode then sets it to null, so later season
     * changes start at the first episode.
     */
    public Episode savedEpisode;
    public TextView genreView;
    /**
     * Episode on screen. The watched toggle listener and the play button read this field at the
     * moment they fire, not a copy taken earlier.
     */
    public Episode curEpisode;
    public TextView yearView;
    public TextView additionalDescription;
    public ImageView likeButtonIcon;
    public TextView ratingView;
    public RatingBar ratingBar;
    public String apiKey;
    public String title;
    public ToggleButton watchToggle;
    public FrameLayout seasonButton;
    public SelectionDialog seasonDialog;
    public SelectionDialog episodeDialog;
    /**
     * Current favorite state; each like click replaces it with the value returned by
     * MediaHelper.toggleFavoriteSecond.
     */
    public boolean liked;
    /**
     * Episodes of the season last loaded, in the order the response lists them; showEpisode and
     * the episode dialog rows index into this list.
     */
    public ArrayList<Episode> episodes;

    //Data:
    public STmdb tmdb;
    public ArrayList<Background> backgrounds;
    //Seasonal:
    public ArrayList<Season> seasons;
    /**
     * List indices, not episode or season numbers, of the last choices; onClick uses them to
     * preselect the matching row when a dialog reopens.
     */
    public int episodeCurrentIndex = 0;
    public int seasonCurrentIndex = 0;
    public EpisodeHistory episodeHistory;

    /**
     * Builds the two pickers. The season dialog (id 0) gets one "Temporada #N" row per entry of
     * seasons, in list order, so row i maps to seasons.get(i). The episode dialog (id 1) starts
     * without an adapter, which loadEpisodes supplies once a season's episodes arrive. seasons
     * must be non-null here.
     */
    public static void setupDialogs(InfoActivity2TV activity) {
        List<String> seasonNames = new ArrayList<>();
        for (Season season :
                activity.seasons) {
            seasonNames.add(new StringBuilder("Temporada #").append(season.getSeason_number()).toString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice, seasonNames);
        activity.seasonDialog = new SelectionDialog(activity, 0, adapter, activity);
        activity.episodeDialog = new SelectionDialog(activity, 1, null, activity);
    }

    /**
     * Keeps the adapter in backgroundAdapter so showEpisode can refresh it. A 5000 ms interval shows
     * each backdrop for 5 s.
     */
    public static void startSlideshow(InfoActivity2TV activity) {
        final BackgroundHdAdapter adapter = new BackgroundHdAdapter(activity.backgrounds);
        activity.backgroundAdapter = adapter;
        activity.backgroundFlipper.setAdapter(adapter);
        activity.backgroundFlipper.setFlipInterval(5000); // Milisegundos
        activity.backgroundFlipper.setInAnimation(activity, android.R.animator.fade_in);
        activity.backgroundFlipper.setOutAnimation(activity, android.R.animator.fade_out);
        activity.backgroundFlipper.startFlipping();
    }

    public FrameLayout episodeButton, infoButton;
    public TextView playText;
    public LinearLayout buttonsLayout;

    /**
     * Fetches the episode list of seasons.get(position), where position is a list index and not a
     * season number. All action buttons are hidden while the request runs and come back only when
     * the response holds at least one episode.
     */
    public final void loadEpisodes(int position) {
        episodeButton.setVisibility(View.GONE);
        seasonButton.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);

        // onError is empty, so a failed request leaves the buttons hidden and episodes as it was
        // before the call.
        RequestClient client = new RequestClient(this, new RequestClient.Callback() {
            @Override
            public void onSuccess(String result, String url) {
                try {
                    Gson mapper = new Gson();
                    Type type = new TypeToken<ArrayList<Episode>>() {
                    }.getType();
                    JSONObject jsonobj = new JSONObject(result);
                    // The "episodes" value is read as raw JSON text and handed to Gson as a list
                    // of Episode; a missing key throws JSONException, caught below, before
                    // episodes is assigned.
                    episodes = mapper.fromJson(jsonobj.getString("episodes"), type);
                    // A null or empty list only shows the toast; the buttons hidden above stay
                    // hidden.
                    if (episodes == null || episodes.isEmpty()) {
                        Toast.makeText(InfoActivity2TV.this, "Temporada aun no disponible", Toast.LENGTH_LONG).show();
                    } else {
                        List<String> episodeNames = new ArrayList<>();
                        for (Episode episode :
                                episodes) {
                            episodeNames.add("Capitulo #" + episode.getEpisode_number());
                        }
                        //Setup episode selection dialog:

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InfoActivity2TV.this, android.R.layout.select_dialog_singlechoice, episodeNames);
                        episodeDialog.adapter = adapter;
                        // Replaces the episode dialog's rows with one "Capitulo #N" entry per
                        // episode and preselects row 0.
                        episodeDialog.setSingleChoiceItems(episodeDialog.adapter, 0, episodeDialog.clickListener);
                        //and Episode view:
                        episodeButton.setVisibility(View.VISIBLE);
                        seasonButton.setVisibility(View.VISIBLE);
                        watchToggle.setVisibility(View.VISIBLE);
                        // The resume point turns an episode number into a list index by
                        // subtracting one, so episode 3 opens index 2. This holds only when the
                        // list starts at episode 1 with no gaps; an index outside the list makes
                        // showEpisode throw.
                        if (savedEpisode != null) {
                            episodeCurrentIndex = savedEpisode.getEpisode_number() - 1;
                            showEpisode(savedEpisode.getEpisode_number() - 1);
                        } else {
                            episodeCurrentIndex = 0;
                            showEpisode(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        }, null);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getString(R.string.tmdb))
                .append("tv/");
        MediaUtils.appendMediaTmdb(curMedia, urlBuilder, "/season/");
        // Example: position 0 whose season has number 1 gives the base string, "tv/", what
        // appendMediaTmdb writes for curMedia with "/season/", then "1?api_key=" followed by the
        // key and "&language=es".
        urlBuilder.append(seasons.get(position).getSeason_number())
                .append("?api_key=").append(apiKey)
                .append("&language=es");
        client.getAsync(urlBuilder.toString());
    }

    /**
     * episodeIndex is an index into episodes and must be in range. savedEpisode is cleared here so
     * the resume point is used only on the first load.
     */
    public final void showEpisode(int episodeIndex) {
        savedEpisode = null;
        curEpisode = episodes.get(episodeIndex);
        // The toggle first shows whether MediaHelper already holds this episode for the series.
        // The listener set next replaces the previous one, and because it reads the curEpisode
        // field, a check saves and an uncheck deletes the episode currently shown.
        watchToggle.setChecked(MediaHelper.isEpisodeSaved(this, curEpisode, curMedia));
        watchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    MediaHelper.saveEpisode(InfoActivity2TV.this, curEpisode, curMedia);
                } else {
                    MediaHelper.deleteEpisode(InfoActivity2TV.this, curEpisode, curMedia);
                }
            }
        });
        // Example: season 2, episode 5 reads "Reproducir: Temporada 2 Cápitulo 5".
        playText.setText(new StringBuilder("Reproducir: Temporada ").append(curEpisode.getSeason_number()).append(" C\u00e1pitulo ").append(curEpisode.getEpisode_number()).toString());
        yearView.setText(curEpisode.getAir_date());
        String chapterName = curEpisode.getName();
        String chapterOverview = curEpisode.getOverview();
        // Builds HTML for Html.fromHtml: the name in large bold text, two line breaks, then the
        // synopsis; a null name or a null synopsis is replaced by a fixed Spanish placeholder.
        StringBuilder episodeInfo = new StringBuilder();
        if (chapterName != null) {
            episodeInfo.append("<big><b>" + chapterName + "</b></big>");
        } else {
            episodeInfo.append("<big><b>Titulo no disponible</b></big>");
        }
        if (chapterOverview != null) {
            episodeInfo.append("<br><br>");
            episodeInfo.append(chapterOverview);
        } else {
            episodeInfo.append("<br><br>");
            episodeInfo.append("No hay una sinopsis de este capitulo");
        }
        additionalDescription.setText(Html.fromHtml(episodeInfo.toString()));
        seasonButton.setVisibility(View.VISIBLE);
        episodeButton.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
        // Puts focus on the play button so focus-based navigation starts there once the episode is
        // shown.
        infoButton.requestFocus();
        // backgroundAdapter is non-null only after startSlideshow; before that the flipper has no
        // adapter to refresh.
        if (backgroundAdapter != null) {
            BackgroundHdAdapter adapter = (BackgroundHdAdapter) this.backgroundFlipper.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by episodeDialog with the chosen row, which equals the index into episodes because
     * loadEpisodes builds the rows from that list in order.
     */
    @Override
    public void onEpisodeSelected(int which) {
        episodeCurrentIndex = which;
        showEpisode(which);
    }

    /**
     * Called by seasonDialog with the chosen row, an index into seasons; this reloads the episodes
     * for that season.
     */
    @Override
    public void onSeasonSelected(int which) {
        seasonCurrentIndex = which;
        loadEpisodes(which);
    }


    /**
     * Routes clicks by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_episode: {
                // Preselects the row of the episode being shown so the dialog opens on it.
                episodeDialog.setSelectedIndex(episodeCurrentIndex);
                episodeDialog.show();
                break;
            }
            case R.id.btn_season: {
                seasonDialog.setSelectedIndex(seasonCurrentIndex);
                seasonDialog.show();
                break;
            }
            case R.id.btn_like:
                // The returned value becomes the new favorite state; the icon view is passed along
                // with it.
                liked = MediaHelper.toggleFavoriteSecond(this, liked, null, likeButtonIcon, curMedia);
                break;
            case R.id.btn_info: {
                // Checking the toggle fires its listener, which saves curEpisode as watched before
                // the next screen opens.
                if (!watchToggle.isChecked()) {
                    watchToggle.setChecked(true);
                }
                Intent i = new Intent(InfoActivity2TV.this, ActivityListS.class);
                i.putExtra("media", curMedia);
                i.putExtra("episode", curEpisode);
                // Recording here makes this episode the savedEpisode on the next onCreate for the
                // same series.
                episodeHistory.recordEpisode(curMedia.getTmdb(), curEpisode);
                startActivity(i);
                break;
            }
            case R.id.btn_preview: {
                // Requests the series' videos; InfoTvVideoCallback receives this activity and
                // handles the response.
                RequestClient client = new RequestClient(this, new InfoTvVideoCallback(this), null);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(getString(R.string.tmdb))
                        .append("tv/");
                MediaUtils.appendMediaTmdb(curMedia, urlBuilder, "/videos?api_key=");
                urlBuilder.append(apiKey);
                client.getAsync(urlBuilder.toString());
                break;
            }
        }
    }

    /**
     * Wires the views and restores the favorite and resume state, then starts the two requests;
     * their callbacks may arrive in either order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tv);
        playText = findViewById(R.id.tv_info);
        ratingView = findViewById(R.id.tv_rating);
        ratingBar = findViewById(R.id.rb_info);
        backgroundFlipper = findViewById(R.id.bg_info);
        titleView = findViewById(R.id.title);
        yearView = findViewById(R.id.year);
        genreView = findViewById(R.id.genre);
        additionalDescription = findViewById(R.id.additional_description);
        watchToggle = findViewById(R.id.watched);
        seasonButton = findViewById(R.id.btn_season);
        episodeButton = findViewById(R.id.btn_episode);
        infoButton = findViewById(R.id.btn_info);
        likeButtonIcon = findViewById(R.id.iv_like);
        buttonsLayout = findViewById(R.id.ll_buttons);

        ratingView.setTextColor(ContextCompat.getColor(this, R.color.blue));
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
        liked = MediaHelper.isInFavoritesSecond(this, curMedia);

        apiKey = StoredConfig.get(this, "key");
        StoredConfig.get(this, "enlace");
        getResources().getString(R.string.poster);
        curMedia.getImg();
        title = curMedia.getTitle();
        episodeHistory = new EpisodeHistory(this);
        // Null when nothing has been recorded for this series; loadEpisodes then starts at the
        // first episode.
        savedEpisode = episodeHistory.findLastEpisode(curMedia.getTmdb());

        if (liked) {
            likeButtonIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_favorite_black_24dp));
        } else {
            likeButtonIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_favorite_border_24));
        }

        genreView.setText(curMedia.getGenere());
        yearView.setText(curMedia.getRelease());
        titleView.setText(title);

        //Load more info
        StringBuilder seriesInfoUrlBuilder = new StringBuilder();
        // The details request asks for Spanish with language=es, while the images request below
        // sends no language.
        seriesInfoUrlBuilder.append(getString(R.string.tmdb))
                .append("tv/");
        MediaUtils.appendMediaTmdb(curMedia, seriesInfoUrlBuilder, "?api_key=");
        seriesInfoUrlBuilder.append(apiKey)
                .append("&language=es");
        String seriesInfoUrl = seriesInfoUrlBuilder.toString();
        RequestClient rp = new RequestClient(this, new InfoTvSeriesCallback(this), null);
        rp.getAsync(seriesInfoUrl);

        // Backdrops:
        StringBuilder backdropsUrlBuilder = new StringBuilder();
        backdropsUrlBuilder.append(getString(R.string.tmdb))
                .append("tv/");
        MediaUtils.appendMediaTmdb(curMedia, backdropsUrlBuilder, "/images?api_key=");
        backdropsUrlBuilder.append(apiKey);
        String backdropUrl = backdropsUrlBuilder.toString();
        RequestClient backdropRp = new RequestClient(this, new InfoTvBackdropsCallback(this), null);
        backdropRp.getAsync(backdropUrl);

    }

}
