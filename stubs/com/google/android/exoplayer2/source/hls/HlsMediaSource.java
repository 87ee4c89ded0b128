/* Stand-in for ExoPlayer's HLS source. */
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * setExtractorFactory ignores its argument, which ExoPlayer uses to parse segments.
 */
public final class HlsMediaSource {
    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        public Factory setExtractorFactory(DefaultHlsExtractorFactory extractorFactory) {
            return this;
        }
    }
}
