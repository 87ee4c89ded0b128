/*
 * Stand-in for the Fetch2 download library: the hook its notifications use to find a namespace's manager.
 * The manager it is registered with has it show each running download's file name and percent in a
 * notification on the app's channel, and remove that notification when the download ends.
 */
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;

public abstract class DefaultFetchNotificationManager {
    /** The tag of the progress notifications, whose ids are the download ids. */
    public static final String TAG = "downloads";

    private final Context context;

    public DefaultFetchNotificationManager(Context context) {
        this.context = context;
    }

    public abstract Fetch getFetchInstanceForNamespace(String namespace);

    /** Posts or updates the notification of a downloading download; any other state removes it. */
    void postDownloadUpdate(Download download) {
        NotificationManagerCompat notifications = NotificationManagerCompat.from(context);
        if (download.status != Status.DOWNLOADING) {
            notifications.cancel(TAG, download.id);
            return;
        }
        int progress = download.getProgress();
        // The file is a path or a content:// document URI; both end in the file name.
        notifications.notify(TAG, download.id, new NotificationCompat.Builder(context, "com.belmevik.filmplus.CHANNEL")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(new File(Uri.parse(download.getFile()).getLastPathSegment()).getName())
                .setContentText(progress < 0 ? null : progress + "%")
                .setProgress(100, progress, progress < 0)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build());
    }
}
