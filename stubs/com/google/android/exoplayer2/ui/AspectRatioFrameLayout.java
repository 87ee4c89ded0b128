/* Stand-in for ExoPlayer's AspectRatioFrameLayout: only the resize modes, with the library's values. */
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
}
