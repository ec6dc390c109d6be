package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.safety.model.Report;

import java.util.ArrayList;

/**
 * Loads one report by its id, with its type; close stops what is still loading.
 */
public interface ReportCallbacks {

    void getReport(String reportId, ReportCallback callback);

    void close();

    interface ReportsCallback {
        void onSuccess(ArrayList<Report> reports);

        void onError(AppException exception);
    }

    interface ReportCallback {
        void onSuccess(Report report);

        void onError(AppException exception);
    }

    interface ReportIdCallback {
        void onSuccess(String reportId);

        void onError();
    }
}
