/* Stand-in for ExoPlayer's progressive (single file) source. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Its Factory ignores the extractors factory, which ExoPlayer uses to parse the file.
 */
public final class ProgressiveMediaSource {
    public static final class Factory extends MediaSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
            super(dataSourceFactory);
        }
    }
}
