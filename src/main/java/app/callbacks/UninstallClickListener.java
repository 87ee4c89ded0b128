/*
 * Dialog click listener for the TV main screen that starts the system uninstall flow for
 * packageName through an ACTION_DELETE intent with a "package:" URI. The which argument is not
 * checked, so every button this listener is attached to triggers the uninstall.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belmevik.filmplus.activities.MainActivityTV;

public class UninstallClickListener implements DialogInterface.OnClickListener {
    public final MainActivityTV activity;
    public final String packageName;

    public UninstallClickListener(MainActivityTV activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse("package:" + packageName));
        activity.startActivity(uninstallIntent);
    }
}
