/*
 * Handles the download button of a DownloadDialog by cleaning the typed name and checking the save
 * folder for a file with that name. It starts the download only when no such file exists. The
 * check looks in the same place startDownload writes to: either a "Film Plus" subfolder of a
 * document tree or a plain directory path.
 */
package app.dialog;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class DownloadClickListener implements View.OnClickListener {

    public final DownloadDialog dialog;

    public DownloadClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Colons and slashes are removed, so "Ep: 1/2" becomes "Ep 12". The result is stored on
        // the dialog because startDownload reads it from there.
        dialog.fileName = dialog.titleInput.getText().toString().replace(":", "").replace("/", "");

        // Comprobar si el nombre del archivo ya existe
        boolean isRepeated = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && dialog.useUri) {
            DocumentFile folder = DocumentFile.fromTreeUri(dialog.context, dialog.uri).findFile("Film Plus");
            if (folder != null && folder.exists() && folder.isDirectory()) {
                for (DocumentFile file : folder.listFiles()) {
                    String filename = file.getName();
                    if (filename.equals(dialog.fileName) || filename.equals(dialog.fileName + ".mp4")) {
                        isRepeated = true;
                        break;
                    }
                }
            }
        } else {
            File folderFile = new File(dialog.folderPath);
            File[] list = folderFile.listFiles();
            // listFiles returns null for a missing path or a non-directory, and that case counts
            // as no clash.
            if (list != null) {
                for (File file : list) {
                    String fileName = file.getName();
                    if (fileName.equals(dialog.fileName) || fileName.equals(dialog.fileName + ".mp4")) {
                        isRepeated = true;
                        break;
                    }
                }
            }
        }

        if (!isRepeated) {
            try {
                DownloadDialog.startDownload(dialog);
                dialog.cancel();
            } catch (Exception e) {
                Toast.makeText(dialog.context, "Revisa que el almacenamiento este disponible", Toast.LENGTH_LONG).show();
            }
        } else
            Toast.makeText(dialog.context, "Ya existe un archivo con ese nombre", Toast.LENGTH_LONG).show();
    }
}
