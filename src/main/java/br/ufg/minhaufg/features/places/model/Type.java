package br.ufg.minhaufg.features.places.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place type (map/types/&lt;key&gt;): its key, name and colour, a hex string such as "#4CAF50".
 */
public class Type implements Parcelable {
    private String id;
    private String name;
    private String color;

    public Type(String id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(color);
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel source) {
            return new Type(source.readString(), source.readString(), source.readString());
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
