/*
 * Posts system notifications on a background worker from a parcelled notification model. start
 * packs the model and an id into an intent, and onHandleIntent unpacks them. showNotification then
 * posts one notification whose tap opens the model's intent. After each post, on API 23 and up,
 * groupNotifications looks at the active notifications that share the model's group key. When
 * there are at least two, it posts an inbox-style summary under the fixed id -1000 with the group
 * key as tag. Both notification managers are created lazily and cached in fields.
 */
package br.ufg.minhaufg.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.notification.model.NotificationBase;

import java.util.ArrayList;

import timber.log.Timber;

public class NotificationIntentService extends IntentService {

    /**
     * start and onHandleIntent share these action and extra keys, so changing only one side breaks
     * delivery.
     */
    private static final String ACTION_START = "br.ufg.minhaufg.notification.action.START";

    private static final String EXTRA_NOTIFICATION = "br.ufg.minhaufg.notification.extra.NOTIFICATION";
    private static final String EXTRA_NOTIFICATION_ID = "br.ufg.minhaufg.notification.extra.NOTIFICATION_ID";

    private NotificationManagerCompat notificationManagerCompat;
    private NotificationManager notificationManager;

    public NotificationIntentService() {
        super(NotificationIntentService.class.getSimpleName());
    }

    public static void start(final Context context,
                             final NotificationBase notification,
                             final int notificationId) {

        Timber.d("StartNotification");

        final Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        // The id travels as a separate extra because the parcelled SafetyReportNotification
        // carries its title, content and reportId but not its notification id.
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        // IntentService queues intents, handles them one at a time on a worker thread, and then
        // stops itself.
        context.startService(intent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Timber.d("handle intent");

        if (intent != null) {

            final String action = intent.getAction();

            switch (action) {

                case ACTION_START:

                    final NotificationBase notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
                    // If the extra is missing, -1 is used as the id.
                    final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);

                    showNotification(notification, notificationId);

                    break;

            }

        }

    }

    private void showNotification(final NotificationBase notification, final int notificationId) {

        // Notifications posted with the same id replace each other, and setAutoCancel removes the
        // notification once it is tapped.
        getNotificationManagerCompat().notify(notificationId, new NotificationCompat.Builder(this)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setGroup(notification.getGroupKey())
                .setLargeIcon(notification.getLargeIcon(this))
                .setSmallIcon(R.drawable.ic_ufg_white)
                .setAutoCancel(true)
                .setContentIntent(createContentIntent(notification, notificationId))
                .build());

        groupNotifications(notification);

    }

    protected NotificationManagerCompat getNotificationManagerCompat() {

        if (notificationManagerCompat == null) {

            notificationManagerCompat = NotificationManagerCompat.from(this);

        }

        return notificationManagerCompat;

    }

    /**
     * The platform manager is used to list active notifications and to post the summary with a
     * tag.
     */
    protected NotificationManager getNotificationManager() {

        if (notificationManager == null) {

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        }

        return notificationManager;

    }

    private PendingIntent createContentIntent(final NotificationBase notification, final int notificationId) {

        final Intent notificationIntent = notification.createIntent(this);
        // setFlags replaces the flags from createIntent rather than adding to them, so the
        // SINGLE_TOP set there is dropped. The tap starts a new task holding only the target
        // activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // One request code per notification, so a newer one's extras don't replace an older one's.
        return PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private void groupNotifications(NotificationBase notification) {

        // getActiveNotifications needs API 23, so older devices get no summary.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return;

        }

        ArrayList<StatusBarNotification> actualNotifications = new ArrayList<>();

        // Example: reports 7 and 9 both have notifications. For a new report-7 notification, only
        // those in group "7" are collected.
        for (StatusBarNotification statusBarNotification : getNotificationManager().getActiveNotifications()) {

            if (notification.getGroupKey() != null && notification.getGroupKey().equals(statusBarNotification.getNotification().getGroup())
                //Skip the consolidated notification itself
                    && statusBarNotification.getId() != -1000) {

                actualNotifications.add(statusBarNotification);

            }

        }

        // A lone notification needs no summary; with two or more, the summary is posted again.
        if (actualNotifications.size() > 1) {

            final NotificationCompat.Builder newNotificationBuilder = new NotificationCompat.Builder(this);

            // For report 7 with three active notifications, the title becomes "<title>: Chamada
            // #7" and the text "3 novas mensagens".
            newNotificationBuilder.setContentTitle(String.format("%s: %s", notification.getTitle(), notification.getSummary()))
                    .setContentText(String.format("%d novas mensagens", actualNotifications.size()));

            final NotificationCompat.InboxStyle newInboxStyle = new NotificationCompat.InboxStyle();

            for (StatusBarNotification n : actualNotifications) {

                // Each line is the content text of one grouped notification. Notifications without
                // text add no line but still count in the totals.
                final String text = (String) n.getNotification().extras.get(Notification.EXTRA_TEXT);

                if (text != null) {

                    newInboxStyle.addLine(text);

                }

            }

            newInboxStyle.setSummaryText(String.format("%d novas atividades", actualNotifications.size()));
            newNotificationBuilder.setStyle(newInboxStyle);
            newNotificationBuilder.setGroup(notification.getGroupKey())
                    .setGroupSummary(true);
            newNotificationBuilder.setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            newNotificationBuilder.setLargeIcon(notification.getLargeIcon(this));
            newNotificationBuilder.setSmallIcon(R.drawable.ic_ufg_white);

            // The same flags as a single notification's: with SINGLE_TOP alone, the details of
            // another report on top would be reused and keep showing that report.
            //noinspection ResourceType
            newNotificationBuilder.setContentIntent(PendingIntent.getActivity(this, (int) System.currentTimeMillis() / 1000,
                    notification.createIntent(this).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_ONE_SHOT));

            // It is posted below with the group key as tag and id -1000. A newer summary for the
            // same report therefore replaces the old one, while other reports keep their own.
            final Notification consolidatedNotification = newNotificationBuilder.build();
            // DEFAULT_ALL gives the summary the default sound, vibration and lights.
            consolidatedNotification.defaults = Notification.DEFAULT_ALL;

            //Posting consolidatedNotification
            getNotificationManager().notify(notification.getGroupKey(), -1000, consolidatedNotification);

        }

    }

}
