/*
 * The app-side model of a safety report, passed between screens as a Parcelable. Boxed fields (id,
 * timestamp, latitude, longitude) let "not set" be null. status is write-only from outside:
 * callers read it as a number through getStatusCode. The Parcel constructor and writeToParcel
 * handle the fields in one fixed order, which both must keep.
 */
package br.ufg.minhaufg.features.safety.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A safety report: its type, the contact phone and the text the user wrote, where it happened, its
 * status and its photos.
 */
public class Report implements Parcelable {
    /**
     * Null until the report has an id; a new report built with the no-arg constructor has none.
     */
    private Integer id;
    private Long timestamp;
    private ReportType type;
    private String phone;
    private String description;
    /**
     * Latitude and longitude are boxed, so a report without a location holds null in both.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Raw status string with no getter; getStatusCode turns it into a number.
     */
    private String status;
    private ArrayList<Uri> photos;

    public Report() {
    }

    protected Report(Parcel in) {
        // readValue keeps null for the boxed fields, matching writeValue in writeToParcel.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
        // The type travels as a nested Parcelable, rebuilt through ReportType's CREATOR.
        type = in.readParcelable(ReportType.class.getClassLoader());
        phone = in.readString();
        description = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        status = in.readString();
        // Pairs with writeTypedList below; a null list is written as a -1 count and read back as
        // null, an empty list as an empty list.
        photos = in.createTypedArrayList(Uri.CREATOR);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public ReportType getType() {
        return type;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Sets both coordinates in one call, so a location is never left half changed.
     */
    public void setLocation(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 1 for "SOLVED", 2 for "ANSWERED", 3 for anything else ("UNANSWERED" as sent).
     */
    public int getStatusCode() {
        // The comparison is exact and case-sensitive: "SOLVED" gives 1, while "solved", null or
        // "UNANSWERED" all fall through to 3. A null status is safe, since the constant is the
        // receiver.
        if ("SOLVED".equals(status)) {
            return 1;
        } else if ("ANSWERED".equals(status)) {
            return 2;
        }
        return 3;
    }

    public ArrayList<Uri> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Uri> photos) {
        this.photos = photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, timestamp, type, phone, description, latitude, longitude, status,
        // photos) must match the Parcel constructor.
        dest.writeValue(id);
        dest.writeValue(timestamp);
        dest.writeParcelable(type, flags);
        dest.writeString(phone);
        dest.writeString(description);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(status);
        dest.writeTypedList(photos);
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };
}
