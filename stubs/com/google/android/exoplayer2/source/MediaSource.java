/* Stand-in for ExoPlayer's MediaSource: a URI and the request headers it is opened with. */
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MediaSource {
    public final Uri uri;
    public final Map<String, String> headers;

    public MediaSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    /** Checks that the source can be read: an HTTP GET answered 2xx, a readable content URI, or an existing file. */
    public void open(Context context) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Request.Builder request = new Request.Builder().url(uri.toString());
            for (Map.Entry<String, String> header : headers.entrySet())
                request.header(header.getKey(), header.getValue());
            try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                if (!response.isSuccessful())
                    throw new IOException("HTTP " + response.code() + " for " + uri);
            }
        } else if ("content".equals(scheme)) {
            context.getContentResolver().openInputStream(uri).close();
        } else if (!new File(uri.getPath()).exists()) {
            throw new FileNotFoundException(uri.getPath());
        }
    }

    /** Base of the source factories: a source of the given URI with the factory's headers. */
    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource(uri, dataSourceFactory.headers);
        }
    }
}
