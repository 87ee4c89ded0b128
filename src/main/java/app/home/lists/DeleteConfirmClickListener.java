/*
 * Confirms the deletion of one saved file: the positive button of a confirmation dialog calls this
 * listener, which hands the stored context and file to the adapter's deleteFile.
 */
package app.home.lists;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

public class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    public final File file;
    public final Context context;
    public final SavedFilesAdapter adapter;

    public DeleteConfirmClickListener(final SavedFilesAdapter adapter,
                                      final Context context, final File file) {
        this.adapter = adapter;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        adapter.deleteFile(context, file);
    }
}
