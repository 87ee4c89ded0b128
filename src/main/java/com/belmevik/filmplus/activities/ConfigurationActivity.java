/*
 * Shows and edits the app's settings: the built-in player toggle, a TV-interface flag, the
 * download folder and manual update checks. The player and TV switches write their prefs on every
 * change. A TV change made while the switch is pressed asks the user to restart the app through
 * SplashActivity. setStoragePath takes a chosen id and path and saves it at once when the folder
 * is writable; otherwise it asks the system for access, and onActivityResult saves the granted
 * tree under request code 94. startPendingUpdate runs at creation and after an accepted update,
 * and polls a recorded download on a background thread.
 */
package com.belmevik.filmplus.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.tools.UPDHelper;

import app.callbacks.DownloadProgressPoller;
import app.dialog.DismissClickListener;
import app.dialog.FolderPickerClickListener;
import app.dialog.PrefsHelper;

import dialogs.FolderPickerDialog;

import java.io.File;

public class ConfigurationActivity extends AppCompatActivity implements FolderPickerDialog.FolderSelectListener {

    public SwitchCompat switchPlayer, switchTv;
    public ProgressBar progressBar;
    public TextView tvPath, tvVersion, tvUpdate;

    /**
     * Keeps the last path and id given to setStoragePath, so onActivityResult can save them once
     * the system access screen returns.
     */
    public String storagePath;
    public LinearLayout downloadsLayout;
    public RelativeLayout defaultLayout, updateLayout, tvLayout;

    /**
     * Read only once in onCreate to set the switches' first state. Later toggles go straight to
     * prefs and are never copied back into these fields.
     */
    public boolean playerEnabled, tvModeEnabled;
    public FolderPickerDialog folderDialog;
    public int storageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Defaults to true when no "player" value has been stored yet.
        playerEnabled = new PrefsHelper(this, "Settings").getBoolean("player", true);

        // TV mode counts as on only when the stored value equals 4986. Any other stored value
        // reads as off.
        tvModeEnabled = new PrefsHelper(this, "AppInfo").getInt("Dispositive") == 4986;

        // The activity serves as both the dialog's context and its selection listener. The dialog
        // is shown from the downloads row.
        folderDialog = new FolderPickerDialog(this, this);

        switchPlayer = findViewById(R.id.switch_player);
        switchTv = findViewById(R.id.switch_tv);
        tvPath = findViewById(R.id.tv_ruta);
        downloadsLayout = findViewById(R.id.ll_descargas);
        defaultLayout = findViewById(R.id.rl_predeterminado);
        tvLayout = findViewById(R.id.rl_tv);
        tvVersion = findViewById(R.id.tv_version);
        updateLayout = findViewById(R.id.rl_update);
        tvUpdate = findViewById(R.id.tv_update);
        progressBar = findViewById(R.id.progressBar);

        // Initial states are set before either listener is attached, so filling the screen writes
        // no prefs and cannot open the restart warning.
        switchPlayer.setChecked(playerEnabled);

        switchTv.setChecked(tvModeEnabled);

        tvPath.setText(new PrefsHelper(this, "Settings").getString("path"));

        tvVersion.setText("v1.4.4");

        switchPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Every toggle is saved at once, including one caused by a tap on defaultLayout.
                new PrefsHelper(ConfigurationActivity.this, "Settings").putBoolean("player", isChecked);

            }
        });

        // The pref is written on every change, whether it came from a touch or from setChecked.
        // Only the warning dialog is gated on isPressed.
        switchTv.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                new PrefsHelper(this, "AppInfo").putInt("Dispositive", 4986);
            } else {
                new PrefsHelper(this, "AppInfo").putInt("Dispositive", 9861);
            }

            if (switchTv.isPressed()) {
                // Cancel flips the switch back to its old value, which runs this listener again
                // and writes the old value back to the pref.
                new AlertDialog.Builder(ConfigurationActivity.this)
                        .setTitle("Cuidado")
                        .setMessage("Esta acci\u00f3n cambiar\u00e1 la interfaz de la app, si tu dispositivo no es el correcto no funcionar\u00e1 bien")
                        .setPositiveButton("Reiniciar", (dialog, which) -> {
                            // Restarts the app: the launcher intent, set to clear its task,
                            // travels as the "fa_restart_intent" extra to SplashActivity. This
                            // screen is then finished and the process ends with exit(0).
                            Activity currentActivity = ConfigurationActivity.this;
                            String packageName = currentActivity.getPackageName();
                            Intent launchIntent = currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intent mainIntent = new Intent(currentActivity, SplashActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("fa_restart_intent", launchIntent);
                                currentActivity.startActivity(mainIntent);
                                currentActivity.finish();
                                Runtime.getRuntime().exit(0);
                                return;
                            }
                            // Reached only when getLaunchIntentForPackage returns null, meaning
                            // the package has no launchable activity.
                            throw new IllegalStateException("Unable to determine default activity for " + packageName + ". Does an activity specify the DEFAULT category in its intent filter?");
                        }).setNegativeButton("Cancelar", (dialog, which) -> ConfigurationActivity.this.switchTv.setChecked(!isChecked)).show();
            }
        });

        downloadsLayout.setOnClickListener(v -> folderDialog.show());

        // Tapping the row flips switchPlayer, and the switch's own listener then saves the new
        // value.
        defaultLayout.setOnClickListener(v -> {
            if (switchPlayer.isChecked()) {
                switchPlayer.setChecked(false);
            } else {
                switchPlayer.setChecked(true);
            }
        });

        tvLayout.setOnClickListener(v -> {
            // Marking the switch pressed before toggling lets the listener's isPressed check pass,
            // so a row tap shows the same warning as a direct touch.
            switchTv.setPressed(true);
            switchTv.setChecked(!switchTv.isChecked());
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog cannot be cancelled by the user. It stays up until the callback's
                // onDismissed or onFinished closes it.
                final ProgressDialog progressDialog = new ProgressDialog(ConfigurationActivity.this);
                progressDialog.setMessage("Buscando Actualizaci\u00f3n...");
                progressDialog.setTitle("Espere");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The stored "vUrl" from AppInfo is handed to UPDHelper as the URL for this check.
                String currentUrl = new PrefsHelper(ConfigurationActivity.this, "AppInfo").getString("vUrl");
                UPDHelper helper = (new UPDHelper(ConfigurationActivity.this, currentUrl,
                        new UPDHelper.UpdateCallback() {
                            @Override
                            public void onDismissed() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFinished(boolean updateNow, boolean isAvailable) {
                                progressDialog.dismiss();

                                // Three outcomes: nothing available shows an "up to date" dialog;
                                // available with updateNow shows a toast and starts polling;
                                // available without updateNow only closes the progress dialog.
                                if (!isAvailable) {
                                    new AlertDialog.Builder(ConfigurationActivity.this)
                                            .setMessage("No es necesario actualizar en este momento.")
                                            .setTitle("Estas actualizado")
                                            .setPositiveButton("Aceptar", null)
                                            .show();
                                } else if (updateNow) {
                                    Toast.makeText(ConfigurationActivity.this, "La actualizaci\u00f3n se est\u00e1 descargando.", Toast.LENGTH_LONG).show();
                                    // startPendingUpdate reads the prefs again. Polling starts
                                    // here only if "update" and "needUpdate" have already been
                                    // stored by this point.
                                    startPendingUpdate();
                                }
                            }
                        }));
                helper.checkForUpdate();
            }
        });

        // Opening the screen resumes polling for a download recorded earlier, if one is still
        // pending.
        startPendingUpdate();
    }

    public final void startPendingUpdate() {
        long downloadId = new PrefsHelper(ConfigurationActivity.this, "AppInfo").getLong("update");
        boolean needUpdate = new PrefsHelper(ConfigurationActivity.this, "AppInfo").getBoolean("needUpdate", false);
        // Polling needs both a stored id other than -1 and needUpdate true, and needUpdate
        // defaults to false. Each qualifying call starts a new thread, so two calls start two
        // pollers.
        if (downloadId != -1 && needUpdate) {
            new Thread(new DownloadProgressPoller(this, downloadId)).start();
        }
    }

    public void setStoragePath(int id, String path) {
        File rootFolder = new File(path);

        // The fields are set before any access request, because onActivityResult saves these
        // values after the system screen returns.
        storagePath = path;
        storageId = id;

        if (!rootFolder.exists()) {
            // mkdir creates only the last folder of the path. Its result is only logged; the
            // canWrite check below decides what happens next.
            if (rootFolder.mkdir()) {
                Log.d("FILE_TAG", "File created");
            } else {
                Log.d("FILE_TAG", "File not created");
            }
        }

        // A writable folder is saved as a plain file path with isUri false. The other branches
        // leave the saved settings unchanged until access is granted.
        if (rootFolder.canWrite()) {

            PrefsHelper settings = new PrefsHelper(this, "Settings");

            settings.putString("path", storagePath);

            settings.putBoolean("isUri", false);

            settings.putInt("id", storageId);

            tvPath.setText(storagePath);

        } else {

            // On Q and later, the document-tree picker is opened for the volume that holds the
            // folder, and the result comes back to onActivityResult under request 94.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
                StorageVolume volume = sm.getStorageVolume(rootFolder);
                Intent intent = volume.createOpenDocumentTreeIntent();
                startActivityForResult(intent, 94);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);

                StorageVolume volume = sm.getStorageVolume(rootFolder);
                // Between N and P, a whole-volume access request is made instead (the null
                // argument), with the same request code.
                Intent intent = volume.createAccessIntent(null);
                startActivityForResult(intent, 94);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Removes "/Film Plus" to show the user the root folder to pick. For example,
                // "/storage/sdcard1/Film Plus" becomes "/storage/sdcard1".
                File rootDir = new File(path.replace(File.separator + "Film Plus", ""));
                Dialog mDialog = new Dialog(this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.dialog_steps);
                mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tvSteps = mDialog.findViewById(R.id.tv_steps);
                tvSteps.setText("Por favor selecciona el directorio raiz (" + rootDir.getAbsolutePath() + ") de la Tarjeta SD para otorgar permiso a la aplicaci\u00f3n");
                Button btnAccept = mDialog.findViewById(R.id.btn_aceptar);
                Button btnCancel = mDialog.findViewById(R.id.btn_cancelar);

                // Accept hands the dialog to FolderPickerClickListener and Cancel only dismisses
                // it. Because the dialog is not cancelable, only these two buttons can close it.
                btnAccept.setOnClickListener(new FolderPickerClickListener(this, mDialog));
                btnCancel.setOnClickListener(new DismissClickListener(mDialog));
                mDialog.setCancelable(false);
                mDialog.show();
            } else {
                // Below Lollipop, nothing is saved; the user only sees a toast.
                Toast.makeText(this, "Tu sistema no permite escribir en este almacenamiento", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Request 94 returns the document tree granted for storagePath; downloads then go through it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 94 && resultCode == RESULT_OK && data != null) {
            // Taking a persistable grant keeps read and write access to the tree after the app
            // restarts.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Saves the path and id kept by setStoragePath together with the tree uri and isUri
            // true. A cancelled result or any other request code leaves the prefs untouched.
            new PrefsHelper(this, "Settings").putString("path", storagePath).putString("uri", data.getData().toString()).putBoolean("isUri", true).putInt("id", storageId);
            tvPath.setText(storagePath);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After onBackPressed, home falls through, so the method returns super's result in every
        // case.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
