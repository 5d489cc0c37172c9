// Stand-in for the Firebase Realtime Database client (not served here): a path in FirebaseDatabase's tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase mDatabase;
    final List<String> mPath;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    // Keys may not hold '.', '#', '$', '[' or ']', as with Firebase.
    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid path: " + pathString);
        }
        List<String> path = new ArrayList<>(mPath);
        path.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(mDatabase, path);
    }

    // A null value removes what is there.
    public void setValue(Object value) {
        mDatabase.set(mPath, value);
    }

    // Hears the current value now and again after every change at, under or above this path.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(this, listener);
        mDatabase.deliver(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.deliver(this, listener);
    }
}
