/* Stand-in for the Fetch2 download library: the settings of the default Fetch. */
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    Context context;
    int concurrentLimit = 1;
    int progressInterval = 500;
    DefaultFetchNotificationManager notificationManager;

    public static class Builder {
        private final FetchConfiguration configuration = new FetchConfiguration();

        public Builder(Context context) {
            configuration.context = context.getApplicationContext();
        }

        /** How many downloads run at the same time. */
        public Builder setDownloadConcurrentLimit(int limit) {
            configuration.concurrentLimit = limit;
            return this;
        }

        /** Least time in ms between two progress events of a download. */
        public Builder setProgressReportingInterval(int milliseconds) {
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
        public Builder setNotificationManager(DefaultFetchNotificationManager notificationManager) {
            configuration.notificationManager = notificationManager;
            return this;
        }

        public FetchConfiguration build() {
            return configuration;
        }
    }
}
