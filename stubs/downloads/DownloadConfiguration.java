/* Stand-in for the download library: the settings of the default DownloadManager2. */
package downloads;

import android.content.Context;

public class DownloadConfiguration {
    Context context;
    int concurrentLimit = 1;
    int progressInterval = 500;
    DownloadNotificationManager notificationManager;

    public static class Builder {
        private final DownloadConfiguration configuration = new DownloadConfiguration();

        public Builder(Context context) {
            configuration.context = context.getApplicationContext();
        }

        /** How many downloads run at the same time. */
        public Builder setConcurrentLimit(int limit) {
            configuration.concurrentLimit = limit;
            return this;
        }

        /** Least time in ms between two progress events of a download. */
        public Builder setProgressInterval(int milliseconds) {
            configuration.progressInterval = milliseconds;
            return this;
        }

        /** Not used by the stand-in. */
        public Builder enableLogging(boolean enabled) {
            return this;
        }

        /** Not used: the stand-in always starts a download once it is enqueued. */
        public Builder enableAutoStart(boolean enabled) {
            return this;
        }

        /** Shows the progress of running downloads in notifications. */
        public Builder setNotificationManager(DownloadNotificationManager notificationManager) {
            configuration.notificationManager = notificationManager;
            return this;
        }

        public DownloadConfiguration build() {
            return configuration;
        }
    }
}
