/*
 * Shows the events of a region for a chosen month or a chosen day, fetched through
 * EventRemoteSource into a RecyclerView. The region, month and date fields select the query:
 * updateRegion resets to the current month, updateMonth clears the day, and updateDate picks a
 * day. Each load sets the header, shows loading on the activity from getRemoteActivity, then
 * replaces the adapter items and shows content, or shows an empty or failed state. onCreateView
 * must run before onActivityCreated, because the adapter is attached to eventsList there. The
 * items and the selection are saved to and restored from the instance bundle.
 */
package br.ufg.minhaufg.features.events.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.EventCallbacks;
import br.ufg.minhaufg.data.remote.EventRemoteSource;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.events.model.Event;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.util.DateUtils;
import br.ufg.minhaufg.util.ui.DividerItemDecoration;
import br.ufg.minhaufg.util.ui.fragment.RemoteContentFragment;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.YearMonth;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * Lists the events of a region by month or by day.
 */
public class EventsListFragment extends RemoteContentFragment {

    private EventCallbacks dataSource;

    private Region region;

    private RecyclerView eventsList;
    private TextView headerText;
    private EventAdapter adapter;

    /**
     * List given to the adapter when it is built; after a restore it is the list saved from
     * adapter.getItems().
     */
    private ArrayList<Event> events;
    private YearMonth month;
    private LocalDate date;

    public static EventsListFragment newInstance() {
        return new EventsListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys match those written in onSaveInstanceState; region, month and date come back null
        // if they were null when saved.
        if (savedInstanceState != null) {
            events = savedInstanceState.getParcelableArrayList("list");
            region = (Region) savedInstanceState.getSerializable("current_region");
            month = (YearMonth) savedInstanceState.getSerializable("current_month");
            date = (LocalDate) savedInstanceState.getSerializable("current_date");
        } else {
            events = new ArrayList<>();
        }

        // The adapter is built here rather than in onCreateView so that it receives the restored
        // list.
        adapter = new EventAdapter(getContext(), events);
        eventsList.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current items rather than the events field, so the latest query
        // results are what gets restored.
        outState.putParcelableArrayList("list", adapter.getItems());
        outState.putSerializable("current_region", region);
        outState.putSerializable("current_month", month);
        outState.putSerializable("current_date", date);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSource = new EventRemoteSource();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view
        View fragmentView = inflater.inflate(R.layout.fragment_events, container, false);

        // list
        eventsList = fragmentView.findViewById(R.id.events_list_recycler_view);
        eventsList.setLayoutManager(new LinearLayoutManager(getContext()));
        setRemoteContentView(eventsList);
        eventsList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        eventsList.setNestedScrollingEnabled(false);

        // header
        headerText = fragmentView.findViewById(R.id.events_list_header);
        headerText.setFocusableInTouchMode(true);
        return fragmentView;
    }

    @Override
    public void loadContent() {
        // A chosen day takes precedence over the month; with neither set, for example before the
        // first updateRegion, nothing loads and only a log line is written.
        if (date != null) {
            loadEventsForDay();
        } else if (month != null) {
            loadEventsForMonth();
        } else {
            Timber.i("reloadContent error, no date, no month");
        }
    }

    /**
     * @param region the region whose events will be shown
     */
    public void updateRegion(Region region) {
        // Reloads only when no region is set yet or its id differs, so calling twice with the same
        // region keeps the current month or day; region and its id must be non-null here.
        if (this.region == null || !this.region.getId().equals(region.getId())) {
            Timber.i("updateRegion: %s", region.getId());

            this.region = region;
            // Joda's no-argument YearMonth is the current month in the default time zone.
            this.month = new YearMonth();
            this.date = null;
            loadEventsForMonth();
        } else {
            Timber.i("updateRegion: region not changed, do nothing");
            Timber.i("updateRegion: list size %d", events.size());
        }

    }

    /**
     * @param month the month which events will be shown
     */
    public void updateMonth(YearMonth month) {
        Timber.i("updateMonth: %s", month);

        this.month = month;
        // Clearing the day makes a later loadContent reload the month and not a stale day.
        this.date = null;
        loadEventsForMonth();
    }

    /**
     * @param date the day which events will be shown
     */
    public void updateDate(LocalDate date) {
        Timber.i("updateDate: %s", date);

        // month is left as it was, so nextMonth and previousMonth still step from the last chosen
        // month.
        this.date = date;
        loadEventsForDay();
    }

    private void loadEventsForMonth() {
        String monthName = DateUtils.getMonthName(month, getResources());

        headerText.setText(String.format(getString(R.string.events_list_header_for_month), monthName));
        getRemoteActivity().showLoading();
        dataSource.queryEventsForMonth(region, month, result -> {
            adapter.replaceItems(result);
            getRemoteActivity().showContent();
        }, erro -> {
            // A JSON object arriving where an array was expected is shown as "no events" rather
            // than as a failure.
            if (isUnexpectedBodyError(erro)) {
                getRemoteActivity().showNoContent();
            } else {
                getRemoteActivity().showFailed();
            }
            erro.printStackTrace();
        });
    }

    /**
     * True only when the cause is an IllegalStateException whose message equals this exact parser
     * text, position included; any other cause, such as an IOException, returns false.
     */
    private boolean isUnexpectedBodyError(AppException erro) {
        return erro.getCause() instanceof IllegalStateException && erro.getCause().getMessage()
                .equals("Expected BEGIN_ARRAY but was BEGIN_OBJECT at line 1 column 2 path $");
    }


    private void loadEventsForDay() {
        // longDate prints in the default locale's long style, so the header text varies by device
        // language.
        DateTimeFormatter formatter = DateTimeFormat.longDate();
        headerText.setText(formatter.print(date));
        getRemoteActivity().showLoading();
        dataSource.queryEventsForDate(region, date, result -> {
            Timber.i("requestEventsForTheCurrentDay onError: %d", result.size());
            adapter.replaceItems(result);
            getRemoteActivity().showContent();
        }, error -> {
            Timber.d(error);
            if (isUnexpectedBodyError(error)) {
                getRemoteActivity().showNoContent();
            } else {
                getRemoteActivity().showFailed();
            }
        });
    }

    /**
     * Only moves the month field and does not load; a caller must follow with loadContent. When no
     * month is set yet, it does nothing.
     */
    public void nextMonth() {
        if (month != null) {
            month = month.plusMonths(1);
        }
    }

    public void previousMonth() {
        if (month != null) {
            month = month.plusMonths(-1);
        }
    }
}
