/*
 * Grid of favourites built on each resume, with the home store first and the second store
 * appended, under one title.
 */
package app.ui;

import app.dialog.MediaHelper;

import com.belmevik.filmplus.objects.CustomList;
import com.belmevik.filmplus.objects.Media;

import java.util.ArrayList;

/**
 * Pestaña de favoritos: películas y series guardadas, releídas en cada onResume.
 */
public class FavoritesSection extends GridMediaFragment {

    @Override
    public void onResume() {
        ArrayList<Media> favorites = MediaHelper.getFavoritesHome(context);
        favorites.addAll(MediaHelper.getFavoritesSecond(context));
        // A fresh list on each resume, so favourites changed on other screens show on return.
        list = new CustomList("Favoritos", favorites);
        showList();
        super.onResume();
    }
}
