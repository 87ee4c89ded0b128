/* Stand-in for the download library: the hook its notifications use to find a namespace's manager. */
package downloads;

import android.content.Context;

public abstract class DownloadNotificationManager {
    public DownloadNotificationManager(Context context) {
    }

    public abstract DownloadManager2 getInstanceForNamespace(String namespace);
}
