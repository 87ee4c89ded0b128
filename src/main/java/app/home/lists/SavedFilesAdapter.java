package app.home.lists;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevik.filmplus.R;

import app.dialog.MediaScanner;
import app.dialog.PrefsHelper;
import app.ui.SavedFilesFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Saved .mp4 files. A row plays its file, the anchor opens the share/delete menu, and each bound
 * file is handed to the media scanner.
 */
public class SavedFilesAdapter extends RecyclerView.Adapter {

    public SavedFilesFragment fragment;
    // The fragment's list, kept by reference
    public ArrayList<File> items;

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View anchor;

        public FileViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_file);
            anchor = itemView.findViewById(R.id.iv_file_menu);
        }
    }

    public SavedFilesAdapter(ArrayList<File> items, SavedFilesFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    public void handleFile(Context context, File file) {
        new MediaScanner(context, file);
    }

    /**
     * A file outside the primary storage lies on the SD card, where File.delete cannot remove it:
     * it goes through the granted document tree, in whose "Film Plus" folder DownloadDialog writes.
     * The row leaves only once the file is gone, and the empty view shows after the last one.
     */
    public void deleteFile(Context context, File file) {
        String tree = new PrefsHelper(context, "Settings").getString("uri");
        if (tree != null && !file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) {
            DocumentFile folder = DocumentFile.fromTreeUri(context, Uri.parse(tree)).findFile(file.getParentFile().getName());
            DocumentFile document = folder == null ? null : folder.findFile(file.getName());
            if (document != null) document.delete();
        } else {
            file.delete();
        }
        if (file.exists()) return;
        int position = items.indexOf(file);
        items.remove(file);
        notifyItemRemoved(position);
        if (items.isEmpty()) fragment.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileViewHolder viewHolder = (FileViewHolder) holder;
        File file = items.get(position);
        Context context = viewHolder.itemView.getContext();
        String fileId = file.getName().replace(".mp4", "");
        viewHolder.titleView.setText(fileId);
        viewHolder.itemView.setOnClickListener(new LocalFilePlayClickListener(this, file, context, fileId, viewHolder));
        viewHolder.anchor.setOnClickListener(new MediaOptionsClickListener(this, context, viewHolder, file));
        new FilePosterRunnable(this, context, file).run();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new FileViewHolder(ViewInflater.inflate(container, R.layout.file_raw, container, false));
    }
}
