/* Stand-in for ExoPlayer's playback error: its type (library values) and its cause. */
package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * getSourceException casts the cause without checking the type, unlike ExoPlayer, which requires
 * TYPE_SOURCE.
 */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;
    public static final int TYPE_OUT_OF_MEMORY = 4;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
