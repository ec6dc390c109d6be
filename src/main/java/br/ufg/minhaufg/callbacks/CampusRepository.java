package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.places.model.Campus;

import java.util.ArrayList;

/**
 * Loads the campuses, reporting either the list or an AppException.
 */
public interface CampusRepository {

    void loadCampuses(CampusesCallback onLoaded, ErrorCallback onError);

    void cancel();

    interface CampusesCallback {
        void onCampusesLoaded(ArrayList<Campus> campuses);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }
}
