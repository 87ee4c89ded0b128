/*
 * Stand-in for ExoPlayer's SimpleExoPlayer: keeps play-when-ready, the position and the listeners;
 * prepare reports buffering, opens the source once off the main thread and then reports ready, or
 * a source error when it cannot be opened. It renders nothing and the duration stays unknown.
 * Listeners are called on the main thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private boolean playWhenReady;
    private long position;
    /** Counts prepares, stops and releases, so the answer of an older prepare is dropped. */
    private int session;

    private SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        int current = ++session;
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, STATE_BUFFERING);
        new Thread(() -> {
            IOException error = null;
            try {
                mediaSource.open(context);
            } catch (IOException e) {
                error = e;
            }
            ExoPlaybackException failure = error == null ? null : new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, error);
            handler.post(() -> {
                if (current != session)
                    return;
                for (EventListener listener : listeners) {
                    if (failure == null)
                        listener.onPlayerStateChanged(playWhenReady, STATE_READY);
                    else
                        listener.onPlayerError(failure);
                }
            });
        }).start();
    }

    /** Unknown (negative): the stand-in reads no media length. */
    public long getDuration() {
        return -1;
    }

    public void stop(boolean reset) {
        session++;
        if (reset)
            position = 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void seekTo(int windowIndex, long positionMs) {
        position = positionMs;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        session++;
        listeners.clear();
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
