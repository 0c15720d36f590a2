/* Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's sender, data map and optional
 * notification, built by whoever delivers it (a test or the host). */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** A data-only message with no sender. */
    public RemoteMessage(Map<String, String> data) {
        this(null, data, null);
    }

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
        this.notification = notification;
    }

    /** The sender (a sender id or "/topics/..."), or null when not given. */
    public String getFrom() {
        return from;
    }

    /** The message's data payload; empty, never null, when it has none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
