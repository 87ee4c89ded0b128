/*
 * Shows the TV home screen, with one of five fragments in the fl_main container chosen through
 * four clickable tab frames. onCreate finds the tabs, creates the five fragments once and shows
 * the home one. tabHandler turns a clicked tab into a position, and selectTab swaps the fragment
 * and repaints the tabs. onResume starts Unity Ads when "enlace" is "1". If MediaRepository has no
 * data it goes back to SplashActivity; otherwise it runs an update check and asks for removal of
 * listed packages that are still installed. Back presses pop the fragment back stack first and
 * then need a double press to exit.
 */
package com.belmevik.filmplus.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.tools.UPDHelper;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import app.ui.MoreSection;
import app.ui.SearchFragment;
import app.ui.FavoritesSection;
import app.ui.TvMediaFragment;
import app.ui.CategoryFragment;
import app.callbacks.UninstallClickListener;
import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;

public class MainActivityTV extends AppCompatActivity {

    /**
     * Tab frames that selectTab repaints: for positions 0, 2, 3 and 4 the chosen tab gets grisHard
     * and the other three get colorPrimary.
     */
    public FrameLayout homeTab, searchTab, favoritesTab, moreTab;

    /**
     * Built once in onCreate and reused by every selectTab call, so switching back to a tab puts
     * the same fragment object into fl_main again.
     */
    public TvMediaFragment homeFragment;
    public CategoryFragment categoryFragment;
    public SearchFragment searchFragment;
    public FavoritesSection favoritesFragment;
    public MoreSection moreFragment;

    /**
     * Positions are 0 home, 1 category, 2 search, 3 favorites and 4 more. Position 1 swaps the
     * fragment but leaves the tab colours as they were. Any other value commits a transaction with
     * no fragment change.
     */
    public void selectTab(int pos) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the top back-stack entry is popped, so a tab switch removes one level of content
        // pushed on top of the current tab.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }

        if (pos == 0) {
            // Example: selectTab(0) puts homeFragment in fl_main, paints homeTab grisHard and
            // paints search, favorites and more colorPrimary.
            ft.replace(R.id.fl_main, homeFragment);
            homeTab.setBackgroundColor(getResources().getColor(R.color.grisHard));
            searchTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            favoritesTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            moreTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        } else if (pos == 1) {
            ft.replace(R.id.fl_main, categoryFragment);
        } else if (pos == 2) {
            ft.replace(R.id.fl_main, searchFragment);
            homeTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            searchTab.setBackgroundColor(getResources().getColor(R.color.grisHard));
            favoritesTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            moreTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (pos == 3) {
            ft.replace(R.id.fl_main, favoritesFragment);
            homeTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            searchTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            favoritesTab.setBackgroundColor(getResources().getColor(R.color.grisHard));
            moreTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else if (pos == 4) {
            ft.replace(R.id.fl_main, moreFragment);
            homeTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            searchTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            favoritesTab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            moreTab.setBackgroundColor(getResources().getColor(R.color.grisHard));
        }

        // Fragment "open" transition
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The transaction is not added to the back stack, so a back press never returns to the
        // previous tab and goes straight to the double-press exit.
        ft.commit();
    }

    /**
     * Armed by the first back press on an empty back stack; cleared by the delayed runnable posted
     * in onBackPressed.
     */
    public boolean backPressedOnce = false;

    /**
     * Double-press to exit. The first press shows a toast and arms backPressedOnce. A second press
     * within 2000 ms calls super.onBackPressed(). Every unarmed or armed press posts its own reset, so a flag
     * armed at t=0 is cleared at t=2000.
     */
    @Override
    public void onBackPressed() {


        FragmentManager fm = getSupportFragmentManager();
        // Fragments pushed onto the back stack are unwound first, so the exit toast appears only
        // when the stack is empty.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);

            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                Toast.makeText(getApplicationContext(), "Presiona \"atrás\" una vez más para salir", Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
            }

        }
    }

    /**
     * The tab views and fragments must be assigned before selectTab(0), because it uses both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_t_v);

        homeTab = findViewById(R.id.home_tab);
        searchTab = findViewById(R.id.search_tab);
        favoritesTab = findViewById(R.id.favorites_tab);
        moreTab = findViewById(R.id.more_tab);

        homeFragment = new TvMediaFragment();
        categoryFragment = new CategoryFragment();
        searchFragment = new SearchFragment();
        favoritesFragment = new FavoritesSection();
        moreFragment = new MoreSection();

        selectTab(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so Unity Ads initialisation is requested each time the screen
        // returns while "enlace" is "1"; the listener only logs the outcome.
        if (StoredConfig.get(MainActivityTV.this, "enlace").equals("1")) {
            UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    Log.d("ADS_TAG", "Initialized");
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    Log.e("ADS_TAG", error.name());
                }
            });
        }
        if (!MediaRepository.INSTANCE.isLoaded()) {
            // Data not loaded: restart from the splash screen
            startActivity(new Intent(this, SplashActivity.class));
            // Finishing keeps this screen off the stack, so back from the splash flow cannot
            // return to a screen without data.
            finish();
        } else {
            PrefsHelper appPrefs = new PrefsHelper(this, "AppInfo");
            // Both callbacks are empty, so the only effect of the check is what UPDHelper itself
            // shows.
            UPDHelper updater = new UPDHelper(this, appPrefs.getString("vUrl"), new UPDHelper.UpdateCallback() {
                @Override
                public void onDismissed() {
                }

                @Override
                public void onFinished(boolean updateAvailable, boolean dialogShown) {

                }
            });
            updater.checkForUpdate();
            try {
                // "anteriores" holds package names joined by "-". Each name that has a launch
                // intent gets its own non-cancelable dialog, whose button passes that name to
                // UninstallClickListener. Example: "a.b-c.d" checks "a.b" and then "c.d", and if
                // both are installed two dialogs open.
                String packages = StoredConfig.get(this, "anteriores");
                for (String packageName : packages.split("-")) {
                    Log.d("STATE_TAG", packageName);
                    if (this.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                        AlertDialog.Builder uninstallDialog = new AlertDialog.Builder(this).setMessage("Se detectó una versión anterior de la aplicación, por favor de desinstalarla para continuar.").setTitle("Desinstalar").setPositiveButton("Desinstalar", new UninstallClickListener(this, packageName)).setCancelable(false);
                        uninstallDialog.show();
                    }
                }
            } catch (Exception e) {
                // Any exception in the package check is printed and skipped; the rest of the
                // screen is unaffected.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each tab view id to a selectTab position. No tab maps to position 1, and any other id
     * does nothing.
     */
    public void tabHandler(View v) {
        if (v.getId() == R.id.home_tab) {
            selectTab(0);
        } else if (v.getId() == R.id.search_tab) {
            selectTab(2);
        } else if (v.getId() == R.id.favorites_tab) {
            selectTab(3);
        } else if (v.getId() == R.id.more_tab) {
            selectTab(4);
        }
    }
}
