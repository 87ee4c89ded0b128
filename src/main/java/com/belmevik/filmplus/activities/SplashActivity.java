/*
 * Runs the start-up sequence in order. onCreate saves configured URLs to the AppInfo prefs,
 * registers this activity as the MediaRepository listener and checks storage permission. A grant,
 * either direct or through onRequestPermissionsResult with code 3551, reaches onStorageGranted.
 * That method either opens SetupActivity, whose result leads to checkForUpdate, or calls
 * checkForUpdate directly. SplashUpdateListener then calls C, which checks the signature and
 * starts both catalogue loads. MediaRepository answers with onDataReady or onLoadFailed, and the
 * small listener classes handle the dialog buttons.
 */
package com.belmevik.filmplus.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import database.StoredConfig;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.objects.Media;
import com.belmevik.filmplus.tools.UPDHelper;

import app.dialog.MediaHelper;
import app.dialog.MediaRepository;
import app.dialog.PrefsHelper;

import java.security.MessageDigest;

/**
 * Start-up steps: storage permission, device type, config and update check, integrity check, then
 * the catalogue; the home screen opens once both lists are loaded.
 */
public class SplashActivity extends AppCompatActivity implements MediaRepository.MediaRepositoryListener {

    public static final int flag;

    public String encodedSource = "[HR0cHM6Ly9yYXcuZ2l0[HVidX/lcm/vbnRlbnQuY29tL3/vbmlj[28x/i92[XAvbWFzdGVyLw]";

    public UPDHelper updater;

    public String linkKey;
    public String groupKey;
    public String updateUrl;
    public String installedList;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Copied into AppInfo so MainActivityTV, ModifiedActicivity and UPDActivity can later read
        // "vUrl" and "tGroup".
        updateUrl = getString(R.string.config_url);
        groupKey = getString(R.string.group_url);
        new PrefsHelper(this, "AppInfo").putString("vUrl", updateUrl).putString("tGroup", groupKey)
                .putString("msearch", getString(R.string.msearch)).putString("ssearch", getString(R.string.ssearch));
        // Registered before any load starts, so the results of loadMovies and loadSeries reach
        // this activity.
        MediaRepository.INSTANCE.listener = this;
        // When the check returns false, start-up continues only from onRequestPermissionsResult.
        if (MediaHelper.checkStoragePermission(this)) onStorageGranted();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, continues to checkForUpdate.
        super.onActivityResult(requestCode, resultCode, data);
        // SetupActivity returns with the device type stored, or cancelled (back) with none; the start goes on either way.
        checkForUpdate();
    }

    @Override
    public void onDataReady() {
        // 4986 opens MainActivityTV; any other value, including 0, opens MainActivity. The splash
        // then finishes so it is not left on the stack.
        startActivity(new Intent(this, new PrefsHelper(this, "AppInfo").getInt("Dispositive") == 4986 ? MainActivityTV.class : MainActivity.class));
        finish();
    }

    @Override
    public void onLoadFailed() {
        // Non-cancelable, so the only way out is the exit button.
        new AlertDialog.Builder(this).setTitle("Error").setMessage("No se pudo cargar el catálogo, inténtalo más tarde.")
                .setCancelable(false).setPositiveButton("Salir", new SplashExitListener(this)).show();
    }

    @Override
    public void onMediaSelected(Media item) {
    }

    /**
     * Reads the config into "datos" and checks for updates; both outcomes continue in C.
     */
    public final void checkForUpdate() {
        updater = new UPDHelper(this, updateUrl, new SplashUpdateListener(this));
        updater.checkForUpdate();
    }

    /**
     * Continues only when the signing certificate matches the config's "certificate"; any other
     * build opens ModifiedActicivity. Then the catalogue is loaded.
     */
    public static void C(SplashActivity activity) {
        // If the lookup throws, the fingerprint stays empty and the check below treats it as a
        // mismatch.
        String fingerprint = "";
        try {
            Signature[] signatures = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. The SHA-256 digest is formatted by
            // MediaHelper.toColonHexString and compared as a string with the stored "certificate".
            fingerprint = MediaHelper.toColonHexString(MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fingerprint.isEmpty() || !fingerprint.equals(StoredConfig.get(activity, "certificate"))) {
            activity.startActivity(new Intent(activity, ModifiedActicivity.class));
            activity.finish();
            return;
        }
        // Both loads start together, and MediaRepository reports through the listener set in
        // onCreate.
        MediaRepository.INSTANCE.loadMovies(activity, activity.getString(R.string.movies_url));
        MediaRepository.INSTANCE.loadSeries(activity, activity.getString(R.string.series_url));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Storage is granted: the download folder is set once, then the device type is asked for
     * while none is stored.
     */
    public final void onStorageGranted() {
        // A null "path" in Settings means the folder was never created; once a path is stored,
        // this step is skipped.
        if (new PrefsHelper(this, "Settings").getString("path") == null) MediaHelper.createAppFolder(this);
        if (new PrefsHelper(this, "AppInfo").getInt("Dispositive") == 0) {
            startActivityForResult(new Intent(this, SetupActivity.class), 1);
        } else {
            checkForUpdate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. On denial, "Permitir" runs the permission check again
        // and "Salir" finishes the splash.
        if (requestCode != 3551) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStorageGranted();
        } else {
            new AlertDialog.Builder(this).setTitle("Permiso necesario")
                    .setMessage("La aplicación necesita acceso al almacenamiento para guardar tus descargas.")
                    .setCancelable(false)
                    .setPositiveButton("Permitir", new SplashPermissionRetryListener(this))
                    .setNegativeButton("Salir", new SplashExitListener(this)).show();
        }
    }

    static {
        flag = 0;
    }
}
