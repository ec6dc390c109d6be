// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// Transaction holds the handler interface and the results used by DatabaseReference.runTransaction.
package com.google.firebase.database;

public class Transaction {

    private Transaction() {
    }

    public interface Handler {

        /** Reads and changes the current data, then returns success(data) or abort(). */
        Result doTransaction(MutableData currentData);

        /** Called on the main looper with the error (or null), whether it committed, and the data. */
        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static final class Result {
        final boolean success;
        final Object value;

        private Result(boolean success, Object value) {
            this.success = success;
            this.value = value;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.tree());
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
