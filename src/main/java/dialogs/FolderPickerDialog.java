package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;

/**
 * Lists the storage volumes and hands the "Film Plus" folder of the chosen one to the listener,
 * with the volume's position as its id (0 is the primary storage).
 */
public class FolderPickerDialog {
    public final Context context;
    public final FolderSelectListener listener;

    public FolderPickerDialog(Context context, FolderSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        try {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is hidden, so it is reached through reflection
            String[] paths = (String[]) manager.getClass().getMethod("getVolumePaths").invoke(manager);
            new AlertDialog.Builder(context)
                    .setTitle("Selecciona el almacenamiento")
                    .setItems(paths, (dialog, which) -> listener.setStoragePath(which, paths[which] + File.separator + "Film Plus"))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FolderSelectListener {
        void setStoragePath(int id, String path);
    }
}
