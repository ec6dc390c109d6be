/*
 * Carries one wall entry (title, description, link and image URL) and moves it between Android
 * components as a Parcel. It is built empty or from a NewsStory, whose values it copies. The
 * Parcel constructor reads the fields back in the order writeToParcel writes them: title,
 * description, link, image URL. A URL that fails to parse while reading is printed, reported to
 * Crashlytics and left null. This is why getLink and getImageUrl can return null.
 */
package br.ufg.minhaufg.features.wall.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.util.UrlParcelUtils;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;
import java.net.URL;

public class WallItem implements Parcelable {
    private String title;
    private String description;
    private URL link;
    private URL imageUrl;
    /**
     * Set only by the NewsStory constructor. It is never parceled or exposed, so it is null in a
     * copy rebuilt from a Parcel.
     */
    private NewsStory newsStory;

    public static final Parcelable.Creator<WallItem> CREATOR = new Parcelable.Creator<WallItem>() {
        @Override
        public WallItem createFromParcel(Parcel source) {
            return new WallItem(source);
        }

        @Override
        public WallItem[] newArray(int size) {
            return new WallItem[size];
        }
    };

    public WallItem() {
    }

    public WallItem(NewsStory newsStory) {
        this.newsStory = newsStory;
        this.title = newsStory.getTitle();
        this.link = newsStory.getLinkUrl();
        this.description = newsStory.getDescription();
        this.imageUrl = newsStory.getImageUrl();
    }

    /**
     * This must read in step with writeToParcel. Reading one value out of order would shift every
     * later read.
     */
    protected WallItem(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();

        try {
            this.link = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            this.link = null;
        }

        try {
            this.imageUrl = UrlParcelUtils.readUrl(in);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            this.imageUrl = null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public URL getLink() {
        return link;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);

        // Both URLs go through UrlParcelUtils, link first, matching the order in which the Parcel
        // constructor calls readUrl.
        UrlParcelUtils.writeUrl(dest, this.link);
        UrlParcelUtils.writeUrl(dest, this.imageUrl);
    }
}
