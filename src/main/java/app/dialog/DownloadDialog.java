/*
 * Shows a dialog where the user edits a file name before a download is queued with the Fetch
 * library. The constructor reads the save location from the "Settings" preferences, where the
 * isUri flag chooses between a document tree URI and a folder path. It also wires the button to
 * DownloadClickListener. That listener calls startDownload, which builds the target, copies every
 * header and enqueues the request with success and error callbacks that receive this dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.belmevik.filmplus.R;

import java.io.File;
import java.util.Map;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

public class DownloadDialog extends Dialog {

    public EditText titleInput;
    public TextView downloadButton;
    public Context context;
    public String fileName;
    public String url;
    public String folderPath;
    public Uri uri;
    /**
     * Chooses the storage mode for both the name check and startDownload; it is read once, in the
     * constructor.
     */
    public Boolean useUri;
    public Map<String, String> headers;
    public Fetch downloadManager;

    public DownloadDialog(Context context, String fileName, String url, Map<String, String> headers) {
        super(context);
        this.fileName = fileName;
        this.url = url;
        this.context = context;
        this.headers = headers;
        downloadManager = Fetch.Impl.getDefaultInstance();

        useUri = new PrefsHelper(this.context, "Settings").getBoolean("isUri", false);
        folderPath = new PrefsHelper(this.context, "Settings").getString("path");
        String saveUri = new PrefsHelper(this.context, "Settings").getString("uri");
        // uri is parsed only in tree mode; otherwise it stays null and folderPath is used.
        if (useUri)
            uri = Uri.parse(saveUri);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.name_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleInput = findViewById(R.id.et_titulo);
        titleInput.setText(fileName);

        downloadButton = findViewById(R.id.tv_descargar);
        downloadButton.setOnClickListener(new DownloadClickListener(this));
    }

    public static void startDownload(DownloadDialog dialog) {
        Request downloadRequest;
        // Tree mode needs Lollipop or later; on older versions the folder path is used even when
        // isUri is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && dialog.useUri) {
            dialog.context.getContentResolver().takePersistableUriPermission(dialog.uri, 0);

            DocumentFile parentDirectory = DocumentFile.fromTreeUri(dialog.context, dialog.uri);
            DocumentFile file = parentDirectory.findFile("Film Plus");
            // The "Film Plus" subfolder is created on first use, and later downloads reuse it.
            if (file == null || !file.exists() || !file.isDirectory()) file = parentDirectory.createDirectory("Film Plus");
            // An empty document is created first, and Fetch receives its content URI as the
            // download target.
            DocumentFile newFile = file.createFile("application/octet-stream", dialog.fileName);
            downloadRequest = new Request(dialog.url, newFile.getUri().toString());
        } else {
            String path = dialog.folderPath + File.separator + dialog.fileName;
            downloadRequest = new Request(dialog.url, path);
        }

        downloadRequest.setPriority(Priority.NORMAL);
        downloadRequest.setNetworkType(NetworkType.ALL);
        // Every given header is copied onto the request, so the server sees the same headers the
        // caller supplied.
        for (Map.Entry<String, String> entry : dialog.headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            downloadRequest.addHeader(key, value);
        }
        dialog.downloadManager.enqueue(
                downloadRequest,
                new DownloadSuccessListener(dialog),
                new DownloadErrorListener(dialog)
        );
    }
}
