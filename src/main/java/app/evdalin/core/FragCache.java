/*
 * Holds text per fragment and key in one static map that the whole process shares and loses when
 * it ends; each key joins both parts with a slash.
 */
package app.evdalin.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a fragment's text over a pause, in memory.
 */
public class FragCache {
    private static final Map<String, String> sCache = new HashMap<>();

    public static synchronized void put(String fragment, String key, String value) {
        sCache.put(fragment + "/" + key, value);
    }

    public static synchronized String get(String fragment, String key) {
        return sCache.get(fragment + "/" + key);
    }
}
