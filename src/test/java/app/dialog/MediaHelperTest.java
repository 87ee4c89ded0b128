/*
 * Robolectric tests of MediaHelper covering three areas: naming servers from the stored
 * configuration, sharing a poster through a chooser, and recording watched episodes for each
 * series. Each test builds SetupActivity after Stage.server(). The store helper rewrites one
 * column of the datos row, so a test can see how detectServer reacts when a host or regex is
 * blank.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.activities.SetupActivity;
import com.belmevik.filmplus.objects.Episode;
import com.belmevik.filmplus.objects.Media;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        Stage.server();
        activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    static Episode episode(int season, int number) {
        // Gson's fromJson accepts the unquoted keys, so this builds an Episode with only the
        // season and number set. For example, episode(1, 2) is season 1, episode 2.
        return json("{season_number:" + season + ",episode_number:" + number + "}", Episode.class);
    }

    void store(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        DatabaseHelper helper = new DatabaseHelper(activity);
        // The update has no where clause and so changes every row; datos holds a single row. If
        // the table has no row yet, nothing is updated.
        helper.getWritableDatabase().update("datos", values, null, null);
        helper.close();
    }

    @Test
    public void detectServerNamesServersByTheConfigHostsAndRegexes() {
        Stage.config(activity, "config.json");
        assertEquals("Zeus", MediaHelper.detectServer(Stage.HOST + "pelisfile/v/1", activity));
        assertEquals("Zeus", MediaHelper.detectServer(Stage.HOST + "zeus/turbo/1", activity));
        assertEquals("Pegasus", MediaHelper.detectServer(Stage.HOST + "dood/e/1", activity));
        assertEquals("Turbo", MediaHelper.detectServer(Stage.HOST + "moe/1", activity));
        assertEquals("Kraken", MediaHelper.detectServer("https://streamtape.com/e/1", activity));
        assertEquals("Ultra", MediaHelper.detectServer(Stage.HOST + "sbstream/1", activity));
        assertEquals("Vip", MediaHelper.detectServer(Stage.HOST + "vip/1", activity));
        // An unmatched URL gives "Uknown", spelled exactly as detectServer returns it.
        assertEquals("Uknown", MediaHelper.detectServer(Stage.HOST + "otro/1", activity));

        // With vipregex blank, the vip path no longer matches, so an empty regex column matches
        // nothing rather than everything.
        store("vipregex", "");
        assertEquals("Uknown", MediaHelper.detectServer(Stage.HOST + "vip/1", activity));
        // Blanking one host column changes which name a URL gets, not only whether it matches: the
        // kraken path is now expected as Turbo.
        store("turboHost", "");
        assertEquals("Turbo", MediaHelper.detectServer(Stage.HOST + "kraken/1", activity));
        assertEquals("Ares", MediaHelper.detectServer(Stage.HOST + "ares/1", activity));
    }

    /** Picasso holds the share's target weakly: a collection while the image loads must not lose the share. */
    @Test
    public void sharedImageReachesTheChooserAfterACollection() throws Exception {
        // Points the public directories at external storage and creates Pictures, so the directory
        // exists before shareImage runs.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Registers a handler under org.share for image ACTION_SEND intents, so the chooser has a
        // target.
        Stage.handler(activity, "org.share", new IntentFilter(Intent.ACTION_SEND, "image/*"));

        // The nanoTime query string makes the URL new on every run, so the image has to load
        // rather than come from a cache.
        MediaHelper.shareImage(activity, Stage.HOST + "poster.png?" + System.nanoTime(), "Camino Azul", "https://example.org");
        // Forces a collection while the image is still loading. If the share target were
        // collected, no activity would be started for the wait below to find.
        System.gc();
        Stage.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The title travels in the wrapped ACTION_SEND intent, not in the chooser intent itself.
        assertEquals("Camino Azul", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void watchedEpisodesAreKeptPerSeriesSeasonAndNumber() {
        Media show = json("{tmdb:'2001'}", Media.class), other = json("{tmdb:'2002'}", Media.class);
        // Saving the same episode twice and then deleting it once must leave it unsaved. So either
        // duplicates are not stored, or delete removes all of them.
        MediaHelper.saveEpisode(activity, episode(1, 2), show);
        MediaHelper.saveEpisode(activity, episode(1, 2), show);
        assertTrue(MediaHelper.isEpisodeSaved(activity, episode(1, 2), show));
        assertFalse(MediaHelper.isEpisodeSaved(activity, episode(2, 2), show));
        assertFalse(MediaHelper.isEpisodeSaved(activity, episode(1, 3), show));
        // The same season and number under another tmdb id is not saved, so records are kept per
        // series.
        assertFalse(MediaHelper.isEpisodeSaved(activity, episode(1, 2), other));

        MediaHelper.deleteEpisode(activity, episode(1, 2), show);
        assertFalse(MediaHelper.isEpisodeSaved(activity, episode(1, 2), show));
    }
}
