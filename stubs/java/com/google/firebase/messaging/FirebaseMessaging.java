// In-memory stand-in for Firebase Cloud Messaging (firebase-messaging): topic subscriptions kept
// in this process, no Google servers.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {


    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.perProcess(FirebaseMessaging.class, FirebaseMessaging::new);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Not in Firebase: the topics this process subscribed to, in order, for tests. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
