/*
 * Reads restaurant listings from restaurants/listRestaurants in the Firebase Realtime Database,
 * maps each entry to a RestaurantItem with a price level and a meal type, sorts the list and hands
 * it to the callback. getRestaurants keeps only the restaurants of one campus; getAllRestaurants
 * reads every entry but keeps only those flagged isRU. Both attach a TimeoutValueEventListener and
 * track it in a shared list until it yields data, an error or a timeout, and close cancels
 * whatever is still tracked. keepSynced asks the Firebase client to keep the data cached locally.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.RestaurantMenuCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.restaurant.model.MealType;
import br.ufg.minhaufg.features.restaurant.model.PriceLevel;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;
import br.ufg.minhaufg.features.restaurant.model.SortOrder;
import br.ufg.minhaufg.models.firebase.restaurant.Restaurant;
import br.ufg.minhaufg.util.DataCallback;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FirebaseRestaurantRepository implements RestaurantMenuCallbacks {
    private DatabaseReference databaseRef;
    private Handler handler;
    /**
     * Pending listeners from both methods; each handler removes its own entry before calling back.
     */
    private ArrayList<DataCallback> listeners;

    public FirebaseRestaurantRepository() {
        databaseRef = ServiceProvider.getFirebaseDatabase().getReference();
        // Keeping the root synced makes the client mirror the whole database locally, not only the
        // restaurant lists.
        databaseRef.keepSynced(true);

        // Handler() uses the looper of the thread that builds it, so construction needs a thread
        // that has one.
        handler = new Handler();
        listeners = new ArrayList<>();
    }

    @Override
    public void getRestaurants(String campusId,
                               final SortOrder sortOrder,
                               final RestaurantsCallback callback,
                               final ErrorCallback errorCallback) {

        DatabaseReference listRestaurantsRef = databaseRef
                .child("restaurants")
                .child("listRestaurants");
        // Using campusId as both bounds on idCampus keeps only that campus's restaurants.
        Query query = listRestaurantsRef
                .startAt(campusId)
                .endAt(campusId)
                .orderByChild("idCampus");

        TimeoutValueEventListener listener =
                new TimeoutValueEventListener(10000, handler, databaseRef) {

                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        ArrayList<RestaurantItem> restaurantList = new ArrayList();
                        // Each child is read into the Restaurant model; the list keeps the
                        // snapshot's order until it is sorted.
                        for (DataSnapshot childSnap : dataSnapshot.getChildren()) {
                            Restaurant restaurant = childSnap.getValue(Restaurant.class);
                            RestaurantItem restaurantItem = new RestaurantItem();

                            restaurantItem.setName(restaurant.name);
                            // Only 0, 1 and 2 are mapped. Any other value leaves setPriceCategory
                            // uncalled for this item.
                            switch (restaurant.priceAverage) {
                                case 0:
                                    restaurantItem.setPriceCategory(PriceLevel.BUDGET);
                                    break;
                                case 1:
                                    restaurantItem.setPriceCategory(PriceLevel.AVERAGE);
                                    break;
                                case 2:
                                    restaurantItem.setPriceCategory(PriceLevel.PREMIUM);
                                    break;
                            }

                            // The child key becomes the item's id.
                            restaurantItem.setId(childSnap.getKey());
                            restaurantItem.setPlaceId(restaurant.idPlaces);
                            // isRU picks the meal type: true gives ACADEMICAL, false gives NORMAL.
                            if (restaurant.isRU) {
                                restaurantItem.setType(MealType.ACADEMICAL);
                            } else {
                                restaurantItem.setType(MealType.NORMAL);
                            }

                            restaurantList.add(restaurantItem);
                        }

                        // Sorted before the listener leaves the list and before the callback, so
                        // the callback gets an ordered list. An unsupported sort order throws
                        // here.
                        sortRestaurants(sortOrder, restaurantList);

                        listeners.remove(this);
                        callback.onRestaurants(restaurantList);
                    }

                    @Override
                    public void onError(DatabaseError databaseError) {
                        // The database exception becomes the cause of the AppException passed to
                        // errorCallback.
                        AppException appException = new AppException();
                        appException.initCause(databaseError.toException());
                        listeners.remove(this);
                        errorCallback.onError(appException);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        errorCallback.onError(new TimeoutException("Operation timed out"));
                    }
                };

        // Syncing the query as well keeps its results cached for later reads.
        query.keepSynced(true);
        query.addValueEventListener(listener);
        listeners.add(listener);
    }


    @Override
    public void getAllRestaurants(final SortOrder sortOrder,
                                  final RestaurantsCallback callback,
                                  final ErrorCallback errorCallback) {

        DatabaseReference listRestaurantsRef = databaseRef.child("restaurants")
                .child("listRestaurants");
        // Ordered by the isRu child with no bounds, so every listing is read and the filtering
        // happens in the listener.
        Query query = listRestaurantsRef.orderByChild("isRu");
        query.keepSynced(true);

        TimeoutValueEventListener listener =
                new TimeoutValueEventListener(10000, handler, databaseRef) {

                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        ArrayList<RestaurantItem> restaurantList = new ArrayList();
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            Restaurant restaurant = childSnapshot.getValue(Restaurant.class);
                            RestaurantItem restaurantItem = new RestaurantItem();

                            restaurantItem.setName(restaurant.name);
                            switch (restaurant.priceAverage) {
                                case 0:
                                    restaurantItem.setPriceCategory(PriceLevel.BUDGET);
                                    break;
                                case 1:
                                    restaurantItem.setPriceCategory(PriceLevel.AVERAGE);
                                    break;
                                case 2:
                                    restaurantItem.setPriceCategory(PriceLevel.PREMIUM);
                                    break;
                            }
                            restaurantItem.setId(childSnapshot.getKey());
                            restaurantItem.setPlaceId(restaurant.idPlaces);
                            // Only items with isRU true are added; NORMAL items are built and then
                            // dropped, so this list holds only ACADEMICAL entries.
                            if (restaurant.isRU) {
                                restaurantItem.setType(MealType.ACADEMICAL);
                                restaurantList.add(restaurantItem);
                            } else {
                                restaurantItem.setType(MealType.NORMAL);
                            }
                        }

                        sortRestaurants(sortOrder, restaurantList);

                        listeners.remove(this);
                        callback.onRestaurants(restaurantList);
                    }

                    @Override
                    public void onError(DatabaseError databaseError) {
                        AppException appException = new AppException();
                        appException.initCause(databaseError.toException());
                        listeners.remove(this);
                        errorCallback.onError(appException);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        errorCallback.onError(new TimeoutException("Operation timed out"));
                    }
                };
        query.addValueEventListener(listener);
        listeners.add(listener);
    }


    @Override
    public void close() {
        // Entries their handlers removed are already gone, so only listeners still waiting are
        // cancelled.
        for (DataCallback listener : listeners) {
            listener.cancel();
        }
        listeners.clear();
    }

    /**
     * Sorts in place with Collections.sort, which is stable, so items that compare equal keep
     * their snapshot order.
     */
    private void sortRestaurants(SortOrder sortOrder, ArrayList<RestaurantItem> restaurantList) {
        Comparator<RestaurantItem> priceHighToLow = new Comparator<RestaurantItem>() {
            @Override
            public int compare(RestaurantItem restaurantItem, RestaurantItem restaurantItem2) {
                int i1 = PriceLevel.toIndex(restaurantItem.getPriceCategory());
                int i2 = PriceLevel.toIndex(restaurantItem2.getPriceCategory());

                // Example: with indices 2 and 0, this returns 0 - 2 = -2, so the item with the
                // larger index comes first.
                return i2 - i1;
            }
        };

        Comparator<RestaurantItem> priceLowToHigh = new Comparator<RestaurantItem>() {
            @Override
            public int compare(RestaurantItem restaurantItem, RestaurantItem restaurantItem2) {
                int i1 = PriceLevel.toIndex(restaurantItem.getPriceCategory());
                int i2 = PriceLevel.toIndex(restaurantItem2.getPriceCategory());

                // The reverse of priceHighToLow: the item with the smaller index comes first.
                return i1 - i2;
            }
        };

        Comparator<RestaurantItem> nameOrder = new Comparator<RestaurantItem>() {
            @Override
            public int compare(RestaurantItem restaurantItem, RestaurantItem restaurantItem2) {
                // String.compareTo compares character codes and is case-sensitive, so uppercase
                // initials sort before lowercase ones. Every item needs a name, because a null
                // name would throw.
                return restaurantItem.getName().compareTo(restaurantItem2.getName());
            }
        };

        switch (sortOrder) {
            case NAME:
                Collections.sort(restaurantList, nameOrder);
                break;
            case PRICE_HIGH_TO_LOW:
                Collections.sort(restaurantList, priceHighToLow);
                break;
            case PRICE_LOW_TO_HIGH:
                Collections.sort(restaurantList, priceLowToHigh);
                break;
            // Any SortOrder value not listed above is rejected.
            default:
                throw new IllegalStateException("Non Supported sorting criteria");
        }
    }
}
