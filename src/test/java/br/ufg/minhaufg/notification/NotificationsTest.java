/*
 * Robolectric tests for how MyUFGMessagingService turns incoming messages into notifications.
 * deliver builds a message Intent in the form FCM delivers and starts the service. It then runs
 * each NotificationIntentService that the service started, synchronously on the test thread. After
 * that it drains the main looper and waits for the wall-clock second to change. The tests read the
 * shadow NotificationManager to check a notification's content and the report it opens, that two
 * reports keep separate targets, and that a summary is added on a report's second message. They
 * also check that nothing is posted while that report's details screen is resumed, or for another
 * module, a missing module or a non-numeric report id.
 */
package br.ufg.minhaufg.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.features.safety.ui.ReportDetailsActivity;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in setUp and destroyed in tearDown, so each test starts with a clean service.
     */
    private ServiceController<MyUFGMessagingService> messaging;

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        messaging = Robolectric.buildService(MyUFGMessagingService.class).create();
    }

    @After
    public void tearDown() {
        messaging.destroy();
    }

    /** Delivers a message as FCM does, then runs the services it starts. */
    private void deliver(String module, String reportId, String content) {
        // The action is the one FCM uses for message events, so the service handles the Intent as
        // a received message.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/safety_reportID_" + reportId)
                .putExtra("reportID", reportId)
                .putExtra("notification_title", "Chamado atualizado")
                .putExtra("notification_content", content);
        // A null module leaves the extra out entirely instead of storing null.
        if (module != null) {
            message.putExtra("module", module);
        }
        // startCommand passes flags 0 and start id 1 to the service, just as the system would.
        messaging.withIntent(message).startCommand(0, 1);
        // Drains every service that the message started. Each one must be
        // NotificationIntentService, and handleIntent runs its work on the test thread before
        // anything is checked.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(NotificationIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(NotificationIntentService.class, started).create().handleIntent();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A notification's id is the wall clock's second: the next message waits for a new one.
        long second = System.currentTimeMillis() / 1000;
        // Polls every 5 ms until the second changes, so each deliver call costs up to one second
        // of real time. An interrupt turns into a test failure.
        while (System.currentTimeMillis() / 1000 == second) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The summary of a report's notifications: tagged with the report id, id -1000. */
    private Notification summary(String reportId) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            // Returns the summary only if one is posted. A null result is what assertNull relies
            // on after a single message.
            if (reportId.equals(posted.getTag()) && posted.getId() == -1000) {
                return posted.getNotification();
            }
        }
        return null;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void withNoReportOpenAMessageIsShownAsANotificationThatOpensTheReport() {
        deliver("safety", "7", "Equipe a caminho");

        // size counts every posted notification, summaries included.
        assertEquals(1, notifications().size());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Chamado atualizado", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Equipe a caminho", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_ufg_white, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReportDetailsActivity.class.getName(), opens.getComponent().getClassName());
        // The string reportID "7" reaches the report screen as the int extra 7.
        assertEquals(7, opens.getExtras().getInt("extra_report_id"));
    }

    @Test
    public void twoReportsNotificationsOpenTheirOwnReports() {
        deliver("safety", "7", "Recebido");
        deliver("safety", "8", "Recebido");

        Set<Integer> opened = new HashSet<>();
        for (Notification notification : notifications().getAllNotifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getExtras().getInt("extra_report_id"));
        }
        // Each notification keeps its own report id in its content Intent, so together they open
        // both 7 and 8.
        assertEquals(Set.of(7, 8), opened);
    }

    @Test
    public void withThatReportOpenTheFollowUpsReloadInsteadOfANotification() {
        // Report 7 has one follow-up before its screen opens.
        FirebaseDatabase.getInstance().getReference("safety/reports/7/followUps/0")
                .setValue(Map.of("description", "Recebido", "datetime", 1000L));
        Report report = new Report();
        report.setId(7);
        report.setTimestamp(1000L);
        report.setType(new ReportType());
        report.setLocation(-16.6, -49.2);
        report.setPhotos(new ArrayList<>());
        Intent intent = new Intent(app, ReportDetailsActivity.class).putExtra("extra_report", report);
        ActivityController<ReportDetailsActivity> details = Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView followUps = details.get().findViewById(R.id.report_details_follow_ups_container);

        // A second follow-up is written while the screen is open. The message for report 7 must
        // then reload the list to two items instead of posting.
        FirebaseDatabase.getInstance().getReference("safety/reports/7/followUps/1")
                .setValue(Map.of("description", "Resolvido", "datetime", 2000L));
        deliver("safety", "7", "Resolvido");
        assertEquals(0, notifications().size());
        assertEquals(2, followUps.getAdapter().getItemCount());

        // A message for a different report still posts while report 7 is shown.
        deliver("safety", "8", "Outro chamado");
        assertEquals(1, notifications().size());

        // Paused and resumed without a stop, as under a dialog, the screen still takes its messages.
        details.pause().resume();
        deliver("safety", "7", "Resolvido");
        // Still one, so the resumed screen again absorbed report 7's message.
        assertEquals(1, notifications().size());
        details.pause().stop().destroy();
    }

    @Test
    public void aSecondMessageOfTheSameReportAddsASummary() {
        deliver("safety", "7", "Recebido");
        // A single message for a report posts no summary.
        assertNull(summary("7"));
        deliver("safety", "7", "Equipe a caminho");

        Notification summary = summary("7");
        assertEquals("Chamado atualizado: Chamada #7", summary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 novas mensagens", summary.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("2 novas atividades", summary.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        // Two message notifications plus their summary.
        assertEquals(3, notifications().size());
    }

    @Test
    public void otherModulesNoModuleOrAReportIdThatIsNoNumberPostNothing() {
        deliver("news", "7", "Notícia");
        deliver(null, "7", "Sem módulo");
        deliver("safety", "sete", "Sem número");
        // None of the three messages leaves any notification.
        assertEquals(0, notifications().size());
    }
}
