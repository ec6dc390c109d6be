package br.ufg.minhaufg.callbacks;

import java.util.ArrayList;

/**
 * The callbacks a Firebase repository hands its results to.
 */
public interface FirebaseCallbacks {

    interface FirebaseItemsCallback<T> {
        void onItemsLoaded(ArrayList<T> items);
    }

    interface VoidCallback {
        void call();
    }
}
