/*
 * Runnable that posts a FileScanTask for one file onto the message queue of the saved-files
 * fragment's RecyclerView, so the scan runs on the main thread after messages already queued
 * there.
 */
package app.home.lists;

import android.content.Context;

import java.io.File;

import app.ui.FileScanTask;
import app.ui.SavedFilesFragment;

public class FilePosterRunnable implements Runnable {

    public final File file;
    public final Context context;
    public final SavedFilesAdapter adapter;

    public FilePosterRunnable(final SavedFilesAdapter adapter, final Context context, final File file) {
        this.adapter = adapter;
        this.context = context;
        this.file = file;
    }

    @Override
    public void run() {
        final SavedFilesFragment fragment = adapter.fragment;

        fragment.recyclerView.post(new FileScanTask(fragment, context, file));
    }
}
