/*
 * Receives the list that Fetch returns for the saved downloads and loads it into the
 * DownloadsFragment. It shows the empty view when the list is empty, builds a new adapter holding
 * every download and attaches it. Only then does it register the fragment's listener, so later
 * events always find an adapter.
 */
package app.ui;

import android.view.View;

import app.home.lists.DownloadsAdapter;

import com.tonyodev.fetch2core.Func;

import java.util.List;

import com.tonyodev.fetch2.Download;

public class DownloadsCallback implements Func {
    public final DownloadsFragment downloadsFragment;

    public DownloadsCallback(DownloadsFragment downloadsFragment) {
        this.downloadsFragment = downloadsFragment;
    }

    @Override
    public void call(Object result) {
        List<Download> downloads = (List<Download>) result;
        if (downloads.isEmpty()) {
            downloadsFragment.emptyView.setVisibility(View.VISIBLE);
        }
        downloadsFragment.adapter = new DownloadsAdapter(downloadsFragment);
        for (Download d : downloads) {
            downloadsFragment.adapter.addDownload(d);
        }
        downloadsFragment.recyclerView.setAdapter(downloadsFragment.adapter);
        downloadsFragment.downloadManager.addListener(downloadsFragment.listener);
    }
}
