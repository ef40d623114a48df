// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics is not served here).
// It records the log lines, custom keys and non-fatal exceptions in memory; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics sInstance;

    private final List<String> mLogs = new ArrayList<>();
    private final Map<String, Object> mCustomKeys = new HashMap<>();
    private final List<Throwable> mExceptions = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void log(String message) {
        mLogs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        mExceptions.add(throwable);
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, int value) {
        mCustomKeys.put(key, value);
    }
}
