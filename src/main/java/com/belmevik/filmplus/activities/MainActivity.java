package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;

import f.h_2;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

import app.ui.FavoritesSection;
import app.ui.HomeSection;
import app.ui.MediaDetailFragment;
import app.ui.SearchFragment;
import app.ui.SearchSection;

/**
 * Host screen holding the section fragments and the tab bar; its lifecycle and navigation methods
 * are native and are bound in the static block.
 */
public class MainActivity extends h_2 {

    public HomeSection homeSection;
    public SearchSection searchSection;
    public SearchFragment searchFragment;
    public FavoritesSection favoritesSection;
    public MediaDetailFragment detailFragment;

    public TabLayout tabLayout;

    /**
     * Cleared by ResetNavLockRunnable.
     */
    public boolean navigationLocked = false;

    static {
        // Binds the native implementations of this class's methods
        DtcLoader.registerNativesForClass(0, MainActivity.class);
        Hidden0.special_clinit_0_80(MainActivity.class);
    }

    /**
     * TabColorListener calls this only with 0, 2, 3 or 4.
     */
    public native void C(int itemId);

    public final native void D(String pkgName);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onBackPressed();

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

}
