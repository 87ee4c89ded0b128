/*
 * Lists the .mp4 files saved in a "Film Plus" folder at the root of each readable storage volume.
 * onCreateView creates the files list and the adapter that shows it, scans once and attaches the
 * adapter. onResume scans again so that files written while the screen was hidden appear.
 * loadFiles refills the same files list in place and toggles the empty-view text.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.lists.SavedFilesAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.ConfigurationActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SavedFilesFragment extends Fragment {

    public RecyclerView recyclerView;
    public SavedFilesAdapter adapter;
    public TextView emptyView;
    public ArrayList<File> files;

    public View rootView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.settings, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_saving, container, false);
        setHasOptionsMenu(true);
        emptyView = rootView.findViewById(R.id.tv_empty);
        recyclerView = rootView.findViewById(R.id.rv_files);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        files = new ArrayList<>();
        adapter = new SavedFilesAdapter(files, this);
        // A failed reflective lookup is only logged; the list then stays empty and the adapter is
        // still attached.
        try {
            loadFiles();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(getContext(), ConfigurationActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This also runs right after onCreateView, so the first display scans twice; the
            // equality check in loadFiles skips the redundant refresh.
            loadFiles();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Busca archivos .mp4 en la carpeta "Film Plus" de cada volumen y actualiza la lista.
     * Las rutas de volumen se obtienen por reflexión.
     */
    public void loadFiles() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Returns early when called before onCreateView has created the list and the adapter.
        if (files == null || adapter == null) return;
        
        ArrayList<File> newFiles = new ArrayList<>();
        // getContext() must be non-null here, so the fragment has to be attached when this runs.
        StorageManager storageManager = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
        
        // Obtención de rutas de volumen mediante reflexión
        Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
        // getVolumePaths is a hidden StorageManager method reached by reflection; failures in its
        // lookup or invocation propagate as the checked exceptions that the callers catch.
        String[] volumes = (String[]) getVolumePathsMethod.invoke(storageManager);

        for (String volume : volumes) {
            File mediaDir = new File(volume);
            if (mediaDir.canRead()) {
                // Only the top level of the folder is listed; listFiles returns null when the
                // folder is missing or unreadable, and that volume is then skipped.
                File folder = new File(mediaDir.getAbsolutePath() + File.separator + "Film Plus");
                
                File[] list = folder.listFiles();
                if (list != null) {
                    for (File f : list) {
                        // Keeps plain files whose name contains ".mp4" anywhere, so both
                        // "clip.mp4" and "clip.mp4.tmp" match.
                        if (f != null && !f.isDirectory() && f.getName().contains(".mp4")) {
                            newFiles.add(f);
                        }
                    }
                }
            }
        }

        // Actualizar si hay cambios
        if (!newFiles.equals(files)) {
            // ArrayList.equals compares element by element in order and File compares by path, so
            // an unchanged scan leaves the adapter untouched; files is refilled in place because
            // it is the list given to the adapter.
            files.clear();
            files.addAll(newFiles);
            adapter.notifyDataSetChanged();
        }
        
        // Gestionar visibilidad de vista vacía
        if (files.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
