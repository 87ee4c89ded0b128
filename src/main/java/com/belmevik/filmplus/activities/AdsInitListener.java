/*
 * Receives the outcome of the Unity Ads initialization started in MainActivity.onResume and only
 * logs it under the tag ADS_TAG, with the error's enum name on failure; the activity passed to the
 * constructor is not stored.
 */
package com.belmevik.filmplus.activities;

import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/**
 * Callback para la inicialización de Unity Ads.
 */
public class AdsInitListener implements IUnityAdsInitializationListener {
    public AdsInitListener(MainActivity activity) {}

    @Override
    public void onInitializationComplete() {
        Log.d("ADS_TAG", "Initialized");
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        Log.e("ADS_TAG", error.name());
    }
}
