/*
 * Handles a dialog button press, whichever button it was, by showing a long toast on the stored
 * context saying that sending to the TV failed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class CastFailureListener implements DialogInterface.OnClickListener {
    public final Context context;

    public CastFailureListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(context, "No se pudo enviar a tv", Toast.LENGTH_LONG).show();
    }
}
