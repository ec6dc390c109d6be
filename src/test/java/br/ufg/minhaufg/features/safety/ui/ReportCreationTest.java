/*
 * Tests safety report creation. One path goes from SafetyActivity's type list to the form and a
 * stored report. Other tests cover choosing the location in a map dialog, attaching photos from
 * the gallery, validating the fields, handling a failed upload or send, and concurrent reports
 * from FirebaseReportRepository. `form` opens the form with one type preselected, and
 * `attachFromGallery` runs the full chooser-to-upload path. `send` triggers the toolbar action and
 * idles, and `read` fetches a database path once. The reports counter at "safety/reportsIdCounter"
 * is seeded to 41 where a test expects a successful send to store report 42.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.Waits;
import br.ufg.minhaufg.callbacks.ReportCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseReportRepository;
import br.ufg.minhaufg.features.safety.model.ImageUploadJob;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.util.ui.dialogs.MapDialogFragment;
import br.ufg.minhaufg.util.ui.fragment.PhotosUploadFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportCreationTest {

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        // Granting fine location lets the form read the last known location for its map preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches the value once through a single-value listener and idles so it is delivered. The
     * result is null when nothing is stored, and numbers come back as Long, which is why counters
     * are compared with 41L and 42L.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static ReportType type(String code, String label) {
        ReportType type = new ReportType();
        type.setCode(code);
        type.setLabel(label);
        return type;
    }

    /**
     * Opens the form on the first type in a one-item list. It returns the controller so tests can
     * drive the rest of the lifecycle.
     */
    private static ActivityController<ReportCreationActivity> form() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportCreationActivity.class)
                .putExtra("report_type_selected_position", 0)
                .putParcelableArrayListExtra("report_types_list", new ArrayList<>(List.of(type("light", "Iluminação"))));
        ActivityController<ReportCreationActivity> controller = Robolectric.buildActivity(ReportCreationActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static GoogleMap map(SupportMapFragment fragment) {
        GoogleMap[] ready = new GoogleMap[1];
        // The map arrives through a callback that runs only when the looper idles. Without that,
        // this returns null.
        fragment.getMapAsync(googleMap -> ready[0] = googleMap);
        idle();
        return ready[0];
    }

    private static SupportMapFragment preview(ReportCreationActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.report_creation_map_view);
    }

    private static PhotosUploadFragment photos(ReportCreationActivity activity) {
        return (PhotosUploadFragment) activity.getSupportFragmentManager().findFragmentByTag("Photos frag");
    }

    /** A small PNG picked in the gallery, re-encoded and uploaded by the form. */
    private static void attachFromGallery(ReportCreationActivity activity) throws Exception {
        File picture = ReportsTest.smallPng();
        // Counting the finished uploads first lets the same helper be used for a second photo.
        int before = photos(activity).getFinishedUris().size();
        activity.findViewById(R.id.attach_new_photo_fab).performClick();
        idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("chooser tag");
        chooser.getView().findViewById(R.id.existing_picture_image_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Upload finishes asynchronously, so the test waits for the finished list to grow by one.
        Waits.until(() -> photos(activity).getFinishedUris().size() == before + 1);
    }

    private static void send(ReportCreationActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.report_toolbar);
        // The send action is triggered through onOptionsItemSelected with the toolbar's real menu
        // item.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_send_report));
        idle();
    }

    private static void type(ReportCreationActivity activity, String phone, String description) {
        ((TextView) activity.findViewById(R.id.report_edit_phone)).setText(phone);
        ((TextView) activity.findViewById(R.id.report_edit_description)).setText(description);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedTypeOpensTheFormWhichSendsTheReportWithItsPhoto() throws Exception {
        FirebaseDatabase.getInstance().getReference("safety/reportTypes/light").setValue(Map.of("name", "Iluminação", "order", 1));
        FirebaseDatabase.getInstance().getReference("safety/reportTypes/theft").setValue(Map.of("name", "Furto", "order", 2));
        // With the counter at 41, the report sent below is expected under id 42.
        FirebaseDatabase.getInstance().getReference("safety/reportsIdCounter").setValue(41);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-16.6);
        here.setLongitude(-49.26);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The form's preview is expected to center on this last known GPS location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class).setup().get();
        RecyclerView types = safety.findViewById(R.id.reports_fragment_report_types);
        Waits.until(() -> types.getAdapter().getItemCount() == 2);
        ReportsTest.texts(types, R.id.report_type_list_title);
        // The second row is Furto, with order 2, and the form must open with that type selected.
        types.getChildAt(1).performClick();
        Intent opened = shadowOf(safety).getNextStartedActivity();
        ReportCreationActivity activity = Robolectric.buildActivity(ReportCreationActivity.class, opened).setup().get();
        idle();
        assertEquals("Furto", ((ReportType) ((Spinner) activity.findViewById(R.id.report_spinner_category)).getSelectedItem()).getLabel());
        assertEquals(new LatLng(-16.6, -49.26), map(preview(activity)).getCameraPosition().target);

        attachFromGallery(activity);
        type(activity, "62912345678", "Roubaram minha bolsa");
        // The phone field formats as it is typed: the 11 digits "62912345678" become "(62)
        // 91234-5678".
        assertEquals("(62) 91234-5678", ((TextView) activity.findViewById(R.id.report_edit_phone)).getText().toString());
        send(activity);

        assertEquals(42L, read("safety/reportsIdCounter"));
        Map<String, Object> report = (Map<String, Object>) read("safety/reports/42");
        // The report must carry the uid of the current user.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), report.get("idUser"));
        assertEquals("theft", report.get("idReportType"));
        assertEquals("UNANSWERED", report.get("status"));
        assertEquals(false, report.get("seen"));
        assertEquals("(62) 91234-5678", report.get("phone"));
        assertEquals("Roubaram minha bolsa", report.get("description"));
        assertEquals(-16.6, report.get("lat"));
        assertEquals(-49.26, report.get("lon"));
        assertTrue(report.get("datetime") instanceof Long);
        String photo = (String) ((List<Object>) report.get("photos")).get(0);
        // The photo is stored as a URI string and must point to a local file that still exists
        // after sending.
        assertTrue(new File(Uri.parse(photo).getPath()).isFile());
        // The subscribed topics are read from a private field. The sender is expected to follow
        // the topic "safety_reportID_42".
        assertTrue(((Set<String>) ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "topics"))
                .contains("safety_reportID_42"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLocationIsChosenInTheMapDialog() {
        ReportCreationActivity activity = form().get();
        // No last known location is set in this test, so the preview starts at (0, 0).
        assertEquals(new LatLng(0, 0), map(preview(activity)).getCameraPosition().target);

        preview(activity).getView().performClick();
        idle();
        MapDialogFragment dialog = (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MapDialogFragment.dialogTag);
        GoogleMap dialogMap = map((SupportMapFragment) dialog.getChildFragmentManager().findFragmentById(R.id.map_container));
        assertEquals(17f, dialogMap.getCameraPosition().zoom, 0f);
        // Moving the dialog's camera and pressing OK must copy both target and zoom to the
        // preview.
        dialogMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-16.68, -49.25), 15));
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle();

        CameraPosition chosen = map(preview(activity)).getCameraPosition();
        assertEquals(new LatLng(-16.68, -49.25), chosen.target);
        assertEquals(15f, chosen.zoom, 0f);
        assertFalse(dialog.isAdded());

        preview(activity).getView().performClick();
        idle();
        // Reopening the dialog must start from the location chosen before.
        dialog = (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MapDialogFragment.dialogTag);
        assertEquals(new LatLng(-16.68, -49.25),
                map((SupportMapFragment) dialog.getChildFragmentManager().findFragmentById(R.id.map_container)).getCameraPosition().target);
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void okBeforeTheDialogsMapIsReadyIsIgnored() {
        ReportCreationActivity activity = form().get();
        preview(activity).getView().performClick();
        // Pending transactions run without idling, so the dialog's view exists but its map
        // callback has not yet been delivered.
        activity.getSupportFragmentManager().executePendingTransactions();
        MapDialogFragment dialog = (MapDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MapDialogFragment.dialogTag);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle();

        // An OK pressed before the map is ready must leave the dialog open and the preview at (0,
        // 0).
        assertTrue(dialog.isAdded());
        assertEquals(new LatLng(0, 0), map(preview(activity)).getCameraPosition().target);
    }

    @Test
    public void anAttachedPhotoIsUploadedAndDeletedWhenRemovedOrLeftUnsent() throws Exception {
        ActivityController<ReportCreationActivity> controller = form();
        ReportCreationActivity activity = controller.get();
        attachFromGallery(activity);
        RecyclerView grid = activity.findViewById(R.id.uploaded_photos_grid);
        // The thumbnail is tapped to open a confirmation, and the positive button removes the
        // photo and deletes its file.
        ReportsTest.texts(grid);
        View cell = grid.getChildAt(0);
        assertEquals(View.GONE, cell.findViewById(R.id.image_is_uploading_progress_bar).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.failed_to_upload_image_indicator).getVisibility());
        File removed = new File(photos(activity).getFinishedUris().get(0).getPath());
        assertTrue(removed.isFile());

        cell.findViewById(R.id.uploaded_photo_thumbnail).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(removed.exists());

        attachFromGallery(activity);
        File left = new File(photos(activity).getFinishedUris().get(0).getPath());
        // Leaving the form without sending must delete the uploaded file too.
        controller.pause().stop().destroy();
        Waits.until(() -> !left.exists());
    }

    @Test
    public void aBadPhoneOrAnEmptyDescriptionIsRefused() {
        FirebaseDatabase.getInstance().getReference("safety/reportsIdCounter").setValue(41);
        ReportCreationActivity activity = form().get();
        TextView phone = activity.findViewById(R.id.report_edit_phone);
        TextView description = activity.findViewById(R.id.report_edit_description);

        // "3521-1000" is refused as a phone, while "6235211000" passes, so the second send fails
        // only on the blank description.
        type(activity, "3521-1000", "Poste apagado");
        send(activity);
        assertEquals(activity.getString(R.string.report_creation_error_phone), phone.getError().toString());

        type(activity, "6235211000", "   ");
        send(activity);
        assertEquals(activity.getString(R.string.report_creation_error_description), description.getError().toString());
        // Neither refusal may take an id or write a report.
        assertEquals(41L, read("safety/reportsIdCounter"));
        assertNull(read("safety/reports"));
    }

    @Test
    public void aFailedUploadShowsAndBlocksSending() {
        FirebaseDatabase.getInstance().getReference("safety/reportsIdCounter").setValue(41);
        ReportCreationActivity activity = form().get();
        // A file that does not exist makes the upload fail, so the cell shows the failure
        // indicator.
        photos(activity).uploadPhoto(Uri.fromFile(new File("/nonexistent/photo.jpg")));
        idle();
        RecyclerView grid = activity.findViewById(R.id.uploaded_photos_grid);
        ReportsTest.texts(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.failed_to_upload_image_indicator).getVisibility());

        type(activity, "6235211000", "Poste apagado");
        send(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.report_creation_dialog_photo_upload_fail_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Sending is blocked before an id is taken, so the counter stays at 41.
        assertEquals(41L, read("safety/reportsIdCounter"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedSendShowsItsErrorAndTheReportCanBeSentAgain() {
        ReportCreationActivity activity = form().get();
        type(activity, "6235211000", "Poste apagado");
        // This first send runs before any counter node exists and is expected to end in the
        // sending error dialog.
        send(activity);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.report_creation_dialog_sending_error_message),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        FirebaseDatabase.getInstance().getReference("safety/reportsIdCounter").setValue(41);
        MenuItem sendItem = ((Toolbar) activity.findViewById(R.id.report_toolbar)).getMenu().findItem(R.id.action_send_report);
        // The send action must be enabled again after the error, so a retry is possible.
        assertTrue(sendItem.isEnabled());
        send(activity);
        assertEquals(42L, read("safety/reportsIdCounter"));
        assertTrue(activity.isFinishing());
    }

    private static Report report(String description, ArrayList<Uri> photos) {
        Report report = new Report();
        report.setType(type("light", "Iluminação"));
        report.setPhone("6235211000");
        report.setDescription(description);
        report.setLocation(-16.6, -49.2);
        report.setPhotos(photos);
        return report;
    }

    /**
     * Records the id each sender receives, or "error", under the report's description.
     */
    private static ReportCallbacks.ReportIdCallback keep(Map<String, String> ids, String description) {
        return new ReportCallbacks.ReportIdCallback() {
            @Override
            public void onSuccess(String reportId) {
                ids.put(description, reportId);
            }

            @Override
            public void onError() {
                ids.put(description, "error");
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoReportsSentAtOnceAreEachKeptUnderTheIdItsSenderGets() {
        FirebaseDatabase.getInstance().getReference("safety/reportsIdCounter").setValue(41);
        // The sign-in task's result is read straight away, so this test relies on the task having
        // already completed.
        FirebaseUser user = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser();
        Map<String, String> ids = new HashMap<>();
        // Another phone's report commits while this one's transaction runs, so this one is retried.
        Report mine = report("Meu chamado", new ArrayList<Uri>() {
            // The flag limits the extra send to the first iteration. The retried transaction
            // iterates the photos again and would otherwise start a third report.
            boolean raced;

            @Override
            public Iterator<Uri> iterator() {
                if (!raced) {
                    raced = true;
                    new FirebaseReportRepository().addReport(user, report("Outro chamado", new ArrayList<>()), keep(ids, "Outro chamado"));
                }
                return super.iterator();
            }
        });
        new FirebaseReportRepository().addReport(user, mine, keep(ids, "Meu chamado"));
        idle();

        // The other report commits first and takes 42, so the retried one must move on to 43.
        assertEquals(Map.of("Outro chamado", "42", "Meu chamado", "43"), ids);
        assertEquals("Outro chamado", ((Map<String, Object>) read("safety/reports/42")).get("description"));
        assertEquals("Meu chamado", ((Map<String, Object>) read("safety/reports/43")).get("description"));
    }

    @Test
    public void aFailedPhotoRemovedWhileAnotherIsBeingDeletedEmptiesTheGrid() throws Exception {
        ReportCreationActivity activity = form().get();
        photos(activity).uploadPhoto(Uri.fromFile(new File("/nonexistent/photo.jpg")));
        attachFromGallery(activity);
        // The jobs are read through reflection: the failed upload is at index 0 and the gallery
        // photo at index 1.
        List<ImageUploadJob> jobs = ReflectionHelpers.getField(photos(activity), "uploadJobs");
        // What the cells' dialogs call: the finished photo's deletion runs on while the failed one goes.
        for (int index : new int[] {1, 0}) {
            ReflectionHelpers.callInstanceMethod(photos(activity), "removeUpload",
                    ReflectionHelpers.ClassParameter.from(ImageUploadJob.class, jobs.get(index)),
                    ReflectionHelpers.ClassParameter.from(int.class, index));
        }
        RecyclerView grid = activity.findViewById(R.id.uploaded_photos_grid);
        // Both removals must finish and leave the grid empty, whatever order the deletions end in.
        Waits.until(() -> grid.getAdapter().getItemCount() == 0);
    }
}
