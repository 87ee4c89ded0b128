package app.dialog;

import android.content.Intent;
import android.widget.Toast;

import com.belmevik.filmplus.tools.services.FilesService;

public class DownloadSuccessListener implements g9.n_2 {

    public final DownloadDialog dialog;

    public DownloadSuccessListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(Object res) {
        x8.u_2 downloadRequest = (x8.u_2) res;
        Toast.makeText(dialog.context, "Descargando " + dialog.fileName, Toast.LENGTH_SHORT).show();
        Intent serviceIntent = new Intent(dialog.context, FilesService.class);
        dialog.context.startService(serviceIntent);
    }
}
