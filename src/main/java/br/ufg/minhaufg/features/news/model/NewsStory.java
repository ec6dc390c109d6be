/*
 * Holds one news item (title, description, author and three URLs) and makes it Parcelable so that
 * lists of stories survive in a Bundle. writeToParcel and the private Parcel constructor must keep
 * the same field order: three strings, then the link, image and source URLs through
 * UrlParcelUtils. If a URL fails to parse on read, it is logged to Crashlytics and left null, and
 * reading carries on with the next field.
 */
package br.ufg.minhaufg.features.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.util.UrlParcelUtils;

import com.crashlytics.android.Crashlytics;

import java.net.MalformedURLException;
import java.net.URL;

public class NewsStory implements Parcelable {

    private String title;

    private String description;

    private URL imageUrl;

    private URL sourceUrl;

    private String author;

    private URL linkUrl;

    public NewsStory() {
    }

    public String getAuthor() {
        return author;
    }

    public URL getSourceUrl() {
        return sourceUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(URL imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSourceUrl(URL sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public URL getImageUrl() {
        return imageUrl;
    }

    public URL getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(URL linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(author);

        // The Parcel constructor reads these back in this same order. Swapping two calls here
        // would swap the URLs on restore.
        UrlParcelUtils.writeUrl(parcel, linkUrl);
        UrlParcelUtils.writeUrl(parcel, imageUrl);
        UrlParcelUtils.writeUrl(parcel, sourceUrl);
    }

    /**
     * Android uses CREATOR to rebuild stories. createFromParcel and newArray delegate to the two
     * helpers above.
     */
    public static final Creator<NewsStory> CREATOR
            = new Creator<NewsStory>() {
        public NewsStory readStory(Parcel parcel) {
            return new NewsStory(parcel);
        }

        public NewsStory[] newStoryArray(int size) {
            return new NewsStory[size];
        }

        @Override
        public NewsStory createFromParcel(Parcel parcel) {
            return readStory(parcel);
        }

        @Override
        public NewsStory[] newArray(int i) {
            return newStoryArray(i);
        }
    };

    private NewsStory(Parcel parcel) {
        title = parcel.readString();
        description = parcel.readString();
        author = parcel.readString();

        try {
            // Each URL has its own try block, so one malformed link does not stop the image and
            // source URLs from being read.
            linkUrl = UrlParcelUtils.readUrl(parcel);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            linkUrl = null;
        }

        try {
            imageUrl = UrlParcelUtils.readUrl(parcel);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            imageUrl = null;
        }

        try {
            sourceUrl = UrlParcelUtils.readUrl(parcel);
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
            sourceUrl = null;
            e.printStackTrace();
        }


    }


}
