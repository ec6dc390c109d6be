// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// ValueEventListener receives the data at a path or query, on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /** Never called by the in-memory database, which cannot refuse a read. */
    void onCancelled(DatabaseError error);
}
