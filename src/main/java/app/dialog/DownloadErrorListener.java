package app.dialog;

import android.widget.Toast;

public class DownloadErrorListener implements g9.n_2 {

    public final DownloadDialog dialog;

    public DownloadErrorListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(Object res) {
        x8.g_2 error = (x8.g_2) res;
        Toast.makeText(dialog.context, "Ocurrió un error: " + error.e, Toast.LENGTH_LONG).show();
    }
}
