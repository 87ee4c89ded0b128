package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.DelayedStepCallback;
import com.belmevik.filmplus.tools.RexpelisIframeCallback;
import com.belmevik.filmplus.tools.ServerChainCallback;
import com.belmevik.filmplus.tools.WebPageLoader;
import com.belmevik.filmplus.tools.WebViewExtractor;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;
import app.home.lists.ServerListAdapter;

/** The server search of a film and of an episode against the stand-in site pages. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    Activity host;

    @Before
    public void setUp() throws Exception {
        host = Stage.start();
        // as the splash stores them
        new PrefsHelper(host, "AppInfo").putString("msearch", host.getString(R.string.msearch))
                .putString("ssearch", host.getString(R.string.ssearch));
    }

    static Media media(List<Media> list, String tmdb) {
        for (Media m : list) if (m.getTmdb().equals(tmdb)) return m;
        throw new AssertionError(tmdb);
    }

    /** Starts the film's server list as the film details do and waits for the search to end. */
    ActivityListM film(String tmdb) {
        Intent intent = new Intent(host, ActivityListM.class).putExtra("media", media(MediaRepository.INSTANCE.movies, tmdb));
        ActivityListM activity = Robolectric.buildActivity(ActivityListM.class, intent).setup().get();
        Stage.until(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    /** Starts season 1 episode 2's server list as the series details do and waits for the search to end. */
    ActivityListS episode(String tmdb) {
        Intent intent = new Intent(host, ActivityListS.class).putExtra("media", media(MediaRepository.INSTANCE.series, tmdb))
                .putExtra("episode", new Gson().fromJson("{\"season_number\":1,\"episode_number\":2}", Episode.class));
        ActivityListS activity = Robolectric.buildActivity(ActivityListS.class, intent).setup().get();
        Stage.until(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    /** "Server Language link" per row, the stand-in host left out of the link. */
    static List<String> rows(ServerListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (WebResult r : adapter.servers) rows.add(r.getServer() + " " + r.getLang() + " " + r.getLink().replaceAll("^http://127\\.0\\.0\\.1:\\d+/hosts/", ""));
        return rows;
    }

    /** Taps the row at position; the ad stand-in finishes and the play screen is asked for. */
    static Intent tap(Activity activity, RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertEquals(((ServerListAdapter) list.getAdapter()).servers.get(position).getServer(),
                ((TextView) row.itemView.findViewById(R.id.tv_server_name)).getText().toString());
        row.itemView.performClick();
        Stage.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void filmSearchListsTheSitesServersInSorterOrderAndATapOpensThePlayScreen() {
        ActivityListM activity = film("1001");

        // biz.com (language keys), embed.net, allcalidad (Base64); Latino first, then by server rank
        assertEquals(Arrays.asList("Zeus Latino pelisfile/embed.html?embed", "Fast Latino moon/embed.html?biz",
                "Poseidon Latino poseidon/embed.html?allcalidad", "Cerberus Latino vidoza/embed.html?allcalidad",
                "Ares Latino vidfast/embed.html?biz", "Turbo Castellano turbo/embed.html?biz",
                "Vip Subtitulado vip/embed.html?biz"), rows(activity.adapter));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Intent play = tap(activity, activity.recyclerView, 1);
        assertEquals(SelectActionActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<WebResult> results = (ArrayList<WebResult>) play.getSerializableExtra("results");
        assertEquals(7, results.size());
        assertEquals("Fast", results.get(0).getServer());
        assertEquals("Zeus", results.get(1).getServer());
        assertEquals("1001", ((Media) play.getSerializableExtra("media")).getTmdb());
    }

    @Test
    public void episodeSearchListsTheSitesServersInSorterOrderAndATapOpensThePlayScreen() {
        ActivityListS activity = episode("2001");

        // biz.com, embed.net (its /caido/ link dropped), seriesblanco; season 1 episode 2 pages
        assertEquals(Arrays.asList("Zeus Latino pelisfile/embed.html?embed", "Kraken Latino kraken/streamtape/v/embed.html?seriesblanco",
                "Ares Latino vidfast/embed.html?biz", "Cerberus Castellano vidoza/embed.html?seriesblanco",
                "Vip Subtitulado vip/embed.html?biz", "Odin Subtitulado clipwatching/embed.html?seriesblanco"), rows(activity.adapter));

        Intent play = tap(activity, activity.recyclerView, 0);
        assertEquals(SelectActionActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Zeus", ((ArrayList<WebResult>) play.getSerializableExtra("results")).get(0).getServer());
        assertEquals(2, ((Episode) play.getSerializableExtra("episode")).getEpisode_number());
    }

    @Test
    public void filmBranchesParseTheirPages() {
        // host-replace branches: c3.xyz and plus.lat (biz script), hd.net (two posts), pro.com (Base64), lat.hd and to.hd
        assertEquals(Arrays.asList("Fast Latino moon/embed.html?lat", "Pegasus Latino dood/embed.html?hd-1002",
                "Cerberus Latino vidoza/embed.html?to", "Odin Castellano clipwatching/embed.html?pro",
                "Hydra Castellano hydra/embed.html?c3", "Ultra Subtitulado ultra/sbhost/e/embed.html?plus",
                "Zeus Subtitulado pelisfile/embed.html?pro", "Kraken Subtitulado kraken/streamtape/v/embed.html?hd-1002"), rows(film("1002").adapter));
        // name-matched branches that read the listed page and the links found in it
        assertEquals(Arrays.asList("Vip Latino vip/embed.html?allpeliculas", "Pegasus Latino dood/embed.html?pelisgratis",
                "Kraken Latino kraken/streamtape/v/embed.html?pelisplushd", "Hydra Latino hydra/embed.html?pelisplus",
                "Ares Latino vidfast/embed.html?fanpelis", "Turbo Castellano turbo/embed.html?repelisplus",
                "Ultra Castellano ultra/sbhost/e/embed.html?verpelisonline", "Zeus Subtitulado pelisfile/embed.html?pelisplus",
                "Odin Subtitulado clipwatching/embed.html?repelisplus"), rows(film("1003").adapter));
    }

    @Test
    public void episodeBranchesParseTheirPages() {
        assertEquals(Arrays.asList("Fast Latino moon/embed.html?lat", "Odin Latino clipwatching/embed.html?pro",
                "Cerberus Latino vidoza/embed.html?to", "Pegasus Castellano dood/embed.html?hd-2002-1-2",
                "Hydra Castellano hydra/embed.html?c3", "Ultra Subtitulado ultra/sbhost/e/embed.html?plus",
                "Kraken Subtitulado kraken/streamtape/v/embed.html?hd-2002-1-2"), rows(episode("2002").adapter));
        // pelisplus: with a "castell" tab, the castellano and latino tabs swap labels, as the film twin does
        assertEquals(Arrays.asList("Turbo Latino turbo/embed.html?repelisplus", "Vip Latino vip/embed.html?fanpelis",
                "Zeus Latino pelisfile/embed.html?pelisplus", "Pegasus Latino dood/embed.html?pelisgratis",
                "Kraken Latino kraken/streamtape/v/embed.html?pelisplushd", "Hydra Castellano hydra/embed.html?pelisplus",
                "Ares Subtitulado vidfast/embed.html?pelisplusco"), rows(episode("2003").adapter));
    }

    @Test
    public void nothingLeftAfterDroppingShowsNoDisponibleAndAceptarCloses() {
        // the page's only links are a deprecated one (/caido/) and one no server pattern knows; the hd site holds no videos for it
        ActivityListM activity = film("1004");

        assertEquals(0, activity.adapter.getItemCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Disponible", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stage.until(activity::isFinishing);
    }

    /** A linked page (here the first of two) without an iframe is skipped, as a failed request is. */
    @Test
    public void aLinkedPageWithoutAnIframeStillLeadsToTheNextLink() {
        ArrayList<String> links = new ArrayList<>(Arrays.asList(Stage.HOST + "sites/repelisplus/none.html", Stage.HOST + "sites/repelisplus/l1.html"));
        ActivityListM film = film("1001");
        new RexpelisIframeCallback(film.linkSearcher, 0, links).onSuccess("<html></html>", links.get(0));
        Stage.until(() -> film.adapter.getItemCount() == 8);
        assertTrue(rows(film.adapter).contains("Turbo Latino turbo/embed.html?repelisplus"));
        ActivityListS episode = episode("2001");
        new ServerChainCallback(episode.linkSearcher, 0, (ArrayList) links).onSuccess("<html></html>", links.get(0));
        Stage.until(() -> episode.adapter.getItemCount() == 7);
        assertTrue(rows(episode.adapter).contains("Turbo Latino turbo/embed.html?repelisplus"));
    }

    /** The SB resolver's first answer splits into the three parts of its second request; fewer report no link. */
    @Test
    public void aFirstStepMatchOfTwoTokensReportsAnEmptyLink() {
        String[] link = new String[1];
        WebViewExtractor extractor = new WebViewExtractor(host, new WebPageLoader.PageLoadListener() {
            @Override
            public void onSuccess(String found) {
                link[0] = found;
            }

            @Override
            public void onError(String originalUrl) {
            }
        });
        extractor.linkRegex = "id=\"(.+?)\"";
        extractor.removeText = "";
        extractor.splitDelimiter = "-";
        new DelayedStepCallback(extractor, "").onSuccess("<a id=\"ab-cd\">", "");
        assertEquals("", link[0]);
    }
}
