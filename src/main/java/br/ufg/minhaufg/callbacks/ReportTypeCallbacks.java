package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.safety.model.ReportType;

import java.util.ArrayList;

/**
 * Loads the types of report a user can send; close detaches the listeners still waiting.
 */
public interface ReportTypeCallbacks {

    void getReportTypes(ReportTypesCallback callback, ErrorCallback errorCallback);

    void close();

    interface ReportTypesCallback {
        void onSuccess(ArrayList<ReportType> reportTypes);
    }

    interface ErrorCallback {
        void onError(AppException exception);
    }
}
