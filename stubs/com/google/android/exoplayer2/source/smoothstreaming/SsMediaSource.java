/* Stand-in for ExoPlayer's SmoothStreaming source. */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Factory only; its sources are never parsed as SmoothStreaming, unlike ExoPlayer's.
 */
public final class SsMediaSource {
    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }
    }
}
