/*
 * Shows the first media of the catalogue type held in type, as a header with poster, title and
 * genres plus share, favourite and info buttons, and lists the catalogue's custom lists beneath
 * it. onCreate polls the shared MediaRepository every second until it reports loaded, then fills
 * media and customLists and calls showDetails. onCreateView binds the views and calls showDetails
 * again when the data survived a view recreation. The tab and info listeners cast context to
 * MainActivity, so the host must be that activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import database.StoredConfig;

import app.dialog.MediaHelper;
import app.dialog.MediaRepository;
import app.home.lists.CustomListAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.InfoActivity2;
import com.belmevik.filmplus.activities.MainActivity;
import com.belmevik.filmplus.objects.CustomList;
import com.belmevik.filmplus.objects.Media;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Pestaña con el medio destacado: permite compartirlo, marcarlo como
 * favorito y abrir su ficha; debajo muestra las listas del catálogo.
 */
public class MediaDetailFragment extends Fragment {

    // ── Vistas ────────────────────────────────────────────────────
    public ImageView       posterView;
    public TextView        titleView;
    public TextView        genreView;
    public RecyclerView    recyclerView;
    public TabLayout       tabLayout;
    public FrameLayout     shareButton;
    public FrameLayout     likeButton;
    public ImageView       favoriteIcon;
    public RelativeLayout  headerLayout;
    public Button          infoButton;

    // ── Datos ────────────────────────────────────────────────────
    public Media media;
    /**
     * Mirrors the stored favourite state; updateFavoriteIcon re-reads it, and the like button
     * replaces it with the value that toggleFavoriteSecond returns.
     */
    public boolean isFavorite = false;
    public ArrayList<CustomList> customLists;
    public CustomListAdapter adapter;

    public Context         context;
    public View            rootView;
    public MediaRepository repository;
    /**
     * Catalogue type passed to buildCustomLists and getFirstMedia to choose which content this tab
     * shows.
     */
    public int type = 9841;

    // ──────────────────────────────────────────────────────────────
    // Ciclo de vida
    // ──────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context    = getActivity();
        repository = MediaRepository.INSTANCE;

        // Reintenta cada segundo hasta que el repositorio haya cargado
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Data is loaded only when both fields are still empty and the repository is
                // ready; otherwise the check is posted again 1000 ms later. showDetails touches
                // the views bound in onCreateView, so those views must be set when this runs.
                if (media == null && customLists == null && repository.isLoaded()) {
                    customLists = repository.buildCustomLists(type);
                    media = repository.getFirstMedia(type);
                    showDetails();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView     = inflater.inflate(R.layout.fragment_m_test, container, false);
        posterView   = rootView.findViewById(R.id.iv_m);
        titleView    = rootView.findViewById(R.id.tvt_m);
        genreView   = rootView.findViewById(R.id.tva_m);
        recyclerView  = rootView.findViewById(R.id.rv_m);
        tabLayout     = rootView.findViewById(R.id.tl_m);
        shareButton   = rootView.findViewById(R.id.share_m);
        likeButton    = rootView.findViewById(R.id.like_m);
        favoriteIcon  = rootView.findViewById(R.id.iv_f_m);
        headerLayout  = rootView.findViewById(R.id.rl_header);
        infoButton    = rootView.findViewById(R.id.inf_button);

        setHasOptionsMenu(true);

        // Covers a recreated view: the fragment kept media and customLists from the polling in
        // onCreate, so the header and lists are rebound at once instead of waiting for the poll.
        if (media != null && customLists != null) showDetails();

        // Tabs
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("Películas");
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("Series");
        // Series is selected while the tabs are added; the selection listener is registered
        // afterwards, so this initial selection does not call showSection.
        tabLayout.addTab(tab2, true);

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((MainActivity) context).showSection(tab.getPosition());
            }
            @Override public void onTabReselected(TabLayout.Tab tab) {}
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
        };
        // Registra el listener de pestañas una sola vez
        tabLayout.addOnTabSelectedListener(tabListener);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the poster URL built the same way as in showDetails (the poster base
                // string plus media.getImg()), the title and the stored "enlace" value; media must
                // be loaded by the time the button is pressed.
                MediaHelper.shareImage(context,
                        context.getResources().getString(R.string.poster) + media.getImg(),
                        media.getTitle(),
                        StoredConfig.get(context, "enlace"));
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleFavoriteSecond receives the current state and returns the new one, which
                // replaces isFavorite so the next press toggles back.
                isFavorite = MediaHelper.toggleFavoriteSecond(
                        context, isFavorite, null, favoriteIcon, media);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, InfoActivity2.class);
                // media travels as an intent extra, so Media must be Serializable or Parcelable
                // for InfoActivity2 to receive it.
                i.putExtra("media", media);
                ((MainActivity) context).startActivity(i);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        // Re-reading the favourite state on each resume keeps the icon in line with the stored
        // state after returning from another screen such as InfoActivity2.
        if (media != null) updateFavoriteIcon();
        super.onResume();
    }

    // ──────────────────────────────────────────────────────────────
    // Lógica
    // ──────────────────────────────────────────────────────────────

    public void updateFavoriteIcon() {
        // Queries the stored favourites for media and picks the filled or the outline heart icon
        // from the result.
        isFavorite = MediaHelper.isInFavoritesSecond(context, media);
        if (isFavorite) {
            favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_black_24dp));
        } else {
            favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_border_24));
        }
    }

    public final void showDetails() {
        updateFavoriteIcon();
        headerLayout.setVisibility(View.VISIBLE);

        String posterUrl = context.getResources().getString(R.string.poster) + media.getImg();
        Picasso.get().load(posterUrl).into(posterView, null);

        titleView.setText(media.getTitle());
        // Each space in the genre string becomes a bullet separator, so "Acción Drama" is shown as
        // "Acción • Drama".
        genreView.setText(media.getGenere().replace(" ", " • "));

        adapter = new CustomListAdapter(customLists, context);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
