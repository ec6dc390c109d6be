/*
 * Lists campus emergency phone numbers. Once the adapter exists, a local list built from two
 * string-array resources is shown at once. The Firebase phone repository is then asked for a list
 * that replaces it on arrival. The adapter's items are saved across recreation, but
 * onActivityCreated swaps in the resource list right after restoring them.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.EmergencyPhoneCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebasePhoneRepository;
import br.ufg.minhaufg.features.safety.model.EmergencyPhone;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 *
 * Use the {@link SafetyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SafetyFragment extends Fragment {
    private RecyclerView phonesRecycler;
    private EmergencyPhonesAdapter phoneAdapter;

    private FirebasePhoneRepository phoneSource;

    public SafetyFragment() {
        // Required empty public constructor
    }

    public static SafetyFragment newInstance() {
        return new SafetyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, and used only from
        // observePhones.
        phoneSource = new FirebasePhoneRepository();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<EmergencyPhone> savedPhones;

        if (savedInstanceState != null) {
            savedPhones = savedInstanceState.getParcelableArrayList("emergency_phones_list");
        } else {
            savedPhones = new ArrayList<>();
        }

        phoneAdapter = new EmergencyPhonesAdapter(getContext(), savedPhones);
        phonesRecycler.setAdapter(phoneAdapter);

        loadPhonesFromResources();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("emergency_phones_list", phoneAdapter.getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safety, container, false);
        phonesRecycler = (RecyclerView) view.findViewById(R.id.safety_phones_recycler_view);
        phonesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    private void loadPhonesFromResources() {
        // The two arrays are paired by index: the first campus goes with the first phone, and so
        // on. The loop runs over campuses.length, so the phones array needs at least as many
        // entries as the campuses array.
        String[] campuses = getResources().getStringArray(R.array.security_campuses);
        String[] phones = getResources().getStringArray(R.array.security_phones);

        ArrayList<EmergencyPhone> emergencyPhones = new ArrayList<>();
        for (int i = 0; i < campuses.length; ++i) {
            emergencyPhones.add(new EmergencyPhone(campuses[i], phones[i]));
        }

        // Remote loading starts only after the resource list is in place, so the screen has
        // numbers to show while the repository responds.
        phoneAdapter.replaceItems(emergencyPhones);
        observePhones();
    }

    private void observePhones() {
        phoneSource.loadPhones(new EmergencyPhoneCallbacks.EmergencyPhonesCallback() {
            @Override
            public void onSuccess(ArrayList<EmergencyPhone> phonesList) {
                // A successful load replaces the whole list, including the resource-built entries.
                phoneAdapter.replaceItems(phonesList);
            }
        }, new EmergencyPhoneCallbacks.VoidCallback() {
            @Override
            public void onDone() {
            }
        });
    }
}
