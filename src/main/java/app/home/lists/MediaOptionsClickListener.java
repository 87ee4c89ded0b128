/*
 * Shows the options menu for a saved file and acts on the choice. "Share" builds an ACTION_SEND
 * intent for the video. It gets the URI from FileProvider, or, if that throws, by walking a
 * document tree stored as "uri" in the Settings preferences. With no stored tree, it explains how
 * to grant one. "Delete" asks for confirmation and leaves the removal to
 * DeleteConfirmClickListener.
 */
package app.home.lists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;

import com.belmevik.filmplus.R;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

public class MediaOptionsClickListener implements View.OnClickListener {

    public final SavedFilesAdapter adapter;
    public final Context context;
    public final SavedFilesAdapter.FileViewHolder holder;
    public final File file;

    public MediaOptionsClickListener(final SavedFilesAdapter adapter, final Context context,
                                     final SavedFilesAdapter.FileViewHolder holder,
                                     final File file) {
        this.adapter = adapter;
        this.context = context;
        this.holder = holder;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        PopupMenu menu = new PopupMenu(context, holder.anchor);
        menu.inflate(R.menu.main_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.compartir) {
                    String title = file.getName();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    SharedPreferences prf = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    Uri uri = null;
                    String uriString = prf.getString("uri", null);
                    try {
                        // getUriForFile throws when the file lies outside the paths FileProvider
                        // serves, which sends control to the fallback below.
                        uri = FileProvider.getUriForFile(context, "com.belmevik.filmplus", file);
                    } catch (Exception e) {
                        // DocumentFile.fromTreeUri needs Lollipop; on older versions uri stays
                        // null and nothing is shared.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (uriString != null) {
                                // Walk the granted document tree down to the file, skipping the leading path segments
                                DocumentFile doc = DocumentFile.fromTreeUri(context, Uri.parse(uriString));
                                String path = file.getPath();
                                String[] segments = path.split("/");
                                // Segments after the first three are looked up relative to the
                                // tree root. For example, "/storage/X/Movies/a.mp4" splits into
                                // "", "storage", "X", "Movies", "a.mp4", so the walk finds
                                // "Movies" and then "a.mp4".
                                for (int i = 3; i < segments.length; i++) {
                                    // Once a segment is not found, doc stays null for the rest of
                                    // the loop and uri remains null.
                                    if (doc != null) {
                                        doc = doc.findFile(segments[i]);
                                    }
                                }
                                if (doc != null) {
                                    uri = doc.getUri();
                                }
                            } else {
                                // With no granted tree, the dialog's Ajustes button hands off to
                                // SettingsClickListener so a storage location can be chosen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Permiso Denegado")
                                        .setMessage("Ve a ajustes y selecciona el almacenamiento donde " +
                                                "se encuentra el archivo como ruta de descargas para " +
                                                "otorgar permisos a la aplicación")
                                        .setPositiveButton("Ajustes", new SettingsClickListener(adapter, context))
                                        .setCancelable(true)
                                        .show();
                            }
                        }
                    }
                    // A null uri from any failed step above skips sharing; only the no-tree case
                    // shows a dialog.
                    if (uri != null) {
                        // setFlags replaces all flags, so the read grant is set first and the
                        // later flags are added with addFlags.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Mira lo que descargué desde Film Plus");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The chooser opens only if some app handles ACTION_SEND for video;
                        // otherwise nothing happens.
                        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(Intent.createChooser(shareIntent, "Compartir"));
                        }
                    }
                } else if (id == R.id.eliminar) {
                    // The prompt shows the name without ".mp4". Only the positive button deletes,
                    // and the dialog has no cancel button, so dismissing it keeps the file.
                    new AlertDialog.Builder(context).setTitle("Eliminar")
                            .setMessage("Desea eliminar " + file.getName().replace(".mp4", "") + "?")
                            .setPositiveButton("Eliminar", new DeleteConfirmClickListener(adapter, context, file))
                            .show();
                }
                // Returning true marks every menu click as handled, including items other than
                // share and delete.
                return true;
            }
        });
        menu.show();
    }
}
