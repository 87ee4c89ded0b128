/*
 * Robolectric tests drive the film detail screens, InfoActivity for phones and InfoActivityTV for
 * TV, on the prepared data for title 1001. They also provide the open and title helpers that the
 * series tests import. open launches a screen with a "media" extra, as a home row does. title
 * finds that Media in the repository or builds one for an unknown id. Details, trailer and
 * backdrops arrive asynchronously, so tests wait with Stage.until, using backdropShown to tell
 * when a real backdrop image has replaced its placeholder.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.objects.Media;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.MediaHelper;
import app.dialog.MediaRepository;

/** The film screens (phone and TV) on the stand-in's TMDB data for film 1001. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Before
    public void stage() throws Exception {
        // Runs before every test, so each screen is opened on the state Stage.start prepares.
        Stage.start();
    }

    /** Opens a detail screen with the intent the home rows build. */
    static <T extends Activity> T open(Class<T> screen, Media media) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its loading has begun when this returns.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("media", media)).setup().get();
    }

    /**
     * Searches films before series, so an id present in both lists returns the film.
     */
    static Media title(String tmdb) {
        for (Media media : MediaRepository.INSTANCE.movies) if (media.getTmdb().equals(tmdb)) return media;
        for (Media media : MediaRepository.INSTANCE.series) if (media.getTmdb().equals(tmdb)) return media;
        // The fallback is parsed by Gson's lenient reader, which accepts unquoted names and
        // single-quoted strings. The id is placed into the JSON text as given, and title and img
        // are fixed values.
        return new Gson().fromJson("{tmdb: '" + tmdb + "', title: 'Nada', img: '/nada.png'}", Media.class);
    }

    /** True once the backdrop pager shows an image loaded from the image host, not its plain placeholder. */
    static boolean backdropShown(AdapterViewFlipper backdrops) {
        // the pager wraps each page in a frame
        View page = backdrops.getCurrentView() == null ? null : ((ViewGroup) backdrops.getCurrentView()).getChildAt(0);
        // When there is no current view, page is null and instanceof is false. The method
        // therefore returns false until a page exists instead of throwing.
        return page instanceof ImageView && ((ImageView) page).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void detailsArriveAndTheServersButtonOpensTheList() {
        InfoActivity activity = open(InfoActivity.class, title("1001"));
        // The title comes straight from the intent's Media, so it is checked before any wait.
        assertEquals("Frontera del Norte", activity.titleText.getText().toString());
        // Details and backdrops arrive separately, so the wait covers both before the text, rating
        // and pager are asserted.
        Stage.until(() -> activity.tmdb != null && activity.backgrounds != null);
        assertEquals("Película de acción y aventura.", activity.descriptionText.getText().toString());
        assertEquals("5.2/10", activity.ratingText.getText().toString());
        // The 10-point score is halved for the five-star bar: 5.2 becomes 2.6.
        assertEquals(2.6f, activity.ratingBar.getRating(), 0.01f);
        assertEquals(3, activity.backgroundFlipper.getAdapter().getCount());
        Stage.until(() -> backdropShown(activity.backgroundFlipper));

        activity.findViewById(R.id.fab_info).performClick();
        Intent servers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityListM.class.getName(), servers.getComponent().getClassName());
        // The server list receives the same Media, identified here by its id.
        assertEquals("1001", ((Media) servers.getSerializableExtra("media")).getTmdb());
    }

    @Test
    public void trailerOpensYoutube() {
        InfoActivity activity = open(InfoActivity.class, title("1001"));
        activity.findViewById(R.id.btn_preview).performClick();
        // The trailer is looked up asynchronously, so the test waits until a started activity is
        // pending before taking it.
        Stage.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        // The trailer opens as an ACTION_VIEW on a watch URL built from the video key.
        assertEquals("https://www.youtube.com/watch?v=v1001trl", trailer.getDataString());
    }

    @Test
    public void favouriteTogglePersists() {
        InfoActivity activity = open(InfoActivity.class, title("1001"));
        assertFalse(activity.isFavorite);
        shadowOf(activity).clickMenuItem(R.id.like_item);
        // Favourite state is checked on a newly opened screen, which reads it from storage. This
        // proves the first tap persisted it.
        assertTrue(open(InfoActivity.class, title("1001")).isFavorite);
        shadowOf(activity).clickMenuItem(R.id.like_item);
        // A second tap on the first screen removes the stored favourite again.
        assertFalse(open(InfoActivity.class, title("1001")).isFavorite);
    }

    @Test
    public void tvScreenShowsItsButtonsWithTheDetailsAndLikesThroughItsButton() {
        InfoActivityTV activity = open(InfoActivityTV.class, title("1001"));
        Stage.until(() -> activity.tmdb != null);
        // On TV the button row is shown once the details are in.
        assertEquals(View.VISIBLE, activity.buttonsLayout.getVisibility());
        assertEquals("Película de acción y aventura.", activity.additionalDescription.getText().toString());
        assertEquals("5.2/10", activity.ratingText.getText().toString());
        Stage.until(() -> backdropShown(activity.backgroundFlipper));

        activity.findViewById(R.id.btn_like).performClick();
        // The TV like button records the film in the home favourites, and a new TV screen starts
        // with liked set.
        assertTrue(MediaHelper.isInFavoritesHome(activity, activity.curMedia));
        assertTrue(open(InfoActivityTV.class, title("1001")).liked);
        activity.findViewById(R.id.btn_info).performClick();
        assertEquals(ActivityListM.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownTitleClosesTheScreen() {
        // 9999 is unknown, so the screen finishes itself as in the series test.
        InfoActivity activity = open(InfoActivity.class, title("9999"));
        Stage.until(activity::isFinishing);
    }
}
