/*
 * Shows one media item's artwork and turns a list of candidate links into a playable stream, one
 * candidate at a time, for the play, download and cast buttons. onCreate reads host strings and
 * patterns from StoredConfig, unpacks the media, results and optional episode from the Intent, and
 * starts with the first candidate. loadResult picks a resolution strategy by server name or URL
 * pattern, shows a "Comprobando Enlace" dialog in most branches, and starts an asynchronous
 * request whose callback holds linkResolver. A null or empty URL in onStreamResolved moves on to
 * the next candidate until none are left. The fields streamUrl, referer, origin and m3u8 are
 * filled during resolution and read later by onClick.
 */
package com.belmevik.filmplus.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.Quality;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.ConfigCallback;
import com.belmevik.filmplus.tools.ConfigParseCallback;
import com.belmevik.filmplus.tools.DialogFileCallback;
import com.belmevik.filmplus.tools.DialogProgressHandler;
import com.belmevik.filmplus.tools.DialogSourceCallback;
import com.belmevik.filmplus.tools.JawcloudSourceCallback;
import com.belmevik.filmplus.tools.LinkResolver;
import com.belmevik.filmplus.tools.DoodProgressCallback;
import com.belmevik.filmplus.tools.HtmlFetchWebViewClient;
import com.belmevik.filmplus.tools.JsWebViewHelper;
import com.belmevik.filmplus.tools.JsonConfigCallback;
import com.belmevik.filmplus.tools.OkRuCallback;
import com.belmevik.filmplus.tools.PageLoader;
import com.belmevik.filmplus.tools.ProgressDialogCallback;
import com.belmevik.filmplus.tools.ProgressM3u8Listener;
import com.belmevik.filmplus.tools.UniversalDialogCallback;
import com.belmevik.filmplus.tools.ProgressSbsListener;
import com.belmevik.filmplus.tools.RequestClient;
import com.belmevik.filmplus.tools.ScrapeDialogHolder;
import com.belmevik.filmplus.tools.ScriptLinkCallback;
import com.belmevik.filmplus.tools.ServerRegexCallback;
import com.belmevik.filmplus.tools.SourceExtractCallback;
import com.belmevik.filmplus.tools.WebPageLoader;
import com.belmevik.filmplus.tools.WebScraper;
import com.belmevik.filmplus.tools.WebViewExtractor;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import callbacks.DialogHelper;
import patterns.UrlMatcher;

import dialog.CastDownloadListener;
import app.dialog.CastFailureListener;
import app.dialog.DownloadUrlCapture;
import app.dialog.MediaHelper;
import app.dialog.PrefsHelper;

/**
 * Screen offering play, download and cast for one media item. It walks the WebResult candidates in
 * `results` and resolves each one to a stream URL. LinkResolver reports back through
 * ResolverCallback: a quality list via showQualityDialog, or a final URL via onStreamResolved.
 */
public class SelectActionActivity extends AppCompatActivity implements View.OnClickListener, LinkResolver.ResolverCallback{
    /**
     * These buttons are enabled only in onStreamResolved after a non-empty URL arrives;
     * showDeadLinksError disables all three.
     */
    public Button playButton, downloadButton, castButton;
    public ImageView actionImage, langImage, faviconImage;
    public Episode episode;
    /**
     * Position in results of the candidate being resolved; onStreamResolved reads it to choose the
     * icons and to compute the next candidate after a failure.
     */
    public int currentIndex = 0;
    /**
     * Candidate list from the Intent; loadResult(0) in onCreate means it must hold at least one
     * entry.
     */
    public ArrayList<WebResult> results;
    public String title;
    /**
     * Last resolved stream URL, written only by onStreamResolved on success and read by the play,
     * download and cast actions.
     */
    public String streamUrl;
    /**
     * The referer starts as the WebResult's value in loadResult and is replaced with the page URL
     * for the moe and esplay hosts. Both fields are then overwritten by whatever onStreamResolved
     * receives, and are sent as headers only when non-empty.
     */
    public String referer = "", origin = "";
    public Media media;
    public LinkResolver linkResolver;
    /**
     * Copied from the current WebResult in loadResult. It becomes the player's "isVideo" extra and
     * the m3u8 flag passed to openVideoLink.
     */
    public boolean m3u8;
    /**
     * Host substrings and URL patterns loaded once in onCreate from StoredConfig. loadResult uses
     * them to route each candidate to its resolver.
     */
    public String doodRegex, turboHost, sbstreamHost, moeHost, esplayHost, pelisfileHost, sbHostRegex, nuuHostRegex, vipRegex, moonRegex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_action);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("");
        MediaHelper.setImmersiveStatusBar(this);
        // These values must be loaded before loadResult runs at the end of onCreate, because its
        // branch choice depends on them.
        doodRegex = StoredConfig.get(this, "doodRegex");
        turboHost = StoredConfig.get(this, "turboHost");
        sbstreamHost = StoredConfig.get(this, "sbstreamHost");
        moeHost = StoredConfig.get(this, "moeHost");
        esplayHost = StoredConfig.get(this, "esplayHost");
        pelisfileHost = StoredConfig.get(this, "pelisfileHost");
        sbHostRegex = StoredConfig.get(this, "sbHostRegex");
        nuuHostRegex = StoredConfig.get(this, "nuuhostregex");
        vipRegex = StoredConfig.get(this, "vipregex");
        moonRegex = StoredConfig.get(this, "moonRegex");
        playButton = findViewById(R.id.btn_play);
        downloadButton = findViewById(R.id.btn_download);
        castButton = findViewById(R.id.btn_cast);
        actionImage = findViewById(R.id.iv_action);
        FrameLayout nextButton = findViewById(R.id.btn_next);
        WebView actionWebView = findViewById(R.id.wv_action);
        faviconImage = findViewById(R.id.iv_favicon);
        langImage = findViewById(R.id.iv_lang);
        // When the stored AppInfo "Dispositive" value equals 4986, the cast button is hidden here
        // and the backdrop is used instead of the poster below.
        if(new PrefsHelper(this, "AppInfo").getInt("Dispositive") == 4986) {
            castButton.setVisibility(View.GONE);
        }
        Intent intent = this.getIntent();
        media = (Media) intent.getSerializableExtra("media");
        // Unchecked cast of the serialized extra; the list is indexed directly afterwards, so the
        // extra has to be present.
        results = (ArrayList<WebResult>) intent.getSerializableExtra("results");

        // The activity is passed for both constructor arguments; later branches take
        // linkResolver.context for their dialogs and requests.
        linkResolver = new LinkResolver(this, this);

        episode = (Episode) intent.getSerializableExtra("episode");
        title = media.getTitle();
        // For an episode the title gains a suffix, e.g. season 2 episode 5 gives "<title>
        // Temporada 2 Cápitulo 5"; this text is the player id, the download title and the cast
        // title.
        if (episode != null) {
            String episodeTitle = "Temporada " + episode.getSeason_number() + " Cápitulo " + episode.getEpisode_number();
            getSupportActionBar().setSubtitle(episodeTitle);
            title = title + " ";
            title = title + episodeTitle;
        }
        String imgLink;
        if(new PrefsHelper(this, "AppInfo").getInt("Dispositive") == 4986){
            // Falls back to the poster image when there is no backdrop, then prefixes the base
            // from the string resource.
            String backdrop = media.getBackdrop();
            imgLink = ((backdrop == null) ? media.getImg() : backdrop);
            imgLink = getResources().getString(R.string.backdrop) + imgLink;
        }else{
            imgLink = media.getImg();
            imgLink = getResources().getString(R.string.poster) + imgLink;
        }
        Picasso.get().load(imgLink).into(actionImage,null);
        // Resolution begins with the first candidate; any later candidates are reached through
        // onStreamResolved or the next button.
        loadResult(currentIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back; settings opens ConfigurationActivity. Both cases still fall
        // through to the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.settings:
                Intent intent = new Intent(this, ConfigurationActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Branches are tested in order and the first match wins, so a URL matching both the turbo host
     * and the dood pattern takes the turbo path. Each branch starts its work asynchronously and
     * returns at once; the outcome reaches this activity later.
     */
    public final void loadResult(int index) {
        currentIndex = index;
        // results.get throws on an out-of-range index; the callers in this class pass 0 or
        // currentIndex + 1 only after comparing it with results.size().
        WebResult result = results.get(index);
        referer = result.getReferer();
        String downloadUrl = result.getLink();
        Log.d("STATE_TAG", downloadUrl);
        String sbM3u8 = StoredConfig.get(this, "sbM3u8");
        // For the "ultra" server the WebResult itself is changed to non-m3u8 unless sbM3u8 is "1",
        // so the change persists in results for later passes over this candidate.
        if (result.getServer().equalsIgnoreCase("ultra") && !sbM3u8.equals("1")) {
            result.setM3u8(false);
        }
        m3u8 = result.isM3u8();
        // Poseidon is chosen by server name rather than by URL, before any URL checks run.
        if (result.getServer().equals("Poseidon")) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HashMap<String, String> headers = new HashMap<>();
            // Sends a desktop Chrome user agent with the request whose response OkRuCallback
            // handles.
            headers.put("user-agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.82 Safari/537.36");
            new RequestClient(linkResolver.context, new OkRuCallback(linkResolver, dialog), headers).getAsync(downloadUrl);
        } else if (downloadUrl.contains("storage.googleapis.com") || downloadUrl.contains("redirector.googlevideo.com") || downloadUrl.contains("googleusercontent.com") || downloadUrl.contains("clonamesta") || downloadUrl.contains(turboHost) || downloadUrl.contains(moeHost) || downloadUrl.contains(esplayHost)) {
            if (downloadUrl.contains(turboHost)) {
                Dialog dialog = new Dialog(linkResolver.context);
                TextView serverText = (TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server);
                if (index > -1) {
                    serverText.setText("Comprobando Enlace " + (index + 1));
                } else {
                    serverText.setText("Reconectando");
                }
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Context context = linkResolver.context;
                PageLoader turboResolver = new PageLoader(context, new ScrapeDialogHolder(linkResolver, dialog));
                // The script page is loaded first. ConfigParseCallback keeps the original
                // downloadUrl and resolves it once the script arrives.
                String scriptUrl = StoredConfig.get(context, "cscript");
                // The turbo PageLoader is wrapped inside ConfigParseCallback, so it only receives
                // work after the "cscript" response arrives.
                new RequestClient(turboResolver.context, new ConfigParseCallback(turboResolver, downloadUrl), null).getAsync(scriptUrl);
            } else if (downloadUrl.contains(moeHost)) {
                // For moe and esplay the page URL itself becomes the referer before linkResolver
                // checks the link with the current index.
                referer = downloadUrl;
                linkResolver.checkMoeLink(downloadUrl, index);
            } else if (downloadUrl.contains(esplayHost)) {
                referer = downloadUrl;
                linkResolver.checkLink(downloadUrl, index);
            } else {
                // Load the page in a WebView and capture the video link from it
                Dialog dialog = new Dialog(this);
                // One-element arrays give the WebView client and the download listener a shared
                // slot they can write to: whether the page was handled and which URL was captured.
                boolean[] pageHandled = {false};
                linkResolver.waiting = true;
                String[] capturedUrl = new String[1];
                if (!dialog.isShowing()) {
                    dialog.setCancelable(false);
                    dialog.setTitle("Espere");
                    dialog.setContentView(R.layout.loading_dialog);
                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                ((TextView) dialog.findViewById(R.id.tv_server)).setText("Comprobando Enlace " + (index + 1));
                WebView webView = dialog.findViewById(R.id.wv_dialog);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setUserAgentString("");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setDownloadListener(new DownloadUrlCapture(linkResolver, capturedUrl));
                // Exposes a linkResolver JsBridge instance to page scripts under the name
                // "HTMLOUT".
                webView.addJavascriptInterface(linkResolver.new JsBridge(), "HTMLOUT");
                webView.setWebViewClient(new HtmlFetchWebViewClient(linkResolver, dialog, pageHandled, capturedUrl, webView));
                // The page loads only after the settings, bridge, client and download listener are
                // in place, so the first callbacks already reach them.
                webView.loadUrl(downloadUrl);
            }
        } else if (UrlMatcher.matches(doodRegex, downloadUrl)) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new WebScraper(linkResolver.context, new DoodProgressCallback(linkResolver, dialog, progressBar)).runSteps(downloadUrl, "dood");
        } else if (downloadUrl.contains("vidfast")) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:77.0) Gecko/20100101 Firefox/77.0");
            new RequestClient(linkResolver.context, new DialogFileCallback(linkResolver, dialog), headers).getAsync(downloadUrl);
        } else if (downloadUrl.contains("vidoza")) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new RequestClient(linkResolver.context, new DialogSourceCallback(linkResolver, dialog), null).getAsync(downloadUrl);
        } else if (downloadUrl.contains("jawcloud")) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new RequestClient(linkResolver.context, new JawcloudSourceCallback(linkResolver, dialog), null).getAsync(downloadUrl);
        } else if(downloadUrl.contains(pelisfileHost)){
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            String pageUrl = StoredConfig.get(linkResolver.context, "pflink");
            new RequestClient(linkResolver.context, new JsonConfigCallback(linkResolver, downloadUrl, dialog), null).getAsync(pageUrl);
        } else if (downloadUrl.contains("clipwatching")){
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:77.0) Gecko/20100101 Firefox/77.0");
            new RequestClient(linkResolver.context, new SourceExtractCallback(linkResolver, dialog), headers).getAsync(downloadUrl);
        } else if (downloadUrl.contains("streamta.pe") || downloadUrl.contains("streamtape")) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Turns a "/v/" path into the "/e/" path before fetching, e.g. ".../v/abc" becomes
            // ".../e/abc"; browser-like accept and fetch headers go with the request.
            String embedUrl = downloadUrl.replace("/v/", "/e/");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("user-agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36");
            headers.put("accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
            headers.put("sec-fetch-site", "none");
            headers.put("sec-fetch-user", "?1");
            new RequestClient(linkResolver.context, new ScriptLinkCallback(linkResolver, dialog), headers).getAsync(embedUrl);
        } else if (downloadUrl.contains("playersb") || downloadUrl.contains("sbplay") || downloadUrl.contains("tubesb.") || downloadUrl.contains("pelistop.")|| downloadUrl.contains(sbstreamHost) || UrlMatcher.matches(sbHostRegex, downloadUrl)) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (StoredConfig.get(linkResolver.context, "sbM3u8").equals("1")) {
                new WebPageLoader(linkResolver.context, new ProgressM3u8Listener(linkResolver, dialog, progressBar)).loadUrl(downloadUrl);
            } else {
                WebViewExtractor sbResolver = new WebViewExtractor(linkResolver.context, new ProgressSbsListener(linkResolver, dialog, progressBar));
                // Embed and video paths are turned into the download page path
                sbResolver.baseUrl = downloadUrl.replace("/e/", "/d/").replace("/v/", "/d/");
                // baseUrl is assigned before the config request starts, so it is already set when
                // ConfigCallback can first run. For example ".../e/xyz" becomes ".../d/xyz".
                String scriptUrl = StoredConfig.get(sbResolver.context, "sbslink");
                sbResolver.requester = new RequestClient(sbResolver.context, new ConfigCallback(sbResolver), null);
                sbResolver.requester.getAsync(scriptUrl);
            }
        } else if (UrlMatcher.matches(nuuHostRegex, downloadUrl)) {
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new WebScraper(linkResolver.context, new ProgressDialogCallback(linkResolver, dialog, progressBar)).runSteps(downloadUrl, "sbwatch");
        }else if (UrlMatcher.matches(vipRegex, downloadUrl)) {
            // VIP links show no dialog here; linkResolver.checkVipLink gets the URL and the index
            // directly.
            linkResolver.checkVipLink(downloadUrl, index);
        }
        else if (UrlMatcher.matches(moonRegex, downloadUrl)) {
            // Moon links run WebScraper's "moon" steps and report through DialogProgressHandler.
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new WebScraper(linkResolver.context, new DialogProgressHandler(linkResolver, dialog, progressBar)).runSteps(downloadUrl, "moon");
        }else {
            // Any URL no branch above matches goes to the universal path: the configured
            // "universalScripts" are fetched first, and ServerRegexCallback then passes them with
            // the URL to the JsWebViewHelper.
            Dialog dialog = new Dialog(linkResolver.context);
            ((TextView) DialogHelper.prepare(dialog, false, "Espere", R.layout.loading_dialog, R.id.tv_server))
                    .setText("Comprobando Enlace " + (index + 1));
            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Context context = linkResolver.context;
            JsWebViewHelper universalResolver = new JsWebViewHelper(context, new UniversalDialogCallback(linkResolver, dialog, progressBar));
            new RequestClient(context, new ServerRegexCallback(universalResolver, downloadUrl), null)
                    .getAsync(StoredConfig.get(universalResolver.context, "universalScripts"));
        }
    }

    /**
     * Reached when no candidate is left or results is null. It disables all actions and shows a
     * non-cancelable alert whose only button closes the activity.
     */
    public final void showDeadLinksError() {
        playButton.setEnabled(false);
        castButton.setEnabled(false);
        downloadButton.setEnabled(false);
        new AlertDialog.Builder(this)
                .setTitle("Enlaces Caidos")
                .setMessage("Parece que este servidor no funciona, intenta con uno distinto.")
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Holds the last intent built by onClick. It is null after a download, and also when the cast
     * app is missing.
     */
    public Intent pendingIntent;

    /**
     * Does nothing when onClick built no intent, so the download and the missing-cast-app cases
     * launch nothing.
     */
    public final void launchPendingIntent() {
        if (pendingIntent != null) {
            startActivity(pendingIntent);
        }
    }

    @Override
    public void showQualityDialog(final ArrayList<Quality> qualities, final String referer, final String origin) {
        ArrayList<String> qualityTitles = new ArrayList<>();
        for (Quality quality : qualities) {
            qualityTitles.add(quality.getTitulo());
        }
        AlertDialog.Builder qualityDialog = new AlertDialog.Builder(this);
        qualityDialog.setTitle("Selecciona Calidad").setAdapter(new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice, qualityTitles), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = qualities.get(which).getUrl();
                // Picking a quality is handled exactly like a directly resolved stream.
                onStreamResolved(url, referer, origin);
            }
        });
        qualityDialog.setCancelable(false);
        qualityDialog.show();
    }
    @Override
    public void onStreamResolved(String streamUrl, String referer, String origin) {
        // An empty string counts as a failure, the same as null.
        if (streamUrl != null && !streamUrl.isEmpty()) {
            playButton.setEnabled(true);
            castButton.setEnabled(true);
            downloadButton.setEnabled(true);
            WebResult result = results.get(currentIndex);
            Picasso.get().load(MediaHelper.getLanguageIcon(result.getLang())).into(langImage,null);
            Picasso.get().load(MediaHelper.getServerIcon(result.getServer())).into(faviconImage,null);
            this.streamUrl = streamUrl;
            this.referer = referer;
            this.origin = origin;
        }else{
            // With 3 results, a failure at index 1 calls loadResult(2); a failure at index 2 gives
            // 3, which is not below 3, so the dead-links alert appears.
            int newIndex = (currentIndex + 1);
            if(results != null) {
                if (newIndex < results.size()) {
                    loadResult(newIndex);
                } else {
                    showDeadLinksError();
                }
            }else{
                showDeadLinksError();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        WebResult result = results.get(currentIndex);
        switch (id) {
            case R.id.btn_play:
                PrefsHelper settings = new PrefsHelper(this,"Settings");
                boolean useOwnPlayer = settings.getBoolean("player",true);
                if(useOwnPlayer){
                    intent = new Intent(this, MediaActivity.class);
                    intent.putExtra("video", streamUrl);
                    intent.putExtra("id", title);
                    intent.putExtra("isVideo", m3u8);
                    intent.putExtra("referer", referer);
                    intent.putExtra("origin", origin);
                    intent.putExtra("result", result);
                }else{
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra(Intent.EXTRA_TITLE, title);
                    intent.setDataAndType(Uri.parse(streamUrl), "video/*");
                }
                break;
            case R.id.btn_download:
                // Origin and Referer are added only when non-empty. The User-Agent is the default
                // of a newly created WebView.
                HashMap<String, String> headers = new HashMap<>();
                if (origin != null) {
                    if (!origin.isEmpty()) {
                        headers.put("Origin", origin);
                    }
                }
                if (referer != null) {
                    if (!referer.isEmpty()) {
                        headers.put("Referer", referer);
                    }
                }
                headers.put("User-Agent", new WebView(this).getSettings().getUserAgentString());
                // The download leaves intent null, so pendingIntent is cleared below and no
                // activity is started.
                MediaHelper.openVideoLink(this, title, streamUrl, m3u8, headers);
                break;
            case R.id.btn_cast:
                // Casting targets the Web Video Caster package and passes headers as a Bundle
                // under the HTTP_HEADERS extra, with the same non-empty rule and WebView user
                // agent as downloads.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(streamUrl), "video/*");
                Bundle headerBundle = new Bundle();
                if (origin != null) {
                    if (!origin.isEmpty()) {
                        headerBundle.putString("Origin", origin);
                    }
                }
                if (referer != null) {
                    if (!referer.isEmpty()) {
                        headerBundle.putString("Referer", referer);
                    }
                }
                headerBundle.putString("User-Agent", new WebView(this).getSettings().getUserAgentString());
                intent.putExtra("android.media.intent.extra.HTTP_HEADERS", headerBundle);
                intent.putExtra("title", title);
                intent.putExtra("secure_uri", true);
                intent.setPackage("com.instantbits.cast.webvideo");
                // No activity resolves when the package is absent. The intent is dropped and a
                // non-cancelable dialog offers to download the app.
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent = null;
                    new AlertDialog.Builder(this)
                            .setTitle("Descargar")
                            .setMessage("Para reproducir en tu tv debes descargar Web Video Caster.")
                            .setPositiveButton("Descargar", new CastDownloadListener(this))
                            .setNegativeButton("Cancelar", new CastFailureListener(this))
                            .setCancelable(false)
                            .show();
                }
                break;
            case R.id.btn_next:
                // Cycles forward through candidates and wraps to the first, e.g. with 3 results
                // index 2 goes back to 0. The early return leaves pendingIntent unchanged.
                int newIndex = (currentIndex + 1);
                if (newIndex < results.size()) {
                    loadResult(newIndex);
                } else {
                    loadResult(0);
                }
                return;
            default:
                // Unknown views return early, so an earlier pendingIntent is neither replaced nor
                // launched.
                return;
        }
        // The built intent replaces any earlier one and is launched right away.
        pendingIntent = intent;
        launchPendingIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
