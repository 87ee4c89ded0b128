/*
 * On click, opens the system folder picker with request code 94 and cancels the dialog. The chosen
 * folder returns through the activity's onActivityResult under that code, and the context must be
 * an Activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class FolderPickerClickListener implements View.OnClickListener {
    public final Context context;
    public final Dialog dialog;

    public FolderPickerClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        ((Activity) context).startActivityForResult(i, 94);
        dialog.cancel();
    }
}
