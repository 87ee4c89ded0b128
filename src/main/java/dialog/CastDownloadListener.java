/*
 * Dialog click handler that, for any button pressed, starts an ACTION_VIEW intent for a fixed Play
 * Store details URL from the given activity. The system then opens that listing in the store or in
 * a browser.
 */
package dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belmevik.filmplus.activities.SelectActionActivity;

/**
 * Opens the store page of the cast app.
 */
public class CastDownloadListener implements DialogInterface.OnClickListener {
    public final SelectActionActivity activity;

    public CastDownloadListener(SelectActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo")));
    }
}
