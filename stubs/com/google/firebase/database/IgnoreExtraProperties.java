// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// IgnoreExtraProperties marks classes whose unknown stored properties are skipped when read; the
// in-memory mapper skips unknown properties for every class, so this is only a marker.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
