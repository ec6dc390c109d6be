package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.events.model.Event;
import br.ufg.minhaufg.features.places.model.Region;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.YearMonth;

/**
 * Callback-style source of a region's events, for a whole month or a single day.
 */
public interface EventCallbacks {

    void queryEventsForMonth(Region region, YearMonth month, EventsCallback onLoaded, ErrorCallback onError);

    void queryEventsForDate(Region region, LocalDate date, EventsCallback onLoaded, ErrorCallback onError);

    interface EventsCallback {
        void onEventsLoaded(ArrayList<Event> events);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }
}
