/*
 * Robolectric tests of search on the phone home. Each test opens section 2 of MainActivity,
 * submits a query through the SearchView and waits until the fragment's results list is set. It
 * then checks the results, the progress and empty-state views, and which info screen a row opens.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belmevik.filmplus.Stage;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.belmevik.filmplus.activities.InfoActivityTV;
import com.belmevik.filmplus.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.PrefsHelper;
import app.home.lists.SearchAdapter;

/** Search on the phone home, on the stand-in's TMDB search. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    MainActivity home;
    SearchFragment search;

    @Before
    public void stage() throws Exception {
        Stage.start();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted work that shows the section before searchFragment
        // is read.
        home.showSection(2);
        shadowOf(Looper.getMainLooper()).idle();
        search = home.searchFragment;
    }

    SearchAdapter.SearchViewHolder row(int position) {
        // Measuring and laying out at 1080x1920 creates and binds the row views. Without this,
        // findViewHolderForAdapterPosition returns null because no view holders exist yet.
        search.recyclerView.measure(0, 0);
        search.recyclerView.layout(0, 0, 1080, 1920);
        return (SearchAdapter.SearchViewHolder) search.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void queryShowsTheFilmAndTheSeriesThatMatchAndOpensTheirScreens() {
        search.searchView.setQuery("camino azul", true);
        // The progress bar is checked right after submit, before results arrive, and must then be
        // hidden once results are set.
        assertEquals(View.VISIBLE, search.progressBar.getVisibility());
        Stage.until(() -> search.results != null);
        assertEquals(View.GONE, search.progressBar.getVisibility());
        // One film and one series match: row 0 is the film and row 1 the series.
        assertEquals(2, search.results.size());
        assertEquals("Camino Azul", row(0).titleView.getText().toString());
        assertEquals("Película", row(0).typeView.getText().toString());
        assertEquals("Serie", row(1).typeView.getText().toString());

        // The series row opens InfoActivity2. Dispositive is then written to AppInfo before the
        // film row is clicked, and that click is expected to open InfoActivityTV.
        row(1).container.performClick();
        assertEquals(InfoActivity2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        new PrefsHelper(home, "AppInfo").putInt("Dispositive", 4986);
        row(0).container.performClick();
        assertEquals(InfoActivityTV.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void queryWithoutCatalogueMatchShowsTheEmptyState() {
        // A query with no match still sets results, but empty, and shows noResultsView.
        search.searchView.setQuery("Perdida", true);
        Stage.until(() -> search.results != null);
        assertTrue(search.results.isEmpty());
        assertEquals(View.VISIBLE, search.noResultsView.getVisibility());
    }

    /** "Noche & Día" is sent whole, so no title matches; cut at the '&' it would be "noche ", which many match. */
    @Test
    public void queryWithAnAmpersandIsSentWhole() {
        search.searchView.setQuery("Noche & Día", true);
        Stage.until(() -> search.results != null);
        assertTrue(search.results.isEmpty());
    }

    /** TMDB's series 1003 (Puente Rojo) is not in the catalogue; the catalogue's film 1003 must not show for it. */
    @Test
    public void seriesIdMatchesNoFilmWithTheSameId() {
        search.searchView.setQuery("Puente Rojo", true);
        Stage.until(() -> search.results != null);
        assertTrue(search.results.isEmpty());
    }
}
