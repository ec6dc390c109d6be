/*
 * Stores and reads safety reports in the Firebase Realtime Database, with reports under
 * safety/reports and their types under safety/reportTypes. addReport takes the next id from a
 * counter transaction and then writes the report under that id. getReports and getReport each
 * build lazy single-read observables for reports and report types, zip them so each report is
 * joined to its type, and subscribe: the reads run on the io scheduler, and the result or error
 * reaches the stored callback on the Android main thread. Callbacks are held in fields, so a later
 * call replaces the callback that an earlier, unfinished call will report to.
 */
package br.ufg.minhaufg.callbacks.firebase;

import android.net.Uri;

import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.ReportCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.models.firebase.safety.FirebaseReport;
import br.ufg.minhaufg.models.firebase.safety.FirebaseReportType;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class FirebaseReportRepository implements ReportCallbacks {
    private DatabaseReference safetyRef = ServiceProvider.getFirebaseDatabase().getReference()
            .child("safety");
    private DatabaseReference reportsRef = safetyRef.child("reports");
    private DatabaseReference reportTypesRef = safetyRef.child("reportTypes");

    private ReportsCallback reportsCallback;
    private ReportCallback reportCallback;

    /**
     * Each loader call rebuilds these fields, and the zip that follows reads them, so the loaders
     * must run before the zip that combines them.
     */
    private Observable<Map<String, FirebaseReportType>> reportTypesObservable;
    private Observable<Map<String, FirebaseReport>> reportsObservable;
    private Observable<FirebaseReport> reportObservable;

    private Observable<ArrayList<Report>> reportListObservable;
    private Observable<Report> reportDetailObservable;


    public void addReport(final FirebaseUser user, final Report report,
                          final ReportIdCallback callback) {
        // Holds the last id handed out and must already exist as a number.
        final DatabaseReference counterRef = safetyRef.child("reportsIdCounter");
        counterRef.runTransaction(new Transaction.Handler() {
            // Built on every run; written only after the commit, as a run can be retried.
            private FirebaseReport firebaseReport;

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // An absent counter is committed unchanged, so onComplete sees a null value and
                // reports an error. The counter is never created here.
                if (mutableData.getValue() == null) {
                    return Transaction.success(mutableData);
                }
                // Example: a stored 41 becomes 42, and 42 becomes this report's key. The cast
                // requires the stored value to be a Long.
                mutableData.setValue((Long) mutableData.getValue() + 1);
                firebaseReport = new FirebaseReport();
                ArrayList<String> photos = new ArrayList<>();
                for (Uri uri : report.getPhotos()) {
                    photos.add(uri.toString());
                }

                firebaseReport.setIdUser(user.getUid());
                // ServerValue.TIMESTAMP has the server write its own time in milliseconds, which
                // is why readers later cast datetime to Long.
                firebaseReport.setDatetime(ServerValue.TIMESTAMP);
                firebaseReport.setIdReportType(report.getType().getCode());
                firebaseReport.setSeen(false);
                firebaseReport.setStatus("UNANSWERED");
                firebaseReport.setPhone(report.getPhone());
                firebaseReport.setLat(report.getLatitude());
                firebaseReport.setLon(report.getLongitude());
                firebaseReport.setPhotos(photos);
                firebaseReport.setDescription(report.getDescription());

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // On any error, or when no counter value was committed, the caller gets onError
                // and no report is written.
                if (databaseError != null || dataSnapshot == null
                        || dataSnapshot.getValue() == null) {
                    callback.onError();
                } else {
                    // The snapshot holds the committed counter value, which becomes the report's
                    // key. The write is not awaited, so onSuccess gets the id as soon as the write
                    // is issued, before the server confirms it.
                    reportsRef.child(dataSnapshot.getValue().toString()).setValue(firebaseReport);
                    callback.onSuccess(dataSnapshot.getValue().toString());
                }
            }
        });
    }

    public void getReports(final FirebaseUser user, final ReportsCallback callback) {
        // Stored before loading, because the reports stream's cancel handler reports through this
        // field.
        reportsCallback = callback;

        loadReports(user);
        loadReportTypes();

        // merge each report with its report type
        reportListObservable = Observable.zip(reportsObservable, reportTypesObservable,
                new Func2<Map<String, FirebaseReport>, Map<String, FirebaseReportType>,
                        ArrayList<Report>>() {
                    @Override
                    public ArrayList<Report> call(Map<String, FirebaseReport> stringFirebaseReportMap, Map<String, FirebaseReportType> stringFirebaseReportTypeMap) {
                        // zip calls this once both single-read streams have emitted their one map
                        // each. Reports come out in the HashMap's iteration order, not sorted by
                        // id.
                        ArrayList<Report> reports = new ArrayList<>();
                        for (Map.Entry<String, FirebaseReport> entry : stringFirebaseReportMap.entrySet()) {
                            FirebaseReport firebaseReport = entry.getValue();
                            Report report = new Report();
                            ReportType type = new ReportType();
                            // Each report's idReportType must be a key in reportTypes, because the
                            // looked-up type is used without a null check.
                            FirebaseReportType firebaseReportType = stringFirebaseReportTypeMap.get
                                    (firebaseReport.getIdReportType());
                            type.setCode(firebaseReport.getIdReportType());
                            type.setPriority(firebaseReportType.getOrder());
                            type.setLabel(firebaseReportType.getName());

                            // Keys come from the numeric counter, so Integer.valueOf can parse
                            // them. A non-numeric key would throw inside the stream and reach the
                            // callback's onError.
                            report.setId(Integer.valueOf(entry.getKey()));
                            report.setTimestamp((Long) firebaseReport.getDatetime());
                            report.setType(type);
                            report.setPhone(firebaseReport.getPhone());
                            report.setDescription(firebaseReport.getDescription());
                            report.setLocation(firebaseReport.getLat(), firebaseReport.getLon());
                            report.setStatus(firebaseReport.getStatus());

                            // A report stored without photos gets an empty list, so the loop below
                            // runs and the Report gets no photos.
                            if (firebaseReport.getPhotos() == null) {
                                firebaseReport.setPhotos(new ArrayList<String>());
                            }
                            ArrayList<Uri> imageUris = new ArrayList<>();
                            for (String childPhoto : firebaseReport.getPhotos()) {
                                imageUris.add(Uri.parse(childPhoto));
                            }
                            report.setPhotos(imageUris);

                            reports.add(report);
                        }

                        return reports;

                    }
                });

        // Subscribing here is what starts both database reads, since the observables are lazy.
        emitReports();
    }


    @Override
    public void getReport(final String reportId, final ReportCallback callback) {
        // Read by emitReport; a later getReport call replaces it.
        reportCallback = callback;

        loadReportTypes();
        loadReport(reportId);

        // merge the report with its report type
        reportDetailObservable = Observable.zip(reportObservable, reportTypesObservable,
                new Func2<FirebaseReport, Map<String, FirebaseReportType>, Report>() {
                    @Override
                    public Report call(FirebaseReport firebaseReport, Map<String,
                            FirebaseReportType> stringFirebaseReportTypeMap) {
                        // Same mapping as in getReports, except the id comes from the key that
                        // loadReport copied onto the stored report.
                        Report report = new Report();
                        ReportType type = new ReportType();
                        FirebaseReportType firebaseReportType = stringFirebaseReportTypeMap.get
                                (firebaseReport.getIdReportType());
                        type.setCode(firebaseReport.getIdReportType());
                        type.setPriority(firebaseReportType.getOrder());
                        type.setLabel(firebaseReportType.getName());

                        report.setId(Integer.valueOf(firebaseReport.getKey()));
                        report.setTimestamp((Long) firebaseReport.getDatetime());
                        report.setType(type);
                        report.setPhone(firebaseReport.getPhone());
                        report.setDescription(firebaseReport.getDescription());
                        report.setLocation(firebaseReport.getLat(), firebaseReport.getLon());
                        report.setStatus(firebaseReport.getStatus());

                        if (firebaseReport.getPhotos() == null) {
                            firebaseReport.setPhotos(new ArrayList<String>());
                        }
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        for (String childPhoto : firebaseReport.getPhotos()) {
                            imageUris.add(Uri.parse(childPhoto));
                        }
                        report.setPhotos(imageUris);

                        return report;
                    }
                });

        // Subscribing starts the report read and the types read.
        emitReport();
    }

    @Override
    public void close() {

    }

    /**
     * Reads reportTypes once, as the stream ends after its first map, and passes on the entries
     * keyed by type code. A cancelled read is logged and reaches the callback through the stream.
     */
    private void loadReportTypes(){
        reportTypesObservable = Observable.create(new Observable.OnSubscribe<Map<String, FirebaseReportType>>() {
            @Override
            public void call(final Subscriber<? super Map<String, FirebaseReportType>> subscriber) {
                reportTypesRef
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            // A listener is created per subscription, so each read of the types
                            // fills a fresh map.
                            Map<String, FirebaseReportType> reportTypes = new HashMap<>();

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot childSnapshot:dataSnapshot.getChildren()){
                            FirebaseReportType firebaseReportType =
                                    childSnapshot.getValue(FirebaseReportType.class);
                            reportTypes.put(childSnapshot.getKey(), firebaseReportType);
                        }
                        subscriber.onNext(reportTypes);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Timber.e("Error: %s", databaseError.getMessage());
                        // Only the message is passed on, wrapped in an Error, and the
                        // DatabaseError itself is dropped.
                        subscriber.onError(new Error(databaseError.getMessage()));
                    }
                });
            }
    });
    }

    private void loadReports(final FirebaseUser user){
        reportsObservable = Observable.create(new Observable.OnSubscribe<Map<String, FirebaseReport>>() {
            @Override
            public void call(final Subscriber<? super Map<String, FirebaseReport>> subscriber) {
                // A new map per subscription, keyed by report id.
                final Map<String, FirebaseReport> reports = new HashMap<>();

                // Using the uid as both bounds on idUser keeps only the reports this user filed.
                Query query = reportsRef.startAt(user.getUid()).endAt(user.getUid())
                        .orderByChild("idUser");
                // Read once, as the stream ends after its first map.
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot childSnapshot:dataSnapshot.getChildren()){
                            FirebaseReport firebaseReport =
                                    childSnapshot.getValue(FirebaseReport.class);
                            reports.put(childSnapshot.getKey(), firebaseReport);
                        }
                        subscriber.onNext(reports);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Timber.e("Error: %s", databaseError.getMessage());
                        subscriber.onError(new Error(databaseError.getMessage()));
                        reportsCallback.onError(new AppException(databaseError.getMessage()));
                    }
                });
            }
    });
    }

    private void loadReport(final String reportId){
        reportObservable = Observable.create(new Observable.OnSubscribe<FirebaseReport>() {
            @Override
            public void call(final Subscriber<? super FirebaseReport> subscriber) {
                // Reads the single node safety/reports/<reportId>.
                DatabaseReference ref = reportsRef.child(reportId);
                // Reads once, like the other loaders.
                ref.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        FirebaseReport firebaseReport =
                                dataSnapshot.getValue(FirebaseReport.class);
                        // A missing id reads as null, and it is turned into an error, not an empty
                        // report.
                        if (firebaseReport != null) {
                            // The snapshot key is copied in because the stored object does not
                            // carry its own id, and the zip function parses it.
                            firebaseReport.setKey(dataSnapshot.getKey());
                            // No onCompleted follows; zip still emits once the types stream has
                            // also delivered its map.
                            subscriber.onNext(firebaseReport);
                        } else {
                            subscriber.onError(new AppException("Report nulo"));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        subscriber.onError(new AppException(databaseError.getMessage()));
                    }
                });
            }
    });
    }

    //emitters

    private void emitReports(){
        // Results are observed on the Android main thread, so callbacks may touch views. Any
        // error, including one thrown while mapping, reaches the callback as an AppException that
        // carries only the message.
        reportListObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Report>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportsCallback.onError(new AppException(e.getMessage()));
                    }

                    @Override
                    public void onNext(ArrayList<Report> reports) {
                        reportsCallback.onSuccess(reports);
                    }
                });
    }

    private void emitReport(){
        // Same threading and error handling as emitReports, delivered to the single-report
        // callback.
        reportDetailObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Report>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportCallback.onError(new AppException(e.getMessage()));
                    }

                    @Override
                    public void onNext(Report report) {
                        reportCallback.onSuccess(report);
                    }
                });
    }
}
