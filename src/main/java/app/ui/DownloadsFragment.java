/*
 * Shows the Fetch download queue in a list and keeps each row current. onCreateView asks the
 * default Fetch instance for all downloads. DownloadsCallback builds the adapter from that answer
 * and then registers listener, which forwards every later Fetch event to the adapter. The listener
 * depends on adapter having been set by the callback before any event arrives, and it is removed
 * in onDestroyView so events stop once the view is gone.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import app.dialog.DownloadsListener;
import app.home.lists.DownloadsAdapter;

import com.belmevik.filmplus.R;
import com.belmevik.filmplus.activities.ConfigurationActivity;
import com.belmevik.filmplus.tools.services.FilesService;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Error;

public class DownloadsFragment extends Fragment implements DownloadsListener {

    public Context context;
    public RecyclerView recyclerView;
    public DownloadsAdapter adapter;
    public TextView emptyView;
    public Intent intent;

    public View rootView;

    public Fetch downloadManager;

    /**
     * Every event except progress passes -1 as the ETA and 0 bytes per second, so the row is
     * redrawn with its new state but with no speed or remaining time. Only onProgress passes the
     * live figures, and onAdded appends a new row instead of updating one.
     */
    public final FetchListener listener = new AbstractFetchListener() {
        @Override
        public void onPaused(Download download) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onCancelled(Download download) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            adapter.updateDownload(download, etaInMilliSeconds, downloadedBytesPerSecond);
        }

        @Override
        public void onAdded(Download download) {
            adapter.addDownload(download);
        }

        @Override
        public void onResumed(Download download) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onQueued(Download download, boolean byUser) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onDeleted(Download download) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onCompleted(Download download) {
            adapter.updateDownload(download, -1, 0);
        }

        @Override
        public void onRemoved(Download download) {
            adapter.updateDownload(download, -1, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        this.intent = new Intent(context, FilesService.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the settings entry from
        // R.menu.settings is shown.
        menu.clear();
        inflater.inflate(R.menu.settings, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_saving, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        recyclerView = rootView.findViewById(R.id.rv_files);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Progress events refresh rows repeatedly; with no animator each refresh redraws the row
        // in place.
        recyclerView.setItemAnimator(null); // Sin animaciones de elementos
        emptyView = rootView.findViewById(R.id.tv_empty);

        downloadManager = Fetch.Impl.getDefaultInstance();
        // The answer arrives asynchronously through DownloadsCallback, which creates adapter;
        // until then adapter is null and the listener is not yet registered.
        downloadManager.getDownloads(new DownloadsCallback(this));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener so the shared Fetch instance stops calling into an adapter
        // whose RecyclerView has been destroyed.
        downloadManager.removeListener(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(getContext(), ConfigurationActivity.class));
            return true;
        }
        // Returning false for any other item lets the host activity or other fragments handle it.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
