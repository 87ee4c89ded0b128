/*
 * Stand-in for the download library's manager: each enqueued request gets an id and runs as an
 * HTTP GET (okhttp, with the request's headers) into its file path or content:// document, at most
 * concurrentLimit at a time. Callbacks and listener events come on the main thread, each event after
 * the configured notification manager has updated the download's notification. remove drops the
 * entry and keeps the file. Call it from the main thread.
 */
package downloads;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import functions.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class DownloadManager2 {
    public static final Factory factory = new Factory();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();
    private final List<Download> downloads = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    private final DownloadConfiguration configuration;
    private final ExecutorService executor;
    private int lastId;

    private DownloadManager2(DownloadConfiguration configuration) {
        this.configuration = configuration;
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    /** Queues the request; an invalid URL goes to onError instead. */
    public void enqueue(Request request, Callback<Request> onQueued, Callback<DownloadError> onError) {
        okhttp3.Request.Builder get = new okhttp3.Request.Builder();
        try {
            get.url(request.url);
        } catch (IllegalArgumentException e) {
            handler.post(() -> onError.call(new DownloadError("URL no válida: " + request.url)));
            return;
        }
        for (Map.Entry<String, String> header : request.headers.entrySet())
            get.header(header.getKey(), header.getValue());
        Download download = new Download(++lastId, request);
        downloads.add(download);
        handler.post(() -> onQueued.call(request));
        post(download, DownloadListener2::onAdded);
        post(download, (listener, copy) -> listener.onQueued(copy, false));
        executor.execute(() -> run(download, get.build()));
    }

    private void run(Download download, okhttp3.Request get) {
        if (download.status == Status.REMOVED)
            return;
        download.status = Status.DOWNLOADING;
        post(download, (listener, copy) -> listener.onStarted(copy, Collections.emptyList(), 1));
        String file = download.getFile();
        long start = SystemClock.elapsedRealtime(), reported = 0;
        try (Response response = client.newCall(get).execute()) {
            if (!response.isSuccessful())
                throw new IOException("HTTP " + response.code());
            download.total = response.body().contentLength();
            try (InputStream in = response.body().byteStream();
                 OutputStream out = file.startsWith("content://")
                         ? configuration.context.getContentResolver().openOutputStream(Uri.parse(file))
                         : new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; download.status != Status.REMOVED && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - reported >= configuration.progressInterval) {
                        reported = now;
                        long speed = download.downloaded * 1000 / Math.max(1, now - start);
                        long eta = download.total > 0 && speed > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                        post(download, (listener, copy) -> listener.onProgress(copy, eta, speed));
                    }
                }
            }
        } catch (Exception e) {
            download.status = Status.FAILED;
            post(download, (listener, copy) -> listener.onError(copy, new DownloadError(String.valueOf(e.getMessage())), e));
            return;
        }
        if (download.status == Status.REMOVED)
            return;
        download.status = Status.COMPLETED;
        post(download, DownloadListener2::onCompleted);
    }

    /** Hands every listener a copy of the download as it is at this call. */
    private void post(Download download, BiConsumer<DownloadListener2, Download> event) {
        Download copy = download.snapshot();
        handler.post(() -> {
            if (configuration.notificationManager != null)
                configuration.notificationManager.postDownloadUpdate(copy);
            for (DownloadListener2 listener : listeners)
                event.accept(listener, copy);
        });
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    public void getDownloads(Callback<List<Download>> callback) {
        List<Download> list = new ArrayList<>();
        for (Download download : downloads)
            list.add(download.snapshot());
        handler.post(() -> callback.call(list));
    }

    /** Drops the download (stopping it if it runs); the file stays. */
    public void remove(int id) {
        for (Download download : downloads) {
            if (download.id == id) {
                downloads.remove(download);
                download.status = Status.REMOVED;
                post(download, DownloadListener2::onRemoved);
                return;
            }
        }
    }

    public static class Factory {
        private DownloadConfiguration configuration;
        private DownloadManager2 instance;

        public synchronized void setDefaultInstanceConfiguration(DownloadConfiguration configuration) {
            this.configuration = configuration;
            instance = null;
        }

        public synchronized DownloadManager2 getDefaultInstance() {
            if (instance == null)
                instance = new DownloadManager2(configuration);
            return instance;
        }
    }
}
