/*
 * Main screen that swaps section fragments into R.id.fl_main as the tab bar changes. onCreate
 * creates one instance of each section, colors the first tab as selected and shows section 0;
 * TabColorListener then calls showSection on each tab selection. onResume sends the user to
 * SplashActivity until MediaRepository reports loaded data, and otherwise checks for updates and
 * offers to uninstall the packages listed under the "anteriores" setting. Back presses pop
 * fragments first and exit only on a second press within two seconds.
 */
package com.belmevik.filmplus.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.tools.UPDHelper;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.unity3d.ads.UnityAds;

import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;
import app.ui.MoreSection;
import app.ui.HomeSection;
import app.ui.MediaDetailFragment;
import app.ui.SearchFragment;
import app.ui.FavoritesSection;

/**
 * Host screen holding the section fragments and the tab bar.
 */
public class MainActivity extends AppCompatActivity {

    public HomeSection homeSection;
    public FavoritesSection favoritesSection;
    public SearchFragment searchFragment;
    public MoreSection moreSection;
    public MediaDetailFragment detailFragment;

    public TabLayout tabLayout;

    /**
     * Cleared by ResetBackPressRunnable.
     */
    public boolean backPressedOnce = false;

    /**
     * Section numbers are 0 home, 1 detail, 2 search, 3 favorites and 4 more; any other value
     * commits a transaction with no replace. One back-stack entry is popped first so a fragment
     * pushed on top does not stay over the new section.
     */
    public void showSection(int section) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (section == 0) ft.replace(R.id.fl_main, homeSection);
        else if (section == 1) ft.replace(R.id.fl_main, detailFragment);
        else if (section == 2) ft.replace(R.id.fl_main, searchFragment);
        else if (section == 3) ft.replace(R.id.fl_main, favoritesSection);
        else if (section == 4) ft.replace(R.id.fl_main, moreSection);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    /**
     * Shows the prompt only when the package has a launch intent, that is, when it is installed
     * and launchable. The dialog cannot be dismissed, and its button starts the uninstall through
     * UninstallClickListener.
     */
    public final void askToUninstall(String packageName) {
        Log.d("STATE_TAG", packageName);
        if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            new AlertDialog.Builder(this).setMessage("Se detectó una versión anterior de la aplicación, por favor de desinstalarla para continuar.").setTitle("Desinstalar").setPositiveButton("Desinstalar", new UninstallClickListener(this, packageName)).setCancelable(false).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first recognized phrase is placed in the search box without submitting it.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            searchFragment.searchView.setQuery(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), false);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        // Every press that reaches here schedules ResetBackPressRunnable after 2000 ms, so a
        // second press within two seconds exits, and after that the flag is cleared again.
        new Handler().postDelayed(new ResetBackPressRunnable(this), 2000);
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            Toast.makeText(getApplicationContext(), "Presiona \"atrás\" una vez más para salir", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        homeSection = new HomeSection();
        favoritesSection = new FavoritesSection();
        searchFragment = new SearchFragment();
        moreSection = new MoreSection();
        detailFragment = new MediaDetailFragment();

        tabLayout = findViewById(R.id.tl_main);
        // Tab 0 starts blue to match showSection(0) below; the other tabs start white.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).getIcon().setColorFilter(ContextCompat.getColor(this, i == 0 ? R.color.blue : android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
        tabLayout.addOnTabSelectedListener(new TabColorListener(this));
        showSection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are initialized only when the "enlace" setting equals "1".
        if (StoredConfig.get(this, "enlace").equals("1")) {
            UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, new AdsInitListener(this));
        }
        // Without loaded data the splash screen runs instead and this activity finishes.
        if (!MediaRepository.INSTANCE.isLoaded()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            new UPDHelper(this, new PrefsHelper(this, "AppInfo").getString("vUrl"), new UpdateCheckListener(this)).checkForUpdate();
            try {
                // "anteriores" holds package names joined by "-": for example "a.b-c.d" checks a.b
                // and then c.d. Any exception from reading or splitting it is printed, and the
                // remaining checks are skipped.
                for (String pkg : StoredConfig.get(this, "anteriores").split("-")) {
                    askToUninstall(pkg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
