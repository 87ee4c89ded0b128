/*
 * Fetch error callback for a queued download: casts the result to a Fetch Error and shows its
 * description in a long toast.
 */
package app.dialog;

import android.widget.Toast;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2core.Func;

public class DownloadErrorListener implements Func {

    public final DownloadDialog dialog;

    public DownloadErrorListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Object res) {
        Error error = (Error) res;
        Toast.makeText(dialog.context, "Ocurrió un error: " + error.description, Toast.LENGTH_LONG).show();
    }
}
