/*
 * Loads the place types under map/types in Firebase into Type objects and identifies each one by
 * its child's database key. loadTypes attaches a TimeoutValueEventListener with a 10000L value and
 * keeps it in pendingListeners until its data, error or timeout override removes it. toTypes does
 * the mapping from snapshot to list.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.PlaceTypeCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.places.model.Type;
import br.ufg.minhaufg.models.firebase.place.PlaceTypeDto;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

public class FirebaseTypeSource implements PlaceTypeCallbacks {

    private DatabaseReference reference;
    private Handler handler;
    private ArrayList<TimeoutValueEventListener> pendingListeners;

    public FirebaseTypeSource() {
        reference = ServiceProvider.getFirebaseDatabase()
                .getReference()
                .child("map")
                .child("types");
        // Keeps map/types cached locally and synced even when no listener is active.
        reference.keepSynced(true);

        handler = new Handler();
        pendingListeners = new ArrayList<>();
    }

    public void loadTypes(final TypesCallback successCallback, final ErrorCallback errorCallback) {
        TimeoutValueEventListener listener = new TimeoutValueEventListener(10000L, handler, reference) {
            @Override
            public void onDataReceived(DataSnapshot dataSnapshot) {

                // Types keep the child order of the snapshot.
                ArrayList<Type> types = toTypes(dataSnapshot);
                pendingListeners.remove(this);
                successCallback.onTypesLoaded(types);

            }

            @Override
            public void onError(DatabaseError databaseError) {
                // A database error is wrapped in a plain AppException, with the Firebase exception
                // as its cause.
                AppException throwable = new AppException();
                throwable.initCause(databaseError.toException());
                pendingListeners.remove(this);
                errorCallback.onError(throwable);
            }

            @Override
            public void onTimeout() {
                pendingListeners.remove(this);
                // Unlike the error path, a timeout is passed on as a bare TimeoutException, not
                // wrapped in an AppException.
                errorCallback.onError(new TimeoutException("The operation timeout out"));
            }
        };

        reference.addValueEventListener(listener);
        pendingListeners.add(listener);
    }

    private ArrayList<Type> toTypes(DataSnapshot dataSnapshot) {
        ArrayList<Type> types = new ArrayList<>();

        for (DataSnapshot child : dataSnapshot.getChildren()) {

            PlaceTypeDto placeTypeDto = child.getValue(PlaceTypeDto.class);

            // The child key becomes the first Type argument, and the name and color come from the
            // stored DTO.
            Type type = new Type(
                    child.getKey(),
                    placeTypeDto.getName(),
                    placeTypeDto.getColor()
            );
            types.add(type);
        }
        return types;
    }
}
