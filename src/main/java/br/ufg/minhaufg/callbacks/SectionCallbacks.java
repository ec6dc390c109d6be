package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.studentguide.model.Section;

import java.util.ArrayList;

/**
 * Loads the student guide's sections, reporting either the list or an AppException.
 */
public interface SectionCallbacks {

    void loadSections(SectionsCallback onLoaded, ErrorCallback onError);

    interface SectionsCallback {
        void onSectionsLoaded(ArrayList<Section> sections);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }
}
