// Stand-in for the Firebase Realtime Database (a hosted service that cannot be had here).
// GenericTypeIndicator is subclassed anonymously (new GenericTypeIndicator<List<Foo>>() {}) so
// DataSnapshot.getValue can read the full generic type from the subclass.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {

    final Type type() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new DatabaseException("GenericTypeIndicator must be subclassed with a type argument");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
