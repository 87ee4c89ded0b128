/*
 * Keeps tab icon colors in step with selection and shows the matching section: blue for a selected
 * or reselected tab, white for an unselected one. Tab positions 0 to 3 map to sections 0, 2, 3 and
 * 4, so the detail section 1 is never opened from a tab.
 */
package com.belmevik.filmplus.activities;

import android.graphics.PorterDuff;

import com.belmevik.filmplus.R;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

/**
 * Listener de las pestañas: colorea el icono y cambia de sección.
 */
public class TabColorListener implements TabLayout.OnTabSelectedListener {
    public final MainActivity activity;

    public TabColorListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reselecting repeats the selection work, so tapping the current tab replaces its fragment
     * again and pops one back-stack entry first.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        int colorSelected = ContextCompat.getColor(activity, R.color.blue);
        tab.getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);

        switch (tab.getPosition()) {
            case 0: activity.showSection(0); break;
            case 1: activity.showSection(2); break;
            case 2: activity.showSection(3); break;
            case 3: activity.showSection(4); break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        int colorNormal = ContextCompat.getColor(activity, android.R.color.white);
        tab.getIcon().setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int colorSelected = ContextCompat.getColor(activity, R.color.blue);
        tab.getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
        switch (tab.getPosition()) {
            case 0: activity.showSection(0); break;
            case 1: activity.showSection(2); break;
            case 2: activity.showSection(3); break;
            case 3: activity.showSection(4); break;
        }
    }
}
