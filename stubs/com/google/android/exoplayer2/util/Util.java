/* Stand-in for ExoPlayer's Util: the platform version and the content type of a file name. */
package com.google.android.exoplayer2.util;

import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** ".mpd" is DASH, ".m3u8" HLS, ".ism"/".isml" (with "/manifest") SmoothStreaming, anything else OTHER. */
    public static int inferContentType(String fileName) {
        fileName = fileName.toLowerCase();
        if (fileName.endsWith(".mpd"))
            return C.TYPE_DASH;
        if (fileName.endsWith(".m3u8"))
            return C.TYPE_HLS;
        if (fileName.matches(".*\\.isml?(/manifest)?"))
            return C.TYPE_SS;
        return C.TYPE_OTHER;
    }
}
