/*
 * Shows a banner with backdrop, title, genres and release year for one media above the catalogue's
 * custom lists on the TV home tab. onCreate polls the shared MediaRepository every second until it
 * is loaded, then builds the lists for type and calls bindLists, which shows the first media and
 * attaches a TvCustomListAdapter. onCreateView registers the fragment as the repository's
 * listener, and onMediaSelected refreshes the banner through showMedia with whatever media the
 * repository reports. Tab selection casts context to MainActivityTV, so the host must be that
 * activity.
 */
package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MediaRepository;
import app.home.lists.TvCustomListAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.MainActivityTV;
import com.belmevik.filmplus.objects.CustomList;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.tools.ui.CenterLayoutManager;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pestaña principal de TV: cabecera con el medio destacado y, debajo,
 * las listas del catálogo.
 */
public class TvMediaFragment extends Fragment
        implements MediaRepository.MediaRepositoryListener {

    public ImageView          backdropView;
    public TextView           titleView;
    public TextView           genreView;
    public TextView           releaseView;
    public RecyclerView       recyclerView;
    public TabLayout          tabLayout;

    public ArrayList<CustomList> customLists;
    public TvCustomListAdapter   adapter;

    public Context            context;
    public View               rootView;
    public MediaRepository    repository;
    /**
     * Passed to buildCustomLists; SearchFragment.filterLocalResults treats items of type 6841 as
     * movies.
     */
    public int                type = 6841;

    // ──────────────────────────────────────────────────────────────
    // Ciclo de vida
    // ──────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context    = getContext();
        repository = MediaRepository.INSTANCE;

        // Reintenta cada segundo hasta que el repositorio haya cargado
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lists are built once, when the repository reports loaded and none exist yet;
                // until then the check repeats every 1000 ms.
                if (customLists == null && repository.isLoaded()) {
                    customLists = repository.buildCustomLists(type);
                    bindLists();
                } else {
                    handler.postDelayed(this, 1_000);
                }
            }
        }, 1_000);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView  = inflater.inflate(R.layout.fragment_m_tv, container, false);
        backdropView   = rootView.findViewById(R.id.iv_m);
        titleView = rootView.findViewById(R.id.tvt_m);
        genreView   = rootView.findViewById(R.id.tva_m);
        recyclerView  = rootView.findViewById(R.id.rv_m);
        tabLayout     = rootView.findViewById(R.id.tl_m);
        releaseView   = rootView.findViewById(R.id.tv_s_m);

        // repository.listener holds a single listener, so the fragment whose view was created last
        // receives the repository's callbacks.
        repository.listener = this;
        // Rebinds the lists the fragment already built when its view is recreated.
        if (customLists != null) bindLists();

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("Películas");
        // Películas is selected while the tabs are added; the listener registered below does not
        // see this initial selection, so selectTab is not called for it.
        tabLayout.addTab(tab1, true);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("Series");
        tabLayout.addTab(tab2);

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((MainActivityTV) context).selectTab(tab.getPosition());
            }
            @Override public void onTabReselected(TabLayout.Tab tab) {}
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
        };
        // Registra el listener de pestañas una sola vez
        tabLayout.addOnTabSelectedListener(tabListener);

        return rootView;
    }

    // ──────────────────────────────────────────────────────────────
    // Interfaz de callback
    // ──────────────────────────────────────────────────────────────

    @Override
    public void onMediaSelected(Media media) {
        // Each media the repository reports replaces the banner content; the lists are not
        // rebound.
        showMedia(media);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public void onDataReady() {}

    @Override
    public void onLoadFailed() {}

    // ──────────────────────────────────────────────────────────────
    // Configuración
    // ──────────────────────────────────────────────────────────────

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change the adapter is told to rebind every row; adapter is null
        // until bindLists has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onConfigurationChanged(newConfig);
    }

    // ──────────────────────────────────────────────────────────────
    // Vinculación de datos
    // ──────────────────────────────────────────────────────────────

    public final void bindLists() {
        // The first media of the first list fills the banner, so customLists needs at least one
        // list holding at least one media, or get(0) throws IndexOutOfBoundsException.
        showMedia(customLists.get(0).getMedias().get(0));

        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(context);
        adapter = new TvCustomListAdapter(customLists, context, recyclerView);

        recyclerView.setLayoutManager(centerLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    // ──────────────────────────────────────────────────────────────
    // Banner
    // ──────────────────────────────────────────────────────────────

    public void showMedia(Media media) {
        String backdrop = media.getBackdrop();
        // Falls back to the poster image name when the media has no backdrop; either one is
        // appended to the backdrop base URL.
        if (backdrop == null) backdrop = media.getImg();

        String url = context.getResources().getString(R.string.backdrop) + backdrop;
        Picasso.get().load(url).into(backdropView, null);

        titleView.setText(media.getTitle());
        genreView.setText(media.getGenere().replace(" ", " • "));
        // Only the text before the first slash is shown, so a release of "2019/05/10" shows as
        // "2019".
        releaseView.setText(media.getRelease().split("/")[0]);
    }
}
