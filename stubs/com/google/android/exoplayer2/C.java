/* Stand-in for ExoPlayer's constants: the content types and the buffer segment size, with the library's values. */
package com.google.android.exoplayer2;

public final class C {
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int DEFAULT_BUFFER_SEGMENT_SIZE = 65536;

    /** One of the TYPE_ values. */
    public @interface ContentType {
    }
}
