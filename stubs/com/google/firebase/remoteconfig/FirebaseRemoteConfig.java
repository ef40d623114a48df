// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served here).
// There is no backend: it holds the default values given to setDefaultsAsync and answers the getters
// from them; a fetch finds nothing new to activate.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, Object> mValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        mValues.putAll(defaults);
        return Tasks.forResult(null);
    }

    /** Completes with false: no fetched values were activated, as nothing is fetched without a backend. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized boolean getBoolean(String key) {
        Object value = mValues.get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public synchronized String getString(String key) {
        Object value = mValues.get(key);
        return value != null ? value.toString() : "";
    }

    public synchronized long getLong(String key) {
        Object value = mValues.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value != null ? Long.parseLong(value.toString()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
