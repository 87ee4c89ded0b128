package com.belmevik.filmplus.activities;

import android.content.Intent;
import android.os.Bundle;

import com.belmevik.filmplus.objects.Media;

import f.h_2;

import app.dialog.MediaRepository;
import app.update.Updater;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

/**
 * Every lifecycle and listener method here is native. The bodies exist only after the static block
 * registers them.
 */
public class SplashActivity extends h_2 implements MediaRepository.MediaRepositoryListener {

    public static final int flag;

    public String encodedSource = "[HR0cHM6Ly9yYXcuZ2l0[HVidX/lcm/vbnRlbnQuY29tL3/vbmlj[28x/i92[XAvbWFzdGVyLw]";

    public Updater updater;

    public String linkKey;
    public String groupKey;
    public String updateUrl;
    public String installedList;

    @Override
    protected native void onStart();

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void e();

    @Override
    public native void h();

    @Override
    public native void o(Media item);

    public final native void D();

    public static native void C(SplashActivity activity);

    @Override
    public native void onBackPressed();

    public final native void E();

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // Binds the native implementations of this class's methods
    static {
        flag = 0;
        DtcLoader.registerNativesForClass(1, SplashActivity.class);
        Hidden0.special_clinit_1_120(SplashActivity.class);
    }
}
