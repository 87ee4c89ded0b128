package callbacks;

import android.app.Dialog;
import android.view.View;

public final class DialogHelper {
    /**
     * Sets up the dialog without showing it and returns the view with the given id.
     */
    public static View prepare(Dialog dialog, boolean cancelable, String title, int layout, int viewId) {
        dialog.setCancelable(cancelable);
        dialog.setTitle(title);
        dialog.setContentView(layout);
        return dialog.findViewById(viewId);
    }
}
