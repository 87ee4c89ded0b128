/* Stand-in for ExoPlayer's TrackSelectionArray: a type in the listener only; the stand-in player reports none. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
