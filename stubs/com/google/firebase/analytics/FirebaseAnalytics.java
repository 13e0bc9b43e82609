// Stand-in for Firebase Analytics (com.google.firebase.analytics, not served by any registry): nothing is sent
// anywhere; logEvent keeps the names of the events logged, in order, for getLoggedEvents.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
