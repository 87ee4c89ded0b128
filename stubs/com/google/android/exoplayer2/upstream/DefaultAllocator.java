/* Stand-in for ExoPlayer's buffer allocator: the stand-in player buffers nothing, so it holds no memory. */
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
