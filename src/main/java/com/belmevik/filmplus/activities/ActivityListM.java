/*
 * Lists streaming servers for one Media item that arrives in the "media" intent extra. onCreate
 * loads a video ad, shows a backdrop image and attaches an empty ServerListAdapter. It then builds
 * a StreamScraper with this activity as its ResultSink and starts an asynchronous fetch of the URL
 * stored under "searchscripts"; ConfigLoadCallback hands that response to the scraper. The sink
 * callbacks filter each result into the adapter, or hide the spinner and offer to close the screen
 * when nothing was found. When the ad finishes, openSelectAction forwards the media and results to
 * SelectActionActivity.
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
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.ConfigLoadCallback;
import com.belmevik.filmplus.tools.RequestClient;
import com.belmevik.filmplus.tools.StreamScraper;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.MediaHelper;
import app.dialog.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityListM extends AppCompatActivity implements  StreamScraper.ResultSink, IUnityAdsListener {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public Media media;
    public ImageView backdropView;
    public StreamScraper linkSearcher;
    /**
     * Only openSelectAction reads this list, which it forwards as an extra; addResult puts
     * accepted results into the adapter, not here.
     */
    public ArrayList<WebResult> results = new ArrayList<>();
    public ServerListAdapter adapter;
    public Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_m);
    
        // This is paired with removeListener in onDestroy, so ad events stop reaching the activity
        // once it is torn down.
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
        
        // The media extra is required; if it is absent, getTitle on the next line throws
        // NullPointerException.
        media = (Media) getIntent().getSerializableExtra("media");
        setTitle(media.getTitle());
        
        PrefsHelper prefsHelper = new PrefsHelper(this, "AppInfo");
        final String poster;
        int deviceType = prefsHelper.getInt("Dispositive");
        final String poster_url = getResources().getString(R.string.poster);
        // For stored device type 4986 the backdrop is used, falling back to the poster image when
        // the backdrop is null. Every other type uses the poster image. In both cases the
        // poster_url resource is the prefix, so a null backdrop gives poster_url + media.getImg().
        if (deviceType == 4986) {
            String backdrop = media.getBackdrop();
            if (backdrop == null) {
                backdrop = media.getImg();
            }
            poster = backdrop;
        } else {
            poster = media.getImg();
        }
        Picasso.get().load(poster_url + poster).into(backdropView, null);
        
        // The adapter starts empty and grows one row per accepted result; 6841 is passed through
        // unchanged.
        adapter = new ServerListAdapter(new ArrayList<>(), this, 6841);
        
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // With no item animator, rows appear without animation as results stream in.
        recyclerView.setItemAnimator(null);

        linkSearcher = new StreamScraper(this, media, this);
        progressBar.setVisibility(View.VISIBLE);
    
        final ConfigLoadCallback infoCallback = new ConfigLoadCallback(linkSearcher);
        // The client is stored on the scraper, and its callback wraps that same scraper, so the
        // config response is delivered back to linkSearcher.
        linkSearcher.request = new RequestClient(linkSearcher.context, infoCallback, null);
    
        final String jsonURL = StoredConfig.get(linkSearcher.context, "searchscripts");
        // getAsync returns at once. The spinner stays visible, because in this class only
        // showNoServersDialog hides it.
        linkSearcher.request.getAsync(jsonURL);
        
        
    }
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
            // Setting busy is the only signal this activity sends the scraper when it is
            // destroyed.
            linkSearcher.busy = true;
        }
        UnityAds.removeListener(this);
        super.onDestroy();
        
    }
    
    @Override
    public void addResult(WebResult result) {
        // Logging happens before filtering, so rejected results also appear in the log.
        Log.d("STATE_TAG", result.toString());
        final String link = result.getLink();
        try {
            // If isDeprecatedUrl throws IOException, the catch below prints the trace and drops
            // only this result.
            if (MediaHelper.isDeprecatedUrl(this, link)) {
                return;
            }
            if (result.getServer().equals("Uknown")) {
                return;
            }
            // A protocol-relative link, one that starts with two slashes, gets "http:" prepended
            // before it reaches the adapter.
            if (link.startsWith("//")) {
                result.setLink("http:" + link);
            }
            this.adapter.addItem(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void showNoServersDialog() {
        this.progressBar.setVisibility(View.GONE);
        // The dialog appears only when adapter.getItemCount() returns 0. It cannot be cancelled, so "Aceptar"
        // is the only way out, and that closes the screen.
        if (this.adapter.getItemCount() == 0) {
            new AlertDialog.Builder(this)
                .setTitle("No Disponible")
                .setMessage("No se han encontrado servidores para este contenido")
                .setPositiveButton("Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                            int whichButton) {
                            ActivityListM.this.finish();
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
        if (this.results == null || this.results.isEmpty()) {
            return;
        }
        
        this.intent = new Intent(this, SelectActionActivity.class);
        this.intent.putExtra("media", this.media);
        // Passing the list as a Serializable extra requires each WebResult element to be
        // serializable.
        this.intent.putExtra("results", this.results);
        startActivity(this.intent);
    }
    
}
