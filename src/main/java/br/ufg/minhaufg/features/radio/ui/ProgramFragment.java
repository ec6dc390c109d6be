/*
 * Lists one weekday's schedules, taken from every attraction and sorted by start time. The day
 * comes from setWeekDay through the fragment arguments. The attraction list comes first from the
 * host activity, which must implement AttractionsProvider, and later from EventBus posts received
 * while the fragment is resumed. Each new list rebuilds the filtered schedules and hands them to
 * the ProgramAdapter.
 */
package br.ufg.minhaufg.features.radio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.models.firebase.radio.Attraction;
import br.ufg.minhaufg.models.firebase.radio.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProgramFragment extends Fragment {

    private ProgramAdapter adapter;
    private int weekDay;
    private List<Schedule> schedules;
    RecyclerView recyclerView;
    AttractionsProvider attractionsProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenda, container, false);
        if (getArguments() != null) {
            weekDay = getArguments().getInt("weekDay");
        }
        recyclerView = (RecyclerView) v.findViewById(R.id.session_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        schedules = new ArrayList<>();

        adapter = new ProgramAdapter(schedules, getActivity());
        recyclerView.setAdapter(adapter);

        // The cast throws ClassCastException if the host activity does not implement
        // AttractionsProvider.
        attractionsProvider = (AttractionsProvider) getActivity();

        setAttractions(attractionsProvider.getAttractions());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts made while the fragment is paused are missed; it catches up only when onCreateView
        // reads getAttractions again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void updateList() {
        // setAttractions builds a new list on every call, so the adapter must be pointed at that
        // list before notifying, or it keeps showing the old one.
        adapter.setPrograms(schedules);
        adapter.notifyDataSetChanged();

        if (schedules != null && !schedules.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Because the List type argument is erased, any List posted on the default bus reaches this
     * method.
     */
    @Subscribe
    public void onAttractionsChange(List<Attraction> attractions) {
        setAttractions(attractions);
    }

    private void setAttractions(List<Attraction> attractions) {
        schedules = new ArrayList<>();

        for (Attraction attraction : attractions) {
            for (Schedule schedule : attraction.getScheduling()) {
                // Schedules with no day set are skipped. A schedule whose days include both Monday
                // and Wednesday appears on both of those tabs.
                if (schedule.getWeekDays() != null && schedule.getWeekDays().contains(weekDay)) {
                    schedules.add(schedule);
                }
            }
        }

        // Collections.sort is stable, so schedules with equal start values keep their input order.
        Collections.sort(schedules, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule o1, Schedule o2) {
                return compareSchedules(o1, o2);
            }

            public int compareSchedules(Schedule lhs, Schedule rhs) {
                return lhs.getStartAt().compareTo(rhs.getStartAt());
            }
        });

        updateList();
    }

    /**
     * Must be called before the view is created; if it is never set, weekDay is 0. The day is
     * kept in the arguments too, so a fragment the FragmentManager restores keeps its day.
     */
    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
        Bundle arguments = new Bundle();
        arguments.putInt("weekDay", weekDay);
        setArguments(arguments);
    }
}
