package br.ufg.minhaufg.features.places.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.util.UrlParcelUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A place of map/places joined with its campus and its type.
 */
public class Place implements Parcelable {
    private String key;
    private String name;
    private String acronym;
    private Campus campus;
    private String address;
    private URL imageUrl;
    private double latitude;
    private double longitude;
    private String phone;
    private Type type;

    public Place(String key, String name, String acronym, Campus campus, String address, URL imageUrl,
                 double latitude, double longitude, String phone, Type type) {
        this.key = key;
        this.name = name;
        this.acronym = acronym;
        this.campus = campus;
        this.address = address;
        this.imageUrl = imageUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phone = phone;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getAcronym() {
        return acronym;
    }

    public Campus getCampus() {
        return campus;
    }

    public String getAddress() {
        return address;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return key + " " + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(acronym);
        dest.writeParcelable(campus, flags);
        dest.writeString(address);
        UrlParcelUtils.writeUrl(dest, imageUrl);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(phone);
        dest.writeParcelable(type, flags);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            ClassLoader loader = Place.class.getClassLoader();
            String key = source.readString();
            String name = source.readString();
            String acronym = source.readString();
            Campus campus = source.readParcelable(loader);
            String address = source.readString();
            URL imageUrl;
            try {
                imageUrl = UrlParcelUtils.readUrl(source);
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            return new Place(key, name, acronym, campus, address, imageUrl, source.readDouble(),
                    source.readDouble(), source.readString(), source.readParcelable(loader));
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
