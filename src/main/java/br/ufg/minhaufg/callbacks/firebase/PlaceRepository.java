/*
 * Loads places from the database's place list and resolves each record's campus and place type
 * into Place objects, delivered on the Android main thread. Each public method first rebuilds the
 * Observable fields it needs (campus and type lists, then the place queries), then combines them
 * with combineLatest and subscribes, so every call runs fresh database reads on an io thread.
 * Reads go through TimeoutValueEventListener with a 10000 ms limit and are tracked in listeners so
 * dispose() can detach those still pending. The Observable fields are shared state overwritten by
 * each call, so the build steps must run in the order the public methods use.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.PlaceCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.features.places.model.Type;
import br.ufg.minhaufg.models.firebase.place.PlaceDto;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class PlaceRepository implements PlaceCallbacks {
    private DatabaseReference placesRef;

    private FirebaseCampusRepository campusSource;
    private FirebaseTypeSource typeSource;

    /**
     * Cold streams rebuilt on each public call; nothing is loaded until combineLatest subscribes
     * to them.
     */
    private Observable<ArrayList<Campus>> campuses;
    private Observable<ArrayList<Type>> types;

    private Observable<PlaceDto> placeRecord;
    private Observable<Place> place;

    /**
     * One map per search query, each keyed by database key so that a place found by several
     * queries collapses into one entry.
     */
    private Observable<Map<String, PlaceDto>> byName;
    private Observable<Map<String, PlaceDto>> byInitials;
    private Observable<Map<String, PlaceDto>> byCapName;
    private Observable<ArrayList<Place>> searchResults;

    /**
     * Keeps emitting a new map each time the campus's places change.
     */
    private Observable<Map<String, PlaceDto>> campusPlaces;
    private Observable<ArrayList<Place>> campusTypePlaces;

    /**
     * Created in the constructor with the no-argument Handler, so the repository must be built on
     * a thread with a Looper; it is handed to every TimeoutValueEventListener.
     */
    private Handler handler;
    /**
     * Listeners still waiting for data, and the lasting campus listener. Single reads leave the
     * list on data, error or timeout, so dispose() only reaches those still pending. Reads join it
     * on a background thread, so the list is thread-safe.
     */
    private List<TimeoutValueEventListener> listeners;

    public PlaceRepository() {
        placesRef = ServiceProvider.getFirebaseDatabase().getReference().child("map").child("places");

        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();

        campusSource = new FirebaseCampusRepository();
        typeSource = new FirebaseTypeSource();
    }

    @Override
    public void dispose() {
        // Each tracked listener is removed from placesRef and also cancelled through its own
        // cancel(), then the list is emptied; results already delivered are not affected.
        for (TimeoutValueEventListener listener : listeners) {
            placesRef.removeEventListener(listener);
            listener.cancel();
        }

        listeners.clear();
    }

    @Override
    public void loadPlace(String id, PlaceCallback callback, ErrorCallback errorCallback) {
        // Order matters: combinePlace reads the campuses, types and placeRecord fields that the
        // three earlier calls just replaced, and emitPlace subscribes to the place field
        // combinePlace built. The callback fires after all three sources have emitted; any failure
        // goes to errorCallback instead.
        initCampuses();
        initTypes();
        fetchPlaceRecord(id);
        combinePlace();
        emitPlace(callback, errorCallback);
    }

    public void searchPlaces(String query, PlaceListCallback callback, PlaceListErrorCallback errorCallback) {
        initCampuses();
        initTypes();
        // Runs three prefix searches, on the raw name, the capitalized name and the abbreviation,
        // each capped at 10 results; combineSearchResults merges them by key, so the callback gets
        // at most 30 distinct places.
        queryByName(query);
        queryByInitials(query);
        queryByCapName(query);
        combineSearchResults();
        emitSearchResults(callback, errorCallback);
    }

    @Override
    public void loadPlacesByCampus(Campus campus, PlacesCallback callback, PlaceErrorCallback errorCallback) {
        // No campus list is loaded here, since the campus is passed in and set on every place. The
        // campus query stays attached, so the callback can fire again whenever that campus's
        // places change, each time combined with the latest type list.
        initTypes();
        queryPlacesByCampus(campus);
        combineCampusPlaces(campus);
        emitCampusPlaces(callback, errorCallback);
    }

    // Aux methods
    private Place toPlace(PlaceDto place, Campus campus, Type type) {
        URL url = null;

        try {
            if (place.imageUrl != null) {
                url = new URL(place.imageUrl);
            }
        } catch (MalformedURLException e) {
            timber.log.Timber.e(e, "There was an error parsing an URL for the place %s.", place.name);
        }

        return new Place(place.key, place.name, place.abbrev, campus, place.address, url, place.lat, place.lon, place.phone, type);
    }

    // Initialization methods
    private void initCampuses() {
        // Each subscription asks campusSource for the campus list and forwards its result or error
        // into the stream; the stream never completes.
        campuses = Observable.create(new Observable.OnSubscribe<ArrayList<Campus>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Campus>> subscriber) {
                campusSource.loadCampuses(campuses -> subscriber.onNext(campuses), error -> subscriber.onError(error));
            }
        });
    }

    private void initTypes() {
        // Same pattern as initCampuses, fed by typeSource.
        types = Observable.create(new Observable.OnSubscribe<ArrayList<Type>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Type>> subscriber) {
                typeSource.loadTypes(types -> subscriber.onNext(types), error -> subscriber.onError(error));
            }
        });
    }

    // Creation code
    private void fetchPlaceRecord(String id) {
        // Runs a single read of the record stored under id; the read starts only when the stream
        // built by combinePlace is subscribed.
        placeRecord = Observable.create(new Observable.OnSubscribe<PlaceDto>() {
            @Override
            public void call(Subscriber<? super PlaceDto> subscriber) {
                TimeoutValueEventListener listener = new TimeoutValueEventListener(10000L, handler, placesRef) {
                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        listeners.remove(this);
                        PlaceDto place = dataSnapshot.getValue(PlaceDto.class);
                        // No record under the id is reported as an error.
                        if (place == null) {
                            subscriber.onError(new AppException("No place " + id));
                            return;
                        }
                        // The database key is not part of the stored value, so it is copied in
                        // here; toPlace passes it as the first Place argument.
                        place.key = dataSnapshot.getKey();
                        subscriber.onNext(place);
                    }

                    @Override
                    public void onError(DatabaseError error) {
                        listeners.remove(this);
                        // The database error becomes the cause of an AppException; emitPlace later
                        // rewraps it using only the message.
                        AppException exception = new AppException();
                        exception.initCause(error.toException());
                        subscriber.onError(exception);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        TimeoutException exception = new TimeoutException("operation timed out");
                        subscriber.onError(exception);
                    }
                };

                // Added after attaching, so dispose() can detach this read while it is pending.
                placesRef.child(id).addListenerForSingleValueEvent(listener);
                listeners.add(listener);
            }
        });
    }


    // Place combination code
    private void combinePlace() {
        // combineLatest waits until campuses, the record and types have each emitted once, then
        // builds the Place; an error from any of them ends the stream with that error.
        place = Observable.combineLatest(campuses, placeRecord, types, new Func3<ArrayList<Campus>, PlaceDto, ArrayList<Type>, Place>() {
            @Override
            public Place call(ArrayList<Campus> campuses, PlaceDto placeRecord, ArrayList<Type> types) {
                // Linear scans pick the first campus and the first type whose id matches the
                // record; with no match the Place gets null for it. E.g. a record whose idCampus
                // equals no listed campus id yields a Place with a null campus.
                Campus campus = null;
                Type type = null;

                for (Campus cmp : campuses) {
                    if (cmp.getId().equals(placeRecord.idCampus)) {
                        campus = cmp;
                        break;
                    }
                }

                for (Type tp : types) {
                    if (tp.getId().equals(placeRecord.placeType)) {
                        type = tp;
                        break;
                    }
                }

                return toPlace(placeRecord, campus, type);
            }
        });
    }

    private void emitPlace(PlaceCallback callback, ErrorCallback errorCallback) {
        // subscribeOn starts the database reads on an io thread, and observeOn moves every
        // callback onto the main thread.
        place.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Place>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Whatever the failure type, including TimeoutException, the caller receives a new
                // AppException carrying only the original message.
                errorCallback.onError(new AppException(e.getMessage()));
            }

            @Override
            public void onNext(Place place) {
                callback.onPlaceLoaded(place);
            }
        });
    }

    // place query code
    private void queryByName(String query) {
        byName = Observable.create(new Observable.OnSubscribe<Map<String, PlaceDto>>() {
            @Override
            public void call(Subscriber<? super Map<String, PlaceDto>> subscriber) {
                TimeoutValueEventListener listener = new TimeoutValueEventListener(10000L, handler, placesRef) {
                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        listeners.remove(this);
                        Map<String, PlaceDto> map = new HashMap<>();

                        // Each child becomes one map entry keyed by its database key, with the key
                        // also stored on the record; an empty result yields an empty map, which
                        // still lets combineLatest proceed.
                        for (DataSnapshot item : dataSnapshot.getChildren()) {
                            PlaceDto place = item.getValue(PlaceDto.class);
                            place.key = item.getKey();
                            map.put(item.getKey(), place);
                        }

                        subscriber.onNext(map);
                    }

                    @Override
                    public void onError(DatabaseError error) {
                        listeners.remove(this);
                        AppException exception = new AppException();
                        exception.initCause(error.toException());
                        subscriber.onError(exception);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        TimeoutException exception = new TimeoutException("operation timed out");
                        subscriber.onError(exception);
                    }
                };

                placesRef.orderByChild("name").startAt(query).endAt(query + "\uf8ff").limitToFirst(10).addListenerForSingleValueEvent(listener);

                listeners.add(listener);
            }
        });
    }

    private void queryByCapName(String query) {
        byCapName = Observable.create(new Observable.OnSubscribe<Map<String, PlaceDto>>() {
            @Override
            public void call(Subscriber<? super Map<String, PlaceDto>> subscriber) {
                TimeoutValueEventListener listener = new TimeoutValueEventListener(10000L, handler, placesRef) {
                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        listeners.remove(this);
                        Map<String, PlaceDto> map = new HashMap<>();

                        for (DataSnapshot item : dataSnapshot.getChildren()) {
                            PlaceDto place = item.getValue(PlaceDto.class);
                            place.key = item.getKey();
                            map.put(item.getKey(), place);
                        }

                        subscriber.onNext(map);
                    }

                    @Override
                    public void onError(DatabaseError error) {
                        listeners.remove(this);
                        AppException exception = new AppException();
                        exception.initCause(error.toException());
                        subscriber.onError(exception);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        TimeoutException exception = new TimeoutException("operation timed out");
                        subscriber.onError(exception);
                    }
                };

                // WordUtils.capitalize upper-cases the first letter of each whitespace-separated
                // word, so the query "escola de musica" searches from "Escola De Musica"; string
                // ordering is case-sensitive, so this catches names stored with capitals that the
                // raw query misses.
                String capitalized = org.apache.commons.lang3.text.WordUtils.capitalize(query);
                placesRef.orderByChild("name").startAt(capitalized).endAt(capitalized + "\uf8ff").limitToFirst(10).addListenerForSingleValueEvent(listener);
                listeners.add(listener);
            }
        });
    }

    private void queryByInitials(String query) {
        byInitials = Observable.create(new Observable.OnSubscribe<Map<String, PlaceDto>>() {
            @Override
            public void call(Subscriber<? super Map<String, PlaceDto>> subscriber) {
                TimeoutValueEventListener listener = new TimeoutValueEventListener(10000L, handler, placesRef) {
                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        listeners.remove(this);
                        Map<String, PlaceDto> map = new HashMap<>();

                        for (DataSnapshot item : dataSnapshot.getChildren()) {
                            PlaceDto place = item.getValue(PlaceDto.class);
                            place.key = item.getKey();
                            map.put(item.getKey(), place);
                        }

                        subscriber.onNext(map);
                    }

                    @Override
                    public void onError(DatabaseError error) {
                        listeners.remove(this);
                        AppException exception = new AppException();
                        exception.initCause(error.toException());
                        subscriber.onError(exception);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        TimeoutException exception = new TimeoutException("operation timed out");
                        subscriber.onError(exception);
                    }
                };

                // Abbreviations are matched in upper case, e.g. "inf" searches from "INF".
                String initials = query.toUpperCase();

                // A query longer than 10 characters skips the database: an empty map is emitted at
                // once so the combined search still completes with the name results, and the
                // listener is cancelled without ever being attached or tracked.
                if (initials.length() > 10) {
                    subscriber.onNext(new HashMap<>());
                    listener.cancel();
                    return;
                }

                placesRef.orderByChild("abbrev").startAt(initials).endAt(initials + "\uf8ff").limitToFirst(10).addListenerForSingleValueEvent(listener);

                listeners.add(listener);
            }
        });
    }

    private void combineSearchResults() {
        // Emits only after campuses, types and all three query maps have emitted; an error from
        // any of them fails the whole search.
        searchResults = Observable.combineLatest(campuses, types, byName, byCapName, byInitials, new Func5<ArrayList<Campus>, ArrayList<Type>, Map<String, PlaceDto>, Map<String, PlaceDto>, Map<String, PlaceDto>, ArrayList<Place>>() {
            @Override
            public ArrayList<Place> call(ArrayList<Campus> campuses, ArrayList<Type> types, Map<String, PlaceDto> name, Map<String, PlaceDto> capName, Map<String, PlaceDto> initials) {
                ArrayList<Place> places = new ArrayList<>();
                Map<String, PlaceDto> all = new HashMap<>();
                // Campuses are indexed by id once, so each record's campus is a map lookup; a
                // record whose idCampus matches none gets null.
                Map<String, Campus> campusById = new HashMap<>();

                for (Campus c : campuses) {
                    campusById.put(c.getId(), c);
                }

                // Merged by database key, so a place returned by several queries appears once; on
                // a shared key the later map's record replaces the earlier one. Example: name {a,
                // b}, capName {b, c} and initials {} give all {a, b, c}, so three places.
                all.putAll(name);
                all.putAll(capName);
                all.putAll(initials);

                timber.log.Timber.d("size of all: %d", all.size());
                timber.log.Timber.d("size of name: %d", name.size());
                timber.log.Timber.d("size of capName: %d", capName.size());
                timber.log.Timber.d("size of initials: %d", initials.size());

                // Places come out in HashMap iteration order, not in the database's name order.
                for (Map.Entry<String, PlaceDto> entry : all.entrySet()) {
                    Campus campus = campusById.get(entry.getValue().idCampus);
                    Type type = null;

                    for (Type tp : types) {
                        if (tp.getId().equals(entry.getValue().placeType)) {
                            type = tp;
                            break;
                        }
                    }

                    places.add(toPlace(entry.getValue(), campus, type));
                }

                return places;
            }
        });
    }

    private void emitSearchResults(PlaceListCallback callback, PlaceListErrorCallback errorCallback) {
        searchResults.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Place>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                errorCallback.onError(new AppException(e.getMessage()));
                timber.log.Timber.e("Error %s", e.getMessage());
            }

            @Override
            public void onNext(ArrayList<Place> places) {
                callback.onPlacesLoaded(places);
            }
        });
    }

    // Campus places
    private void queryPlacesByCampus(Campus campus) {
        // Unlike the other reads, this one is a lasting value listener filtered to records whose
        // idCampus equals the campus id.
        campusPlaces = Observable.create(new Observable.OnSubscribe<Map<String, PlaceDto>>() {
            @Override
            public void call(Subscriber<? super Map<String, PlaceDto>> subscriber) {
                TimeoutValueEventListener listener = new TimeoutValueEventListener(10000L, handler, placesRef) {
                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        // Does not leave listeners on data, so it stays tracked until dispose()
                        // detaches it; each change emits a fresh map of all matching records.
                        Map<String, PlaceDto> map = new HashMap<>();

                        for (DataSnapshot item : dataSnapshot.getChildren()) {
                            PlaceDto place = item.getValue(PlaceDto.class);
                            place.key = item.getKey();
                            map.put(item.getKey(), place);
                        }

                        subscriber.onNext(map);
                    }

                    @Override
                    public void onError(DatabaseError error) {
                        listeners.remove(this);
                        AppException exception = new AppException();
                        exception.initCause(error.toException());
                        subscriber.onError(exception);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        TimeoutException exception = new TimeoutException("operation timed out");
                        subscriber.onError(exception);
                    }
                };

                placesRef.startAt(campus.getId()).endAt(campus.getId()).orderByChild("idCampus").addValueEventListener(listener);
                listeners.add(listener);
            }
        });
    }

    private void combineCampusPlaces(Campus campus) {
        // Every new campus map or type list rebuilds the whole list, resolving only the type; all
        // places get the passed-in campus.
        campusTypePlaces = Observable.combineLatest(types, campusPlaces, new Func2<ArrayList<Type>, Map<String, PlaceDto>, ArrayList<Place>>() {
            @Override
            public ArrayList<Place> call(ArrayList<Type> types, Map<String, PlaceDto> records) {
                ArrayList<Place> placeList = new ArrayList<>();

                for (Map.Entry<String, PlaceDto> entry : records.entrySet()) {
                    Type type = null;

                    for (Type tp : types) {
                        if (tp.getId().equals(entry.getValue().placeType)) {
                            type = tp;
                            break;
                        }
                    }

                    placeList.add(toPlace(entry.getValue(), campus, type));
                }

                return placeList;
            }
        });
    }

    private void emitCampusPlaces(PlacesCallback callback, PlaceErrorCallback errorCallback) {
        // Can call the callback many times, once per emission of the combined stream.
        campusTypePlaces.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Place>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                errorCallback.onError(new AppException(e.getMessage()));
                timber.log.Timber.e("Error %s", e.getMessage());
            }

            @Override
            public void onNext(ArrayList<Place> places) {
                callback.onPlacesLoaded(places);
            }
        });
    }
}
