/* Stand-in for ExoPlayer's HLS extractor factory: the stand-in player extracts nothing. */
package com.google.android.exoplayer2.source.hls;

public final class DefaultHlsExtractorFactory {
}
