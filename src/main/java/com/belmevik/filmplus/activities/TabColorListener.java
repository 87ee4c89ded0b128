package com.belmevik.filmplus.activities;

import android.graphics.PorterDuff;

import com.belmevik.filmplus.R;
import com.google.android.material.tabs.TabLayout;

import d0.a_2;

/**
 * Listener de las pestañas: colorea el icono y cambia de sección.
 */
public class TabColorListener implements TabLayout.d_2 {
    public final MainActivity activity;

    public TabColorListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void a(TabLayout.f_2 tab) {
        int colorSelected = a_2.b(activity, R.color.blue);
        tab.a.setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);

        switch (tab.d) {
            case 0: activity.C(0); break;
            case 1: activity.C(2); break;
            case 2: activity.C(3); break;
            case 3: activity.C(4); break;
        }
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        int colorNormal = a_2.b(activity, android.R.color.white);
        tab.a.setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        int colorSelected = a_2.b(activity, R.color.blue);
        tab.a.setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
        switch (tab.d) {
            case 0: activity.C(0); break;
            case 1: activity.C(2); break;
            case 2: activity.C(3); break;
            case 3: activity.C(4); break;
        }
    }
}
