/*
 * Loads the radio attractions from the realtime database and keeps reporting them. A single
 * lasting value listener on the attractions node rebuilds the full list on every change and hands
 * it to the caller, until cancel() removes that listener.
 */
package br.ufg.minhaufg.callbacks.firebase;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.FirebaseCallbacks;
import br.ufg.minhaufg.models.firebase.radio.Attraction;
import br.ufg.minhaufg.models.firebase.radio.Schedule;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AttractionRepository implements FirebaseCallbacks {
  private DatabaseReference attractionsRef;
  private ValueEventListener listener;

  public AttractionRepository() {
    attractionsRef = ServiceProvider.getFirebaseDatabase().getReference().child("radio/attractions");
    // Keeps this node mirrored in the local cache even while no listener is attached.
    attractionsRef.keepSynced(true);
  }

  public void loadAttractions(FirebaseItemsCallback<Attraction> callback, VoidCallback errorCallback) {
    // Stored so cancel() can detach it; a later call replaces the stored reference.
    listener = attractionsRef.addValueEventListener(new ValueEventListener() {
      @Override public void onDataChange(DataSnapshot dataSnapshot) {
        ArrayList<Attraction> attractionList = new ArrayList<>();
        for (DataSnapshot data : dataSnapshot.getChildren()) {
          Attraction attraction = data.getValue(Attraction.class);
          // Links every schedule back to its attraction, so a schedule alone can reach it.
          for (Schedule schedule : attraction.getScheduling()) {
            schedule.setAttraction(attraction);
          }
          attractionList.add(attraction);
        }

        callback.onItemsLoaded(attractionList);
      }

      @Override public void onCancelled(DatabaseError databaseError) {
        errorCallback.call();
      }
    });
  }

  /** Removes the listener of the last loadAttractions call, so it no longer reports. */
  public void cancel() {
    attractionsRef.removeEventListener(listener);
  }
}
