/*
 * Dialog button handler that asks the system to uninstall one package. It sends ACTION_DELETE with
 * a "package:" URI built from the stored name, for example "package:x.y" for the package x.y,
 * through the MainActivity given at construction.
 */
package com.belmevik.filmplus.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Listener para el botón del diálogo de desinstalación.
 */
public class UninstallClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String packageName;

    public UninstallClickListener(MainActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse(new StringBuilder("package:").append(packageName).toString()));
        activity.startActivity(intent);
    }
}
