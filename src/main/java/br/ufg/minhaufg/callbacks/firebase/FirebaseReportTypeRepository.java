/*
 * Loads every report type from safety/reportTypes in the Firebase Realtime Database and maps each
 * child to a ReportType whose code is the child key. Each request registers a
 * TimeoutValueEventListener and tracks it in a list. Each of its three handlers, for data, error
 * and timeout, removes the listener from that list before calling back. close detaches and cancels
 * whatever is still tracked.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.os.Handler;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.ReportTypeCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.TimeoutException;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.models.firebase.safety.FirebaseReportType;
import br.ufg.minhaufg.util.TimeoutValueEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

public class FirebaseReportTypeRepository implements ReportTypeCallbacks {
    private DatabaseReference reportTypesRef;
    private Handler handler;
    private ArrayList<TimeoutValueEventListener> listeners;

    public FirebaseReportTypeRepository(){
        reportTypesRef = ServiceProvider.getFirebaseDatabase()
                .getReference().child("safety").child("reportTypes");
        // Handler() binds to the looper of the thread that builds it, so the repository must be
        // created on a thread that has one, such as the main thread.
        handler = new Handler();
        listeners = new ArrayList<>();
    }

    @Override
    public void getReportTypes(final ReportTypesCallback callback,
                               final ErrorCallback errorCallback) {
        // Errors and timeouts both go to errorCallback, as an AppException wrapping the database
        // exception or as a TimeoutException.
        TimeoutValueEventListener listener =
                new TimeoutValueEventListener(10000, handler, reportTypesRef) {
                    @Override
                    public void onDataReceived(DataSnapshot dataSnapshot) {
                        ArrayList<ReportType> reportTypes = new ArrayList<>();
                        listeners.remove(this);
                        for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                            FirebaseReportType firebaseReportType =
                                    childSnapshot.getValue(FirebaseReportType.class);
                            ReportType reportType = new ReportType();
                            // The code is the child key, not a field of the stored type.
                            reportType.setCode(childSnapshot.getKey());
                            reportType.setLabel(firebaseReportType.getName());
                            reportType.setPriority(firebaseReportType.getOrder());
                            reportTypes.add(reportType);
                        }
                        callback.onSuccess(reportTypes);
                    }

                    @Override
                    public void onError(DatabaseError databaseError) {
                        listeners.remove(this);
                        AppException appException = new AppException();
                        // The DatabaseError is turned into its exception and set as the cause, so
                        // callers can reach the original failure.
                        appException.initCause(databaseError.toException());
                        errorCallback.onError(appException);
                    }

                    @Override
                    public void onTimeout() {
                        listeners.remove(this);
                        TimeoutException te = new TimeoutException("operation timed out");
                        errorCallback.onError(te);
                    }
                };
        // Registered as a value listener and tracked, so close can detach it if no result has
        // arrived yet.
        reportTypesRef.addValueEventListener(listener);
        listeners.add(listener);
    }


    @Override
    public void close() {
        // Handlers remove their own entries, so only listeners still waiting are here; each is
        // detached from the reference and then cancelled.
        for (TimeoutValueEventListener listener : listeners) {
            reportTypesRef.removeEventListener(listener);
            listener.cancel();
        }
        listeners.clear();
    }
}
