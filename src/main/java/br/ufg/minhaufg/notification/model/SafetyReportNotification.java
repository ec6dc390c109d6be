/*
 * Notification model for a safety report. It groups by report id, opens the report details screen
 * on tap, and appends the report id to the parcel after the base fields.
 */
package br.ufg.minhaufg.notification.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.ui.ReportDetailsActivity;
import br.ufg.minhaufg.util.BitmapUtils;

public class SafetyReportNotification extends NotificationBase {

    private Integer reportId;
    /**
     * Stays -1 for instances rebuilt from a parcel, because it is not written there; only the
     * other constructor sets it.
     */
    private Integer notificationId = -1;

    private SafetyReportNotification(Parcel in) {

        super(in);
        //noinspection ConstantConditions
        reportId = (Integer) in.readValue(Integer.class.getClassLoader());

    }

    SafetyReportNotification(final Integer reportId,
                             final String title,
                             final String content) {

        super(title, content);
        this.reportId = reportId;
        // Seconds since the epoch, narrowed to int. Two notifications built within the same second
        // get the same id, so the later one replaces the earlier.
        this.notificationId = (int) (System.currentTimeMillis() / 1000);

    }

    public Integer getReportId() {
        return reportId;
    }

    @Override
    protected int getNotificationId() {
        return notificationId;
    }

    @Override
    public Bitmap getLargeIcon(final Context context) {

        return BitmapUtils.getBitmap(context, R.drawable.ic_security_black);

    }

    @Override
    public String getSummary() {

        // For report 7 this gives "Chamada #7", which appears in the grouped summary's title.
        return String.format("Chamada #%d", reportId);

    }

    @Override
    public String getGroupKey() {

        // Report 7 gives group key "7", so all notifications of one report are grouped and
        // summarised together.
        return String.valueOf(reportId);

    }

    @Override
    public Intent createIntent(final Context context) {

        final Intent intent = new Intent(context, ReportDetailsActivity.class);
        intent.putExtra("extra_report_id", reportId);
        // NotificationIntentService overwrites these flags with setFlags, so SINGLE_TOP does not
        // survive there.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        dest.writeValue(reportId);

    }

    public static final Parcelable.Creator<SafetyReportNotification> CREATOR
            = new Parcelable.Creator<SafetyReportNotification>() {

        @Override
        public SafetyReportNotification createFromParcel(Parcel in) {
            return new SafetyReportNotification(in);
        }

        @Override
        public SafetyReportNotification[] newArray(int size) {
            return new SafetyReportNotification[size];
        }

    };

}
