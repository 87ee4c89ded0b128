/*
 * Handles the update dialog's button in one of two ways: it installs a finished download of the
 * current version, or it queues a new download. In both cases it then reports through
 * helper.callback.
 */
package util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.belmevik.filmplus.tools.InstallClickListener;
import com.belmevik.filmplus.tools.UPDHelper;

import app.dialog.PrefsHelper;

/**
 * Queues the update with the system DownloadManager. UPDHelper.DownloadBroadcastReceiver reads
 * the title and description back, and the id is kept as AppInfo "update". When that download of
 * the same version is already complete (UPDActivity), the update is installed instead.
 */
public class DownloadClickListener implements DialogInterface.OnClickListener {
    public final UPDHelper helper;
    public final String url;

    public DownloadClickListener(UPDHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager manager = (DownloadManager) helper.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Looks up the download whose id is stored under "update" in AppInfo. If that download has
        // been removed, the cursor is empty and a new download is queued.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(new PrefsHelper(helper.context, "AppInfo").getLong("update")));
        // Installs only when the row is complete and its title names helper.actual. A finished
        // download whose title names a different version is downloaded again.
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                && ("Actualizaci\u00f3n " + helper.actual).equals(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)))) {
            new InstallClickListener(helper, cursor).onClick(dialog, which);
        } else {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle("Actualizaci\u00f3n " + helper.actual)
                    .setDescription(helper.msg)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "FilmPlus-" + helper.actual + ".apk");
            // enqueue returns the new download's id, which replaces the previously stored id so
            // the next click checks this download.
            new PrefsHelper(helper.context, "AppInfo").putLong("update", manager.enqueue(request));
        }
        // Runs on both branches, after the install hand-off or after queueing. The second argument
        // is always true here.
        helper.callback.onFinished(helper.canUpdate(), true);
    }
}
