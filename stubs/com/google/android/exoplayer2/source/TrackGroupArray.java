/* Stand-in for ExoPlayer's TrackGroupArray: a type in the listener only; the stand-in player reports none. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
