/*
 * Hosts the academical restaurants list fragment and implements two display services: a modal
 * progress dialog and a timeout error dialog. onCreate inflates the layout, sets up the toolbar
 * and adds the fragment. Both dialogs are kept in fields so that onResume and onStop can dismiss
 * whichever one is showing. Confirming the error dialog closes the whole screen.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.restaurant.TimeoutIndicatorExhibitor;

public class AcademicalRestaurantsActivity extends AppCompatActivity
        implements TimeoutIndicatorExhibitor, ProgressIndicatorExhibitor {

    /**
     * Created on the first showProgress call and reused after that; later calls only change its
     * message and show it again.
     */
    private ProgressDialog loadingDialog;
    private AlertDialog errorDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_academical_restaurants);
        setupToolbar();
        AcademicalRestaurantsFragment fragment = AcademicalRestaurantsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.academical_restaurants_list_fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideProgress();
        dismissErrorDialog();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.report_details_toolbar));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void showProgress(String message) {
        if(loadingDialog == null) {
            // The arguments are title, message, indeterminate true and cancelable false, so the
            // back key cannot close it and only hideProgress dismisses it.
            loadingDialog = ProgressDialog.show(this, "Aguarde", message, true, false);
        } else {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
        dismissErrorDialog();
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // The message argument is not displayed: the title and text come from string resources.
        // Because the dialog is not cancelable, OK is the only way to close it, and OK also
        // finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
            .setMessage(R.string.network_operation_timed_out_cannot_continue)
            .setTitle(R.string.unable_to_download_data)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AcademicalRestaurantsActivity.this.finish();
                }
            });
        // Stored so dismissErrorDialog can close it on resume or stop. Each call builds a new
        // dialog and replaces this reference.
        errorDialog = builder.create();
        errorDialog.show();
    }
}
