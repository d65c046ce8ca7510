// Stand-in for Firebase Performance's device cache of config values.
package com.google.firebase.perf.config;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceCacheManager {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public boolean setValue(String key, long value) {
        if (key == null) return false;
        values.put(key, value);
        return true;
    }
}
