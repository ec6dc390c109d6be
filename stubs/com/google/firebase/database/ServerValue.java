// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// ServerValue.TIMESTAMP is a placeholder that a write replaces with System.currentTimeMillis().
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP =
            Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
