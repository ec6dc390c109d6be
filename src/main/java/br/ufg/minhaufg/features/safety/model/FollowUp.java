/*
 * A Parcelable value holder for one follow-up step. The Parcel constructor and writeToParcel
 * handle description, date, title and timestamp in that order. The date is kept as an already
 * formatted string next to the raw timestamp, so nothing here formats or checks it.
 */
package br.ufg.minhaufg.features.safety.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step in a report's handling: its text, its formatted date, its 1-based number (title) and
 * its time in epoch milliseconds.
 */
public class FollowUp implements Parcelable {
    private String description;
    private String date;
    private String title;
    /**
     * Boxed, so a follow-up with no time is null rather than 0.
     */
    private Long timestamp;

    public FollowUp() {
    }

    /**
     * Same order as writeToParcel: description, date, title, timestamp.
     */
    protected FollowUp(Parcel in) {
        description = in.readString();
        date = in.readString();
        title = in.readString();
        // readValue rebuilds the boxed Long, or null if null was written, which a plain readLong
        // could not do.
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(title);
        // writeValue stores a type tag before the value, so a null timestamp survives the trip.
        dest.writeValue(timestamp);
    }

    public static final Creator<FollowUp> CREATOR = new Creator<FollowUp>() {
        @Override
        public FollowUp createFromParcel(Parcel in) {
            return new FollowUp(in);
        }

        @Override
        public FollowUp[] newArray(int size) {
            return new FollowUp[size];
        }
    };
}
