/* Stand-in for Firebase Cloud Messaging's FirebaseMessaging, which needs Google's servers: hands out one generated
 * token per process and remembers topic subscriptions. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();
    private final Set<String> topics = new LinkedHashSet<String>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** A finished task holding this process's token, the same on every call. */
    public Task<String> getToken() {
        return new Task<String>(token) {
        };
    }

    /** Records the subscription; the returned task is already finished. */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null) {
            throw new NullPointerException("topic must not be null");
        }
        synchronized (topics) {
            topics.add(topic);
        }
        return new Task<Void>(null) {
        };
    }

    /** The topics subscribed to so far in this process. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<String>(topics));
        }
    }
}
