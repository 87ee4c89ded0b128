/*
 * Robolectric tests drive the series detail screens, InfoActivity2 for phones and InfoActivity2TV
 * for TV, on the prepared data for title 2001. Each screen is opened through InfoActivityTest's
 * open and title helpers, so it gets the same intent a home row would build. Seasons and episodes
 * load asynchronously, so each step waits with Stage.until before asserting. Picker dialogs are
 * answered through choose. Stored episode state is checked by opening the screen a second time,
 * which reads back what the first one saved through MediaHelper.
 */
package com.belmevik.filmplus.activities;

import static com.belmevik.filmplus.activities.InfoActivityTest.open;
import static com.belmevik.filmplus.activities.InfoActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.objects.Episode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.MediaHelper;

/**
 * The series screens (phone and TV) on the stand-in's TMDB data for series 2001: a season 0, then
 * season 1 with 3 episodes and season 2 with 4; no trailer.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivity2Test {

    @Before
    public void stage() throws Exception {
        // Runs before every test, so each test opens its screen on the state Stage.start prepares.
        Stage.start();
    }

    /**
     * Taps a row of the most recently shown alert dialog, so it must follow the click that opened
     * a picker. Rows are zero-based: choose(1) is the second entry and choose(3) the fourth.
     */
    static void choose(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    @Test
    public void detailsShowTheSeasonsWithoutSeasonZeroAndTheFirstEpisode() {
        InfoActivity2 activity = open(InfoActivity2.class, title("2001"));
        // The selected episode is set only after seasons and episodes have loaded, so waiting on
        // it covers every value asserted below.
        Stage.until(() -> activity.selectedEpisode != null);
        assertEquals("6.2/10", activity.ratingView.getText().toString());
        // The data holds seasons 0, 1 and 2, but the list has only two entries and starts at
        // season 1, so season 0 is dropped.
        assertEquals(2, activity.seasons.size());
        assertEquals(1, activity.seasons.get(0).getSeason_number());
        assertEquals("Temporada #1", activity.seasonButton.getText().toString());
        assertEquals("Capitulo #1", activity.episodeButton.getText().toString());
        // The extra description is the episode name, a blank line, then the episode overview.
        assertEquals("Episodio 1\n\nTemporada 1, episodio 1 de Camino Azul.", activity.additionalDescriptionView.getText().toString());

        activity.synopsisView.performClick();
        // Tapping the synopsis opens a dialog whose message is the series overview.
        assertEquals("Serie de drama.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        activity.previewButton.performClick();
        // The series has no trailer, so the preview button ends in a toast. The toast can arrive
        // after the click returns, so the test waits for it.
        Stage.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No disponible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenEpisodeIsMarkedWatchedPlayedAndResumedOnReopening() {
        InfoActivity2 activity = open(InfoActivity2.class, title("2001"));
        Stage.until(() -> activity.selectedEpisode != null);
        activity.seasonButton.performClick();
        // With season 0 dropped, row 1 is season 2. Its episodes load asynchronously, so the test
        // waits until the selected episode belongs to season 2.
        choose(1);
        Stage.until(() -> activity.selectedEpisode.getSeason_number() == 2);
        activity.episodeButton.performClick();
        // Row 3 is the fourth episode, which the button then labels as chapter 4.
        choose(3);
        assertEquals("Capitulo #4", activity.episodeButton.getText().toString());

        // Each tap flips the watched mark: the first tap saves the episode and the second removes
        // it.
        activity.watchedToggle.performClick();
        assertTrue(MediaHelper.isEpisodeSaved(activity, activity.selectedEpisode, activity.media));
        activity.watchedToggle.performClick();
        assertFalse(MediaHelper.isEpisodeSaved(activity, activity.selectedEpisode, activity.media));

        activity.infoFab.performClick();
        // Playing starts the series server list with the chosen episode as the "episode" extra.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityListS.class.getName(), play.getComponent().getClassName());
        assertEquals(4, ((Episode) play.getSerializableExtra("episode")).getEpisode_number());
        // Playing marks the episode saved again, even though the toggle had just cleared it.
        assertTrue(MediaHelper.isEpisodeSaved(activity, activity.selectedEpisode, activity.media));

        // A fresh screen restores the last played episode: season 2, chapter 4, with the watched
        // toggle checked.
        InfoActivity2 reopened = open(InfoActivity2.class, title("2001"));
        Stage.until(() -> reopened.selectedEpisode != null);
        assertEquals("Temporada #2", reopened.seasonButton.getText().toString());
        assertEquals("Capitulo #4", reopened.episodeButton.getText().toString());
        assertTrue(reopened.watchedToggle.isChecked());
    }

    @Test
    public void tvScreenPlaysTheChosenEpisodeAndResumesIt() {
        InfoActivity2TV activity = open(InfoActivity2TV.class, title("2001"));
        // The TV screen keeps its episode in curEpisode rather than selectedEpisode.
        Stage.until(() -> activity.curEpisode != null);
        activity.seasonButton.performClick();
        choose(1);
        Stage.until(() -> activity.curEpisode.getSeason_number() == 2);
        activity.episodeButton.performClick();
        choose(3);
        // The TV play label states both season and chapter of the pick.
        assertEquals("Reproducir: Temporada 2 Cápitulo 4", activity.playText.getText().toString());

        activity.infoButton.performClick();
        assertEquals(ActivityListS.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        InfoActivity2TV reopened = open(InfoActivity2TV.class, title("2001"));
        Stage.until(() -> reopened.curEpisode != null);
        // The reopened TV screen starts on the episode played before and shows it as watched.
        assertEquals("Reproducir: Temporada 2 Cápitulo 4", reopened.playText.getText().toString());
        assertTrue(reopened.watchToggle.isChecked());
    }

    @Test
    public void unknownTitleClosesTheScreen() {
        // 9998 is in neither repository list, so title builds a bare Media with only that id. The
        // details lookup fails and the screen finishes itself, which ends the wait.
        InfoActivity2 activity = open(InfoActivity2.class, title("9998"));
        Stage.until(activity::isFinishing);
    }
}
