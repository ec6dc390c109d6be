/*
 * Holds one guide section (title, subtitle, header image URL, sort order and its subsections) and
 * lets Android rebuild it from a Parcel, which is how SectionAdapter hands a Section to
 * StudentGuideDetailsActivity. writeToParcel and the Parcel constructor must walk the fields in
 * the same order, and CREATOR is the hook Android calls to rebuild it. An image URL that fails to
 * parse is logged to Crashlytics and read back as null instead of failing the whole section.
 */
package br.ufg.minhaufg.features.studentguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.util.UrlParcelUtils;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class Section implements Parcelable {

    private String title;
    private String subtitle;
    private URL imageUrl;
    /**
     * Sort key for SectionAdapter.compareByOrder, where lower values come first.
     */
    private int order;
    private ArrayList<Subsection> subsections;

    public Section() {
    }

    public ArrayList<Subsection> getSubsections() {
        return subsections;
    }

    public void setSubsections(ArrayList<Subsection> subsections) {
        this.subsections = subsections;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(URL imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (title, subtitle, image URL, order, subsections) must match the read
        // order in Section(Parcel).
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        UrlParcelUtils.writeUrl(dest, this.imageUrl);
        dest.writeInt(this.order);
        // Each Subsection is written by its own writeToParcel, and createTypedArrayList with
        // Subsection.CREATOR reads the list back.
        dest.writeTypedList(this.subsections);
    }

    protected Section(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        try {
            this.imageUrl = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            this.imageUrl = null;
        }
        this.order = in.readInt();
        this.subsections = in.createTypedArrayList(Subsection.CREATOR);
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
