/*
 * Lets a signed-in user file a safety report and hands it to FirebaseReportRepository. The report
 * holds a category chosen from a spinner, a description, a phone number, a map location and
 * uploaded photos. Firebase anonymous sign-in fills currentUser through the auth state listener.
 * GoogleApiClient connects in onStart, and onConnected or onResume then start location updates,
 * check location settings and load the last known fix into selectedLatLng, which a small
 * non-interactive map previews. Tapping that map opens MapDialogFragment, whose choice arrives in
 * onLocationSelected and stops automatic tracking. Results from the Play Services dialog, the
 * location settings dialog, the gallery and the camera all return through onActivityResult, keyed
 * by the request codes 9000, 5556, 23411 and 23412.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.Toast;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.ReportCallbacks;
import br.ufg.minhaufg.callbacks.firebase.FirebaseReportRepository;
import br.ufg.minhaufg.features.safety.model.Report;
import br.ufg.minhaufg.features.safety.model.ReportType;
import br.ufg.minhaufg.util.MapUtils;
import br.ufg.minhaufg.util.ui.dialogs.CameraOrGalleryDialogFragment;
import br.ufg.minhaufg.util.ui.dialogs.MapDialogFragment;
import br.ufg.minhaufg.util.ui.textwatcher.PhoneNumberTextWatcher;
import br.ufg.minhaufg.util.ui.fragment.PhotosUploadFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Activity for creating and sending new safety reports.
 */
public class ReportCreationActivity extends AppCompatActivity
        implements CameraOrGalleryDialogFragment.OnCameraOrGalleryButtonClickedListener,
        MapDialogFragment.LocationSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener
{
    private static final String TAG = ReportCreationActivity.class.getSimpleName();

    // The progress dialog when sending the report
    private ProgressDialog progressDialog;

    // Dialogs
    private Dialog playServicesDialog;
    /**
     * Shown from the repository's onError callback and dismissed in onDestroy if still visible.
     */
    private AlertDialog sendErrorDialog;
    /**
     * Holds whichever photo dialog sendReport showed last: still uploading, or failed uploads.
     */
    private AlertDialog photoErrorDialog;
    /**
     * Explains why location access is needed before asking for it; onStop dismisses it and clears
     * the field, so a fresh one is built next time.
     */
    private AlertDialog locationPermissionDialog;
    private AlertDialog pendingDialog;
    /**
     * Kept so the location settings result (code 5556) can be forwarded to the dialog while it is
     * open.
     */
    private DialogFragment mapDialog; // Dialog that allows user to choose location
    private CameraOrGalleryDialogFragment photoChooserDialog;
    /**
     * Content URI the camera app writes into. It is saved with the instance state because the
     * activity may be recreated while the camera is in front, and result 23412 reads it back.
     */
    private Uri capturedPhotoUri;

    // Report sending
    private FirebaseReportRepository reportSender;

    // Firebase authentication
    private FirebaseAuth auth;
    /**
     * Registered in onStart and removed in onStop; it is the only place that assigns currentUser.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    /**
     * Stays null until the listener sees a signed-in user; while null, sendReport only logs and
     * sends nothing.
     */
    private FirebaseUser currentUser;

    /**
     * These views are null until ButterKnife.bind runs in onCreate, so every setup method that
     * uses them must come after it.
     */
    @BindView(R.id.report_spinner_category) protected Spinner reportCategorySpinner;
    @BindView(R.id.report_edit_description) protected TextInputEditText reportDescription;
    @BindView(R.id.report_edit_phone) protected TextInputEditText reportPhone;

    // Google Maps and locations
    private GoogleApiClient googleApiClient;
    /**
     * Created lazily by the first startLocationUpdates that has the permission, and reused after
     * that.
     */
    private LocationRequest locationRequest;
    private GoogleMap googleMap;
    /**
     * Non-null once the user has picked a spot in the map dialog. It survives recreation and then
     * takes priority over any device fix in moveMapToInitialPosition and showMapDialog.
     */
    private CameraPosition cameraPosition;
    /**
     * The location written into the report; buildReport uses MapUtils' default coordinates when it
     * is null.
     */
    private LatLng selectedLatLng;
    /**
     * Set to true only when no last fix exists and the default location is shown; a loaded fix or
     * a user pick sets it to false.
     */
    private boolean locationTracking; // true if map is following current location

    // Photos uploader
    private PhotosUploadFragment photosFragment;

    // Received info
    private ArrayList<ReportType> reportTypes;
    /**
     * Index given to the spinner at setup; comes from the intent extras or from saved state.
     */
    private int selectedReportTypePosition;

    /**
     * Set to true only after a successful upload; onDestroy keeps the uploaded photos only in that
     * case.
     */
    private boolean reportSent = false;
    /**
     * Drives the enabled state of the send menu item through onPrepareOptionsMenu; disableSending
     * sets it and onError clears it.
     */
    private boolean isSending = false;

    /**
     * The keys written here must match the ones onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("saved_report_types_list", reportTypes);
        outState.putInt("saved_report_types_selected_position", selectedReportTypePosition);
        outState.putParcelable("saved_selected_camera_position", cameraPosition);
        // Needed because the camera result may arrive in a new instance of the activity.
        outState.putParcelable("captured pic", capturedPhotoUri);
    }

    /**
     * The framework calls this after onStart and only when state was saved, so the bundle is
     * non-null and these values replace what readIntentExtras set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore instance state data
        reportTypes = savedInstanceState.getParcelableArrayList("saved_report_types_list");
        selectedReportTypePosition = savedInstanceState.getInt("saved_report_types_selected_position");
        cameraPosition = savedInstanceState.getParcelable("saved_selected_camera_position");
        capturedPhotoUri = savedInstanceState.getParcelable("captured pic");
    }

    /**
     * Order matters here: views are bound before setup, readIntentExtras fills reportTypes before
     * the spinner adapter reads it, and setupFirebaseAuth creates auth and its listener before
     * onStart registers them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_creation);
        ButterKnife.bind(this);

        // Create instance of google api client to get location updates
        if (googleApiClient == null) {
            // The activity is both connection callback and failure listener; onStart connects the
            // client and onStop disconnects it.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Report sender util class
        reportSender = new FirebaseReportRepository();

        // Setup screen
        readIntentExtras();
        setupFirebaseAuth();
        setupToolbar();
        setupReportTypeSpinner();
        setupPhoneWatcher();
        setupMap();

        // On first creation a new fragment is made. After recreation the fragment manager has
        // already restored the old one under its tag, so that one is reused and its upload state
        // is kept.
        if (savedInstanceState == null) {
            photosFragment = PhotosUploadFragment.newInstance();
        }
        else {
            photosFragment = (PhotosUploadFragment) getSupportFragmentManager().findFragmentByTag("Photos frag");
        }

        // The tag must match the one used in the lookup above, or the restored fragment would not
        // be found next time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.uploaded_photos_fragment_container, photosFragment, "Photos frag")
                .commit();
    }

    /**
     * connect() is asynchronous; onConnected fires later and starts location updates. Firebase
     * calls the auth listener on registration, which sets currentUser if a user is already signed
     * in.
     */
    @Override
    protected void onStart()
    {
        googleApiClient.connect();
        super.onStart();
        auth.addAuthStateListener(authStateListener);
    }

    @Override
    protected void onStop()
    {
        // Disconnecting the client also ends delivery to onLocationChanged; onPause has already
        // removed the updates.
        googleApiClient.disconnect();
        super.onStop();

        if (authStateListener != null)
            auth.removeAuthStateListener(authStateListener);

        // Showing dialogs are dismissed and dropped here so the next start builds fresh ones.
        if (locationPermissionDialog != null && locationPermissionDialog.isShowing()) {
            locationPermissionDialog.dismiss();
            locationPermissionDialog = null;
        }

        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    /**
     * Dismisses any dialog still showing before the activity's window goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If the report wasn't sent, clean up the photos
        if (!reportSent)
            photosFragment.deleteFinishedPhotos();

        if (photoErrorDialog != null && photoErrorDialog.isShowing())
            photoErrorDialog.dismiss();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (sendErrorDialog != null && sendErrorDialog.isShowing())
            sendErrorDialog.dismiss();

        if (photoChooserDialog != null && photoChooserDialog.isVisible())
            photoChooserDialog.dismiss();
    }

    /**
     * Runs every time the activity comes to the front, so the Play Services check and location
     * updates are redone after each pause.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // When the error is resolvable, checkPlayServices only built playServicesDialog; otherwise
        // it already called finish and the field is left as it was.
        if (!checkPlayServices()) {
            Timber.i("onResume: fail to play services");

            // Show google play services error dialog and finish app
            if (playServicesDialog != null) {
                playServicesDialog.show();
                // Closing the dialog in any way ends the activity; if the user starts a fix
                // instead, the outcome returns as request 9000.
                playServicesDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
            }
        }

        // Check if google api is connected
        if (googleApiClient.isConnected()) {
            startLocationUpdates();
            Timber.i("onResume: google api connected");
        }
        else
            Timber.i("onResume: google api not connected");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with startLocationUpdates in onResume so no fixes arrive while the activity is in
        // the background.
        stopLocationUpdates();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_report_creation, menu);
        return true;
    }

    /**
     * Runs again after each invalidateOptionsMenu call, so changes to isSending show up in the
     * toolbar.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem sendMenu = menu.findItem(R.id.action_send_report);
        if (isSending) {
            sendMenu.setEnabled(false);
            // An alpha of 130 out of 255 makes the icon about 51% opaque, so it looks disabled.
            if (sendMenu.getIcon() != null)
                sendMenu.getIcon().setAlpha(130);
        }
        else {
            sendMenu.setEnabled(true);
            if (sendMenu.getIcon() != null)
                sendMenu.getIcon().setAlpha(255);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only the send action is handled here; all other items, including the home/up button, go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean callSuper = true;

        switch (item.getItemId())
        {
            case R.id.action_send_report:
                sendReport();
                callSuper = false;
                break;
        }

        if (callSuper)
            return super.onOptionsItemSelected(item);
        else
            return true;
    }

    /**
     * Dispatches on the request code each launch used: 9000 Play Services fix, 4445 reload
     * location, 5556 location settings resolution, 23411 gallery pick, 23412 camera capture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9000:
                // Cancelling the Play Services fix ends the screen, because location and maps
                // depend on it.
                if (resultCode == RESULT_CANCELED) {
                    // Finish the activity
                    Toast.makeText(this, R.string.google_play_services_required_to_continue,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            // A successful result with this code loads the last known fix again.
            case 4445:
                switch (resultCode) {
                    case RESULT_OK:
                        loadLastLocation();
                        break;

                    case RESULT_CANCELED:
                        break;
                }
                break;

            // Forward result to the map dialog
            case 5556:
                // This is the code createLocationRequest passes to startResolutionForResult; the
                // result is forwarded only if a map dialog exists.
                if (mapDialog != null)
                    mapDialog.onActivityResult(requestCode, resultCode, data);
                break;

            // Gallery pick from chooseFromGallery. The full image is decoded, then re-encoded as
            // JPEG into a temp file, and that file's URI is handed to the uploader.
            case 23411:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri selectedUri = data.getData();

                    Bitmap bitmap = null;
                    try {
                        // getBitmap decodes the image at full resolution; a read failure lands in
                        // the IOException branch.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);

                        // With no directory given, createTempFile uses the system default
                        // temporary directory; deleteOnExit marks the file for removal when the VM
                        // exits normally.
                        File compressedImage = File.createTempFile("tempImage", ".jpg");
                        compressedImage.deleteOnExit();

                        FileOutputStream fileOutputStream = new FileOutputStream(compressedImage);
                        // Quality 50 on the 0 to 100 JPEG scale trades image detail for a smaller
                        // upload.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                        fileOutputStream.close();
                        photosFragment.uploadPhoto(Uri.fromFile(compressedImage));
                    } catch (FileNotFoundException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
                break;

            // Camera capture from dispatchTakePictureIntent. The full-size image sits at
            // capturedPhotoUri, not in data, because EXTRA_OUTPUT was set.
            case 23412:
                if (resultCode == RESULT_OK)
                {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), capturedPhotoUri);

                        File compressedImage = File.createTempFile("tempImage", ".jpg");
                        compressedImage.deleteOnExit();

                        FileOutputStream fileOutputStream = new FileOutputStream(compressedImage);
                        // Same JPEG quality 50 re-encoding as the gallery path.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                        fileOutputStream.close();
                        InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(compressedImage));
                        inputStream.close();
                        photosFragment.uploadPhoto(Uri.fromFile(compressedImage));

                    } catch (FileNotFoundException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                    // Runs after the photo handling whether or not it succeeded, refreshing
                    // selectedLatLng and the map from the last known fix.
                    loadLastLocation();
                }
                break;
        }

        // Dismiss photo chooser dialog if still present
        if (photoChooserDialog != null && photoChooserDialog.isVisible())
            photoChooserDialog.dismiss();
    }

    /**
     * Fixes move the marker only while tracking is on. After a real last fix or a user pick they
     * are ignored, so a manual choice is never overwritten.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (locationTracking) {
            selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            showLocationOnMap(selectedLatLng, 17);
        }
    }

    /**
     * Updates can only be requested on a connected client, which is why they start here as well as
     * in onResume.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Timber.i("onConnected: google api connected");
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    /**
     * Called by MapDialogFragment when the user confirms a spot, and by moveMapToInitialPosition
     * to re-apply a saved camera position.
     */
    @Override
    public void onLocationSelected(CameraPosition selectedCameraPos)
    {
        // Save the camera position given by the user
        cameraPosition = selectedCameraPos;
        // Turning tracking off stops later fixes in onLocationChanged from moving the marker.
        locationTracking = false; // user selected location

        // Update report location
        selectedLatLng = new LatLng(selectedCameraPos.target.latitude, selectedCameraPos.target.longitude);
        showLocationOnMap(selectedLatLng, selectedCameraPos.zoom);
    }

    /**
     * A new chooser is built on each click; it calls back into takePicture or chooseFromGallery.
     */
    @OnClick(R.id.attach_new_photo_fab)
    protected void attachNewPhotoFABClicked() {
        photoChooserDialog = new CameraOrGalleryDialogFragment();
        photoChooserDialog.show(getSupportFragmentManager(), "chooser tag");
    }

    /**
     * Auxiliary method for checking if google play services is installed and up to date.
     * If not, will show the appropriate dialog to the user.
     * @return true if google play services is present and up to date
     */
    private boolean checkPlayServices()
    {
        Timber.i("checkPlayServices:");
        boolean playServicesPresent;

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Both failure branches return false. A resolvable error only creates the dialog, with
        // request code 9000, for onResume to show; an unresolvable one shows a toast and finishes.
        if (result != ConnectionResult.SUCCESS)
        {
            // Try to show fix dialog
            if (googleApiAvailability.isUserResolvableError(result)) {
                playServicesDialog = googleApiAvailability.getErrorDialog(this, result, 9000);
                playServicesPresent = false;
            }
            else {
                // Finish activity
                Toast.makeText(this, R.string.google_play_services_required_to_continue,
                        Toast.LENGTH_LONG).show();
                finish();
                playServicesPresent = false;
            }
        }
        else
            playServicesPresent = true;

        return playServicesPresent;
    }

    /**
     * Auxiliary method to receive intent extras.
     */
    private void readIntentExtras()
    {
        // With no extras the spinner gets an empty list and index 0; getInt also yields 0 when
        // only its own key is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Get report type list to populate the spinner
            reportTypes = extras.getParcelableArrayList("report_types_list");

            // Get the index of the initial selected report type
            selectedReportTypePosition = extras.getInt("report_type_selected_position");
        }
        else {
            reportTypes = new ArrayList<>();
            selectedReportTypePosition = 0;
        }
    }

    /**
     * Auxiliary method for asking permission if needed and getting user's last location.
     */
    private void startLocationUpdates()
    {
        // Three outcomes: an explanation dialog followed by a permission request, a direct
        // permission request, or location updates when access is already granted.
        Timber.i("startLocationUpdates: check for permission");
        if (ContextCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            Timber.i("startLocationUpdates: permission not granted");

            // The explanation dialog is shown when shouldShowRequestPermissionRationale is false;
            // when it is true the permission is requested at once with code 4444.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.ACCESS_FINE_LOCATION"))
            {
                // Show dialog to inform user about the need to allow location use
                locationPermissionDialog = buildMessageDialog(getResources().
                        getString(R.string.request_location_permission_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ReportCreationActivity.this, new String[] {
                                        "android.permission.ACCESS_FINE_LOCATION"
                                }, 4444);
                            }
                        });
                locationPermissionDialog.show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] {
                        "android.permission.ACCESS_FINE_LOCATION"
                }, 4444);
            }
        }
        else
        {
            // The first granted call also runs the settings check inside createLocationRequest,
            // whose callback loads the last fix.
            if (locationRequest == null)
            {
                // Check if device has location settings set appropriately
                Timber.i("startLocationUpdates: location request is null");
                createLocationRequest();
            }

            Timber.i("startLocationUpdates: requesting location");
            // The settings check above is asynchronous, so updates are requested right away
            // without waiting for its result; fixes arrive in onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    /**
     * Stop receiving location updates from Google Play Services.
     */
    private void stopLocationUpdates()
    {
        // Guarded because removing updates requires a connected client, and onPause can run before
        // the connection exists or after onStop disconnected it.
        if (googleApiClient != null && googleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    /**
     * Create a request and send to Google API asking for location updates
     * with specified intervals.
     */
    private void createLocationRequest()
    {
        locationRequest = new LocationRequest();
        // Asks for a fix about every 10000 ms (10 s) and accepts them no faster than every 5000 ms
        // (5 s), at high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); // always show the location settings dialog

        // Send request to api client
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(googleApiClient, builder.build());

        // Get the result in a pending result callback
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                // SUCCESS loads the last fix, and RESOLUTION_REQUIRED opens the system settings
                // dialog with code 5556. Other status codes are ignored.
                switch (status.getStatusCode()) {
                    // Success, location settings are in valid state,
                    // start location updates
                    case LocationSettingsStatusCodes.SUCCESS:
                        loadLastLocation();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // If the resolution intent cannot be sent, the exception is swallowed
                            // and the location stays as it was.
                            status.startResolutionForResult(ReportCreationActivity.this, 5556);
                        } catch (IntentSender.SendIntentException e) {
                            // Leave it alone
                        }
                        break;
                }
            }
        });
    }

    /**
     * Get last location and show it on the map.
     */
    private void loadLastLocation()
    {
        // Without the permission, the explanation dialog appears only when the rationale should be
        // shown; otherwise nothing happens.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.ACCESS_FINE_LOCATION"))
            {
                // Show dialog to inform user about the need to allow location use
                locationPermissionDialog = buildMessageDialog(getResources().
                        getString(R.string.request_location_permission_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ReportCreationActivity.this, new String[] {
                                        "android.permission.ACCESS_FINE_LOCATION"
                                }, 4444);
                            }
                        });
                locationPermissionDialog.show();
            }
        }
        else
        {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A missing last fix sets selectedLatLng to null, and moveMapToInitialPosition then
            // puts in the default location with tracking on.
            if (lastLocation != null)
                selectedLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            else
                selectedLatLng = null;
            // If the map is not ready yet, onMapReady makes the same call later using the
            // selectedLatLng stored here.
            if (googleMap != null)
                moveMapToInitialPosition();
        }
    }

    /**
     * Set map to initial position.
     * If cameraPosition is null (user has not selected a location), the map shows the
     * last known location, or the default one with location tracking on.
     * If cameraPosition is non-null (user has selected a location), the map keeps
     * the selected location and zoom level.
     */
    private void moveMapToInitialPosition()
    {
        if (cameraPosition != null) // User has selected location and moved map
        {
            // Going through onLocationSelected resets selectedLatLng, tracking and zoom just as a
            // fresh user pick would.
            onLocationSelected(cameraPosition);
        }
        else // User has not moved map
        {
            if (selectedLatLng != null) {
                locationTracking = false; // last location obtained successfully
            }
            else {
                selectedLatLng = MapUtils.getDefaultLatLng();
                locationTracking = true;
            }
            // Zoom 17 is used for both the last fix and the default location.
            showLocationOnMap(selectedLatLng, 17);
        }
    }

    /**
     * Show location on map.
     * @param latLng The location to show on map.
     * @param zoomLevel The zoom level that map fold into.
     */
    private void showLocationOnMap(LatLng latLng, float zoomLevel)
    {
        // Does nothing until onMapReady has set googleMap.
        if (googleMap != null) {
            // Clearing first leaves at most one marker on the map.
            googleMap.clear(); // remove previous markers
            // The marker uses selectedLatLng rather than the parameter; every caller passes
            // selectedLatLng as latLng, so marker and camera stay together.
            googleMap.addMarker(new MarkerOptions().position(selectedLatLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    /**
     * Show a interactive map dialog where user can choose his/her location.
     * @param initLatLng Initial selected lat lng. Will be used if
     *                   cameraPosition is null (user hasn't selected location yet).
     *                   Otherwise it's not used.
     * @param locationTracking A boolean that indicates if map is currently following user location or not.
     */
    private void showMapDialog(LatLng initLatLng, boolean locationTracking)
    {
        // Get the fragment transaction and add dialog fragments tag to back stack
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removing a dialog that is already showing under the same tag keeps a single map dialog;
        // addToBackStack lets Back dismiss it.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(MapDialogFragment.dialogTag);
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);

        // Create the map dialog and show
        mapDialog = MapDialogFragment.newInstance(
                cameraPosition != null?
                        new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude) : // always hold model data updated
                        initLatLng,
                locationTracking);
        // show(transaction, tag) adds the dialog to the transaction and commits it.
        mapDialog.show(transaction, MapDialogFragment.dialogTag);
    }

    /**
     * Auxiliary method to configure firebase authentication.
     */
    private void setupFirebaseAuth()
    {
        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();
        // The listener only records a signed-in user; on sign-out it logs, and currentUser keeps
        // its previous value.
        authStateListener = new FirebaseAuth.AuthStateListener()
        {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth)
            {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    currentUser = user;
                    Timber.d("onAuthStateChanged:signed_in: %s", user.getUid());
                }
                else {
                    // User is signed out
                    Timber.d("onAuthStateChanged:signed_out");
                }
            }
        };

        // Sign in with anonymous authentication
        auth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    // Registered with the activity as scope, so the Task API drops this listener
                    // when the activity stops.
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Timber.d("signInAnonymously:onComplete: %s", task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Timber.e(task.getException());
                            Toast.makeText(ReportCreationActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the up arrow, whose selection onOptionsItemSelected passes to the superclass.
     */
    private void setupToolbar()
    {
        // Set up the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.report_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The adapter is built over the reportTypes list that readIntentExtras set, using the
     * application context.
     */
    private void setupReportTypeSpinner()
    {
        reportCategorySpinner.setAdapter(
                new ReportTypeSpinnerAdapter(this.getApplicationContext(),
                R.layout.row_spinner_report_types, reportTypes)
        );
        reportCategorySpinner.setSelection(selectedReportTypePosition);
    }

    private void setupPhoneWatcher()
    {
        // The phone field is passed to the watcher wrapped in a WeakReference.
        PhoneNumberTextWatcher phoneWatcher = new PhoneNumberTextWatcher(new WeakReference<>(reportPhone));
        reportPhone.addTextChangedListener(phoneWatcher);
    }

    private void setupMap()
    {
        // The cast assumes the layout holds a SupportMapFragment under this id.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.report_creation_map_view);
        mapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap map)
            {
                // The inline map only previews the location: its gestures are off, and any tap
                // opens the full map dialog instead.
                googleMap = map;

                // Disable map interactions
                googleMap.getUiSettings().setAllGesturesEnabled(false);

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latlng) {
                        // The dialog starts at the current report location and is told whether
                        // tracking is on.
                        showMapDialog(selectedLatLng, locationTracking);
                    }
                });

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The marker always sits at selectedLatLng. Returning false lets the map's
                        // default marker behaviour run as well.
                        showMapDialog(marker.getPosition(), locationTracking);
                        return false;
                    }
                });

                // Covers the case where the location loaded before the map was ready.
                moveMapToInitialPosition();
            }
        });
    }

    /**
     * Send safety report contained in the formulary.
     */
    private void sendReport()
    {
        // Because && short-circuits, the description error appears only once the phone is valid.
        // After validation, a missing user, uploads still running and failed uploads each stop the
        // send in that order.
        if (isPhoneValid() && isDescriptionValid())
        {
            if (currentUser == null) {
                Timber.i("createReportObject: firebase user is null");
            }
            else if (photosFragment.isUploading())
            {
                AlertDialog.Builder errorDialogBuilder =
                        new AlertDialog.Builder(this);
                errorDialogBuilder.setTitle(R.string.report_creation_dialog_photo_uploader_still_uploading_title);
                errorDialogBuilder.setMessage(getString(R.string.report_creation_dialog_photo_uploader_still_uploading_message));
                errorDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                photoErrorDialog = errorDialogBuilder.show();
            }
            else if (photosFragment.hasFailedUploads())
            {
                AlertDialog.Builder errorDialogBuilder =
                        new AlertDialog.Builder(this);
                errorDialogBuilder.setTitle(R.string.report_creation_dialog_photo_upload_fail_title);
                errorDialogBuilder.setMessage(getString(R.string.report_creation_dialog_photo_upload_fail_message));
                errorDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                photoErrorDialog = errorDialogBuilder.show();
            }
            else {
                // Prevent user from sending report multiple times
                disableSending();

                // Show progress dialog
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(getString(R.string.report_creation_dialog_sending_title));
                progressDialog.setMessage(getString(R.string.report_creation_dialog_sending_message));
                // Not cancelable, so the user cannot leave the progress state until a callback
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Create report object
                Report report = buildReport();

                // Set report observers
                ReportCallbacks.ReportIdCallback reportCallback = new ReportCallbacks.ReportIdCallback()
                {
                    @Override
                    public void onSuccess(String reportId)
                    {
                        // Report uploaded successfully
                        subscribeToReportTopic(reportId);
                        // Marking the report as sent before finish keeps onDestroy from deleting
                        // the photos the report now points to.
                        reportSent = true;
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError()
                    {
                        reportSent = false;
                        progressDialog.dismiss();
                        // The send action is enabled again, so the user can retry.
                        isSending = false;
                        invalidateOptionsMenu();

                        // Show error dialog
                        sendErrorDialog = new AlertDialog.Builder(ReportCreationActivity.this)
                                .setTitle(R.string.report_creation_dialog_sending_error_title)
                                .setMessage(R.string.report_creation_dialog_sending_error_message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                };

                // Send report
                reportSender.addReport(currentUser, report, reportCallback);
            }
        }
    }

    /**
     * Disable sending of another report until the current one finish
     * uploading.
     */
    private void disableSending()
    {
        isSending = true;
        invalidateOptionsMenu();
    }

    /**
     * Check if phone is valid.
     * @return True if phone is valid.
     */
    private boolean isPhoneValid()
    {
        // Non-digits are stripped before counting: "(11) 2345-6789" becomes 10 digits and passes,
        // while an empty field gives 0 and fails. Only 10 or 11 digits are accepted.
        String tempPhone = reportPhone.getText().toString().replaceAll("[^\\d]", "");

        if (tempPhone.length() != 10 && tempPhone.length() != 11) {
            reportPhone.setError(getResources().getString(R.string.report_creation_error_phone));
            reportPhone.requestFocus();
            return false;
        }
        else
            return true;
    }

    /**
     * Check if description is not empty.
     * @return True if report description is not empty.
     */
    private boolean isDescriptionValid()
    {
        String description = reportDescription.getText().toString();
        // At least one word, as counted by MapUtils.countWords, is required; otherwise the field
        // shows an error and takes focus.
        if (MapUtils.countWords(description) < 1) {
            reportDescription.setError(getResources().getString(R.string.report_creation_error_description));
            reportDescription.requestFocus();
            return false;
        }
        else
            return true;
    }

    /**
     * Build report using information from formulary.
     * @return Report built with user filled info.
     */
    private Report buildReport()
    {
        Report auxReport = new Report();

        // Pick values from form
        int reportTypeSelectedIndex = reportCategorySpinner.getSelectedItemPosition();
        // The spinner position indexes straight into reportTypes, so the adapter must be backed by
        // this same list.
        ReportType selectedReportType = reportTypes.get(reportTypeSelectedIndex);
        String reportDescriptionString = reportDescription.getText().toString();
        // The phone is stored as typed, with its formatting, not as the digits-only string that
        // isPhoneValid checked.
        String reportPhoneString = reportPhone.getText().toString();

        // Only photos the fragment reports as finished go into the report; sendReport has already
        // stopped on running or failed uploads.
        ArrayList<Uri> finishedUploads = photosFragment.getFinishedUris();

        Double latitude, longitude;
        // With no known location, the report gets MapUtils' default coordinates.
        if (selectedLatLng == null) {
            latitude = MapUtils.getDefaultLatLng().latitude;
            longitude = MapUtils.getDefaultLatLng().longitude;
        }
        else {
            latitude = selectedLatLng.latitude;
            longitude = selectedLatLng.longitude;
        }

        auxReport.setType(selectedReportType);
        auxReport.setPhone(reportPhoneString);
        auxReport.setLatitude(latitude);
        auxReport.setLongitude(longitude);
        auxReport.setDescription(reportDescriptionString);
        auxReport.setPhotos(finishedUploads);

        return auxReport;
    }

    /**
     * Start intent to camera activity.
     */
    @Override
    public void takePicture()
    {
        // Called back by CameraOrGalleryDialogFragment.
        dispatchTakePictureIntent();
    }

    private void dispatchTakePictureIntent() {
        // When no app can handle the capture intent, resolveActivity returns null and the click
        // does nothing.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException is logged to Crashlytics, photoFile stays null, and the camera is
                // not launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Crashlytics.logException(ex);

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                capturedPhotoUri = FileProvider.getUriForFile(this,
                        "com.example.android.fileprovider",
                        photoFile);

                // Specify path where camera should capture photo to
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedPhotoUri);
                // EXTRA_OUTPUT makes the camera write the full image to capturedPhotoUri, which
                // the 23412 branch of onActivityResult reads.
                startActivityForResult(takePictureIntent, 23412);
            }
        }
    }

    /**
     * Create a temporary image file in the app's pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The pattern yields a 15-character timestamp; createTempFile then adds its own unique
        // part between the prefix and ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    @Override
    public void chooseFromGallery()
    {
        // Start intent for choose photo from phone gallery
        Intent choosePhotoIntent = new Intent();
        choosePhotoIntent.setType("image/*"); // specify image filters
        choosePhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(choosePhotoIntent, 23411);
    }

    /**
     * Subscribe to report notification topic.
     * Will receive notifications about report resolution.
     * @param reportID The ID of the report to be notified.
     */
    private void subscribeToReportTopic(String reportID)
    {
        // The topic is the fixed prefix plus the id, so report id "abc" subscribes to
        // "safety_reportID_abc".
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.subscribeToTopic("safety_reportID_" + reportID);
        Timber.i("subscribeToNotifications: subscribing to topic: safety_reportID_ %s", reportID);
    }

    /**
     * Returns the dialog without showing it. OK runs the given listener, and Cancel just closes
     * the dialog.
     */
    private AlertDialog buildMessageDialog(String message,
                                           DialogInterface.OnClickListener listener)
    {
        return new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
