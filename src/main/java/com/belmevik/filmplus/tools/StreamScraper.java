/*
 * Gathers playable stream links for one Media item. It walks a list of source page URLs and hands
 * each one to a resolver chosen by a marker in the URL. searchAllSources downloads that list as
 * JSON, may move one entry to the front, installs a ServerChainListener as step and calls
 * searchNextSource. Each resolver sends async RequestClient calls. Their callbacks pass WebResult
 * objects to resultSink and call step.advance() when the source is finished or has failed, so the
 * chain moves on. Fields such as links, index, request, the per-script config objects, nameList
 * and resultList carry state between these callbacks, and config must be set before any branch
 * that reads "replaces" or "scripts" runs.
 */
package com.belmevik.filmplus.tools;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.dialog.MediaHelper;
import app.dialog.PrefsHelper;
import app.dialog.ServerWebViewClient;

import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import database.StoredConfig;

public class StreamScraper {
      /**
       * The continuation for the whole chain. Every resolver ends a source by calling advance() on
       * it. searchAllSources sets it to a ServerChainListener just before the first source is
       * searched.
       */
      public ScrapeStep step;
      /**
       * The default WebView user agent, read once in the constructor. The config-driven script
       * resolvers send it as their User-Agent header. Some other branches send a fixed desktop
       * browser string instead.
       */
      public String userAgent;
      /**
       * The source URL being resolved now. The host-rewrite branches of searchNextSource overwrite
       * it with the rewritten URL, so after those branches it no longer matches links.get(index).
       */
      public String currentUrl;
      public String pendingUrl;
      public Context context;
      /**
       * Source page URLs parsed from the JSON array that searchAllSources downloads.
       * searchNextSource reads the entry at index.
       */
      public ArrayList<String> links;
      /**
       * Position in links that searchNextSource resolves. Nothing in this class moves it forward,
       * so the step implementation has to change it before it calls searchNextSource again.
       */
      public int index = 0;
      public Media media;
      /**
       * Remote configuration read for its "replaces" map (host substitutions) and its "scripts"
       * map (one object per script resolver). When it is missing, the branches that read it end up
       * in their catch block and advance the chain.
       */
      public JSONObject config;
      /**
       * Fallback resolver for any URL that matches none of the markers tested in searchNextSource.
       */
      public UniversalScraper scriptRunner;
      public String lastUrl;
      /**
       * The most recent client created by an instance-level resolver. It is overwritten by each
       * new request, so it refers only to the latest call.
       */
      public RequestClient request;
      /**
       * Each of these config slices is loaded at the start of its resolve*Script method and read
       * again inside that method's async callback. resolveHdPlayer reads hdConfig later, so it
       * depends on resolveHdScript having set it first.
       */
      public JSONObject hdConfig;
      public JSONObject bizConfig;
      public JSONObject embedConfig;
      public JSONObject proConfig;
      public JSONObject latConfig;
      public Map<String, String> headers;
      /**
       * Keys of the JSON object walked by resolveJsonSources, kept as a field so the error paths
       * can work out the next position.
       */
      public JSONArray nameList;
      /**
       * The array under the current key in resolveJsonSources. Its length decides whether the walk
       * moves to the next entry or to the next key.
       */
      public JSONArray resultList;
      /**
       * Set by the "pelisgratishd" branch of searchNextSource. resolveReplacedLink later reads its
       * "url", "replace" and "replace2" values.
       */
      public JSONObject pelisgratisConfig;
      public boolean busy = false;
      /**
       * Receives every WebResult found, plus the notice when no source list could be loaded or
       * used.
       */
      public ResultSink resultSink;
      public String configId, configRegex;
    
      /**
       * Requests one numbered embed of a post. SourceStepCallback receives embedId and embedCount,
       * so it can go on to the next embed number or stop after the last one.
       */
      public static void resolvePelisxdLink(StreamScraper streamScraper, String trId, int embedId, int embedCount) {
                           RequestClient request = new RequestClient(streamScraper.context, new SourceStepCallback(streamScraper, embedId, embedCount, trId) , null);
                           request.getAsync("https://www.pelisxd.com/?trembed=" + embedId + "&trid=" + trId + "&trtype=1");
      }

      /**
       * Resolves the player button at index. It posts the signed data found in that button's
       * attributes and sends the embed page as Referer. StreamUrlCallback receives the same
       * elements and index, so it can move on to the next button after handling the reply.
       */
      public static void resolveEdgeEmbed(StreamScraper streamScraper, String embedUrl, org.jsoup.select.Elements elements, int index) {
                           org.jsoup.nodes.Element btn = elements.get(index);
                           Map<String, String> headers = new HashMap<>();
                           headers.put("Referer", embedUrl);
                           headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:97.0) Gecko/20100101 Firefox/97.0");
                           
                           // Reuses the cookies that WebView has stored for that host, so the POST
                           // carries the same session as the page that produced the signature.
                           CookieManager cookieManager = CookieManager.getInstance();
                           String rawCookie = cookieManager.getCookie("https://stream.repelis.red");
                           // The Cookie header is added only when the store holds cookies for that
                           // host. Otherwise the request goes out without one.
                           if(rawCookie != null) headers.put("Cookie", rawCookie);

                           String streamData = btn.attr("data-embed");
                           String validTime = btn.attr("data-issuer");
                           String token = btn.attr("data-signature");
                           // Each attribute is URL-encoded before it is placed in the form body,
                           // because signatures and Base64-like data can contain "+", "/" or "=".
                           // Every Java platform supports UTF-8, so the catch branch is not
                           // reached in practice.
                           try { 
                                              streamData = URLEncoder.encode(streamData, "UTF-8");
                                              validTime = URLEncoder.encode(validTime, "UTF-8");
                                              token = URLEncoder.encode(token, "UTF-8");
                           } catch (UnsupportedEncodingException e) {
                                              e.printStackTrace();
                           }

                           // Example: data-embed "a b", data-issuer "9" and data-signature "x="
                           // give "streaming=a+b&validtime=9&token=x%3D".
                           String postData = "streaming=" + streamData + "&validtime=" + validTime + "&token=" + token;
                           RequestClient request = new RequestClient(streamScraper.context, new StreamUrlCallback(streamScraper, index, elements, embedUrl), headers);
                           request.postAsync("https://stream.repelis.red/edge-data/", postData, false);
            }

      /**
       * Asks the site's AJAX endpoint for the player of one entry. The result's link is sent as
       * the post value. nume is the 1-based player number, so position 0 is sent as nume=1.
       * IframeLinkCallback receives the list and result to go on from there.
       */
      public static void resolvePelispediaPlayer(StreamScraper streamScraper, ArrayList list, int position) {
                           int nume = position + 1;
                           WebResult result = (WebResult) list.get(position);
                           String link = result.getLink();
                           RequestClient request = new RequestClient(streamScraper.context, new IframeLinkCallback(streamScraper, result, nume, list), null);
                           request.postAsync("https://www.pelispedia.mobi/wp-admin/admin-ajax.php",
                                              "action=doo_player_ajax&post=" + link + "&nume=" + nume + "&type=movie", false);
      }
            
      /**
       * Fetches url with a fixed Referer and a desktop browser user agent instead of the WebView
       * one. ServersCallback receives the URL to parse the page.
       */
      public static void requestPageWithReferer(StreamScraper streamScraper, String url) {
                           Map<String, String> headers = new HashMap<>();
                           headers.put("Referer", "https://repelis.red/");
                           headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:97.0) Gecko/20100101 Firefox/97.0");
                           RequestClient request = new RequestClient(streamScraper.context, new ServersCallback(streamScraper, url), headers);
                           request.getAsync(url);
      }
      
      /**
       * Loads the list entry at position after two rewrites. An entry not starting with "http" is
       * prefixed with the config "url" value. Then every occurrence of "replace" is substituted
       * with "replace2". Example: entry "/v/1" with url "U" becomes "U/v/1" before the
       * substitution. The Referer is the URL before substitution. Any failure, including a missing
       * config key or a non-String entry, advances the chain and skips the rest of the list.
       */
      public static void resolveReplacedLink(StreamScraper streamScraper, List list, int position) {
                           try {
                                              String url = (String) list.get(position);
                                              if(!url.startsWith("http")) url = streamScraper.pelisgratisConfig.getString("url") + url;
                                              String replacedUrl = url.replace(streamScraper.pelisgratisConfig.getString("replace"), streamScraper.pelisgratisConfig.getString("replace2"));
                                              Map<String, String> headers = new HashMap<>();
                                              headers.put("Referer", url);
                                              headers.put("User-Agent", streamScraper.userAgent);
                                              streamScraper.request = new RequestClient(streamScraper.context, new ListLinkCallback(streamScraper, position, list), headers);
                                              streamScraper.request.getAsync(replacedUrl);
                           } catch(Exception e) { e.printStackTrace(); streamScraper.step.advance();}
      }

      /**
       * Fetches the link of the entry at position directly. FallbackLinkCallback receives the list
       * and position so it can continue with the following entries.
       */
      public static void resolveDirectLink(StreamScraper streamScraper, ArrayList list, int position) {
                           WebResult episode = (WebResult) list.get(position);
                           RequestClient request = new RequestClient(streamScraper.context, new FallbackLinkCallback(streamScraper, episode, position, list), null);
                           request.getAsync(episode.getLink());
      }

      /**
       * The entry's link is sent as the whole form body of the POST, not as a URL. So for this
       * source, WebResult.getLink() holds ready-made form data.
       */
      public static void resolveCinetuxLink(StreamScraper streamScraper, ArrayList list, int position) {
                           WebResult episode = (WebResult) list.get(position);
                           String ajaxUrl = "https://www.cinetux.nu/wp-admin/admin-ajax.php";
                           RequestClient request = new RequestClient(streamScraper.context, new IframeCallback(streamScraper, episode, position, list), null);
                           request.postAsync(ajaxUrl, episode.getLink(), false);
      }

      /**
       * Walks a JSON object whose values are arrays of objects with a "result" URL. Only one
       * request is in flight at a time. Each callback calls this method again for the next
       * position: first through the array under the current key, then through the next key, and
       * finally step.advance(). Example: {"a":[r0,r1],"b":[r2]} visits (0,0), (1,0), (0,1), then
       * advances, assuming names() lists "a" before "b".
       */
      public final void resolveJsonSources(JSONObject json, int resultIndex, int nameIndex) {
                  try {
                                              // An empty object makes names() return null. The
                                              // following getString then throws, and the catch
                                              // block below advances the chain.
                                              nameList = json.names();
                                              String key = nameList.getString(nameIndex);
                                              resultList = json.getJSONArray(key);
                                              String link = resultList.getJSONObject(resultIndex).getString("result");
                                                             Map<String, String> headers = new HashMap<>();
                                                             headers.put("User-Agent", userAgent);
                                                             request = new RequestClient(context, new RequestClient.Callback() {
                                                                                @Override
                                                                                public void onSuccess(String response, String sourceUrl) {
                                                                                                    try {
                                                                                                                               // The server URL is the first match of "regex2" in
                                                                                                                               // the fetched page. No match makes get(0) throw,
                                                                                                                               // which goes to onError, so that entry is skipped
                                                                                                                               // and the walk carries on.
                                                                                                                               List<String> matches = MediaHelper.extractMatches(response, bizConfig.getString("regex2"));
                                                                                                                               String serverUrl = matches.get(0);
                                                                                                                               String serverName = MediaHelper.detectServer(serverUrl, context);
                                                                                                                               // The key names the language. It is compared
                                                                                                                               // case-insensitively with "idioma" (Castellano) and
                                                                                                                               // "idioma2" (Subtitulado). Any other key counts as
                                                                                                                               // Latino.
                                                                                                                               String language = "Latino";
                                                                                                                               if(key.equalsIgnoreCase(bizConfig.getString("idioma"))) language = "Castellano";
                                                                                                                               else if(key.equalsIgnoreCase(bizConfig.getString("idioma2"))) language = "Subtitulado";
                                                                                                                               WebResult webResult = new WebResult(serverUrl, language, serverName, MediaHelper.isPremiumServer(serverName));
                                                                                                                               resultSink.addResult(webResult);
                                                                                                                               // Next position: the following entry under the same
                                                                                                                               // key. After the last entry, index 0 of the next
                                                                                                                               // key. After the last key, the chain advances.
                                                                                                                               if(resultIndex+1 < resultList.length()) resolveJsonSources(json, resultIndex+1, nameIndex);
                                                                                                                               else if(nameIndex+1 < nameList.length()) resolveJsonSources(json, 0, nameIndex+1);
                                                                                                                               else step.advance();
                                                                                                    } catch(Exception e) { onError(e); }
                                                                }

                                                                @Override
                                                                public void onError(Exception e) {
                                                                                    // A failed fetch or parse skips only this entry. It
                                                                                    // applies the same next-position rule as the success
                                                                                    // path, so the remaining results are still tried.
                                                                                    e.printStackTrace();
                                                                                    if(resultIndex+1 < resultList.length()) resolveJsonSources(json, resultIndex+1, nameIndex);
                                                                                    else if(nameIndex+1 < nameList.length()) resolveJsonSources(json, 0, nameIndex+1);
                                                                                    else step.advance();
                                                                }
                                                             }, headers);
                                                             request.getAsync(link);
                  } catch(Exception e) { 
                                              // A synchronous failure, such as a missing "result"
                                              // or a value that is not an array, also moves on. If
                                              // either field was never filled, the position cannot
                                              // be judged, so the whole source is ended with
                                              // step.advance().
                                              e.printStackTrace(); 
                                              if(resultList != null && nameList != null) { 
                                              if(resultIndex+1 < resultList.length()) resolveJsonSources(json, resultIndex+1, nameIndex);
                                              else if(nameIndex+1 < nameList.length()) resolveJsonSources(json, 0, nameIndex+1);
                                              else step.advance();}
                                              else { step.advance();}
                  }                               
      
      }

      /**
       * Only stores the collaborators. The search starts later, in searchAllSources.
       */
      public StreamScraper(Context ctx, Media media, ResultSink resultSink) {
                  this.media = media;
                  this.context = ctx;
                  this.resultSink = resultSink;
                  // A throwaway WebView is built only to read the platform's default user agent.
                  // Android requires WebView to be created on the UI thread, so the constructor
                  // must run there.
                  userAgent = new WebView(context).getSettings().getUserAgentString();
      }

      /**
       * Starts a search. It downloads the source list for the media's TMDB id from the base URL
       * stored under "msearch" in the "AppInfo" preferences, with ".json" appended. If the
       * download fails, or the response cannot be parsed, or the first search cannot start,
       * resultSink shows the no-servers dialog instead of running the chain.
       */
      public void searchAllSources() {
                           request = new RequestClient(context, new RequestClient.Callback() {
                                              @Override
                                              public void onSuccess(String response, String url) {
                                                             try {
                                                                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                                                                // The preference "alfrente" set to "1" turns on the
                                                                                // reordering below.
                                                                                boolean firstPriority = StoredConfig.get(context,"alfrente").equals("1");
                                                                                // The response must be a JSON array of strings.
                                                                                // Anything else throws and falls through to the
                                                                                // no-servers dialog.
                                                                                links = (ArrayList) gson.fromJson(response, new com.google.gson.reflect.TypeToken<ArrayList<String>>() {}.getType());
                                                                                // Move the first embed.net link to the front when the preference is set
                                                                                if(firstPriority)
                                                                                for(String link : links) {
                                                                                                    if(link.contains("embed.net")) {
                                                                                                    // The list is changed while a for-each loop is
                                                                                                    // running over it. The break right after the change
                                                                                                    // ends the loop before the iterator is used again,
                                                                                                    // which would otherwise throw
                                                                                                    // ConcurrentModificationException.
                                                                                                    links.remove(link); links.add(0, link);	
                                                                                                    break;
                                                                                                    }	
                                                                                }
                                                                                // step is set only after links is ready, because
                                                                                // searchNextSource and the step both read it.
                                                                                step = new ServerChainListener(StreamScraper.this);
                                                                                // With index at 0, an empty list makes links.get
                                                                                // throw inside this try, so the user sees the
                                                                                // no-servers dialog.
                                                                                searchNextSource();
                                                             } catch(Exception e) { 
                                                                                e.printStackTrace(); 
                                                                                // Covers parsing errors and any exception thrown
                                                                                // while the first source is being searched. It does
                                                                                // not cover the async failures of later sources.
                                                                                resultSink.showNoServersDialog();
                                                            }
                                              }

                                              @Override
                                              public void onError(Exception e) {
                                                              e.printStackTrace();
                                                              resultSink.showNoServersDialog();
                                              }
                           }, null);
                           // The second argument is null, so this request sends no extra headers.
                           request.getAsync(new PrefsHelper(context, "AppInfo").getString("msearch")+media.getTmdb()+".json");             
      }

      /**
       * Sends the source at index to one resolver. Markers are tested top to bottom and the first
       * substring match wins, so a URL containing two markers goes to the earlier branch. Each
       * branch either starts an async request whose callback later calls step.advance(), or calls
       * it at once on failure. Unmatched URLs go to scriptRunner.
       */
      public final void searchNextSource() {
                           currentUrl = links.get(index);
                           Log.d("STATE_TAG", "Searching in " + currentUrl);
                           if(currentUrl.contains("pelisplay")) {
                                              RequestClient request = new RequestClient(context, new OnlineServersCallback(StreamScraper.this, currentUrl), null);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("allcalidad")) {
                                              RequestClient request = new RequestClient(context, new Base64LinkCallback(StreamScraper.this), null);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("allpeliculas")) {
                                              RequestClient request = new RequestClient(context, new IframeListCallback(StreamScraper.this), null);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("rexpelis")) {
                                              RequestClient request = new RequestClient(context, new RexpelisTabCallback(StreamScraper.this), null);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("aquipelis")) {
                                              // This marker is skipped: the chain advances without
                                              // any request.
                                              step.advance();
                           } else if(currentUrl.contains("pelisplushd")) {
                                             RequestClient request = new RequestClient(context, new ConfigStepCallback(StreamScraper.this, currentUrl), null );
                                             // This branch first fetches a config document from
                                             // the URL stored under "phlink". The callback is
                                             // given the source URL so it can use that config on
                                             // the page.
                                             request.getAsync(StoredConfig.get(context, "phlink"));
                           } else if(currentUrl.contains("fanpelis")) {
                                              RequestClient request = new RequestClient(context, new MovieIframeCallback(StreamScraper.this), null );
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("repelisplus")) {
                                              RequestClient request = new RequestClient(context, new ListSearchCallback(StreamScraper.this), null );
                                              // This source's page is requested with "online"
                                              // appended to the stored URL.
                                              request.getAsync(currentUrl + "online");
                           } else if(currentUrl.contains("cinetux")) {
                                                 RequestClient request = new RequestClient(context, new DooplayCallback(StreamScraper.this), null );
                                                 request.getAsync(currentUrl);
                           } else if(currentUrl.contains("/pelisplus.") || currentUrl.contains(".pelisplus.")){
                                       RequestClient request = new RequestClient(context, new MovieTabVideoCallback(StreamScraper.this), null);
                                       request.getAsync(currentUrl);
                           } else if(currentUrl.contains("pelisxd")) {
                           RequestClient request = new RequestClient(context, new EmbedCountCallback(StreamScraper.this), null );
                           request.getAsync(currentUrl);
                           }else if(currentUrl.contains("pelispedia")) {
                                              // An empty list that ServerListCallback fills with
                                              // the servers it finds.
                                              ArrayList servers = new ArrayList<>();
                                              RequestClient request = new RequestClient(context, new ServerListCallback(StreamScraper.this, currentUrl, servers), null);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("repelisgt") || currentUrl.contains("repelisgoo")
                           || currentUrl.contains("repelis.io")) {
                                              // This branch sends an explicit Accept header and a
                                              // desktop browser user agent in place of the WebView
                                              // one.
                                              Map<String, String> headers = new HashMap<>();
                                              headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                                              headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:97.0) Gecko/20100101 Firefox/97.0");
                                              RequestClient request = new RequestClient(context, new IframeRedirectCallback(StreamScraper.this), headers);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("verpelisonline")) {
                                              RequestClient request = new RequestClient(context, new SrcTabCallback(StreamScraper.this), null);
                                              request.getAsync(currentUrl);
                           } else if(currentUrl.contains("/c3.xyz/")) {
                                                try {
                                                                                // Rewrites the placeholder host with the value
                                                                                // stored under the same key in config "replaces".
                                                                                // Example: ".../c3.xyz/abc" with the mapping
                                                                                // "c3.xyz"->"h" becomes ".../h/abc". A missing
                                                                                // mapping throws and advances the chain.
                                                                                currentUrl = currentUrl.replace("c3.xyz", config.getJSONObject("replaces").getString("c3.xyz"));
                                                                                resolveBizScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if( currentUrl.contains("playhublite") || currentUrl.contains("embedhub")) {
                                              String url = currentUrl;
                                              // This source needs a JavaScript-capable page.
                                              // JsWebScraper drives an off-screen WebView and
                                              // reports back through ScanDoneListener.
                                              JsWebScraper scraper = new JsWebScraper(context, new ScanDoneListener(StreamScraper.this));
                                              // Off-screen WebView that hands the rendered page back through the "HTMLOUT" interface
                                              (scraper.webView = new WebView(scraper.context)).getSettings().setJavaScriptEnabled(true);
                                              scraper.webView.getSettings().setDomStorageEnabled(true);
                                              scraper.webView.getSettings().setLoadWithOverviewMode(true);
                                              scraper.webView.getSettings().setUseWideViewPort(true);
                                              // The WebView is never attached to a window, so it
                                              // is given an explicit size from the screen
                                              // dimensions. Without one, layout-dependent pages
                                              // would render at zero size.
                                              scraper.webView.layout(0, 0, MediaHelper.getScreenWidthDp(scraper.context), MediaHelper.getScreenHeightDp(scraper.context));
                                              // The page script can call the JsBridge methods
                                              // through the global name "HTMLOUT".
                                              // ServerWebViewClient below handles the page loads.
                                              scraper.webView.addJavascriptInterface(scraper.new JsBridge(null), "HTMLOUT");
                                              scraper.webView.setWebViewClient(new ServerWebViewClient(scraper));
                                              scraper.hubLink = StoredConfig.get(scraper.context, "hublink");
                                              // The hub settings, fetched from the URL stored
                                              // under "hublink", are loaded first.
                                              // SettingsLoadCallback receives the source URL so it
                                              // can load it once the settings are known.
                                              new RequestClient(scraper.context, new SettingsLoadCallback(scraper, url, "", ""), null).getAsync(scraper.hubLink);
                           } else if(currentUrl.contains("oceanplay")) {
                                              // This source has its own scraper. Its results come
                                              // back through MoviesResultListener.
                                              OceanplayScraper oceanplayScraper = new OceanplayScraper(context, new MoviesResultListener(StreamScraper.this));
                                              oceanplayScraper.scrape(currentUrl);
                           } else if(currentUrl.contains("/biz.com/")) {
                                              try {
                                                                                // The "biz.com" and "plus.lat" markers (and "c3.xyz"
                                                                                // above) are rewritten and then handled by the same
                                                                                // Biz script, which reads config "scripts"."biz".
                                                                                currentUrl = currentUrl.replace("biz.com", config.getJSONObject("replaces").getString("biz.com"));
                                                                                resolveBizScript(currentUrl);
                                              } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("/embed.net/")) {
                                                try {
                                                                                currentUrl = currentUrl.replace("embed.net", config.getJSONObject("replaces").getString("embed.net"));
                                                                                resolveEmbedScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("/hd.net/")) {
                                                try {
                                                                                // After the rewrite, the id for the first POST is
                                                                                // taken from this rewritten URL by resolveHdScript.
                                                                                currentUrl = currentUrl.replace("hd.net", config.getJSONObject("replaces").getString("hd.net"));
                                                                                resolveHdScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("/plus.lat/")) {
                                               try {
                                                                                currentUrl = currentUrl.replace("plus.lat", config.getJSONObject("replaces").getString("plus.lat"));
                                                                                resolveBizScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("/pro.com/")) {
                                                try {
                                                                                currentUrl = currentUrl.replace("pro.com", config.getJSONObject("replaces").getString("pro.com"));
                                                                                resolveProScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("/lat.hd/")) {
                                                try {
                                                                                currentUrl = currentUrl.replace("lat.hd", config.getJSONObject("replaces").getString("lat.hd"));
                                                                                // The "lat.hd" and "to.hd" markers share the Lat
                                                                                // script after their own host rewrites.
                                                                                resolveLatScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("/to.hd/")) {
                                                try {
                                                                                currentUrl = currentUrl.replace("to.hd", config.getJSONObject("replaces").getString("to.hd"));
                                                                                resolveLatScript(currentUrl);
                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else if(currentUrl.contains("pelisgratishd")) {
                                              try { 
                                                                                 // Kept in a field because resolveReplacedLink reads
                                                                                 // it later, from the list entries that
                                                                                 // RegexSplitCallback produces.
                                                                                 pelisgratisConfig = config.getJSONObject("scripts").getJSONObject("pelisgratis");
                                                                                 Map<String, String> headers = new HashMap<>();
                                                                                 headers.put("User-Agent", userAgent);
                                                                                 request = new RequestClient(context, new RegexSplitCallback(StreamScraper.this), headers);
                                                                                 request.getAsync(currentUrl);
                                              } catch(Exception e) { e.printStackTrace(); step.advance();}
                           } else {
                                             // Any URL that matches no marker is handed to the
                                             // generic script runner. ListResultListener passes
                                             // its results back into this chain.
                                             scriptRunner.scrape(currentUrl, new ListResultListener(StreamScraper.this));
                          }
      }

      /**
       * Fetches the string URL at position. RexpelisIframeCallback receives the list and position
       * to continue with the next entry.
       */
      public static void openLink(StreamScraper streamScraper, ArrayList list, int position) {
                           String link = (String) list.get(position);
                           RequestClient request = new RequestClient(streamScraper.context, new RexpelisIframeCallback(streamScraper, position, list), null);
                           request.getAsync(link);
      }

      /**
       * Posts one player at a time and recurses on success to index+1. After the last player it
       * advances the chain. Players whose data-lang is "Publicidad" are skipped without a request.
       * Each POST carries the page's CSRF token, the Referer and the WebView cookies for the site,
       * sent as an AJAX form request.
       */
      public final void resolvePelisplayEmbeds(org.jsoup.select.Elements players, String csrfToken, String referer, int index) {
                           org.jsoup.nodes.Element player = players.get(index);
                           String language = player.attr("data-lang");
                           // The skip uses the same next-or-advance rule, so a list that ends with
                           // skipped players still ends the source.
                           if(language.equals("Publicidad")) {
                                              if(index + 1 < players.size()) resolvePelisplayEmbeds(players, csrfToken, referer, index+1);
                                              else step.advance();
                                              return;
                           }
                           // The embed id is the data-player value of the first element with class
                           // "embedplayer" inside this player.
                           String embedId = player.getElementsByClass("embedplayer").first().attr("data-player");
                           String postData = "data="+embedId+"&tipo=videohost&_token="+csrfToken;
                           CookieManager cookies = CookieManager.getInstance();
                           Map<String, String> headers = new HashMap<>();
                           headers.put("Content-Type", "application/x-www-form-urlencoded");
                           headers.put("X-Requested-With", "XMLHttpRequest");
                           headers.put("Referer", referer);
                           headers.put("Cookie", cookies.getCookie("https://www.pelisplay.co"));
                           
                           RequestClient request = new RequestClient(context, new RequestClient.Callback() {
                            @Override
                            public void onSuccess(String response, String url) {
                                try {
                                                                            JSONObject json = new JSONObject(response);
                                                                            // The reply must be a JSON object whose "data" field
                                                                            // is the embed URL. The player's data-lang is used
                                                                            // as the language label.
                                                                            String embedUrl = json.getString("data");
                                                                            String serverName = MediaHelper.detectServer(embedUrl, context);
                                                                            WebResult webResult = new WebResult(embedUrl, language, serverName, MediaHelper.isPremiumServer(serverName));
                                                                            resultSink.addResult(webResult);
                                                                            if(index + 1 < players.size()) resolvePelisplayEmbeds(players, csrfToken, referer, index+1);
                                                                            else step.advance();
                                } catch(Exception e) { 
                                                                            e.printStackTrace(); 
                                                                            // A bad reply skips only this player and continues
                                                                            // with the next one.
                                                                            if(index + 1 < players.size()) resolvePelisplayEmbeds(players, csrfToken, referer, index+1);
                                                                            else step.advance();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                            e.printStackTrace();
                                            // A transport failure ends the whole source at once.
                                            // It does not try the remaining players.
                                            step.advance();
                            }
                           }, headers);
                           request.postAsync("https://www.pelisplay.co/entradas/procesar_player", postData, false);
      }

      /**
       * Second stage of the Hd script. It posts form3 + serverId + form4 to url2 and lets
       * JsonServerCallback parse the reply. Example: form3 "id=", serverId "7" and form4 "&t=1"
       * give the body "id=7&t=1". Needs hdConfig from resolveHdScript. A missing key advances the
       * chain.
       */
      public static void resolveHdPlayer(StreamScraper streamScraper, String serverId) {
                           try {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("User-Agent", streamScraper.userAgent);
                                                String url = streamScraper.hdConfig.getString("url2");
                                                String formPrefix = streamScraper.hdConfig.getString("form3");
                                                String formSuffix = streamScraper.hdConfig.getString("form4");
                                                streamScraper.request = new RequestClient(streamScraper.context, new JsonServerCallback(streamScraper), headers);
                                                streamScraper.request.postAsync(url ,formPrefix+serverId+formSuffix, true);
                           } catch(JSONException e) { e.printStackTrace(); streamScraper.step.advance();}

      }

      /**
       * Fetches url and reads every match of config "regex" as one layer. From each layer: the
       * first "regex2" match is split with "split" (String.split treats it as a regex), and the
       * second part is Base64-decoded into the link. The first "regex3" match gives the language
       * label. Example: phrase "k=XYZ" with split "=" gives "XYZ" to decode.
       */
      public void resolveProScript(String url) {
                           try { 
                           proConfig = config.getJSONObject("scripts").getJSONObject("pro");
                           Map<String, String> headers = new HashMap<>();
                           headers.put("User-Agent", userAgent);
                           request = new RequestClient(context, new RequestClient.Callback() {
                            @Override
                            public void onSuccess(String response, String responseUrl) {
                                try {
                                               List<String> layers = MediaHelper.extractMatches(response, proConfig.getString("regex"));
                                               for(String layer : layers) {
                                               // A layer without a match, or a phrase without a
                                               // second part, throws. That abandons the remaining
                                               // layers, but results already added stay in the
                                               // sink.
                                               String phrase = MediaHelper.extractMatches(layer, proConfig.getString("regex2")).get(0);
                                               String base64 = phrase.split(proConfig.getString("split"))[1];
                                               byte[] data = Base64.decode(base64, Base64.DEFAULT);
                                               String link = new String(data, StandardCharsets.UTF_8);
                                               String language = MediaHelper.extractMatches(layer, proConfig.getString("regex3")).get(0);
                                               // The configured "replace" text in the decoded link
                                               // is changed to "replace2" before server detection.
                                               link = link.replace(proConfig.getString("replace"), proConfig.getString("replace2"));
                                               // The raw label is mapped case-insensitively:
                                               // "idioma" to Latino, "idioma2" to Castellano,
                                               // "idioma3" to Subtitulado. Any other label stays as
                                               // the site wrote it.
                                               if(language.equalsIgnoreCase(proConfig.getString("idioma"))) language = "Latino";
                                               else if(language.equalsIgnoreCase(proConfig.getString("idioma2"))) language = "Castellano";
                                               else if(language.equalsIgnoreCase(proConfig.getString("idioma3"))) language = "Subtitulado";
                                               String serverName = MediaHelper.detectServer(link, context);
                                               WebResult webResult = new WebResult(link, language, serverName, MediaHelper.isPremiumServer(serverName));
                                               resultSink.addResult(webResult);
                                               }
                                               // The source ends only after every layer is handled.
                                               // With no layers, it ends with no results.
                                               step.advance();
                                } catch(Exception e) {
                                                                 e.printStackTrace();
                                                                 step.advance();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                               e.printStackTrace();
                                               step.advance();
                            }
                           }, headers);
                           request.getAsync(url);
                           } catch(Exception e) { e.printStackTrace(); step.advance();}

      }

      /**
       * Every match of config "regex" on the fetched page is one link. Each link has "replace"
       * changed to "replace2" and is reported as Latino. The chain advances after the loop,
       * including when there are no matches.
       */
      public void resolveLatScript(String url) {
                           try {
                                              latConfig = config.getJSONObject("scripts").getJSONObject("lat");
                                              Map<String, String> headers = new HashMap<>();
                                              headers.put("User-Agent", userAgent);
                                              request = new RequestClient(context, new RequestClient.Callback() {
                                                           @Override
                                                           public void onSuccess(String response, String responseUrl) {
                                                                               try {
                                                                                                            List<String> links = MediaHelper.extractMatches(response, latConfig.getString("regex"));
                                                                                                            for(String link : links) {
                                                                                                            link = link.replace(latConfig.getString("replace"), latConfig.getString("replace2"));
                                                                                                            String serverName = MediaHelper.detectServer(link, context);
                                                                                                            WebResult webResult = new WebResult(link, "Latino", serverName, MediaHelper.isPremiumServer(serverName));
                                                                                                            resultSink.addResult(webResult);
                                                                                                            } 
                                                                                                            step.advance();
                                                                               } catch(Exception e) { e.printStackTrace(); step.advance();}
                                                          }

                                                          @Override
                                                          public void onError(Exception e) {
                                                                             e.printStackTrace();
                                                                             step.advance();
                                                       }
                                              }, headers);
                                              request.getAsync(url);
                           } catch(Exception e) { e.printStackTrace(); step.advance();}

      }

      /**
       * First stage of the Hd script. The id for the POST comes from the source URL itself, as the
       * first match of config "regex". No match throws before any request and advances the chain.
       */
      public void resolveHdScript(String url) {
                           try {
                                               hdConfig = config.getJSONObject("scripts").getJSONObject("hd");
                                               Map<String, String> headers = new HashMap<>();
                                               headers.put("User-Agent", userAgent);
                                               String serverId = MediaHelper.extractMatches(url, hdConfig.getString("regex")).get(0);
                                               String postUrl = hdConfig.getString("url");
                                               String formPrefix = hdConfig.getString("form");
                                               String formSuffix = hdConfig.getString("form2");
                                               request = new RequestClient(context, new RequestClient.Callback() {
                                                           @Override 
                                                           public void onSuccess(String response, String responseUrl) {
                                                                                try {
                                                                                                          List<String> links = MediaHelper.extractMatches(response, hdConfig.getString("regex2"));
                                                                                                          // The first "regex2" match in the reply is a second
                                                                                                          // id that resolveHdPlayer posts in a second request.
                                                                                                          // This callback does not advance the chain itself;
                                                                                                          // it leaves that to the second stage.
                                                                                                          String serverId = links.get(0);
                                                                                                          resolveHdPlayer(StreamScraper.this, serverId);
                                                                                } catch(Exception e) { e.printStackTrace(); step.advance();}
                                                           }

                                                          @Override
                                                          public void onError(Exception e) {
                                                                               e.printStackTrace();
                                                                               step.advance();
                                                      }
                                             }, headers);
                                             // Body example: "form" "a=", id "5" and "form2"
                                             // "&b=2" give "a=5&b=2".
                                             request.postAsync(postUrl, formPrefix+serverId+formSuffix, true);
                           } catch(Exception e) { e.printStackTrace(); step.advance();}
      }

      /**
       * The first match of config "regex" on the fetched page must be a JSON object literal.
       * resolveJsonSources then walks it from its first key and first entry, and the chain
       * advances only when that walk ends.
       */
      public void resolveBizScript(String url) {
                           try {
                                             bizConfig = config.getJSONObject("scripts").getJSONObject("biz");
                                             Map<String, String> headers = new HashMap<>();
                                             headers.put("User-Agent", userAgent);
                                             request = new RequestClient(context, new RequestClient.Callback() {
                                                           @Override
                                                           public void onSuccess(String response, String responseUrl) {
                                                                           try {
                                                                                   List<String> matches = MediaHelper.extractMatches(response, bizConfig.getString("regex"));
                                                                                   JSONObject sources = new JSONObject(matches.get(0));
                                                                                   resolveJsonSources(sources, 0, 0);
                                                                          } catch(Exception e) { e.printStackTrace(); step.advance();}
                                                            }

                                                            @Override
                                                            public void onError(Exception e) {
                                                                 e.printStackTrace();
                                                                 step.advance();
                                                       }
                                              }, headers);
                                              request.getAsync(url);
                         } catch(Exception e) { e.printStackTrace(); step.advance();}
      }

      /**
       * Every match of config "regex" is reported as a Latino link with its detected server. The
       * chain advances once the loop ends.
       */
      public void resolveEmbedScript(String url) {
                           try {
                                             embedConfig = config.getJSONObject("scripts").getJSONObject("embed");
                                             Map<String, String> headers = new HashMap<>();
                                             headers.put("User-Agent", userAgent);
                                             request = new RequestClient(context, new RequestClient.Callback() {
                                                            @Override
                                                            public void onSuccess(String response, String responseUrl) {
                                                                            try {
                                                                                   List<String> links = MediaHelper.extractMatches(response, embedConfig.getString("regex"));
                                                                                   for(String link : links) {
                                                                                                          String serverName = MediaHelper.detectServer(link, context);
                                                                                                          WebResult webResult = new WebResult(link, "Latino", serverName, MediaHelper.isPremiumServer(serverName));
                                                                                                           resultSink.addResult(webResult);
                                                                                   }
                                                                                 step.advance();
                                                           } catch(Exception e) { e.printStackTrace(); step.advance();}
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                                     e.printStackTrace();
                                                                    step.advance();
                                               }
                                             }, headers);
                                             request.getAsync(url);
                         } catch(Exception e) { e.printStackTrace(); step.advance();}
     }

    /**
     * Receives the results of the chain. addResult is called once per link found.
     * showNoServersDialog is called when the source list cannot be loaded or used.
     */
    public static interface ResultSink {
        void addResult(WebResult result);
        void showNoServersDialog();
    }

    /**
     * Implemented by the chain controller. Resolvers call advance() when the current source is
     * finished or has failed.
     */
    public static interface ScrapeStep {
        void advance();
    }
}
