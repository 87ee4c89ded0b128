/*
 * Robolectric tests drive the home screens, MainActivity for phones and MainActivityTV for TV,
 * over a catalogue loaded in setUp through the splash's own steps. Tests switch tabs, tap rows and
 * posters, press back, and then call shown. shown advances the main looper past the homes'
 * one-second repository poll and returns the fragment now in fl_main. Expected titles come from
 * the repository's movie and series lists captured in setUp. The last test clears the movie list
 * to check that a recreated home sends the user back to the splash, and restores the list
 * afterwards.
 */
package com.belmevik.filmplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.objects.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.dialog.MediaRepository;
import app.ui.GridMediaFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * References to the repository lists taken after loading; the last test also uses movies to
     * put the cleared field back.
     */
    ArrayList<Media> movies, series;

    /** Behind the splash's checks: its AppInfo values, the config and the catalogue. */
    @Before
    public void setUp() throws Exception {
        // Order matters: the server must be up before the splash is built, and the config must be
        // read before the catalogue is fetched.
        Stage.server();
        SplashActivity splash = SplashActivityTest.splash();
        Stage.config(splash, "config.json");
        Stage.catalogue(splash);
        movies = MediaRepository.INSTANCE.movies;
        series = MediaRepository.INSTANCE.series;
    }

    /** The section in fl_main once the looper has run past the homes' one-second poll of the repository. */
    static Fragment shown(FragmentActivity activity) {
        // 1100 ms is the one-second poll plus a 100 ms margin, so pending fragment changes and
        // poll results are applied before the lookup.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    /** Taps the title of the first row ("Recientes") and returns the grid it opens. */
    static GridMediaFragment openFirstRow(FragmentActivity activity, RecyclerView rows) {
        // Clicks the row's title frame, not a poster, which opens the full grid for that row.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_horizontal).performClick();
        GridMediaFragment grid = (GridMediaFragment) shown(activity);
        assertEquals("Recientes", grid.titleView.getText().toString());
        // The "Recientes" grid holds 52 items of the loaded catalogue.
        assertEquals(52, grid.adapter.getItemCount());
        return grid;
    }

    @Test
    public void phoneHomeShowsTheCatalogueAndTabsSwitchSections() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The phone home opens on its home section, headed by the first film's title, with 14
        // items in its adapter.
        assertSame(main.homeSection, shown(main));
        assertEquals(movies.get(0).getTitle(), main.homeSection.titleView.getText().toString());
        assertEquals(14, main.homeSection.adapter.getItemCount());

        GridMediaFragment grid = openFirstRow(main, main.homeSection.recyclerView);
        grid.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // started checks that the next started activity is InfoActivity and returns its intent.
        // The carried Media is the first film.
        assertEquals(movies.get(0).getTitle(), ((Media) SplashActivityTest.started(main, InfoActivity.class).getSerializableExtra("media")).getTitle());
        // Back closes the grid and returns to the home section.
        main.onBackPressed();
        assertSame(main.homeSection, shown(main));

        // Main tab 1 is search and tab 3 is the "more" section. The entries in "more" start the
        // files and configuration screens.
        main.tabLayout.getTabAt(1).select();
        assertSame(main.searchFragment, shown(main));
        main.tabLayout.getTabAt(3).select();
        assertSame(main.moreSection, shown(main));
        main.findViewById(R.id.tv_files).performClick();
        SplashActivityTest.started(main, FilesActivity.class);
        main.findViewById(R.id.tv_config).performClick();
        SplashActivityTest.started(main, ConfigurationActivity.class);
        main.tabLayout.getTabAt(0).select();
        assertSame(main.homeSection, shown(main));
        // The home's own tab 1 switches to the series section, headed by the first series.
        main.homeSection.tabLayout.getTabAt(1).select();
        assertSame(main.detailFragment, shown(main));
        assertEquals(series.get(0).getTitle(), main.detailFragment.titleView.getText().toString());
        // The first back leaves the series section without closing the app. Only the second back
        // finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void favouritesMarkedOnTheHomesShowInTheFavouritesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown(main);
        // Likes the film shown on the movie home, then the series shown on the series section.
        main.homeSection.likeButton.performClick();
        main.homeSection.tabLayout.getTabAt(1).select();
        shown(main);
        main.detailFragment.likeButton.performClick();
        main.tabLayout.getTabAt(2).select();
        assertSame(main.favoritesSection, shown(main));
        // The favourites list keeps marking order, film first, then series.
        assertEquals(Arrays.asList(movies.get(0), series.get(0)), main.favoritesSection.adapter.medias);

        main.tabLayout.getTabAt(0).select();
        shown(main);
        // Liking the same film again removes it, leaving only the series.
        main.homeSection.likeButton.performClick();
        main.tabLayout.getTabAt(2).select();
        shown(main);
        assertEquals(Collections.singletonList(series.get(0)), main.favoritesSection.adapter.medias);
    }

    @Test
    public void tvHomeShowsTheCatalogueAndTabViewsSwitchSections() {
        MainActivityTV tv = Robolectric.buildActivity(MainActivityTV.class).setup().get();
        // The TV home switches sections through tab views found by id, not a TabLayout.
        assertSame(tv.homeFragment, shown(tv));
        assertEquals(movies.get(0).getTitle(), tv.homeFragment.titleView.getText().toString());

        tv.findViewById(R.id.search_tab).performClick();
        assertSame(tv.searchFragment, shown(tv));
        tv.findViewById(R.id.favorites_tab).performClick();
        assertSame(tv.favoritesFragment, shown(tv));
        tv.findViewById(R.id.more_tab).performClick();
        assertSame(tv.moreFragment, shown(tv));
        tv.findViewById(R.id.home_tab).performClick();
        assertSame(tv.homeFragment, shown(tv));
        tv.homeFragment.tabLayout.getTabAt(1).select();
        assertSame(tv.categoryFragment, shown(tv));
        assertEquals(series.get(0).getTitle(), tv.categoryFragment.titleView.getText().toString());
        // Takes the second poster of the first row of the series category.
        RecyclerView firstRow = tv.categoryFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_horizontal);
        View poster = firstRow.findViewHolderForAdapterPosition(1).itemView;
        // Focusing a poster retitles the category header to that poster's series, here the second
        // one.
        assertTrue(poster.requestFocus());
        assertEquals(series.get(1).getTitle(), tv.categoryFragment.titleView.getText().toString());
        poster.performClick();
        // A TV poster click opens the TV series details.
        SplashActivityTest.started(tv, InfoActivity2TV.class);

        // The first row's title opens the same 52-item grid on TV, and back returns to the
        // category fragment.
        openFirstRow(tv, tv.categoryFragment.recyclerView);
        tv.onBackPressed();
        assertSame(tv.categoryFragment, shown(tv));
    }

    @Test
    public void withoutTheCatalogueTheHomeReturnsToTheSplash() {
        // A favourites tab restored with the activity must not read the missing catalogue.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Likes a film and selects the favourites tab, so the recreated activity restores a
        // favourites tab that has an entry.
        shown(controller.get());
        controller.get().homeSection.likeButton.performClick();
        controller.get().tabLayout.getTabAt(2).select();
        shown(controller.get());
        // Clearing the shared movie list makes the catalogue appear missing when the activity is
        // recreated.
        MediaRepository.INSTANCE.movies = null;
        try {
            controller.recreate();
            Activity main = controller.get();
            // The recreated home starts the splash and finishes itself.
            SplashActivityTest.started(main, SplashActivity.class);
            assertTrue(main.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests still see the loaded movie list in
            // the shared repository.
            MediaRepository.INSTANCE.movies = movies;
        }
    }
}
