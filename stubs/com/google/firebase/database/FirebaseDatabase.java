// Stand-in for the Firebase Realtime Database client and its server (neither is served here):
// the database is a tree of maps and values kept in memory, one for each start of the app.
// When the system property firebase.database names a JSON file (the form Firebase exports),
// the database starts with that tree.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private final Application mApplication;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Map.Entry<DatabaseReference, ValueEventListener>> mListeners = new ArrayList<>();
    private Object mRoot;

    private FirebaseDatabase(Application application) {
        mApplication = application;
        String file = System.getProperty("firebase.database");
        if (file != null && !file.isEmpty()) {
            try {
                mRoot = normalize(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the database " + file, e);
            }
        }
    }

    // One database for the app's process; a new start of the app (each Robolectric test) gets a new one.
    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        // Needs no FirebaseApp to be initialized, unlike the real FirebaseDatabase.getInstance,
        // which throws when there is no default app.
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new FirebaseDatabase(application);
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    Object get(List<String> path) {
        Object node = mRoot;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void set(List<String> path, Object value) {
        mRoot = put(mRoot, path, 0, normalize(value));
        for (Map.Entry<DatabaseReference, ValueEventListener> listener : mListeners) {
            List<String> listened = listener.getKey().mPath;
            int common = Math.min(listened.size(), path.size());
            if (listened.subList(0, common).equals(path.subList(0, common))) {
                deliver(listener.getKey(), listener.getValue());
            }
        }
    }

    void listen(DatabaseReference reference, ValueEventListener listener) {
        mListeners.add(new AbstractMap.SimpleEntry<>(reference, listener));
    }

    // Listeners hear on the main thread, later, as with Firebase.
    void deliver(DatabaseReference reference, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(get(reference.mPath));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // Copies the maps on the way down, so snapshots already handed out keep their values.
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll(castMap(node));
        }
        Object child = put(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object normalize(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            value = map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, Object> entry : castMap(value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // Any other object is stored as it is, whereas Firebase turns a bean into a map of its
        // properties. A JSONArray from the file also stays whole, so child and getChildren cannot
        // look inside it, where Firebase gives such data as a List.
        return value == JSONObject.NULL ? null : value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }
}
