package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;
import android.os.Looper;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.CampusRepository;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.models.firebase.place.PlaceLocation;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

/**
 * Reads the campuses once from map/campuses/&lt;key&gt; = {name, lat, lon}, with a 10 s timeout.
 */
public class FirebaseCampusRepository implements CampusRepository {
    private final DatabaseReference campusesRef;
    private TimeoutValueEventListener listener;

    public FirebaseCampusRepository() {
        campusesRef = ServiceProvider.getFirebaseDatabase().getReference().child("map").child("campuses");
    }

    @Override
    public void loadCampuses(CampusesCallback onLoaded, ErrorCallback onError) {
        listener = new TimeoutValueEventListener(10000L, new Handler(Looper.getMainLooper()), campusesRef) {
            @Override
            public void onDataReceived(DataSnapshot data) {
                ArrayList<Campus> campuses = new ArrayList<>();
                for (DataSnapshot child : data.getChildren()) {
                    PlaceLocation record = child.getValue(PlaceLocation.class);
                    campuses.add(new Campus(child.getKey(), record.getName(), record.getLat(), record.getLon()));
                }
                onLoaded.onCampusesLoaded(campuses);
            }

            @Override
            public void onTimeout() {
                onError.onError(new TimeoutException("Operation timed out"));
            }

            @Override
            public void onError(DatabaseError databaseError) {
                AppException exception = new AppException(databaseError.getMessage());
                exception.initCause(databaseError.toException());
                onError.onError(exception);
            }
        };
        campusesRef.addListenerForSingleValueEvent(listener);
    }

    @Override
    public void cancel() {
        if (listener != null) {
            listener.cancel();
        }
    }
}
