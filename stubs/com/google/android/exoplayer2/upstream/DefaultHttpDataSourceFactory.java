/* Stand-in for ExoPlayer's HTTP data-source factory: its default request properties are the headers sent. */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory extends DataSource.Factory {
    /** The transfer listener is not used. */
    public DefaultHttpDataSourceFactory(String userAgent, Object listener) {
    }

    public DataSource.RequestProperties getDefaultRequestProperties() {
        return headers;
    }
}
