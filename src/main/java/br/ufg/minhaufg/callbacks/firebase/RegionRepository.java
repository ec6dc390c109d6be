/*
 * Turns the campus entries under a given database reference into Region objects with website, feed
 * and events URLs. loadPlaces attaches a lasting value listener that rebuilds and reports the full
 * region list on every change, or reports a database error or a timeout. cancel() stops every
 * listener still in the list. The handler passed in is given to each listener together with a
 * 10000 ms limit.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.callbacks.PlacesSource;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.models.firebase.place.CampusInfo;
import br.ufg.minhaufg.util.DataCallback;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RegionRepository implements PlacesSource {
  private final DatabaseReference placesRef;
  private final Handler handler;
  private final ArrayList<DataCallback> listeners;

  public RegionRepository(DatabaseReference dbRef, Handler handler) {
    placesRef = dbRef;
    // Keeps the referenced data mirrored in the local cache even without an attached listener.
    placesRef.keepSynced(true);
    this.handler = handler;
    listeners = new ArrayList<>();
  }

  @Override public void loadPlaces(PlacesCallback callback, ErrorCallback errorCallback) {
    TimeoutValueEventListener listener =
        new TimeoutValueEventListener(10000L, handler, placesRef) {
          @Override public void onDataReceived(DataSnapshot dataSnapshot) {
            ArrayList<Region> regions = new ArrayList<>();
            // Stays in the list after a delivery, so cancel() still detaches it.

            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
              CampusInfo campusInfo = snapshot.getValue(CampusInfo.class);
              Region region = new Region();
              region.setId(snapshot.getKey());
              region.setName(campusInfo.getName());

              // A region whose website plus path does not form a valid URL is logged and skipped,
              // so the list can be shorter than the child count. Feed and events URLs are plain
              // concatenations: website W and path P give W immediately followed by P, with no
              // separator added.
              try {
                region.setWebsite(new URL(campusInfo.getWebsite()));
                region.setFeedUrl(new URL(campusInfo.getWebsite() + campusInfo.getFeedPath()));
                region.setEventsUrl(new URL(campusInfo.getWebsite() + campusInfo.getEventsPath()));
              } catch (MalformedURLException e) {
                timber.log.Timber.v(e, "There was an error parsing a URL for the region %s.", region.getName());
                continue;
              }

              regions.add(region);
            }

            callback.onPlacesLoaded(regions);
          }

          @Override public void onError(DatabaseError databaseError) {
            listeners.remove(this);
            AppException exception = new AppException();
            exception.initCause(databaseError.toException());
            errorCallback.onError(exception);
          }

          @Override public void onTimeout() {
            listeners.remove(this);
            TimeoutException exception = new TimeoutException("Operation timed out");
            errorCallback.onError(exception);
          }
        };

    // Attached as a lasting listener, so onDataReceived runs again on each change until cancel().
    placesRef.addValueEventListener(listener);
    listeners.add(listener);
  }

  @Override public void cancel() {
    // Cancels every listener that has not yet been cancelled, failed or timed out, and then empties
    // the list.
    for (DataCallback listener : listeners) {
      listener.cancel();
    }

    listeners.clear();
  }
}
