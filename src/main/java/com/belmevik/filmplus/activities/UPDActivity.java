/*
 * Shows the update layout and runs UPDHelper against the "vUrl" stored in AppInfo by
 * SplashActivity. The activity closes itself when the update dialog is dismissed; onFinished does
 * nothing, so without a dismissal it stays open.
 */
package com.belmevik.filmplus.activities;

import android.os.Bundle;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.tools.UPDHelper;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.PrefsHelper;

public class UPDActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_p_d);

        PrefsHelper appPrefs = new PrefsHelper(UPDActivity.this,"AppInfo");
        UPDHelper updateChecker = new UPDHelper(this, appPrefs.getString("vUrl"), new UPDHelper.UpdateCallback() {
            @Override
            public void onDismissed() {
                finish();
            }

            @Override
            public void onFinished(boolean updateAvailable, boolean dialogShown) {
            }
        });
        updateChecker.checkForUpdate();
    }
}
