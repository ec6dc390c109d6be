/*
 * A Parcelable value holder for one emergency phone, so it can travel in a Bundle or Intent. The
 * Parcel constructor and writeToParcel must handle the fields in the same order: name, number,
 * priority.
 */
package br.ufg.minhaufg.features.safety.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone to call in an emergency: the campus or region it serves, its digits and its place in the
 * list (lower first).
 */
public class EmergencyPhone implements Parcelable {
    private String name;
    private String number;
    private int priority;

    /**
     * Leaves name and number null and priority 0, to be filled through the setters.
     */
    public EmergencyPhone() {
    }

    /**
     * Priority stays 0 here, so unless setPriority is called this phone shares the lowest place
     * with any other unset one.
     */
    public EmergencyPhone(String name, String number) {
        this.name = name;
        this.number = number;
    }

    /**
     * Reads in the order writeToParcel writes. Changing one side without the other shifts every
     * field that follows.
     */
    protected EmergencyPhone(Parcel in) {
        name = in.readString();
        number = in.readString();
        priority = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeInt(priority);
    }

    /**
     * Parcel finds this public static final CREATOR field by name to rebuild the object.
     */
    public static final Creator<EmergencyPhone> CREATOR = new Creator<EmergencyPhone>() {
        @Override
        public EmergencyPhone createFromParcel(Parcel in) {
            return new EmergencyPhone(in);
        }

        @Override
        public EmergencyPhone[] newArray(int size) {
            return new EmergencyPhone[size];
        }
    };
}
