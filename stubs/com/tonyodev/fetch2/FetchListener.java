/* Stand-in for the Fetch2 download library: events of the downloads, on the main thread; each defaults to nothing. */
package com.tonyodev.fetch2;

import java.util.List;

public interface FetchListener {
    default void onAdded(Download download) {}
    default void onQueued(Download download, boolean waitingOnNetwork) {}
    default void onStarted(Download download, List<?> downloadBlocks, int totalBlocks) {}
    default void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {}
    default void onCompleted(Download download) {}
    default void onError(Download download, Error error, Throwable throwable) {}
    default void onPaused(Download download) {}
    default void onResumed(Download download) {}
    default void onCancelled(Download download) {}
    default void onRemoved(Download download) {}
    default void onDeleted(Download download) {}
}
