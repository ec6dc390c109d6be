/*
 * Holds one subsection: its text, shown in the section card's list, and a URL whose page
 * StudentGuideDetailsActivity shows. It is parcelled inside its Section's typed list. Only text
 * and url are written to the Parcel, and the constructor reads them back in that order.
 */
package br.ufg.minhaufg.features.studentguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.util.UrlParcelUtils;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;
import java.net.URL;

public class Subsection implements Parcelable {

    private String text;
    private URL url;
    private int order;

    public Subsection() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @SuppressWarnings("unused")
    public void setOrder(int order) {
        this.order = order;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // UrlParcelUtils.writeUrl here is paired with UrlParcelUtils.readUrl in the Parcel
        // constructor.
        UrlParcelUtils.writeUrl(dest, this.url);
    }

    protected Subsection(Parcel in) {
        this.text = in.readString();
        try {
            this.url = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // A null URL makes StudentGuideDetailsActivity leave this subsection out of its pager.
            this.url = null;
        }
    }

    public static final Parcelable.Creator<Subsection> CREATOR = new Parcelable.Creator<Subsection>() {
        @Override
        public Subsection createFromParcel(Parcel source) {
            return new Subsection(source);
        }

        @Override
        public Subsection[] newArray(int size) {
            return new Subsection[size];
        }
    };
}
