/*
 * Abstract parcelable notification model holding a title and content. Subclasses supply the id,
 * icon, summary, group key and tap intent that NotificationIntentService reads, and show hands the
 * model to that service.
 */
package br.ufg.minhaufg.notification.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.notification.NotificationIntentService;

public abstract class NotificationBase implements Parcelable {

    private String title;
    private String content;

    /**
     * Package-private constructors limit subclassing and creation to this package.
     */
    NotificationBase(final String title, final String content) {

        this.title = title;
        this.content = content;

    }

    public void show(final Context context) {

        NotificationIntentService.start(context, this, getNotificationId());

    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    protected abstract int getNotificationId();

    public abstract Bitmap getLargeIcon(Context context);

    public abstract String getSummary();

    public abstract String getGroupKey();

    public abstract Intent createIntent(final Context context);

    /**
     * Reads fields in the order writeToParcel writes them, and subclasses read their own fields
     * after calling this.
     */
    NotificationBase(Parcel in) {

        title = in.readString();
        content = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(title);
        dest.writeString(content);

    }

}
