// Stand-in for the Firebase Realtime Database client (not served here). The in-memory database
// refuses nothing, so no error is ever handed out.
package com.google.firebase.database;

public class DatabaseError {
    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
