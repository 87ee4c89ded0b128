/*
 * Robolectric tests cover SelectActionActivity and MediaActivity. SelectActionActivity walks a
 * list of found links, resolves one to a stream URL and offers play, download and cast.
 * MediaActivity plays the stream, offers to resume a stored position, and retries through the
 * link's resolver when the source fails. start builds the activity with results in the given
 * order, and resolved waits until a stream URL is set. dialogTitled waits for an alert with a
 * given title, and press taps one of its buttons and then runs the main looper so the listener
 * executes. The ScriptWebView shadow keeps the WebView a host script loads into, so a test can
 * answer through its JavaScript bridge.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.objects.WebResult;
import com.belmevik.filmplus.tools.WebScraper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.MediaHelper;
import app.dialog.MediaRepository;
import data.PlaybackHistory;

@RunWith(RobolectricTestRunner.class)
public class SelectActionActivityTest {

    /**
     * The file every working host page in these tests resolves to; quality choices add a "?q="
     * suffix.
     */
    static final String VIDEO = Stage.HOST + "video/sample.mp4";
    Activity host;
    Media media;

    @Before
    public void setUp() throws Exception {
        host = Stage.start();
        // Every test uses the first film of the catalogue as the media.
        media = MediaRepository.INSTANCE.movies.get(0);
    }

    static WebResult result(String path, String server) {
        // Every result is labelled Latino; only the link path and server name vary.
        return new WebResult(Stage.HOST + path, "Latino", server, false);
    }

    SelectActionActivity start(WebResult... results) {
        // The activity tries the results in the order given, as the fallback test's index shows.
        Intent intent = new Intent(host, SelectActionActivity.class).putExtra("media", media)
                .putExtra("results", new ArrayList<>(Arrays.asList(results)));
        return Robolectric.buildActivity(SelectActionActivity.class, intent).setup().get();
    }

    SelectActionActivity resolved(WebResult... results) {
        SelectActionActivity activity = start(results);
        // Waits until the first working link has produced a stream URL.
        Stage.until(() -> activity.streamUrl != null);
        return activity;
    }

    static AlertDialog dialogTitled(String title) {
        // Waits for both conditions because a dialog with another title may be showing first.
        Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog with that title; its listener runs from the main looper. */
    static void press(String title, int which) {
        dialogTitled(title).getButton(which).performClick();
        // Idling the main looper lets work posted by the button's listener finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deadFirstResultFallsToTheSecondWhichPlaysWithItsHeaders() {
        SelectActionActivity activity = start(result("hosts/vidoza/gone.html", "Cerberus"),
                result("hosts/poseidon/embed.html", "Poseidon"));
        AlertDialog qualities = dialogTitled("Selecciona Calidad");
        // The first link is dead, so the activity moves on to index 1 and offers its qualities.
        assertEquals(1, activity.currentIndex);
        // Play, download and cast stay disabled until a quality is chosen.
        assertFalse(activity.playButton.isEnabled() || activity.downloadButton.isEnabled() || activity.castButton.isEnabled());
        shadowOf(qualities).clickOnItem(1);
        assertTrue(activity.playButton.isEnabled() && activity.downloadButton.isEnabled() && activity.castButton.isEnabled());
        // Item 1 of the quality list is 720, which becomes the "?q=720" suffix.
        assertEquals(VIDEO + "?q=720", activity.streamUrl);

        activity.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), play.getComponent().getClassName());
        // The built-in player receives the link's referer as an extra.
        assertEquals("https://ok.ru", play.getStringExtra("referer"));
        MediaActivity player = Robolectric.buildActivity(MediaActivity.class, play).setup().get();
        // Loading finishes when the bar turns invisible, after the media source is built.
        Stage.until(() -> player.loadingBar.getVisibility() == View.INVISIBLE);
        assertEquals(VIDEO + "?q=720", player.mediaSource.uri.toString());
        assertEquals("https://ok.ru", player.mediaSource.headers.get("Referer"));
        // The referer is sent both as Referer and as Origin, along with a user-agent header.
        assertEquals("https://ok.ru", player.mediaSource.headers.get("Origin"));
        assertTrue(player.mediaSource.headers.containsKey("user-agent"));
        // Sharing is hidden for online streams; the local-file test shows it.
        assertEquals(View.GONE, player.shareButton.getVisibility());

        activity.getSharedPreferences("Settings", 0).edit().putBoolean("player", false).commit();
        activity.findViewById(R.id.btn_play).performClick();
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("video/*", external.getType());
    }

    @Test
    public void storedPositionIsOfferedAndTheNewOneSavedOnExit() throws Exception {
        PlaybackHistory history = new PlaybackHistory(host);
        // A stored 5000 ms position for this id makes the player ask "Continuar" on start.
        history.savePosition("Título", 5000L);
        Intent intent = new Intent(host, MediaActivity.class).putExtra("video", VIDEO).putExtra("id", "Título");
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        MediaActivity activity = controller.get();
        press("Continuar", AlertDialog.BUTTON_POSITIVE);
        // Accepting the dialog seeks to the stored position.
        assertEquals(5000L, activity.player.getCurrentPosition());

        // Moves to 9000 ms in window 0, so the value saved on exit can be told apart from the
        // stored 5000.
        activity.player.seekTo(0, 9000L);
        activity.findViewById(R.id.iv_back).performClick();
        // The back button asks for confirmation before finishing.
        press("Salir del reproductor", AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // After the activity is torn down, the history holds the new 9000 ms position.
        assertEquals(9000L, (long) history.getPosition("Título"));
    }

    @Test
    public void leavingWhileTheResumeQuestionIsOpenKeepsTheStoredPositionAndAsksAgain() throws Exception {
        PlaybackHistory history = new PlaybackHistory(host);
        history.savePosition("Título", 5000L);
        Intent intent = new Intent(host, MediaActivity.class).putExtra("video", VIDEO).putExtra("id", "Título");
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        AlertDialog first = dialogTitled("Continuar");
        // Stopping while the question is still open leaves the stored 5000 in place.
        controller.pause().stop();
        assertEquals(5000L, (long) history.getPosition("Título"));
        controller.start().resume();
        // On restart a new resume dialog appears; waiting until the latest dialog is not the first
        // one makes the press below hit the new one.
        Stage.until(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        press("Continuar", AlertDialog.BUTTON_POSITIVE);
        assertEquals(5000L, controller.get().player.getCurrentPosition());
    }

    @Test
    public void thePlayerKeepsTheFullScreenThemeBesideTheCutoutMode() {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent(host, MediaActivity.class).putExtra("video", VIDEO).putExtra("id", "A")).setup().get();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // The window keeps both short-edge cutout mode and the full-screen flag.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    /** Keeps the WebView a host script runs in, so a test can answer through its bridge as the script does. */
    @Implements(WebView.class)
    public static class ScriptWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the activity set it; the test resets it first,
         * because it outlives each test.
         */
        static WebView last;
        /**
         * Robolectric injects the real WebView this shadow wraps.
         */
        @RealObject WebView real;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The super call keeps the base shadow's record of the load before the view is kept.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            last = real;
        }
    }

    @Test
    @Config(shadows = ScriptWebView.class)
    public void aRetryThatResolvesAfterTheScreenStoppedLeavesTheReleasedPlayer() {
        // Cleared first so the wait below cannot succeed on a WebView from an earlier test.
        ScriptWebView.last = null;
        // The gone video fails, so the player retries through the result's resolver, which loads a
        // host script into a WebView.
        Intent esplay = new Intent(host, MediaActivity.class).putExtra("video", Stage.HOST + "video/gone.mp4").putExtra("id", "A")
                .putExtra("result", result("hosts/esplay/embed.html", "Turbo"));
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, esplay).setup();
        Stage.until(() -> ScriptWebView.last != null);
        // The screen is stopped before the script's answer arrives.
        controller.pause().stop();
        ((WebScraper.ScrapeJsBridge) shadowOf(ScriptWebView.last).getJavascriptInterface("HTMLOUT")).finalizar(VIDEO);
        // The bridge answer posts its work to the main looper, so idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // The late answer builds no new player on the stopped screen and keeps the old video URL.
        assertNull(controller.get().player);
        assertEquals(Stage.HOST + "video/gone.mp4", controller.get().videoUrl);
    }

    @Test
    public void castGoesToTheCasterAppOrOffersItsStorePage() throws Exception {
        // No caster app is installed, so casting first asks to download it.
        SelectActionActivity activity = resolved(result("hosts/vidoza/embed.html", "Cerberus"));
        activity.findViewById(R.id.btn_cast).performClick();
        press("Descargar", AlertDialog.BUTTON_POSITIVE);
        // Accepting opens a store page for the caster package.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=com.instantbits.cast.webvideo"));
        activity.findViewById(R.id.btn_cast).performClick();
        // Declining reports that sending to the TV failed.
        press("Descargar", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("No se pudo enviar a tv", ShadowToast.getTextOfLatestToast());

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "video/*");
        filter.addDataScheme("http");
        Stage.handler(activity, "com.instantbits.cast.webvideo", filter);
        activity.findViewById(R.id.btn_cast).performClick();
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instantbits.cast.webvideo", cast.getPackage());
        // The cast intent targets the caster package with the stream URL and a headers bundle
        // carrying a User-Agent.
        assertEquals(VIDEO, cast.getDataString());
        Bundle headers = cast.getBundleExtra("android.media.intent.extra.HTTP_HEADERS");
        assertTrue(headers.containsKey("User-Agent"));
    }

    @Test
    public void allResultsDeadShowsEnlacesCaidos() {
        SelectActionActivity activity = start(result("hosts/vidoza/gone.html", "Cerberus"),
                result("hosts/vidfast/gone.html", "Ares"));
        // When every result is dead, a "Enlaces Caidos" dialog appears and no stream is set.
        dialogTitled("Enlaces Caidos");
        assertNull(activity.streamUrl);
        assertFalse(activity.playButton.isEnabled());
    }

    /** Each plain-HTTP resolver's page format, and the server its config marker names. */
    @Test
    public void resolverRules() {
        // Each pair is a host page path and the server name expected for it.
        for (String[] page : new String[][]{{"hosts/vidfast/embed.html", "Ares"}, {"hosts/clipwatching/embed.html", "Odin"},
                {"hosts/cerberus/jawcloud.html", "Cerberus"}, {"hosts/pelisfile/embed.html", "Zeus"},
                {"hosts/kraken/streamtape/v/embed.html", "Kraken"}}) {
            // The page path is the assertion message, so a failure names the page. Each page is
            // both recognised as its server and resolved to the test video.
            assertEquals(page[0], page[1], MediaHelper.detectServer(Stage.HOST + page[0], host));
            assertEquals(page[0], VIDEO, resolved(result(page[0], page[1])).streamUrl);
        }
    }

    @Test
    public void sourceErrorRetriesThroughTheResolverOrEndsInError() {
        Intent esplay = new Intent(host, MediaActivity.class).putExtra("video", Stage.HOST + "video/gone.mp4").putExtra("id", "A")
                .putExtra("result", result("hosts/esplay/embed.html", "Turbo"));
        Robolectric.buildActivity(MediaActivity.class, esplay).setup();
        // A source error opens a checking dialog with a tv_server label, which counts links from
        // 1.
        Stage.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_server) != null);
        assertEquals("Comprobando Enlace 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_server)).getText().toString());

        // A missing local file has no resolver to retry, so playback ends in an "Error" dialog.
        Intent local = new Intent(host, MediaActivity.class).putExtra("video", "/sdcard/Film Plus/gone.mp4").putExtra("id", "B")
                .putExtra("isLocal", true);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, local).setup().get();
        dialogTitled("Error");
        // Local playback shows sharing and hides download.
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
    }
}
