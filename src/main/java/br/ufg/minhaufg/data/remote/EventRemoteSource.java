/*
 * Fetches a region's events over HTTP and turns the returned JSON list into Event models.
 * queryEventsForMonth and queryEventsForDate both reduce to queryEventsOnInterval, which builds a
 * Retrofit client on the region's website, sends one GET with start and end dates, and hands the
 * body to toEvents. toEvents builds links and image URLs by prefixing the region website, and it
 * takes the image path out of the HTML description with extractImageUrl. Every failure, including
 * a response without a body, reaches the ErrorCallback as an AppException.
 */
package br.ufg.minhaufg.data.remote;

import br.ufg.minhaufg.callbacks.EventCallbacks;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.exceptions.AppThrowable;
import br.ufg.minhaufg.features.events.model.Event;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.models.rss.EventDto;
import br.ufg.minhaufg.util.DateUtils;
import br.ufg.minhaufg.util.MapUrlRewriter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.YearMonth;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import timber.log.Timber;

public class EventRemoteSource implements EventCallbacks {

    /**
     * Region of the most recent query. toEvents resolves event paths and image paths against the
     * base URL of the region its own query asked for.
     */
    private Region region;

    @Override
    public void queryEventsForMonth(Region region, YearMonth month, EventsCallback successCallback, ErrorCallback errorCallback) {

        // The DateUtils bounds for the month feed the interval query, and both ends are printed as
        // whole dates.
        LocalDate start = DateUtils.getFirstDayOfMonth(month);
        LocalDate end = DateUtils.getLastDayOfMonth(month);

        queryEventsOnInterval(region, start, end, successCallback, errorCallback);
    }

    @Override
    public void queryEventsForDate(Region region, LocalDate date, EventsCallback successCallback, ErrorCallback errorCallback) {
        // Start and end are the same date, so the interval covers a single day.
        queryEventsOnInterval(region, date, date, successCallback, errorCallback);
    }

    public void queryEventsOnInterval(final Region region,
                                      LocalDate start,
                                      LocalDate end,
                                      final EventsCallback successCallback,
                                      final ErrorCallback errorCallback) {

        // Stored before the request is sent; the response handler passes on its own query's region,
        // since a later query may have replaced this field by then.
        this.region = region;

        Gson gson = new GsonBuilder()
                .create();

        // A new client is built for each query; Retrofit requires a base URL that ends in a slash,
        // hence the appended "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(region.getWebsite().toString() + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        EventService service = retrofit.create(EventService.class);

        // The ISO date format prints yyyy-MM-dd, so the request reads
        // eventsUrl?start=yyyy-MM-dd&end=yyyy-MM-dd with no time part.
        DateTimeFormatter dateFormatter = ISODateTimeFormat.date();
        String formattedStart = dateFormatter.print(start);
        String formattedEnd = dateFormatter.print(end);

        String url = region.getEventsUrl().toString() + "?start=" + formattedStart + "&end=" + formattedEnd;

        Timber.i("queryEventsOnInterval: %s", url);

        Call<ArrayList<EventDto>> call = service.fetchEvents(url);

        call.enqueue(new Callback<ArrayList<EventDto>>() {
            @Override
            public void onResponse(Call<ArrayList<EventDto>> call, Response<ArrayList<EventDto>> response) {
                // An HTTP error status has no body: it is a failure, not a list.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                ArrayList<Event> events = toEvents(response, region);
                successCallback.onEventsLoaded(events);
            }

            @Override
            public void onFailure(Call<ArrayList<EventDto>> call, Throwable t) {
                // Transport errors and the HttpException built for a response without a body both
                // end up here, wrapped as the cause of an AppException.
                AppException throwable = new AppException();
                throwable.initCause(t);
                errorCallback.onError(throwable);
            }
        });
    }

    private ArrayList<Event> toEvents(Response<ArrayList<EventDto>> response, Region region) {
        ArrayList<Event> events = new ArrayList<>();

        for (EventDto dto : response.body()) {
            Event event = new Event();
            event.setTitle(dto.getTitle());
            event.setDescription(dto.getDescription());

            try {
                // This is plain string concatenation: a website ending in /x and a path /y give
                // /x/y, and nothing adds or removes a slash.
                event.setLink(new URL(region.getWebsite() + dto.getUrl()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                String description = dto.getDescription();
                String largeImageUrl = extractImageUrl(description);
                // The small image path is the rewritten large path, and both then get the website
                // prefix.
                String smallImageUrl = MapUrlRewriter.rewriteMapUrl(largeImageUrl);
                event.setBackdropUrl(new URL(region.getWebsite() + largeImageUrl));
                event.setImageUrl(new URL(region.getWebsite() + smallImageUrl));
            } catch (MalformedURLException |AppThrowable e) {
                // Events without a usable image keep no image URLs.
            }

            DateTime start = new DateTime(dto.getStart());
            // An event with no end time uses its start as its end, so it spans a single instant.
            DateTime end = (dto.getEnd() != null) ? new DateTime(dto.getEnd()) : start;

            event.setStartDate(start);
            event.setEndDate(end);

            events.add(event);
        }

        return events;
    }

    private String extractImageUrl(String description) throws AppThrowable {
        // The non-greedy capture takes only the first src attribute: for <img src="/a.jpg"
        // alt="x"> it returns /a.jpg, and any later src attributes are ignored.
        Pattern p = Pattern.compile("src=\"(.*?)\"");
        Matcher m = p.matcher(description);
        String imageUrl;
        if (m.find()) {
            imageUrl = m.group(1);
        } else {
            // A description with no src attribute throws, and toEvents catches this and skips the
            // images.
            throw new AppThrowable("Could not find image URL in the description");
        }

        return imageUrl;
    }
}
