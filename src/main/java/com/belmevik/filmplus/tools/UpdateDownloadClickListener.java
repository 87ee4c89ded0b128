/*
 * Opens the address stored under dUrl in the AppInfo preferences through an ACTION_VIEW intent,
 * letting the system choose the app that handles it.
 */
package com.belmevik.filmplus.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.dialog.PrefsHelper;

public class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    public final UPDHelper helper;
    public UpdateDownloadClickListener(UPDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse((new PrefsHelper(helper.context, "AppInfo")).getString("dUrl"))));
    }
}
