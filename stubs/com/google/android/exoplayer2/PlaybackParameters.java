/* Stand-in for ExoPlayer's PlaybackParameters: a type in the listener only; the stand-in player reports none. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
