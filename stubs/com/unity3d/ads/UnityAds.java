/*
 * Stand-in for the Unity Ads SDK: a plain ad service that initializes and loads at once and, on
 * show, reports the ad as started and completed. Every answer comes on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityAds {

    public enum UnityAdsInitializationError {}

    public enum UnityAdsError {}

    public enum FinishState { COMPLETED }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsListener> listeners = new CopyOnWriteArrayList<>();

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        handler.post(listener::onInitializationComplete);
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        handler.post(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    public static void show(Activity activity, String placementId) {
        handler.post(() -> {
            for (IUnityAdsListener listener : listeners) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
