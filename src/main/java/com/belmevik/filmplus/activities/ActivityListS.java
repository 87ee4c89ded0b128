/*
 * Lists streaming servers for one episode of a series. It takes the Media and Episode from the
 * "media" and "episode" intent extras. onCreate loads a video ad, shows a backdrop image and
 * attaches an empty ServerListAdapter. It then builds an EpisodeScraper with this activity as its
 * ResultReceiver and fetches the URL stored under "searchscripts"; JsonInfoCallback hands that
 * response to the scraper. The receiver callbacks filter each result into the adapter, or hide the
 * spinner and offer to close the screen when nothing was found. When the ad finishes,
 * openSelectAction forwards the media, episode and results to SelectActionActivity.
 */
package com.belmevik.filmplus.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import database.StoredConfig;

import app.home.lists.ServerListAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.EpisodeScraper;
import com.belmevik.filmplus.tools.JsonInfoCallback;
import com.belmevik.filmplus.tools.RequestClient;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.MediaHelper;
import app.dialog.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityListS extends AppCompatActivity implements EpisodeScraper.ResultReceiver, IUnityAdsListener {
    public RecyclerView recyclerView;

    public ProgressBar progressBar;
    public Episode episode;
    public Media media;
    public ImageView backdropView;
    public EpisodeScraper linkSearcher;
    public ServerListAdapter adapter;
    /**
     * Only openSelectAction reads this list; addResult puts accepted results into the adapter, not
     * here.
     */
    public ArrayList<WebResult> results = new ArrayList<>();
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_s);

        // This is paired with removeListener in onDestroy, so ad events stop reaching the activity
        // once it is gone.
        UnityAds.addListener(this);
        
        // Both load callbacks are empty, so a failed load of the "video" placement is ignored
        // without any message.
        UnityAds.load("video", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
            }
        
            @Override
            public void onUnityAdsFailedToLoad(String placementId) {
            
            }
        });
        
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
        MediaHelper.setImmersiveStatusBar(this);

        recyclerView = findViewById(R.id.rv_list);
        progressBar = findViewById(R.id.progressBar);
        backdropView = findViewById(R.id.iv_background);

        media = (Media) getIntent().getSerializableExtra("media");
        // The media extra is required, since getTitle on the next line needs it. The episode is
        // only handed to the scraper and to openSelectAction.
        episode = (Episode) getIntent().getSerializableExtra("episode");
        setTitle(media.getTitle());

        final String poster;

        PrefsHelper prefsHelper = new PrefsHelper(this, "AppInfo");
        int deviceType = prefsHelper.getInt("Dispositive");
        // Unlike the movie screen, the two branches below use different URL prefixes: backdrop for
        // device type 4986 and poster for every other type.
        final String backdrop_url = getResources().getString(R.string.backdrop);
        final String poster_url = getResources().getString(R.string.poster);
        if (deviceType == 4986) {
            // When getBackdrop() is null this concatenation yields a string ending in "null",
            // which the fallback below replaces. For example, a null backdrop gives backdrop_url +
            // media.getImg().
            String backdrop = backdrop_url + media.getBackdrop();
            // Fall back to the poster image when there is no backdrop
            if (media.getBackdrop() == null) {
                backdrop = backdrop_url + media.getImg();
            }
            poster = backdrop;
        } else {
            poster = poster_url + media.getImg();
        }
        // The null callback means a failed image load is not reported.
        Picasso.get().load(poster).into(backdropView, null);


        // The adapter starts empty and is filled as results arrive; 9841 is passed through
        // unchanged.
        adapter = new ServerListAdapter(new ArrayList<WebResult>(), this, 9841);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // With no item animator, rows appear without animation as results stream in.
        recyclerView.setItemAnimator(null);

        linkSearcher = new EpisodeScraper(this, media, episode, this);
    
        progressBar.setVisibility(View.VISIBLE);
    
        final JsonInfoCallback callback = new JsonInfoCallback(linkSearcher);
        // The client is stored in the scraper's fetcher field, and its callback wraps that same
        // scraper, so the config response goes back to linkSearcher.
        linkSearcher.fetcher = new RequestClient(linkSearcher.context, callback, null);
    
        final String jsonURL = StoredConfig.get(linkSearcher.context, "searchscripts");
        // getAsync returns immediately. In this class only showNoServersDialog hides the spinner
        // shown above.
        linkSearcher.fetcher.getAsync(jsonURL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The two checks are independent, and the superclass handler still runs after either of
        // them.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.settings) {
            startActivity(new Intent(this, ConfigurationActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (linkSearcher != null) {
            // Setting finished is the only signal this activity sends the scraper when it is
            // destroyed.
            linkSearcher.finished = true;
        }
        UnityAds.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void addResult(WebResult result) {
        String link = result.getLink();
        try {
            // If isDeprecatedUrl throws IOException, the catch below prints the trace and drops
            // only this result.
            if (MediaHelper.isDeprecatedUrl(this, link)) {
                return;
            }
            // Results whose server name equals "Uknown" are skipped and never shown.
            if (result.getServer().equals("Uknown")) {
                return;
            }
            // A link that starts with two slashes gets "http:" prepended before it is added.
            if (link.startsWith("//")) {
                result.setLink("http:" + link);
            }
            // Logging happens after filtering, so only accepted results appear in the log.
            Log.d("STATE_TAG", result.toString());
            this.adapter.addItem(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNoServersDialog() {
        progressBar.setVisibility(View.GONE);
        // The dialog appears only when adapter.getItemCount() returns 0. It cannot be cancelled, so "Aceptar"
        // is the only way out.
        if (adapter.getItemCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("No Disponible")
                    .setMessage("No se han encontrado servidores para este contenido")
                    .setPositiveButton("Aceptar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // This unqualified call resolves to the activity's finish,
                                    // because the listener has no finish method of its own.
                                    finish();
                                }
                            }).setCancelable(false).show();
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {

    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // This runs for every finish state, whether the ad was completed, skipped or ended in
        // error.
        openSelectAction();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }
    
    public void openSelectAction() {
        // Nothing is opened when the list is null or empty.
        if (this.results == null || this.results.isEmpty()) {
            return;
        }
        
        this.intent = new Intent(this, SelectActionActivity.class);
        this.intent.putExtra("results", this.results);
        this.intent.putExtra("media", this.media);
        // Unlike the movie screen, the episode is forwarded as well, so the next screen receives
        // all three extras.
        this.intent.putExtra("episode", this.episode);
        startActivity(this.intent);
    }
}
