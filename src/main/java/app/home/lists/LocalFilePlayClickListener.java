/*
 * Handles a tap on a saved local video. If the file still exists, it plays in the app's own
 * MediaActivity or in an external player picked by the system, depending on the "player" setting.
 * If the file has disappeared, its row is removed from the adapter instead.
 */
package app.home.lists;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belmevik.filmplus.activities.MediaActivity;

import java.io.File;

public class LocalFilePlayClickListener implements View.OnClickListener {

    public final SavedFilesAdapter.FileViewHolder holder;
    public final File file;
    public final SavedFilesAdapter adapter;
    public final Context context;
    public final String fileId;

    public LocalFilePlayClickListener(final SavedFilesAdapter adapter, final File file,
                                      final Context context, final String fileId,
                                      final SavedFilesAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.file = file;
        this.context = context;
        this.fileId = fileId;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (file.exists()) {
            SharedPreferences prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // The "player" flag defaults to true, so without a stored value the in-app player is
            // used.
            if (prefs.getBoolean("player", true)) {
                Intent i = new Intent(context, MediaActivity.class);
                // MediaActivity receives the absolute path and the id, with isVideo false and
                // isLocal true marking a local file.
                i.putExtra("video", file.getAbsolutePath());
                i.putExtra("id", fileId);
                i.putExtra("isVideo", false);
                i.putExtra("isLocal", true);
                context.startActivity(i);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The external app gets a content URI from FileProvider rather than a raw file
                // path.
                i.setDataAndType(FileProvider.getUriForFile(context, "com.belmevik.filmplus", file), "video/*");
                // NEW_TASK lets the external player start even when context is not an activity; the
                // read grant lets it open the content URI.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Without a matching activity, startActivity would throw, so a toast asks the user
                // to install a compatible player instead.
                if ((i.resolveActivity(context.getPackageManager()) != null)) {
                    context.startActivity(i);
                } else {
                    Toast.makeText(context, "Necesitas instalar un reproductor compatible", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The file is gone: drop it from the list and notify the removal
            adapter.items.remove(file);
            // The item is removed from items before the notify call, so the adapter's count
            // already matches the removal when RecyclerView asks for it.
            adapter.notifyItemRemoved(holder.getAdapterPosition());
        }
    }
}
