package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevik.filmplus.R;

import java.io.File;
import java.util.Map;

/**
 * Asks for the file name before a download; saved settings choose between a document-tree URI and
 * a plain folder path.
 */
public class DownloadDialog extends Dialog {

    public EditText titleInput;
    public TextView downloadButton;
    public Context context;
    public String fileName;
    public String url;
    public String folderPath;
    public Uri uri;
    public Boolean useUri;
    public Map<String, String> headers;
    public x8.h_2 downloadManager;

    public DownloadDialog(Context context, String fileName, String url, Map<String, String> headers) {
        super(context);
        this.fileName = fileName;
        this.url = url;
        this.context = context;
        this.headers = headers;
        downloadManager = x8.h_2.a.a();

        // Each read opens the same "Settings" file. The uri is parsed only when isUri is true, so
        // otherwise it stays null.
        useUri = new PrefsHelper(this.context, "Settings").getBoolean("isUri", false);
        folderPath = new PrefsHelper(this.context, "Settings").getString("path");
        String saveUri = new PrefsHelper(this.context, "Settings").getString("uri");
        if (useUri)
            uri = Uri.parse(saveUri);

        setContentView(R.layout.name_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleInput = findViewById(R.id.et_titulo);
        titleInput.setText(fileName);

        downloadButton = findViewById(R.id.tv_descargar);
        downloadButton.setOnClickListener(new DownloadClickListener(this));
    }

    /**
     * Builds the request for dialog.fileName, copies the headers onto it and queues it with the
     * success and error listeners.
     */
    public static void startDownload(DownloadDialog dialog) {
        x8.u_2 downloadRequest;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && dialog.useUri) {
            dialog.context.getContentResolver().takePersistableUriPermission(dialog.uri, 0);

            t0.a_2 parentDirectory = t0.a_2.e(dialog.context, dialog.uri);
            t0.a_2 file = parentDirectory.d("Film Plus");
            // When "Film Plus" is missing or not a directory, it is created under the chosen tree;
            // if creation throws, file ends up null.
            if (file == null || !file.c() || !file.h()) {
                // Crea la carpeta "Film Plus" dentro del directorio elegido
                t0.c_2 treeDirectory = (t0.c_2) parentDirectory;
                Uri folderUri = null;
                try {
                    folderUri = DocumentsContract.createDocument(treeDirectory.a.getContentResolver(), treeDirectory.b,
                            "vnd.android.document/directory", "Film Plus");
                } catch (Exception e) {
                }
                if (folderUri != null) {
                    file = new t0.c_2(treeDirectory, treeDirectory.a, folderUri);
                } else {
                    file = null;
                }
            }
            t0.a_2 newFile = file.a(null, dialog.fileName);
            downloadRequest = new x8.u_2(dialog.url, newFile.g().toString());
        } else {
            // Example: folder /sdcard/Films and name Movie give /sdcard/Films/Movie; no extension
            // is added here.
            String path = dialog.folderPath + File.separator + dialog.fileName;
            downloadRequest = new x8.u_2(dialog.url, path);
        }

        downloadRequest.b(x8.s_2.NORMAL);
        downloadRequest.a(x8.r_2.ALL);
        // Every caller header is copied onto the request; an empty map adds none.
        for (Map.Entry<String, String> entry : dialog.headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            downloadRequest.f.put(key, value);
        }
        dialog.downloadManager.m(
                downloadRequest,
                new DownloadSuccessListener(dialog),
                new DownloadErrorListener(dialog)
        );
    }
}
