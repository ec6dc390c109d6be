/*
 * Callback for a database read, covering data received, timeout, database error and cancelling the
 * read.
 */
package br.ufg.minhaufg.util;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public interface DataCallback {

    void onDataReceived(DataSnapshot data);

    void onTimeout();

    void onError(DatabaseError databaseError);

    void cancel();
}
