/*
 * Screen opened by SplashActivity when the signing check fails. onCreate reads two links: "enlace"
 * from StoredConfig and "tGroup" from the AppInfo prefs stored by the splash. onClick opens
 * whichever link matches the pressed button in an external viewer through ACTION_VIEW.
 */
package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import database.StoredConfig;

import com.belmevik.filmplus.R;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.PrefsHelper;

public class ModifiedActicivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and parsed with Uri.parse only when the matching button is clicked.
     */
    public String navLink, telegramLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modified_acticivity);


        ProgressBar progressBar = findViewById(R.id.progressBar);
        TextView tv = findViewById(R.id.tv_msg);

        Button navigator = findViewById(R.id.btn_nav);
        Button tnavigator = findViewById(R.id.btn_tel);

        navLink = StoredConfig.get(ModifiedActicivity.this, "enlace");

        telegramLink = new PrefsHelper(ModifiedActicivity.this, "AppInfo").getString("tGroup");
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons match no case and do nothing.
        switch (v.getId()) {
            case R.id.btn_nav:
                Intent navigator = new Intent(Intent.ACTION_VIEW);
                navigator.setData(Uri.parse(navLink));
                startActivity(navigator);
                break;
            case R.id.btn_tel:
                Intent tnavigator = new Intent(Intent.ACTION_VIEW);
                tnavigator.setData(Uri.parse(telegramLink));
                startActivity(tnavigator);
                break;
        }
    }
}
