/* Stand-in for ExoPlayer's default data-source factory (local files, content URIs): no request headers. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory extends DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
