package app.home.lists;

import android.net.Uri;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;

import app.ui.DownloadsFragment;

import java.io.File;
import java.util.ArrayList;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

/**
 * One row per download with its file name, status and progress. Rows are matched by download id.
 */
public class DownloadsAdapter extends RecyclerView.Adapter {

    public DownloadsFragment fragment;
    public ArrayList<Download> downloads = new ArrayList<>();
    // Status line of each row, with speed and time left while bytes are flowing
    public ArrayList<String> details = new ArrayList<>();

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public ProgressBar progressBar;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_download_name);
            statusView = itemView.findViewById(R.id.tv_download_status);
            progressBar = itemView.findViewById(R.id.pb_download);
        }
    }

    public DownloadsAdapter(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    public void addDownload(Download download) {
        downloads.add(download);
        details.add(download.getStatus().name());
        fragment.emptyView.setVisibility(View.GONE);
        notifyItemInserted(downloads.size() - 1);
    }

    /**
     * etaMs -1 and bytesPerSec 0 mean there is no byte information. A removed or deleted download
     * leaves the list, and the empty view shows once the list is empty.
     */
    public void updateDownload(Download download, long etaMs, long bytesPerSec) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).getId() == download.getId()) {
                if (download.getStatus() == Status.REMOVED || download.getStatus() == Status.DELETED) {
                    downloads.remove(i);
                    details.remove(i);
                    notifyItemRemoved(i);
                    if (downloads.isEmpty()) fragment.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                String text = download.getStatus().name();
                if (bytesPerSec > 0) text += " · " + Formatter.formatShortFileSize(fragment.context, bytesPerSec) + "/s";
                if (etaMs >= 0) text += " · " + DateUtils.formatElapsedTime(etaMs / 1000);
                downloads.set(i, download);
                details.set(i, text);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        Download download = downloads.get(position);
        // The file is a path or a content:// document URI; both end in the file name.
        viewHolder.nameView.setText(new File(Uri.parse(download.getFile()).getLastPathSegment()).getName());
        viewHolder.statusView.setText(details.get(position));
        // Progress is -1 while the size is unknown, which spins only while downloading
        int progress = download.getStatus() == Status.COMPLETED ? 100 : download.getProgress();
        viewHolder.progressBar.setIndeterminate(progress < 0 && download.getStatus() == Status.DOWNLOADING);
        viewHolder.progressBar.setProgress(progress);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new DownloadViewHolder(ViewInflater.inflate(container, R.layout.download_raw, container, false));
    }
}
