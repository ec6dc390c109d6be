/*
 * Stand-in for Firebase Authentication's sign-in result (a hosted sign-in service that cannot be
 * had here).
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
