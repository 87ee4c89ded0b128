/*
 * Fetch callback for a successfully enqueued download request. It shows a short toast with the
 * dialog's file name and then starts FilesService.
 */
package app.dialog;

import android.content.Intent;
import android.widget.Toast;

import com.belmevik.filmplus.tools.services.FilesService;

import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

public class DownloadSuccessListener implements Func {

    public final DownloadDialog dialog;

    public DownloadSuccessListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Object res) {
        Request downloadRequest = (Request) res;
        Toast.makeText(dialog.context, "Descargando " + dialog.fileName, Toast.LENGTH_SHORT).show();
        Intent serviceIntent = new Intent(dialog.context, FilesService.class);
        // startService is called once for each download that is enqueued successfully.
        dialog.context.startService(serviceIntent);
    }
}
