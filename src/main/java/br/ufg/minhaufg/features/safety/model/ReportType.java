/*
 * A Parcelable value holder for one kind of report, so a chosen type can travel inside a Report's
 * parcel. The Parcel constructor and writeToParcel handle code, label and priority in that order.
 */
package br.ufg.minhaufg.features.safety.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of report: its code (the key under safety/reportTypes), its label and its place in the
 * list (lower first).
 */
public class ReportType implements Parcelable {
    private String code;
    private String label;
    /**
     * Defaults to 0 when the setter is never called.
     */
    private int priority;

    public ReportType() {
    }

    /**
     * Same order as writeToParcel: code, label, priority. A mismatch would shift every later
     * field.
     */
    protected ReportType(Parcel in) {
        code = in.readString();
        label = in.readString();
        priority = in.readInt();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
        dest.writeString(code);
        dest.writeString(label);
        dest.writeInt(priority);
    }

    /**
     * Report's Parcel constructor rebuilds its type through this CREATOR, via readParcelable.
     */
    public static final Creator<ReportType> CREATOR = new Creator<ReportType>() {
        @Override
        public ReportType createFromParcel(Parcel in) {
            return new ReportType(in);
        }

        @Override
        public ReportType[] newArray(int size) {
            return new ReportType[size];
        }
    };
}
