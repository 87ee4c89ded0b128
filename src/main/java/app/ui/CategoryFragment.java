/*
 * TV series tab: a TvMediaFragment with type 9841. After the parent builds the views, it marks the
 * second tab selected and then sends later tab taps to MainActivityTV.selectTab with the tab's
 * position.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmevik.filmplus.activities.MainActivityTV;
import com.google.android.material.tabs.TabLayout;

/**
 * Pestaña de series en TV: TvMediaFragment con las series (9841).
 */
public class CategoryFragment extends TvMediaFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Set before any lifecycle method runs.
     */
    public CategoryFragment() { type = 9841; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // "Series" is selected before this fragment listens, so the selection opens nothing.
        tabLayout.clearOnTabSelectedListeners();
        // Clearing removes every listener, including any the parent attached, not only this one.
        tabLayout.getTabAt(1).select();
        tabLayout.addOnTabSelectedListener(this);
        return rootView;
    }

    @Override public void onTabSelected(TabLayout.Tab tab) { ((MainActivityTV) context).selectTab(tab.getPosition()); }
    @Override public void onTabReselected(TabLayout.Tab tab) {}
    @Override public void onTabUnselected(TabLayout.Tab tab) {}
}
