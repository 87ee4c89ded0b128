/*
 * Installs a downloaded update APK when the dialog button is clicked. The file location is read
 * from a DownloadManager cursor that must already point at the download's row.
 */
package com.belmevik.filmplus.tools;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallClickListener implements DialogInterface.OnClickListener {
    public final Cursor cursor;
    public final UPDHelper helper;
    public InstallClickListener(UPDHelper helper, Cursor cursor) {
        this.helper = helper;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)).replace("file://", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(path);
            Uri uri = FileProvider.getUriForFile(helper.context, "com.belmevik.filmplus", file);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            helper.context.startActivity(intent);
        } else {
            // Older versions accept the file URI directly. The MIME type comes from the file
            // extension and stays null when the extension is unknown.
            Uri uri = Uri.fromFile(new File(path));
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String type = null;
            if (ext != null)
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type);
            helper.context.startActivity(intent);
        }
    }
}
