// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// DatabaseError describes a failed operation (here: a transaction that threw or kept conflicting).
package com.google.firebase.database;

public class DatabaseError {

    public static final int MAX_RETRIES = -8;
    public static final int USER_CODE_EXCEPTION = -11;

    private final int code;
    private final String message;
    private final Throwable cause;

    private DatabaseError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    static DatabaseError create(int code, String message) {
        return new DatabaseError(code, message, null);
    }

    /** An error for an exception thrown by app code (tests may also use it to fake a failure). */
    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(USER_CODE_EXCEPTION, "User code called from the database threw: "
                + e, e);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Database error: " + message, cause);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
