package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.places.model.Type;

import java.util.ArrayList;

/**
 * Loads the place types, reporting either the list or an AppException.
 */
public interface PlaceTypeCallbacks {

    void loadTypes(TypesCallback successCallback, ErrorCallback errorCallback);

    interface TypesCallback {
        void onTypesLoaded(ArrayList<Type> types);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }
}
