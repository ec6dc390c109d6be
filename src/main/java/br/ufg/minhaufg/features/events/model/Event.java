/*
 * Holds one event's title, description, start and end dates and three URLs, and carries them
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order:
 * title, description, start, end, then the link, image and backdrop URLs through UrlParcelUtils.
 * The Parcel constructor reads them back in that same order, so the two methods must change
 * together. A URL whose read throws MalformedURLException is logged to Crashlytics and left null
 * instead of failing the whole event.
 */
package br.ufg.minhaufg.features.events.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.util.UrlParcelUtils;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;
import java.net.URL;

import org.joda.time.DateTime;

public class Event implements Parcelable {

    private String title, description;
    private URL imageUrl;
    private DateTime startDate, endDate;
    private URL backdropUrl;
    private URL link;

    public Event() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(URL imageUrl) {
        this.imageUrl = imageUrl;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public URL getBackdropUrl() {
        return backdropUrl;
    }

    public void setBackdropUrl(URL backdropUrl) {
        this.backdropUrl = backdropUrl;
    }


    public URL getLink() {
        return link;
    }

    public void setLink(URL link) {
        this.link = link;
    }

    /**
     * Zero means the parcel carries no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);

        // Joda DateTime is written with Java serialization, and the constructor casts
        // readSerializable back to DateTime.
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);

        // The URLs go out as link, image, backdrop, which is not their declaration order; the
        // constructor reads them in this order.
        UrlParcelUtils.writeUrl(dest, link);
        UrlParcelUtils.writeUrl(dest, imageUrl);
        UrlParcelUtils.writeUrl(dest, backdropUrl);
    }

    /**
     * Android rebuilds an Event from an Intent extra or a saved Bundle through this CREATOR, which
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Event> CREATOR
            = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    protected Event(Parcel in) {
        title = in.readString();
        description = in.readString();

        startDate = (DateTime) in.readSerializable();
        endDate = (DateTime) in.readSerializable();

        // Each URL is read in its own try block, so a malformed link still lets imageUrl and
        // backdropUrl be read, and each failure only nulls its own field.
        try {
            this.link = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.link = null;

            Crashlytics.logException(e);
        }

        try {
            imageUrl = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            Crashlytics.logException(e);

            imageUrl = null;
        }

        try {
            backdropUrl = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();

            Crashlytics.logException(e);

            backdropUrl = null;
        }
    }
}
