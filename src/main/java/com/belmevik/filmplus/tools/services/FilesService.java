/*
 * Runs the Fetch download manager as a foreground service and stops itself once no download is
 * active. onCreate registers one listener on the shared default Fetch instance, and nearly every
 * status callback re-runs the asynchronous idle check in stopIfIdle. When a download completes,
 * the file gets a ".mp4" suffix, its record is removed from Fetch and the "Film Plus" folders are
 * handed to the media scanner. Completed and failed downloads each get their own notification,
 * while onStartCommand keeps one fixed foreground notification. onDestroy unregisters the same
 * listener object that onCreate added.
 */
package com.belmevik.filmplus.tools.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.documentfile.provider.DocumentFile;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.FilesActivity;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Status;

public class FilesService extends Service {

    /**
     * The default instance is shared process-wide, so the listener is kept in a field and
     * onDestroy can remove exactly this object.
     */
    public Fetch downloadManager;
    public AbstractFetchListener listener;

    @Override
    public void onCreate() {

        downloadManager = Fetch.Impl.getDefaultInstance();
        downloadManager.addListener(listener = new AbstractFetchListener() {
            @Override
            public void onStarted(Download download, List<?> downloadBlocks, int totalBlocks) {
                stopIfIdle();
            }
            @Override
            public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            }
            @Override
            public void onError(Download download, Error error, Throwable throwable) {
                stopIfIdle();
                String path = download.getFile();
                String mediaName = null;
                Uri uri = Uri.parse(path);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && path.contains("content://")) {
                    if (DocumentFile.fromSingleUri(FilesService.this, uri).exists()) {
                        mediaName = DocumentFile.fromSingleUri(FilesService.this, uri).getName();
                    }

                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        mediaName = file.getName();
                    }
                }
                if (mediaName != null)
                    showNotification(download, mediaName);
            }

            @Override
            public void onAdded(Download download) {
                stopIfIdle();
            }

            @Override
            public void onCompleted(Download download) {
                stopIfIdle();
                String path = download.getFile();
                String mediaName = null;
                Uri uri = Uri.parse(path);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && path.contains("content://")) {
                    if (DocumentFile.fromSingleUri(FilesService.this, uri).exists()) {
                        mediaName = DocumentFile.fromSingleUri(FilesService.this, uri).getName();
                        try {
                            // The document's display name gets ".mp4" appended. If the rename
                            // throws, the Fetch record stays and no scan runs, yet mediaName is
                            // already set, so the notification is still shown.
                            DocumentsContract.renameDocument(getContentResolver(), Uri.parse(path), mediaName + ".mp4");
                            // The record is removed after the rename because the stored path no
                            // longer points to the renamed file.
                            downloadManager.remove(download.getId());
                            scanStorageForVideos();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        mediaName = file.getName();
                        // For example "/storage/x/Film Plus/movie" becomes "/storage/x/Film
                        // Plus/movie.mp4"; the record is removed and the scan runs only when
                        // renameTo returns true.
                        File to = new File(download.getFile() + ".mp4");
                        if (file.renameTo(to)) {
                            downloadManager.remove(download.getId());
                            try {
                                scanStorageForVideos();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The notification shows the name from before the ".mp4" suffix was added.
                if (mediaName != null)
                    showNotification(download, mediaName);
            }

            @Override
            public void onCancelled(Download download) {
                stopIfIdle();
            }

            @Override
            public void onDeleted(Download download) {
                stopIfIdle();
            }

            @Override
            public void onPaused(Download download) {
                stopIfIdle();
            }

            @Override
            public void onRemoved(Download download) {
                stopIfIdle();
            }

        });
        // Checking at once means a service started while nothing is queued or downloading stops
        // again right away.
        stopIfIdle();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent notificationIntent = new Intent(this, FilesActivity.class);
        // Request code 1 keeps this PendingIntent apart from the request-code-0 one built in
        // showNotification.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belmevik.filmplus.CHANNEL");
        builder.setContentTitle("Descargando");
        builder.setContentText("Hay descargas activas");
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setSmallIcon(R.drawable.ic_stat_name);
        builder.setOnlyAlertOnce(true);
        builder.setContentIntent(pendingIntent);

        // The fixed id 1228 means repeated start commands replace the same foreground notification
        // instead of stacking new ones.
        startForeground(1228, builder.build());

        // If the process is killed, the service is not recreated; a later start command is needed.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        downloadManager.removeListener(listener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /** Stops the service once no download is active any more. */
    public void stopIfIdle() {
        // getDownloads answers through a callback, so the service stops when the result arrives,
        // not when this method returns. A download counts as active when its status is none of the
        // five listed, such as queued or downloading. An empty list stops the service.
        downloadManager.getDownloads(new Func() {
            @Override
            public void call(Object result) {
                List downloads = (List) result;
                Boolean someoneIsWorking = false;
                for (Object item : downloads) {
                    Status status = ((Download) item).getStatus();
                    if (status != Status.CANCELLED && status != Status.COMPLETED && status != Status.FAILED
                            && status != Status.DELETED && status != Status.PAUSED) {
                        someoneIsWorking = true;
                        break;
                    }
                }
                if (!someoneIsWorking) {
                    stopSelf();
                }
            }

        });

    }

    public void showNotification(Download download, CharSequence contentText) {
        String title = "";
        // Any status other than COMPLETED or FAILED leaves the title empty.
        switch (download.getStatus()) {
            case COMPLETED:
                title = getResources().getString(R.string.completed);
                break;
            case FAILED:
                title = getResources().getString(R.string.failed);
                break;
            default:
                break;
        }

        Intent intent = new Intent(this, FilesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.belmevik.filmplus.CHANNEL");
        builder.setSmallIcon(R.drawable.ic_stat_name);
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        // The download id is the notification id, so each download has one notification and a
        // later event for it replaces the earlier one.
        int downloadId = download.getId();
        Notification notification = builder.build();
        NotificationManagerCompat.from(this).notify(downloadId, notification);
    }

    /** Hands every .mp4 file in the "Film Plus" folder of each readable volume to the media scanner. */
    public void scanStorageForVideos() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        StorageManager storageManager = (StorageManager) FilesService.this.getSystemService(Context.STORAGE_SERVICE);
        // getVolumePaths is looked up by reflection; if the method is missing,
        // NoSuchMethodException reaches the callers in onCompleted, which catch and print it.
        Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
        String[] paths = (String[]) getVolumePaths.invoke(storageManager);
        for (String path : paths) {
            File root = new File(path);
            if (root.canRead()) {
                // Each readable volume root is checked for a "Film Plus" folder directly beneath
                // it.
                File folder = new File(root.getAbsolutePath() + File.separator + "Film Plus");
                if (folder.exists()) {
                    for (File video : folder.listFiles()) {
                        if (null != video && !video.isDirectory()) {
                            // The test is a substring match, so a name such as "a.mp4.part" is
                            // scanned as well.
                            if (video.getName().contains(".mp4")) {
                                // The constructor starts the connection itself; the object is not
                                // kept here and does its work through the scanner callbacks.
                                new VideoScanner(FilesService.this, video);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each instance scans one file: it connects in the constructor, scans once connected, and
     * disconnects when the scan completes, so every file opens its own connection.
     */
    public static class VideoScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public File file;
        public MediaScannerConnection scanner;

        public VideoScanner(Context context, File file) {
            this.file = file;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(file.getPath(), "video/mp4");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }


}
