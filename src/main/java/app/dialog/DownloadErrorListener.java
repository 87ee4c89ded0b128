package app.dialog;

import android.widget.Toast;

import downloads.DownloadError;
import functions.Callback;

public class DownloadErrorListener implements Callback {

    public final DownloadDialog dialog;

    public DownloadErrorListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Object res) {
        DownloadError error = (DownloadError) res;
        Toast.makeText(dialog.context, "Ocurrió un error: " + error.description, Toast.LENGTH_LONG).show();
    }
}
