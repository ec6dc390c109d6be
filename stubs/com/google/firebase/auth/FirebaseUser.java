/*
 * Stand-in for Firebase Authentication's user (a hosted sign-in service that cannot be had here):
 * a signed-in user, known by its id.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
