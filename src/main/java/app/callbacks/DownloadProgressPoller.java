/*
 * Polls the system DownloadManager once a second for a single download id and mirrors its state
 * onto the configuration screen's progressBar and tvUpdate label. The constructor fixes the
 * activity and the id. run() then loops: while the row reports pending, running or paused, it
 * copies the byte counts to the bar. It stops after showing the install label on success, or the
 * search label on any other status or a missing row. Every widget change is posted with
 * runOnUiThread, because the loop itself sleeps between queries.
 */
package app.callbacks;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.belmevik.filmplus.activities.ConfigurationActivity;

public class DownloadProgressPoller implements Runnable {
    public final ConfigurationActivity activity;
    public final long downloadId;

    public DownloadProgressPoller(ConfigurationActivity activity, long downloadId) {
        this.activity = activity;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        try {
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            // The filter limits every query in the loop to the row for downloadId, so moveToFirst
            // can only land on that download.
            query.setFilterById(downloadId);

            try {
                // A terminal status, or no row (the download was cancelled or removed), ends the
                // loop. Each pass closes its cursor once its values are read.
                while (true) {
                    Cursor cursor = manager.query(query);
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING) {
                            // Both counts are copied into locals before the cursor closes, so the
                            // posted lambda still has them afterwards; with 300 of 1000 bytes
                            // done, the bar is drawn at 30 percent.
                            int bytesDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytesTotal = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            cursor.close();

                            activity.runOnUiThread(() -> {
                            activity.progressBar.setMax(bytesTotal);
                            activity.progressBar.setProgress(bytesDownloaded);

                            activity.tvUpdate.setText("Descargando actualizaci\u00f3n");
                            });
                        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            cursor.close();
                            activity.runOnUiThread(() -> {
                            // Max 1 with progress 1 fills the bar completely, replacing whatever
                            // byte-based scale the running branch set before.
                            activity.progressBar.setMax(1);
                            activity.progressBar.setProgress(1);
                            activity.tvUpdate.setText("Instalar actualizaci\u00f3n");
                            });
                            return;
                        } else {
                            cursor.close();
                            activity.runOnUiThread(() -> {
                            // Any status that is neither active nor successful falls here and
                            // empties the bar, the same result as a missing row.
                            activity.progressBar.setMax(1);
                            activity.progressBar.setProgress(0);
                            activity.tvUpdate.setText("Buscar Actualizaciones");
                            });
                            return;
                        }
                    } else {
                        cursor.close();
                        activity.runOnUiThread(() -> {
                        activity.progressBar.setMax(1);
                        activity.progressBar.setProgress(0);
                        activity.tvUpdate.setText("Buscar Actualizaciones");
                        });
                        return;
                    }
                    // The one-second wait is reached only after an active status, because every
                    // other branch has already returned.
                    Thread.sleep(1000); // Espera 1 segundo antes de volver a consultar
                }
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends polling without another UI update, so the
                // widgets keep their last values.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure, such as a column missing for getColumnIndexOrThrow, also ends
            // polling and leaves the widgets unchanged.
            e.printStackTrace();
            // Manejo global de excepciones
        }
    }
}
