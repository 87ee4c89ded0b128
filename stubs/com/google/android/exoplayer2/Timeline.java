/* Stand-in for ExoPlayer's Timeline: a type in the listener only; the stand-in player reports none. */
package com.google.android.exoplayer2;

public final class Timeline {
}
