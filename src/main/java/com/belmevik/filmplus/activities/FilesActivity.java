/*
 * Hosts a downloads tab and a saved-files tab in one container. Both fragments are built once in
 * onCreate and the first is shown straight away. Each tab selection then replaces the container's
 * content through showFragment with the matching instance.
 */
package com.belmevik.filmplus.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belmevik.filmplus.R;
import com.google.android.material.tabs.TabLayout;

import app.ui.DownloadsFragment;
import app.ui.SavedFilesFragment;

public class FilesActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    /**
     * Tab 0 shows downloadsFragment (DownloadsFragment) and tab 1 shows savedFilesFragment
     * (SavedFilesFragment). The same instances are reused on every switch.
     */
    public DownloadsFragment downloadsFragment;
    public SavedFilesFragment savedFilesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        tabLayout = findViewById(R.id.tl_files);
        FrameLayout flFiles = findViewById(R.id.fl_files);

        downloadsFragment = new DownloadsFragment();
        savedFilesFragment = new SavedFilesFragment();

        // The first fragment is shown directly, before the tab listener is attached, so the
        // opening screen does not wait for a tab-selected event.
        showFragment(0);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * For a position other than 0 or 1, the transaction commits with no replacement.
     */
    public void showFragment(int position) {
        // Each call commits a new replace that is not added to the back stack. Back therefore
        // leaves the activity rather than stepping through earlier tabs.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fmt = fm.beginTransaction();

        if (position == 0) {
            fmt.replace(R.id.fl_files, downloadsFragment);
        } else if (position == 1) {
            fmt.replace(R.id.fl_files, savedFilesFragment);
        }

        fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fmt.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls onBackPressed and then falls through, so the method returns super's result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
