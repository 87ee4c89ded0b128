package com.belmevik.filmplus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import downloads.DownloadConfiguration;
import downloads.DownloadManager2;
import downloads.DownloadNotificationManager;

public class App extends MultiDexApplication {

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


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        DownloadConfiguration.Builder builder = new DownloadConfiguration.Builder(this);
        builder.setConcurrentLimit(4);
        builder.enableLogging(true);
        builder.setProgressInterval(50);
        builder.setNotificationManager(new DownloadNotificationManager(this) {
            @Override
            public DownloadManager2 getInstanceForNamespace(String namespace) {
                return DownloadManager2.factory.getDefaultInstance();
            }
        });
        builder.enableAutoStart(true);
        DownloadConfiguration configuration = builder.build();

        // Registered only after build(), so the instance already carries every option set above.
        DownloadManager2.factory.setDefaultInstanceConfiguration(configuration);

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
