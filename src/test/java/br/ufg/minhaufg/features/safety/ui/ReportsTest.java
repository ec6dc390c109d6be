/*
 * Robolectric tests for the safety reports tab and the report details screen, run against a
 * database wiped before each test and an anonymous sign-in whose uid owns the seeded reports. Each
 * test seeds report types and reports under the "safety" node, builds the activity, and waits
 * until the Firebase callbacks fill an adapter. Shared helpers then lay the window out and read
 * row texts, a badge pixel or a started intent. The last test also inspects the database's
 * registered listeners, after a pause and a resume, through reflection.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.callbacks.firebase.FirebaseReportRepository;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.util.DateUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportsTest {
    /**
     * Root under which every test writes its types and reports.
     */
    private DatabaseReference safety;
    /**
     * Reports whose idUser equals this uid are the signed-in user's own; any other value belongs
     * to someone else.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        // Clears what earlier tests wrote, which the empty-list test relies on.
        FirebaseDatabase.reset();
        safety = FirebaseDatabase.getInstance().getReference("safety");
        // getResult() is read at once, so the sign-in task must already be complete here; an
        // unfinished task would throw.
        uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
    }

    /**
     * Writes reportTypes/<code> with a display name and an order; the first test writes theft with
     * order 2 and light with order 1, and expects Iluminação listed before Furto.
     */
    private void type(String code, String name, int order) {
        Map<String, Object> value = new HashMap<>();
        value.put("name", name);
        value.put("order", order);
        safety.child("reportTypes").child(code).setValue(value);
    }

    /**
     * Builds a report map; the description embeds the datetime (1000 gives "Poste apagado 1000"),
     * so each row's text tells which report it is, and the fixed lat/lon are what the details map
     * must centre on.
     */
    private Map<String, Object> report(String user, long datetime, String type, String status) {
        Map<String, Object> value = new HashMap<>();
        value.put("idUser", user);
        value.put("datetime", datetime);
        value.put("idReportType", type);
        value.put("seen", false);
        value.put("status", status);
        value.put("phone", "(62) 3521-1000");
        value.put("lat", -16.6);
        value.put("lon", -49.2);
        value.put("description", "Poste apagado " + datetime);
        return value;
    }

    /**
     * Measures at exactly 1080 px wide and at most 1920 px tall, then lays out at the measured
     * size; a RecyclerView only attaches row views during layout, so getChildCount is 0 without
     * this.
     */
    private static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /**
     * For each attached row, concatenates the texts of the given ids in argument order with no
     * separator, e.g. label + type + date + description. Only rows that fit the laid-out height
     * are read, and every id must name a TextView in every row.
     */
    static List<String> texts(RecyclerView recycler, int... ids) {
        layout(recycler.getRootView());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                row.append(((TextView) recycler.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** A small picture in a temporary file, as the camera or the gallery leaves one. */
    static File smallPng() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB bitmap encoded as PNG, giving the details screen a real image file to
            // load.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** The colour the badge paints above its text. */
    private int badgeColor(RecyclerView recycler, int row) {
        // The row must already be laid out (texts does this), since a zero width or height makes
        // createBitmap throw.
        ImageView icon = recycler.getChildAt(row).findViewById(R.id.row_user_report_list_icon);
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // Samples the horizontal centre, one sixth of the way down; for a 48 by 48 icon that is
        // pixel (24, 8).
        return drawn.getPixel(icon.getWidth() / 2, icon.getHeight() / 6);
    }

    /**
     * Resolves a colour resource through the application context, for comparing with drawn pixels.
     */
    private int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void theReportsTabListsTheTypesAndOnlyTheUsersOwnReports() {
        type("theft", "Furto", 2);
        type("light", "Iluminação", 1);
        // Three own reports with datetimes 1000, 3000 and 2000, out of order, plus report 44 from
        // another user that must not be listed.
        safety.child("reports/41").setValue(report(uid, 1000, "theft", "SOLVED"));
        safety.child("reports/42").setValue(report(uid, 3000, "light", "ANSWERED"));
        safety.child("reports/43").setValue(report(uid, 2000, "light", "UNANSWERED"));
        safety.child("reports/44").setValue(report("someone else", 4000, "light", "SOLVED"));
        SafetyActivity activity = Robolectric.buildActivity(SafetyActivity.class).setup().get();
        RecyclerView types = activity.findViewById(R.id.reports_fragment_report_types);
        RecyclerView reports = activity.findViewById(R.id.reports_fragment_user_reports);
        // Rows arrive through asynchronous database callbacks, so the test polls rather than
        // asserting right after setup.
        Waits.until(() -> reports.getAdapter().getItemCount() > 0);

        assertEquals(List.of("Iluminação", "Furto"), texts(types, R.id.report_type_list_title));
        // Own reports come newest first (3000, 2000, 1000), each led by a status label; report 44
        // is absent even though it is the newest.
        assertEquals(List.of("Respondido - Iluminação" + DateUtils.formatShortDateTime(3000L) + "Poste apagado 3000",
                        "Não respondido - Iluminação" + DateUtils.formatShortDateTime(2000L) + "Poste apagado 2000",
                        "Resolvido - Furto" + DateUtils.formatShortDateTime(1000L) + "Poste apagado 1000"),
                texts(reports, R.id.row_user_report_report_label, R.id.row_user_report_report_type,
                        R.id.row_user_report_report_date, R.id.row_user_report_description));
        // Row indices follow the order above: row 0 is ANSWERED, row 1 UNANSWERED, row 2 SOLVED;
        // the rows were laid out by the texts call just before.
        assertEquals(color(R.color.report_status_answered), badgeColor(reports, 0));
        assertEquals(color(R.color.report_status_unanswered), badgeColor(reports, 1));
        assertEquals(color(R.color.report_status_solved), badgeColor(reports, 2));

        // Row 2 is report 41 (datetime 1000); the click must start the details screen with that
        // Report parcelled under "extra_report".
        reports.getChildAt(2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Integer.valueOf(41), ((Report) details.getParcelableExtra("extra_report")).getId());
    }

    @Test
    public void withoutTypesOrReportsTheEmptyTextsShow() {
        SafetyActivity activity = Robolectric.buildActivity(SafetyActivity.class).setup().get();
        // Nothing was seeded, so the wait ends once the reports' empty text is shown; the types
        // list is then checked the same way.
        Waits.until(() -> activity.findViewById(R.id.reports_fragment_user_reports_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.reports_fragment_report_types).getVisibility());
        TextView empty = activity.findViewById(R.id.reports_fragment_report_types_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.report_types_empty_list), empty.getText().toString());
    }

    @Test
    public void detailsOpenedByIdShowTheReportAndItsFollowUpsLive() throws Exception {
        type("light", "Iluminação", 1);
        Map<String, Object> report = report(uid, 1000, "light", "ANSWERED");
        // The photo is stored as the file URI string of a real PNG, so the thumbnail can actually
        // be decoded.
        report.put("photos", List.of(Uri.fromFile(smallPng()).toString()));
        safety.child("reports/7").setValue(report);
        // Follow-ups are child nodes of the report, keyed 0 and 1, with the older one first.
        safety.child("reports/7/followUps/0").setValue(Map.of("description", "Recebido", "datetime", 2000L));
        safety.child("reports/7/followUps/1").setValue(Map.of("description", "Equipe a caminho", "datetime", 5000L));
        // Only the id is passed, not a parcelled Report, so the details screen has to load report
        // 7 and its type from the database itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailsActivity.class)
                .putExtra("extra_report_id", Integer.valueOf(7));
        ActivityController<ReportDetailsActivity> controller = Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup();
        ReportDetailsActivity activity = controller.get();
        RecyclerView followUps = activity.findViewById(R.id.report_details_follow_ups_container);
        Waits.until(() -> followUps.getAdapter().getItemCount() == 2);

        // The details screen uses the long date format, unlike the short one in the list rows.
        assertEquals(DateUtils.formatDateTime(1000L),
                ((TextView) activity.findViewById(R.id.report_details_date_content)).getText().toString());
        assertEquals("Iluminação", ((TextView) activity.findViewById(R.id.report_details_category_content)).getText().toString());
        assertEquals("(62) 3521-1000", ((TextView) activity.findViewById(R.id.report_details_phone_content)).getText().toString());
        assertEquals("Poste apagado 1000", ((TextView) activity.findViewById(R.id.report_details_description_content)).getText().toString());
        RecyclerView photos = activity.findViewById(R.id.report_details_photos_recycler_view);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // Lays out the photos list so its first cell exists.
        layout(photos.getRootView());
        ImageView cell = photos.getChildAt(0).findViewById(R.id.report_photo_thumbnail);
        // Waits until the image has been decoded into a drawable with a positive width, since an
        // empty drawable could be present before that.
        Waits.until(() -> cell.getDrawable() != null && cell.getDrawable().getIntrinsicWidth() > 0);
        // Follow-ups are listed newest first: 5000 before 2000.
        assertEquals(List.of("Equipe a caminho" + DateUtils.formatDateTime(5000L), "Recebido" + DateUtils.formatDateTime(2000L)),
                texts(followUps, R.id.row_follow_up_title, R.id.row_follow_up_date));

        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.report_details_location_fragment);
        // One-element array so the callback lambda can hand the map back.
        GoogleMap[] ready = new GoogleMap[1];
        map.getMapAsync(googleMap -> ready[0] = googleMap);
        // Runs pending main-looper tasks so the getMapAsync callback has fired before ready[0] is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(-16.6, -49.2), ready[0].getCameraPosition().target);
        assertEquals(17f, ready[0].getCameraPosition().zoom, 0f);
        // Registers an activity that accepts ACTION_VIEW intents with a geo scheme, so the map
        // click has something to resolve to.
        ComponentName mapsApp = new ComponentName("org.maps", "org.maps.Map");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mapsApp);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mapsApp, geo);
        map.getView().performClick();
        // The geo URI repeats the report's coordinates and uses the type name as the pin label;
        // the intent is read from the application's shadow.
        assertEquals("geo:-16.6,-49.2?q=-16.6,-49.2(Iluminação)",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // A third follow-up (datetime 9000) written while the screen is open must appear at the
        // top after the looper idles, showing the screen keeps listening.
        safety.child("reports/7/followUps/2").setValue(Map.of("description", "Resolvido", "datetime", 9000L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resolvido", texts(followUps, R.id.row_follow_up_title).get(0));
        // Takes the screen through its full teardown so its listeners are released before the next
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void reopeningTheReportsTabLeavesNoReportListenerBehind() {
        type("light", "Iluminação", 1);
        safety.child("reports/41").setValue(report(uid, 1000, "light", "SOLVED"));
        ActivityController<SafetyActivity> controller = Robolectric.buildActivity(SafetyActivity.class).setup();
        RecyclerView reports = controller.get().findViewById(R.id.reports_fragment_user_reports);
        Waits.until(() -> reports.getAdapter().getItemCount() == 1);
        // Report 42 is written while the tab is stopped, and the list must show it after start and
        // resume.
        controller.pause().stop();
        safety.child("reports/42").setValue(report(uid, 2000, "light", "UNANSWERED"));
        controller.start().resume();
        Waits.until(() -> reports.getAdapter().getItemCount() == 2);

        // Reads the database's private listener registrations and counts those whose listener
        // class is nested in FirebaseReportRepository (name starting with its name plus "$"); none
        // may remain.
        List<Object> registrations = ReflectionHelpers.getField(FirebaseDatabase.getInstance(), "registrations");
        assertEquals(0, registrations.stream().filter(r -> ReflectionHelpers.getField(r, "listener").getClass()
                .getName().startsWith(FirebaseReportRepository.class.getName() + "$")).count());
    }
}
