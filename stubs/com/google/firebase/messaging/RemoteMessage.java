/* Stand-in for a Firebase push message: its data is a bundle; "title" and "body" make the notification part. */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    public final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    /** The notification part, or null when the message has neither a title nor a body. */
    public Notification getNotification() {
        if (data.getString("title") == null && data.getString("body") == null)
            return null;
        return new Notification(data.getString("title"), data.getString("body"));
    }

    public static class Notification {
        public final String title, body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
