/*
 * Receives Firebase Cloud Messaging pushes, turns a data payload whose "module" is "safety" into a
 * SafetyReportNotification, and posts it on the default EventBus. The service also subscribes to
 * EventBus itself. When nothing else in the app subscribes to the posted type, EventBus posts a
 * NoSubscriberEvent, which lands in noSubscribersReceivedMessageEvent and shows a system
 * notification. An on-screen subscriber can therefore take the message instead of the status bar.
 */
package br.ufg.minhaufg.notification;

import br.ufg.minhaufg.notification.model.NotificationBase;
import br.ufg.minhaufg.notification.model.SafetyReportNotification;
import br.ufg.minhaufg.notification.model.SafetyReportNotificationBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Notification messaging service of MinhaUFG app.
 */
public class MyUFGMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here, before any message is handled, is what lets the NoSubscriberEvent
        // fallback reach this service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent teardown, so no event is delivered to a destroyed
        // service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: %s", remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            processMessageData(remoteMessage.getData());
        }
    }

    private void processMessageData(Map<String, String> data) {

        if (data.containsKey("module")) {

            switch (data.get("module")) {

                case "safety":

                    Timber.i("onMessageReceived: module safety");

                    Integer reportId;
                    try {
                        // A missing or non-numeric "reportID" makes parseInt throw, and the whole
                        // message is then dropped without a notification.
                        reportId = Integer.parseInt(data.get("reportID"));
                    } catch (NumberFormatException e) {
                        break;
                    }
                    String title = data.get("notification_title");
                    String content = data.get("notification_content");

                    SafetyReportNotification notification = new SafetyReportNotificationBuilder()
                            .setReportId(reportId)
                            .setTitle(title)
                            .setContent(content)
                            .build();

                    EventBus.getDefault().post(notification);

                    break;

                default:

                    Timber.i("onMessageReceived: module notification isn't implemented yet");

                    break;

            }

        } else {

            Timber.i("onMessageReceived: message does not contain 'module'");

        }

    }

    @Subscribe
    public void noSubscribersReceivedMessageEvent(NoSubscriberEvent event) {

        // Only notification models are shown; any other unhandled event type is ignored.
        if (event.originalEvent instanceof NotificationBase) {

            ((NotificationBase) event.originalEvent).show(this);

        }

    }

}
