/*
 * Asks the system media scanner to index one video file as video/mp4. The constructor connects,
 * the connected callback scans the file and the completion callback disconnects.
 */
package app.dialog;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection scanner;
    public File file;

    public MediaScanner(Context context, File videoFile) {
        file = videoFile;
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
