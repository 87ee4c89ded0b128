/* Stand-in for the download library: events of the downloads, on the main thread; each defaults to nothing. */
package downloads;

import java.util.List;

public interface DownloadListener2 {
    default void onAdded(Download download) {}
    default void onQueued(Download download, boolean waitingOnNetwork) {}
    default void onStarted(Download download, List<?> downloadBlocks, int totalBlocks) {}
    default void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {}
    default void onCompleted(Download download) {}
    default void onError(Download download, DownloadError error, Throwable throwable) {}
    default void onPaused(Download download) {}
    default void onResumed(Download download) {}
    default void onCancelled(Download download) {}
    default void onRemoved(Download download) {}
    default void onDeleted(Download download) {}
}
