// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): sends nothing, keeps
// the events and user properties it is given so that they can be checked.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    public final List<Event> events = new CopyOnWriteArrayList<>(); // logged from any thread
    public final Map<String, String> userProperties = new HashMap<>();
    private final String instanceId = UUID.randomUUID().toString();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Kept unchecked here; the SDK validates event names and parameters and drops invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public String getFirebaseInstanceId() {
        return instanceId;
    }
}
