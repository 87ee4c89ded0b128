/*
 * Collects playable video links for one TV episode by visiting a list of candidate show pages, one
 * server at a time. startSearch downloads that list as a JSON string array and sets callback; it
 * then hands off to tryCurrentServer, which rewrites links[currentIndex] into an episode URL and
 * starts the request chain matching that link. Each chain reports what it finds to the
 * ResultReceiver through WebResult objects and ends with callback.advance(), whether it succeeded
 * or failed. Steps share state through public fields: links and currentIndex, the current fetcher,
 * the config JSON, and the per-site script objects each loader reads before its request.
 */
package com.belmevik.filmplus.tools;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;

import app.dialog.PrefsHelper;
import app.dialog.MediaHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import database.StoredConfig;

public class EpisodeScraper {

    /**
     * Passed to every RequestClient and to MediaHelper.detectServer, which is how each found link
     * gets its server name.
     */
    public Context context;
    /**
     * Receives each WebResult as it is found, and shows the no-servers dialog when the link list
     * cannot be fetched or parsed.
     */
    public ResultReceiver activity;
    public Episode episode;
    public Media media;
    public String userAgent;
    /**
     * Candidate show-page links from the search JSON, in the order they will be tried;
     * tryCurrentServer reads the entry at currentIndex.
     */
    public ArrayList<String> links;
    public int currentIndex = 0;
    /**
     * Every chain ends in callback.advance(), including the exception paths, so a null callback
     * makes error handling itself throw.
     */
    public DoneListener callback;
    public UniversalScraper resolver;
    /**
     * Holds a "replaces" object for the placeholder hosts and a "scripts" object with per-site
     * regexes, form pieces and language names; the branches and loaders below read their values
     * from it.
     */
    public JSONObject config;
    /**
     * Read by loadJsonSources for "regex2" and the language keys, so loadBizScript must set it
     * before loadJsonSources runs.
     */
    public JSONObject bizScript;
    public JSONArray keyNames;
    public JSONArray items;
    public JSONObject embedScript;
    /**
     * Set by loadHdScript and read later by the static submitForm when the first POST answers.
     */
    public JSONObject hdScript;
    public JSONObject latScript;
    public JSONObject proScript;
    /**
     * Set in tryCurrentServer before the request, then read by loadPelisGratisLink for the base
     * URL and the replace pair.
     */
    public JSONObject pelisgratisScript;
    public boolean finished = false;
    public Map<String, String> headers;
    /**
     * Each loader overwrites this with its newest client, so it refers only to the latest request
     * started.
     */
    public RequestClient fetcher;
    public String configId;
    public String configRegex;

    /**
     * Only stores references; no request starts until startSearch is called.
     */
    public EpisodeScraper(Context context, Media media, Episode episode, ResultReceiver activity) {
        this.context = context;
        this.activity = activity;
        this.episode = episode;
        this.media = media;
        // The user agent comes from a throwaway WebView, so the scraper must be built on a thread
        // where a WebView can be created.
        userAgent = new WebView(context).getSettings().getUserAgentString();
    }

    /**
     * Needs a PrefsHelper "ssearch" value that ends where a TMDB id can be appended; the request
     * URL is that prefix, the id and ".json".
     */
    public void startSearch() {
        fetcher = new RequestClient(context, new RequestClient.Callback() {
            @Override
            public void onSuccess(String body, String url) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();

                    // A missing "alfrente" entry makes get return null, and .equals then throws
                    // before any server is tried; that exception is not caught here.
                    boolean alfrente = StoredConfig.get(context, "alfrente").equals("1");

                    // The body must be a JSON array of strings; anything else throws into the
                    // catch below, which shows the no-servers dialog.
                    links = (ArrayList<String>) gson.fromJson(body, new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                    }.getType());
                    // Move the first embed.net link to the front when the preference is set
                    if (alfrente){
                        for (String link : links) {
                            if (link.contains("embed.net")) {
                                // The break right after remove and add is what keeps this for-each
                                // loop from throwing ConcurrentModificationException. Only the
                                // first matching link moves to index 0, and the rest keep their
                                // order.
                                links.remove(link);
                                links.add(0, link);
                                break;
                            }
                        }
                    }

                    // The callback is set before the first server is tried because every failure
                    // path below calls its advance(). A null callback would throw a
                    // NullPointerException on the first error.
                    callback = new CompletionListener(EpisodeScraper.this);

                    tryCurrentServer();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed parse or missing preference ends the whole search here, because no
                    // server chain has started yet.
                    activity.showNoServersDialog();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                activity.showNoServersDialog();
            }
        }, null);

        // The "AppInfo" preferences hold the search prefix. The RequestClient built above uses no
        // extra headers, because its third argument is null.
        PrefsHelper prefs = new PrefsHelper(context, "AppInfo");
        String url = prefs.getString("ssearch") + media.getTmdb() + ".json";
        fetcher.getAsync(url);
    }

    /**
     * Precondition: links is loaded and currentIndex lies inside it, because links.get is called
     * without a bounds check. Branch order matters, because contains checks overlap. A link with
     * "repelisplus." also contains "pelisplus.", and "pelisplus.to" would also match the generic
     * "pelisplus." test further down. So the more specific tests must stay above the general ones.
     */
    public final void tryCurrentServer() {
        String baseUrl = links.get(currentIndex);
        Log.d("STATE_TAG", "========================" + baseUrl);

        if(baseUrl.contains("pelisplay")){
            // Season 2, episode 5 gives base + "/temporada-2/episodio-5". The callback also
            // receives the URL, so it can use it again later.
            String url = new StringBuilder(baseUrl).append("/temporada-")
                    .append(episode.getSeason_number())
                    .append("/episodio-")
                    .append(episode.getEpisode_number())
                    .toString();

            new RequestClient(context, new EpisodeOnlineServersCallback(this, url), null).getAsync(url);
        }else
        if (baseUrl.contains("fanpelis")) {
            // Drops a trailing slash so the suffix joins the slug directly. Then every "series" in
            // the link becomes "episode", and season 2 episode 5 adds "-season-2-episode-5".
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            baseUrl = baseUrl.replace("series", "episode");

            String url = baseUrl + "-season-" + episode.getSeason_number() + "-episode-" + episode.getEpisode_number();

            new RequestClient(context, new LatinoListCallback(this), null).getAsync(url);
        }else
        if (baseUrl.contains("seriesblanco")) {
            // The segment becomes singular, then season and episode follow with a slash between
            // them, as in "...capitulo2/5". The link must end with a separator for that to read as
            // a path.
            baseUrl = baseUrl.replace("capitulos", "capitulo") + episode.getSeason_number() + "/" + episode.getEpisode_number();

            new RequestClient(context, new LanguageGroupCallback(this), null).getAsync(baseUrl);
        } else
        if (baseUrl.contains("pelisplus.to") || baseUrl.contains("pelisplushd")) {
            String url = new StringBuilder(baseUrl).append("/temporada/")
                    .append(episode.getSeason_number())
                    .append("/capitulo/")
                    .append(episode.getEpisode_number())
                    .toString();

            // This branch requests the URL stored under "phlink" and not the episode page. The
            // episode URL goes to UrlConfigCallback, which continues once that response arrives.
            String phlink = StoredConfig.get(context, "phlink");

            new RequestClient(context, new UrlConfigCallback(this, url), null).getAsync(phlink);
        } else
        if (baseUrl.contains("pelisplus.co") || baseUrl.contains("pelisplus.me")) {
            // Cuts the final character without checking it. The player path is then inserted and
            // season and episode are joined with '|', so ".../serie/x/" with 2 and 5 becomes
            // ".../player/serie/x|2|5".
            String url = baseUrl.substring(0, baseUrl.length() - 1);
            url = url.replace("/serie/", "/player/serie/") + "|" + episode.getSeason_number() + "|" + episode.getEpisode_number();

            new RequestClient(context, new PelisplusCoCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("seriespapaya")) {
            // Three rewrites turn a ".../serie/name.html" page into
            // ".../ver/name/temporada-2/capitulo-5.html" on the www2 host for season 2 episode 5.
            // This is the one branch here that sends a fixed desktop user agent.
            baseUrl = baseUrl.replace("www.", "www2.");
            baseUrl = baseUrl.replace("/serie/", "/ver/");
            baseUrl = baseUrl.replace(".html","/temporada-" + episode.getSeason_number() + "/capitulo-" + episode.getEpisode_number() + ".html");

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36");

            new RequestClient(context, new MtosListCallback(this), hashMap, false).getAsync(baseUrl);
        } else
        if (baseUrl.contains("repelisplus")) {
            // Appends "online/" and then "SxE" with no separator before it, so the base link must
            // end with a slash: season 3 episode 4 gives base + "online/3x4".
            String url = new StringBuilder(baseUrl).append("online/")
                    .append(episode.getSeason_number())
                    .append("x")
                    .append(episode.getEpisode_number())
                    .toString();

            new RequestClient(context, new SpanishListCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("rexpelis")) {
            String url;

            // Pads episodes below 10 to two digits, so episode 7 gives "/capitulo-07" and episode
            // 12 gives "/capitulo-12". The season number is never padded.
            if (episode.getEpisode_number() < 10) {
                url = new StringBuilder(baseUrl).append("/temporada-")
                        .append(episode.getSeason_number())
                        .append("/capitulo-0")
                        .append(episode.getEpisode_number())
                        .toString();
            } else {
                url = new StringBuilder(baseUrl).append("/temporada-")
                        .append(episode.getSeason_number())
                        .append("/capitulo-")
                        .append(episode.getEpisode_number())
                        .toString();
            }

            new RequestClient(context, new EmbedCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("pelisxd")) {
            // The path segment is swapped and a trailing slash is removed before "-SxE" is
            // appended, so ".../serie/name/" becomes ".../capitulo/name-2x5".
            baseUrl = baseUrl.replace("/serie/", "/capitulo/");
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            String url = new StringBuilder(baseUrl).append("-")
                    .append(episode.getSeason_number())
                    .append("x")
                    .append(episode.getEpisode_number())
                    .toString();

            new RequestClient(context, new TrembedCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("/c3.xyz/")){
            // The placeholder hosts in these branches are swapped for the real host stored under
            // config "replaces". A missing config or key throws, and the catch moves on to the
            // next server.
            try {
                baseUrl = baseUrl.replace("c3.xyz", config.getJSONObject("replaces").getString("c3.xyz"));
                // Season 2 episode 5 yields ".../episodio/name-temporada-2-episodio-5"; the page
                // is then read with the "biz" script.
                baseUrl = baseUrl.replace("/ver-serie/", "/episodio/");
                String url = baseUrl + "-temporada-" + episode.getSeason_number() + "-episodio-" + episode.getEpisode_number();
                loadBizScript(url);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("allpeliculas")) {
            // Like the branch above, with "/series/" swapped for "/episode/" and the trailing
            // slash removed before the "-temporada-" suffix.
            baseUrl = baseUrl.replace("/series/", "/episode/");
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            String url = new StringBuilder(baseUrl).append("-temporada-")
                    .append(episode.getSeason_number())
                    .append("-episodio-")
                    .append(episode.getEpisode_number())
                    .toString();

            new RequestClient(context, new AllPeliculasCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("pelishouse")) {
            // Keeps only the text before "-online-", then swaps the path segment, so
            // ".../tvshows/name-online-x/" with 1 and 3 becomes ".../episodes/name-1x3".
            String[] split = baseUrl.split("-online-");
            String url = split[0];
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            url = url.replace("/tvshows/", "/episodes/");

            url = new StringBuilder(url).append("-")
                    .append(episode.getSeason_number())
                    .append("x")
                    .append(episode.getEpisode_number())
                    .toString();

            new RequestClient(context, new PlayerOptionsCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("pelisplus.")) {
            // The catch-all for the remaining "pelisplus." links. It drops the "/serie/" segment
            // and uses the same suffix form as the first branch.
            baseUrl = baseUrl.replace("/serie/", "/");

            String url = new StringBuilder(baseUrl).append("/temporada-")
                    .append(episode.getSeason_number())
                    .append("/capitulo-")
                    .append(episode.getEpisode_number())
                    .toString();
            new RequestClient(context, new TabVideoCallback(this), null).getAsync(url);
        } else
        if (baseUrl.contains("oceanplay")) {

            // This branch loads the page through OceanplayScraper instead of RequestClient. The URL
            // becomes base/season/episode, for example ".../2/5".
            baseUrl += "/";
            baseUrl += episode.getSeason_number();
            baseUrl += "/";
            baseUrl += episode.getEpisode_number();
            new OceanplayScraper(context, new ListCallback(this)).scrape(baseUrl);
        } else
        if (baseUrl.contains("/biz.com/")){
            try {
                // Season 2 episode 5 appends "/temporada/2/episodio/5" to the link after the host
                // swap. The page goes through loadBizScript, the same JSON-source chain that two
                // other branches use.
                baseUrl = baseUrl.replace("biz.com", config.getJSONObject("replaces").getString("biz.com"));

                baseUrl +=  "/temporada/";
                baseUrl += episode.getSeason_number();
                baseUrl += "/episodio/";
                baseUrl += episode.getEpisode_number();
                loadBizScript(baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("/embed.net/")){
            try {
                // Only the episode is zero-padded here: season 2 episode 5 appends "-2x05/" before
                // loadEmbedScript fetches it.
                baseUrl = baseUrl.replace("embed.net", config.getJSONObject("replaces").getString("embed.net"));
                baseUrl += "-";
                baseUrl += episode.getSeason_number();
                baseUrl += "x";
                baseUrl += String.format("%02d", episode.getEpisode_number());
                baseUrl += "/";
                loadEmbedScript(baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("/hd.net/")) {
            try {
                // Both numbers are padded to two digits and appended with no separator, so season
                // 2 episode 5 adds "02x05". loadHdScript later pulls its own form value out of
                // this URL with a regex.
                baseUrl = baseUrl.replace("hd.net", config.getJSONObject("replaces").getString("hd.net"));
                baseUrl +=  String.format("%02d", episode.getSeason_number());
                baseUrl += "x";
                baseUrl += String.format("%02d", episode.getEpisode_number());
                loadHdScript(baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("/plus.lat/")) {
            try {
                baseUrl = baseUrl.replace("plus.lat", config.getJSONObject("replaces").getString("plus.lat"));
                // The same rewrite as the host-swap branch that calls loadBizScript: the episode
                // path, then the "-temporada-N-episodio-M" suffix.
                baseUrl = baseUrl.replace("/serie/", "/episodio/");
                String url = baseUrl + "-temporada-" + episode.getSeason_number() + "-episodio-" + episode.getEpisode_number();
                loadBizScript(url);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("/pro.com/")){
            try {
                // Appends "/episodio-2x5" for season 2 episode 5, with no padding, before the pro
                // script reads the page.
                baseUrl = baseUrl.replace("pro.com", config.getJSONObject("replaces").getString("pro.com"));
                baseUrl +=  "/episodio-";
                baseUrl += episode.getSeason_number();
                baseUrl += "x";
                baseUrl += episode.getEpisode_number();
                loadProScript(baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("/lat.hd/")) {
            try {
                // This branch and the next both finish in loadLatScript but build their URLs in
                // different ways: this one uses the slug suffix, the next one uses path segments.
                baseUrl = baseUrl.replace("lat.hd", config.getJSONObject("replaces").getString("lat.hd"));
                baseUrl = baseUrl.replace("/serie/", "/episodio/");
                String url = baseUrl + "-temporada-" + episode.getSeason_number() + "-episodio-" + episode.getEpisode_number();
                loadLatScript(url);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("/to.hd/")){
            try {
                // Appends "/temporada/2/capitulo/5" after the host swap for season 2 episode 5.
                baseUrl = baseUrl.replace("to.hd", config.getJSONObject("replaces").getString("to.hd"));
                baseUrl +=  "/temporada/";
                baseUrl += episode.getSeason_number();
                baseUrl += "/capitulo/";
                baseUrl += episode.getEpisode_number();
                loadLatScript(baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else
        if (baseUrl.contains("pelisgratishd")){
            // Builds base/season/episode, as in ".../2/5". The "pelisgratis" script must load
            // first, because loadPelisGratisLink reads it later.
            String url = new StringBuilder(baseUrl).append("/")
                    .append(episode.getSeason_number())
                    .append("/")
                    .append(episode.getEpisode_number())
                    .toString();

            try {
                pelisgratisScript = config.getJSONObject("scripts").getJSONObject("pelisgratis");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("User-Agent", userAgent);
                fetcher = new RequestClient(context, new PelisGratisCallback(this), null);
                fetcher.getAsync(url);
            } catch (Exception e) {
                e.printStackTrace();
                callback.advance();
            }
        } else {
            // Any link no branch matched is handed to the resolver with ".-.._." and then
            // "season-episode" appended, as in base + ".-.._.2-5". ServerFallbackCallback handles
            // what the resolver returns.
            String url = new StringBuilder(baseUrl).append(".-.._.")
                    .append(episode.getSeason_number())
                    .append("-")
                    .append(episode.getEpisode_number())
                    .toString();

            resolver.scrape(url, new ServerFallbackCallback(this));
        }
    }

    /**
     * Implemented by the screen that shows results. addResult may be called many times per server,
     * and showNoServersDialog only when the initial link list fails.
     */
    public interface ResultReceiver {
        void addResult(WebResult result);
        void showNoServersDialog();
    }

    /**
     * Called exactly once by the chain that ends each server attempt, so the scraper can move on.
     */
    public interface DoneListener {
        void advance();
    }

    /**
     * Walks the player tabs one POST at a time by recursion and skips tabs whose data-lang is
     * "Publicidad". A successful answer, or one that cannot be parsed, moves on to index + 1, and
     * the last tab calls advance. A network error on any tab calls advance at once, so later tabs
     * are not tried.
     */
    public final void loadPlayers(org.jsoup.select.Elements playerTabs, String token, String referer, int index) {
        org.jsoup.nodes.Element player = playerTabs.get(index);
        String language = player.attr("data-lang");

        if (!language.equals("Publicidad")){
            // Throws if a tab has no "embedplayer" element. That exception is outside the request
            // callback, so it reaches whoever called loadPlayers.
            String playerId = player.getElementsByClass("embedplayer").first().attr("data-player");

            CookieManager cookieManager = CookieManager.getInstance();

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("X-Requested-With", "XMLHttpRequest");
            headers.put("Referer", referer);
            // The cookies for the site are read from the shared WebView CookieManager and sent
            // along with the page's token. The request is posted as a form, the way a page script
            // would send it.
            headers.put("Cookie", cookieManager.getCookie("https://www.pelisplay.co"));

            RequestClient client = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // The answer is a JSON object whose "data" field holds the video URL. Its
                        // server name comes from detectServer.
                        String realVideoUrl = jsonObject.getString("data");

                        String server = MediaHelper.detectServer(realVideoUrl, context);
                        WebResult result = new WebResult(realVideoUrl, language, server, MediaHelper.isPremiumServer(server));
                        activity.addResult(result);

                        if (index + 1 < playerTabs.size()) {
                            loadPlayers(playerTabs, token, referer, index + 1);
                        } else {
                            callback.advance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (index + 1 < playerTabs.size()) {
                            loadPlayers(playerTabs, token, referer, index + 1);
                        } else {
                            callback.advance();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.advance();
                }
            }, headers);

            client.postAsync("https://www.pelisplay.co/entradas/procesar_player", "data=" + playerId + "&tipo=videohost&_token=" + token, false);
        } else {
            if (index + 1 < playerTabs.size()) {
                loadPlayers(playerTabs, token, referer, index + 1);
            } else {
                callback.advance();
            }
        }
    }

    /**
     * Visits every entry of every language key, one request at a time. The pairs below are
     * (entryIndex, keyIndex). With keys A (2 entries) and B (1 entry), the order is (0,0), (1,0),
     * (0,1), then completion. keyNames and items are fields, so they are rewritten on each step.
     */
    public final void loadJsonSources(JSONObject jsonObject, int entryIndex, int keyIndex) {
        try {
            // names() gives the keys in the order the JSONObject yields them, so keyIndex counts
            // positions in that order. Empty keys or an empty array throw here, and the outer
            // catch handles that.
            keyNames = jsonObject.names();
            String key = keyNames.getString(keyIndex);
            items = jsonObject.getJSONArray(key);

            String item = items.getJSONObject(entryIndex).getString("result");

            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);

            fetcher = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        // The first "regex2" match in the fetched page is the video URL. No match
                        // makes get(0) throw, and that path goes through onError.
                        String videoUrl = MediaHelper.extractMatches(body, bizScript.getString("regex2")).get(0);
                        String server = MediaHelper.detectServer(videoUrl, context);

                        // A key equal to neither configured language, ignoring case, is labelled
                        // "Latino"; "idioma" maps to Castellano and "idioma2" to Subtitulado.
                        String audio = "Latino";
                        if (key.equalsIgnoreCase(bizScript.getString("idioma"))){
                            audio = "Castellano";
                        } else if (key.equalsIgnoreCase(bizScript.getString("idioma2"))){
                            audio = "Subtitulado";
                        }

                        WebResult result = new WebResult(videoUrl, audio, server, MediaHelper.isPremiumServer(server));
                        activity.addResult(result);

                        if (entryIndex + 1 < items.length()) {
                            loadJsonSources(jsonObject, entryIndex + 1, keyIndex);
                        } else {
                            if (keyIndex + 1 < keyNames.length()) {
                                loadJsonSources(jsonObject, 0, keyIndex + 1);
                            } else {
                                callback.advance();
                            }
                        }
                    } catch (Exception e) {
                        // A response that cannot be parsed skips to the next entry, as a network error does.
                        onError(e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    if (entryIndex + 1 < items.length()) {
                        loadJsonSources(jsonObject, entryIndex + 1, keyIndex);
                    } else {
                        if (keyIndex + 1 < keyNames.length()) {
                            loadJsonSources(jsonObject, 0, keyIndex + 1);
                        } else {
                            callback.advance();
                        }
                    }
                }
            }, headers);

            fetcher.getAsync(item);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure before items or keyNames have ever been set cannot pick a next entry, so
            // the whole server is given up. Once they are set, the walk skips ahead as it does
            // after a failed request.
            if (items != null && keyNames != null) {
                if (entryIndex + 1 < items.length()) {
                    loadJsonSources(jsonObject, entryIndex + 1, keyIndex);
                } else {
                    if (keyIndex + 1 < keyNames.length()) {
                        loadJsonSources(jsonObject, 0, keyIndex + 1);
                    } else {
                        callback.advance();
                    }
                }
            } else {
                callback.advance();
            }
        }
    }

    /**
     * The first "regex" match in the page must be a JSON object of language keys mapped to arrays
     * of {"result": url}. loadJsonSources then visits it from (0, 0).
     */
    public void loadBizScript(String url) {
        try {
            bizScript = config.getJSONObject("scripts").getJSONObject("biz");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("User-Agent", userAgent);

            fetcher = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        String jsonSource = MediaHelper.extractMatches(body, bizScript.getString("regex")).get(0);
                        JSONObject jsonObject = new JSONObject(jsonSource);
                        loadJsonSources(jsonObject, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.advance();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.advance();
                }
            }, hashMap);

            fetcher.getAsync(url);
        } catch (Exception e) {
            e.printStackTrace();
            callback.advance();
        }
    }

    /**
     * Every "regex" match in the page is added as a Latino result and then advance is called. No
     * matches means advance is called with nothing added.
     */
    public void loadEmbedScript(String url) {
        try {
            embedScript = config.getJSONObject("scripts").getJSONObject("embed");

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("User-Agent", userAgent);

            fetcher = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        List<String> iframes = MediaHelper.extractMatches(body, embedScript.getString("regex"));

                        for (String iframe : iframes) {
                            String server = MediaHelper.detectServer(iframe, context);
                            WebResult result = new WebResult(iframe, "Latino", server, MediaHelper.isPremiumServer(server));
                            activity.addResult(result);
                        }

                        callback.advance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.advance();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.advance();
                }
            }, hashMap);

            fetcher.getAsync(url);
        } catch (Exception e) {
            e.printStackTrace();
            callback.advance();
        }
    }

    public void loadHdScript(String url) {
        try {
            hdScript = config.getJSONObject("scripts").getJSONObject("hd");

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("User-Agent", userAgent);

            // The first form value comes from the episode URL itself through "regex3". The POST
            // body is then put together as form5, urlPart, form6, season, form7, episode, form8.
            String urlPart = MediaHelper.extractMatches(url, hdScript.getString("regex3")).get(0);

            String formUrl = hdScript.getString("url");
            String form5 = hdScript.getString("form5");
            String form6 = hdScript.getString("form6");
            String form7 = hdScript.getString("form7");
            String form8 = hdScript.getString("form8");

            fetcher = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        Log.d("STATE_TAG", body);
                        // The first answer only carries a token, matched with "regex2", which
                        // submitForm uses in a second POST. Both POSTs pass true as their last
                        // argument.
                        String token = MediaHelper.extractMatches(body, hdScript.getString("regex2")).get(0);
                        submitForm(EpisodeScraper.this, token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.advance();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.advance();
                }
            }, hashMap);

            fetcher.postAsync(formUrl, form5 + urlPart + form6 + episode.getSeason_number() + form7 + episode.getEpisode_number() + form8, true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.advance();
        }
    }

    /**
     * Each "regex" match is one player block. Its "regex2" text is split on the configured
     * separator, the part at index 1 is Base64-decoded as UTF-8, and the configured replace is
     * applied. An exception in any block skips the rest of the blocks, but the results already
     * added stay.
     */
    public void loadProScript(String url) {
        try {
            proScript = config.getJSONObject("scripts").getJSONObject("pro");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("User-Agent", userAgent);

            fetcher = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        List<String> matches = MediaHelper.extractMatches(body, proScript.getString("regex"));
                        for (String match : matches) {
                            String base64 = MediaHelper.extractMatches(match, proScript.getString("regex2")).get(0);
                            byte[] data = Base64.decode(base64.split(proScript.getString("split"))[1], Base64.DEFAULT);
                            String streamUrl = new String(data, StandardCharsets.UTF_8);
                            String lang = MediaHelper.extractMatches(match, proScript.getString("regex3")).get(0);

                            streamUrl = streamUrl.replace(proScript.getString("replace"), proScript.getString("replace2"));

                            // Unlike the JSON-source chain, a language that matches no configured
                            // name keeps its raw extracted text as the label.
                            if (lang.equalsIgnoreCase(proScript.getString("idioma"))) {
                                lang = "Latino";
                            } else if (lang.equalsIgnoreCase(proScript.getString("idioma2"))) {
                                lang = "Castellano";
                            } else if (lang.equalsIgnoreCase(proScript.getString("idioma3"))) {
                                lang = "Subtitulado";
                            }

                            String server = MediaHelper.detectServer(streamUrl, context);
                            WebResult result = new WebResult(streamUrl, lang, server, MediaHelper.isPremiumServer(server));
                            activity.addResult(result);
                        }
                        callback.advance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.advance();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.advance();
                }
            }, hashMap);

            fetcher.getAsync(url);

        } catch (Exception e) {
            e.printStackTrace();
            callback.advance();
        }
    }

    /**
     * Each "regex" match gets one configured string swapped for another, and is then added as a
     * Latino result. advance is called once after the loop.
     */
    public void loadLatScript(String url) {
        try {
            latScript = config.getJSONObject("scripts").getJSONObject("lat");

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("User-Agent", userAgent);

            fetcher = new RequestClient(context, new RequestClient.Callback() {
                @Override
                public void onSuccess(String body, String url) {
                    try {
                        List<String> matches = MediaHelper.extractMatches(body, latScript.getString("regex"));
                        for (String match : matches) {
                            match = match.replace(latScript.getString("replace"), latScript.getString("replace2"));

                            String server = MediaHelper.detectServer(match, context);
                            WebResult result = new WebResult(match, "Latino", server, MediaHelper.isPremiumServer(server));
                            activity.addResult(result);
                        }

                        callback.advance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.advance();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    callback.advance();
                }
            }, hashMap);

            fetcher.getAsync(url);
        } catch (Exception e) {
            e.printStackTrace();
            callback.advance();
        }
    }

    /**
     * The second step of the hd chain. It needs hdScript, so it only works after loadHdScript has
     * set it. The body is form3 + token + form4, posted to "url2", and FormSubmitCallback
     * continues from the answer.
     */
    public static void submitForm(EpisodeScraper episodeScraper, String token) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("User-Agent", episodeScraper.userAgent);

            String url = episodeScraper.hdScript.getString("url2");
            String form3 = episodeScraper.hdScript.getString("form3");
            String form4 = episodeScraper.hdScript.getString("form4");

            episodeScraper.fetcher = new RequestClient(episodeScraper.context, new FormSubmitCallback(episodeScraper), hashMap);
            episodeScraper.fetcher.postAsync(url, form3 + token + form4, true);
        } catch (JSONException e) {
            e.printStackTrace();
            episodeScraper.callback.advance();
        }
    }

    /**
     * The list holds WebResult objects. The result's link is used as the post id and its referer
     * as the source parameter. StreamLinkCallback gets the index and the list, so it can carry on
     * with later entries.
     */
    public static void loadDooplayerSource(EpisodeScraper episodeScraper, ArrayList list, int index) {
        WebResult result = (WebResult) list.get(index);
        new RequestClient(episodeScraper.context, new StreamLinkCallback(episodeScraper, result, index, list), null)
                .getAsync(new StringBuilder("https://pelishouse.com/wp-json/dooplayer/v1/post/")
                .append(result.getLink()).append("?type=tv&source=").append(result.getReferer()).toString());
    }

    /**
     * The list here holds plain URL strings. ServerChainCallback gets the index and the list along
     * with the scraper.
     */
    public static void loadLink(EpisodeScraper episodeScraper, ArrayList list, int index) {
        String link = (String) list.get(index);
        new RequestClient(episodeScraper.context, new ServerChainCallback(episodeScraper, index, list), null).getAsync(link);
    }

    /**
     * Fetches the link of the WebResult at index. EpisodeFallbackLinkCallback receives the same
     * index and list.
     */
    public static void loadResultLink(EpisodeScraper episodeScraper, ArrayList list, int index) {
        WebResult result = (WebResult) list.get(index);
        new RequestClient(episodeScraper.context, new EpisodeFallbackLinkCallback(episodeScraper, result, index, list), null)
                .getAsync(result.getLink());
    }

    /**
     * The one loader that checks its own bound: an index past the end calls advance instead of
     * making a request. A fixed desktop user agent and the given referer go with each request.
     */
    public static void loadWithReferer(EpisodeScraper episodeScraper, ArrayList list, String referer, int index) {
        if (index < list.size()) {
            WebResult result = (WebResult) list.get(index);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.88 Safari/537.36");
            hashMap.put("referer", referer);
            new RequestClient(episodeScraper.context, new LocationHrefCallback(episodeScraper, result, index, list, referer), hashMap, false)
                    .getAsync(result.getLink());
        } else {
            episodeScraper.callback.advance();
        }
    }

    /**
     * Relative links get the configured "url" base. The page is fetched at the rewritten address,
     * and the unrewritten link is sent as the Referer. Any failure, including an index outside the
     * list, calls advance.
     */
    public static void loadPelisGratisLink(EpisodeScraper episodeScraper, List list, int index) {
        try {
            String link = (String) list.get(index);
            if (!link.startsWith("http")) {
                link = episodeScraper.pelisgratisScript.getString("url") + link;
            }
            String pageUrl = link.replace(episodeScraper.pelisgratisScript.getString("replace"), episodeScraper.pelisgratisScript.getString("replace2"));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Referer", link);
            hashMap.put("User-Agent", episodeScraper.userAgent);
            episodeScraper.fetcher = new RequestClient(episodeScraper.context, new ListResultCallback(episodeScraper, index, list), hashMap);
            episodeScraper.fetcher.getAsync(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
            episodeScraper.callback.advance();
        }
    }

}
