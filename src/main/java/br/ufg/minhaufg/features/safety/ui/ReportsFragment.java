/*
 * Shows two lists on one screen: the report types a user can file and the reports the current user
 * has already filed. onCreate builds the two Firebase-backed repositories and starts anonymous
 * sign-in, and onCreateView binds the two recyclers and their empty-state texts. onActivityCreated
 * then creates the adapters, seeded from saved state when present, and requests both lists. User
 * reports need a signed-in user, so they load only once the auth listener registered in onStart
 * reports one and stores it in currentUser. Adapter contents are written to the saved-state
 * bundle, so a recreated fragment shows the last lists until fresh data arrives.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.ReportCallbacks;
import br.ufg.minhaufg.callbacks.ReportTypeCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseReportRepository;
import br.ufg.minhaufg.callbacks.firebase.FirebaseReportTypeRepository;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.features.safety.model.ReportType;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

import timber.log.Timber;

public class ReportsFragment extends Fragment {
    private RecyclerView reportTypesRecycler;
    private TextView reportTypesEmptyText;
    private ReportTypeAdapter reportTypesAdapter;
    private ReportTypeCallbacks reportTypesSource;

    private RecyclerView userReportsRecycler;
    private TextView userReportsEmptyText;
    private UserReportAdapter userReportsAdapter;
    private FirebaseReportRepository userReportsSource;

    private FirebaseAuth auth;
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Set by the auth listener when a user is signed in and never cleared on sign-out.
     * loadUserReports does nothing while it is null.
     */
    private FirebaseUser currentUser;

    /**
     * Creates a new {@link ReportsFragment}.
     *
     * @return the new instance
     */
    public static ReportsFragment newInstance() {
        return new ReportsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<ReportType> savedReportTypes;
        ArrayList<Report> savedUserReports;

        // Keys match those written in onSaveInstanceState; a first launch starts both adapters
        // empty.
        if (savedInstanceState != null) {
            savedReportTypes = savedInstanceState.getParcelableArrayList("report_types");
            savedUserReports = savedInstanceState.getParcelableArrayList("user_reports");
        } else {
            savedReportTypes = new ArrayList<>();
            savedUserReports = new ArrayList<>();
        }

        // Adapters are built here rather than in onCreateView because they depend on the restored
        // bundle. The recyclers already exist because onCreateView runs earlier in the fragment
        // lifecycle.
        reportTypesAdapter = new ReportTypeAdapter(getContext(), savedReportTypes);
        reportTypesRecycler.setAdapter(reportTypesAdapter);

        userReportsAdapter = new UserReportAdapter(getContext(), savedUserReports);
        userReportsRecycler.setAdapter(userReportsAdapter);

        loadReportTypes();
        // On a first launch currentUser is still null here, so this call returns at once and the
        // user list is filled later from the auth listener.
        loadUserReports();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reportTypesSource = new FirebaseReportTypeRepository();
        userReportsSource = new FirebaseReportRepository();

        // Sign-in starts once per fragment creation, before any view exists. Its effect reaches
        // the UI through authListener after onStart registers it.
        setupAuth();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves whatever the adapters hold right now; restored lists may be stale until the
        // reloads in onActivityCreated replace them.
        outState.putParcelableArrayList("report_types", reportTypesAdapter.getItems());
        outState.putParcelableArrayList("user_reports", userReportsAdapter.getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);

        reportTypesRecycler = ((RecyclerView) view.findViewById(R.id.reports_fragment_report_types));
        reportTypesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        reportTypesEmptyText = ((TextView) view.findViewById(R.id.reports_fragment_report_types_empty));
        reportTypesEmptyText.setText(getResources().getString(R.string.report_types_empty_list));
        // Nested scrolling is turned off on both lists, so they do not take part in a parent's
        // nested scroll.
        reportTypesRecycler.setNestedScrollingEnabled(false);

        userReportsRecycler = ((RecyclerView) view.findViewById(R.id.reports_fragment_user_reports));
        userReportsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        userReportsEmptyText = ((TextView) view.findViewById(R.id.reports_fragment_user_reports_empty));
        userReportsEmptyText.setText(getResources().getString(R.string.user_reports_empty_list));
        userReportsRecycler.setNestedScrollingEnabled(false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Firebase invokes an AuthStateListener right after it is added as well as on later
        // sign-in changes. An already signed-in user therefore triggers a user-report load on
        // every start.
        auth.addAuthStateListener(authListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Undoes onStart's registration so the listener does not fire while the fragment is
        // stopped. The report-type repository is closed at the same point.
        if (authListener != null) {
            auth.removeAuthStateListener(authListener);
        }

        if (reportTypesSource != null) {
            reportTypesSource.close();
        }
    }

    private void setupAuth() {
        auth = FirebaseAuth.getInstance();
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                // A signed-out state is only logged; the previous currentUser and the reports
                // already shown stay in place.
                if (user != null) {
                    currentUser = user;
                    Timber.d("onAuthStateChanged:signed_in: %s", user.getUid());
                    loadUserReports();
                } else {
                    Timber.d("onAuthStateChanged:signed_out");
                }
            }
        };

        // Passing the activity scopes the completion listener to it, so the Tasks API drops it
        // when the activity stops. A failed sign-in is logged and shown as a toast, with no retry.
        auth.signInAnonymously()
            .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    Timber.d("signInAnonymously:onComplete: %s", task.isSuccessful());
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException());
                        Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    private void loadReportTypes() {
        reportTypesSource.getReportTypes(
                new ReportTypeCallbacks.ReportTypesCallback() {
                    @Override
                    public void onSuccess(ArrayList<ReportType> reportTypes) {
                        // Both branches replace the adapter contents and differ only in which of
                        // the recycler and the empty text is visible. An empty result hides the
                        // list instead of showing zero rows.
                        if (reportTypes.size() == 0) {
                            reportTypesEmptyText.setText(
                                    getResources().getString(R.string.report_types_empty_list));
                            reportTypesRecycler.setVisibility(View.GONE);
                            reportTypesEmptyText.setVisibility(View.VISIBLE);

                            reportTypesAdapter.replaceItems(reportTypes);
                        } else {
                            reportTypesEmptyText.setVisibility(View.GONE);
                            reportTypesRecycler.setVisibility(View.VISIBLE);

                            reportTypesAdapter.replaceItems(reportTypes);
                        }
                    }
                },
                new ReportTypeCallbacks.ErrorCallback() {
                    @Override
                    public void onError(AppException exception) {
                        Timber.d("getReportTypesList error: %s", exception.getMessage());
                        // On error the adapter keeps its previous items, but the list is hidden
                        // behind the empty-state text.
                        reportTypesEmptyText.setText(
                                getResources().getString(R.string.report_types_empty_list));
                        reportTypesRecycler.setVisibility(View.GONE);
                        reportTypesEmptyText.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void loadUserReports() {
        if (currentUser == null) return;

        userReportsSource.getReports(currentUser, new ReportCallbacks.ReportsCallback() {
            @Override
            public void onSuccess(ArrayList<Report> reports) {
                Timber.d("getUserReportsList success: %d", reports.size());

                // The query answers asynchronously, so the fragment may have been detached by
                // then; views are touched only while it is still added.
                if (isAdded()) {
                    if (reports.size() == 0) {
                        userReportsRecycler.setVisibility(View.GONE);
                        userReportsEmptyText.setVisibility(View.VISIBLE);

                        userReportsAdapter.replaceItems(reports);
                    } else {
                        userReportsEmptyText.setVisibility(View.GONE);
                        userReportsRecycler.setVisibility(View.VISIBLE);

                        userReportsAdapter.replaceItems(reports);
                    }
                }
            }

            @Override
            public void onError(AppException exception) {
                Timber.d("getUserReportsList error: %s", exception.getMessage());
                userReportsRecycler.setVisibility(View.GONE);
                userReportsEmptyText.setVisibility(View.VISIBLE);
            }
        });
    }
}
