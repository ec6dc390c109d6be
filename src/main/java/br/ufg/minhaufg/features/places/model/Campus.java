package br.ufg.minhaufg.features.places.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campus (map/campuses/&lt;key&gt;): its key, name and position.
 * Two campuses with the same key are equal.
 */
public class Campus implements Parcelable {
    private String id;
    private String name;
    private double latitude;
    private double longitude;

    public Campus(String id, String name, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Campus && java.util.Objects.equals(id, ((Campus) other).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<Campus> CREATOR = new Creator<Campus>() {
        @Override
        public Campus createFromParcel(Parcel source) {
            return new Campus(source.readString(), source.readString(), source.readDouble(), source.readDouble());
        }

        @Override
        public Campus[] newArray(int size) {
            return new Campus[size];
        }
    };
}
