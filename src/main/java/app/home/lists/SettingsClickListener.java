/*
 * Dialog button listener that starts ConfigurationActivity from the stored context.
 */
package app.home.lists;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belmevik.filmplus.activities.ConfigurationActivity;

/**
 * Opens the settings, where the download storage can be chosen.
 */
public class SettingsClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public SettingsClickListener(final SavedFilesAdapter adapter, final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is not read, so any button wired to this listener opens the same
        // screen.
        context.startActivity(new Intent(context, ConfigurationActivity.class));
    }
}
