/*
 * Runnable that passes one file and a context to the SavedFilesFragment adapter's handleFile; the
 * adapter is read when run executes, not when the task is built.
 */
package app.ui;

import android.content.Context;

import java.io.File;

public class FileScanTask implements Runnable {
    public final SavedFilesFragment fragment;
    public final Context context;
    public final File file;

    public FileScanTask(SavedFilesFragment fragment, Context context, File file) {
        this.fragment = fragment;
        this.context = context;
        this.file = file;
    }

    @Override
    public void run() {
        fragment.adapter.handleFile(context, file);
    }
}
