// Stand-in for the Firebase Realtime Database client (not served here): a value read at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    public boolean exists() {
        return mValue != null;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(mValue instanceof Map ? ((Map<?, ?>) mValue).get(key) : null);
    }

    // In key order.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Object child : ((Map<?, ?>) mValue).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public Object getValue() {
        return mValue;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(mValue);
    }
}
