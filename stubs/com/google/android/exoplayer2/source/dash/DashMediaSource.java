/* Stand-in for ExoPlayer's DASH source. */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Factory only; its sources are never parsed as DASH, unlike ExoPlayer's.
 */
public final class DashMediaSource {
    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
