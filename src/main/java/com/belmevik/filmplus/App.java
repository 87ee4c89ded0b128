/*
 * Sets up process-wide services once at application start, before any activity runs. It starts the
 * ad SDK with callbacks that only log, turns on AppCompat vector support, and installs the
 * configuration for the default Fetch download instance. On API 26 and above it also registers a
 * notification channel.
 */
package com.belmevik.filmplus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.DefaultFetchNotificationManager;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        String gameId = "YOUR_UNITY_GAME_ID";

        boolean testMode = false;
        // testMode false requests live ads; both callbacks only log, so startup carries on whether
        // or not initialization succeeds.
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


        // Lets AppCompat inflate vector drawables from resources on API levels without native
        // vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FetchConfiguration.Builder builder = new FetchConfiguration.Builder(this);
        // At most four downloads run at once, and progress updates are reported every 50
        // milliseconds.
        builder.setDownloadConcurrentLimit(4);
        builder.enableLogging(true);
        builder.setProgressReportingInterval(50);
        // Every namespace is mapped to the default instance, so actions taken from download
        // notifications reach the instance configured here.
        builder.setNotificationManager(new DefaultFetchNotificationManager(this) {
            @Override
            public Fetch getFetchInstanceForNamespace(String namespace) {
                return Fetch.Impl.getDefaultInstance();
            }
        });
        builder.enableAutoStart(true);
        FetchConfiguration configuration = builder.build();

        // This must run before the first Fetch.Impl.getDefaultInstance() call, including the one
        // inside the notification manager above.
        Fetch.Impl.setDefaultInstanceConfiguration(configuration);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = getResources().getString(R.string.channel);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notifications must be posted with this same channel id to appear in this channel.
            NotificationChannel channel = new NotificationChannel("com.belmevik.filmplus.CHANNEL", name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }


}
