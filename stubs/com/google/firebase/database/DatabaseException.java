// Stand-in for the Firebase Realtime Database client (not served here): thrown for a path it refuses.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
