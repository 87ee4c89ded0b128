package app.dialog;

import com.belmevik.filmplus.objects.Media;

import java.util.Comparator;

/**
 * Compares getDate() ascending, the same as MediaDateComparator; loadMovies uses it.
 */
public class ReleaseDateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Media m1 = (Media) o1;
        Media m2 = (Media) o2;
        return m1.getDate().compareTo(m2.getDate());
    }
}
