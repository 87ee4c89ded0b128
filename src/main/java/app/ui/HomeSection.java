/*
 * Phone movies tab: a MediaDetailFragment with type 6841. After the parent builds the views, it
 * marks the first tab selected and then listens, sending tab taps to MainActivity.showSection. The
 * like button toggles the shown media in the home favourites store, and the info button opens
 * InfoActivity with that media.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.dialog.MediaHelper;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity;
import com.belmevik.filmplus.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Inicio del teléfono: la pestaña de MediaDetailFragment para las películas (6841, FavoritesHome).
 */
public class HomeSection extends MediaDetailFragment
        implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    public HomeSection() { type = 6841; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // "Películas" is selected before this fragment listens, so the selection opens nothing.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.getTabAt(0).select();
        tabLayout.addOnTabSelectedListener(this);
        likeButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only likeButton and infoButton use this listener, so the else branch handles the info
        // button. The value returned by toggleFavoriteHome becomes the new isFavorite, so the next
        // tap toggles from it.
        if (v == likeButton)
            isFavorite = MediaHelper.toggleFavoriteHome(context, isFavorite, null, favoriteIcon, media);
        else
            context.startActivity(new Intent(context, InfoActivity.class).putExtra("media", media));
    }

    @Override
    public void updateFavoriteIcon() {
        // Re-read from storage instead of using the cached flag, so a change made elsewhere shows
        // here.
        isFavorite = MediaHelper.isInFavoritesHome(context, media);
        favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, isFavorite
                ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_baseline_favorite_border_24));
    }

    @Override public void onTabSelected(TabLayout.Tab tab) { ((MainActivity) context).showSection(tab.getPosition()); }
    @Override public void onTabReselected(TabLayout.Tab tab) {}
    @Override public void onTabUnselected(TabLayout.Tab tab) {}
}
