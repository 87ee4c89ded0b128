package com.belmevik.filmplus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import f.j_2;

import x8.c_2;
import x8.h_2;
import x8.i_2;

import z0.b_2;

public class App extends b_2 {

    @Override
    public void onCreate() {
        super.onCreate();

        String gameId = "YOUR_UNITY_GAME_ID";

        boolean testMode = false;
        // Ads are initialized here, before any activity calls UnityAds.load. A failed
        // initialization is only logged, so the app keeps running without ads.
        UnityAds.initialize(this, gameId, testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d("ADS_TAG", "Initialized");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.e("ADS_TAG", error.name());
            }
        });


        j_2.u(true);

        i_2.a_2 builder = new i_2.a_2(this);
        builder.e(4);
        builder.c(true);
        builder.d(50);
        builder.f(new c_2(this) {
            @Override
            public h_2 c(String url) {
                return h_2.a.a();
            }
        });
        builder.b(true);
        i_2 vpn = builder.a();

        // Registered only after build(), so the instance already carries every option set above.
        h_2.a.b(vpn);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = getResources().getString(R.string.channel);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This channel id is the one notifications must name. On API 26+ a channel created
            // with the same id again keeps its original importance.
            NotificationChannel channel = new NotificationChannel("com.belmevik.filmplus.CHANNEL", name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }


}
