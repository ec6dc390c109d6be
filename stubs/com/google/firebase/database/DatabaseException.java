// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// DatabaseException reports invalid paths, values that cannot be converted, and errors.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
