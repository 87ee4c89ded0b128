/*
 * Stand-in for the Fetch2 download library's manager: each enqueued request gets an id and runs as an
 * HTTP GET (okhttp, with the request's headers) into its file path or content:// document, at most
 * concurrentLimit at a time. Callbacks and listener events come on the main thread, each event after
 * the configured notification manager has updated the download's notification. remove drops the
 * entry and keeps the file. Call it from the main thread.
 */
package com.tonyodev.fetch2;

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

import com.tonyodev.fetch2core.Func;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class Fetch {
    /** The holder of the default instance, reached as Fetch.Impl like the library's companion object. */
    public static final Impl Impl = new Impl();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Download> downloads = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private int lastId;

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    /** Queues the request; an invalid URL goes to onError instead. */
    public void enqueue(Request request, Func<Request> onQueued, Func<Error> onError) {
        okhttp3.Request.Builder get = new okhttp3.Request.Builder();
        try {
            get.url(request.url);
        } catch (IllegalArgumentException e) {
            handler.post(() -> onError.call(new Error("URL no válida: " + request.url)));
            return;
        }
        for (Map.Entry<String, String> header : request.headers.entrySet())
            get.header(header.getKey(), header.getValue());
        Download download = new Download(++lastId, request);
        downloads.add(download);
        handler.post(() -> onQueued.call(request));
        post(download, FetchListener::onAdded);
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
            post(download, (listener, copy) -> listener.onError(copy, new Error(String.valueOf(e.getMessage())), e));
            return;
        }
        if (download.status == Status.REMOVED)
            return;
        download.status = Status.COMPLETED;
        post(download, FetchListener::onCompleted);
    }

    /** Hands every listener a copy of the download as it is at this call. */
    private void post(Download download, BiConsumer<FetchListener, Download> event) {
        Download copy = download.snapshot();
        handler.post(() -> {
            if (configuration.notificationManager != null)
                configuration.notificationManager.postDownloadUpdate(copy);
            for (FetchListener listener : listeners)
                event.accept(listener, copy);
        });
    }

    public void addListener(FetchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    public void getDownloads(Func<List<Download>> callback) {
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
                post(download, FetchListener::onRemoved);
                return;
            }
        }
    }

    public static class Impl {
        private FetchConfiguration configuration;
        private Fetch instance;

        public synchronized void setDefaultInstanceConfiguration(FetchConfiguration configuration) {
            this.configuration = configuration;
            instance = null;
        }

        public synchronized Fetch getDefaultInstance() {
            if (instance == null)
                instance = new Fetch(configuration);
            return instance;
        }
    }
}
