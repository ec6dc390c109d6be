/*
 * Connects ReportCreationActivity to its layout: the constructor finds the category spinner, the
 * phone and description fields and the attach-photo button in the given root view, and routes
 * button clicks to attachNewPhotoFABClicked. unbind clears all of this and may run only once.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Spinner;

import br.ufg.minhaufg.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReportCreationActivity_ViewBinding<T extends ReportCreationActivity> implements Unbinder {
  protected T target;

  private View attachNewPhotoFab;

  public ReportCreationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field in its quoted text, if the id is missing from the
    // layout or the view is not of the requested class.
    target.reportCategorySpinner = Utils.findRequiredViewAsType(source, R.id.report_spinner_category, "field 'reportCategorySpinner'", Spinner.class);
    target.reportPhone = Utils.findRequiredViewAsType(source, R.id.report_edit_phone, "field 'reportPhone'", TextInputEditText.class);
    target.reportDescription = Utils.findRequiredViewAsType(source, R.id.report_edit_description, "field 'reportDescription'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.attach_new_photo_fab, "method 'attachNewPhotoFABClicked'");
    // Kept here so unbind can detach the click listener, since the activity has no field for this
    // button.
    attachNewPhotoFab = view;
    // The debouncing listener drops extra clicks that come in quick succession, so a burst of taps
    // calls attachNewPhotoFABClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.attachNewPhotoFABClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first one cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reportCategorySpinner = null;
    target.reportPhone = null;
    target.reportDescription = null;

    attachNewPhotoFab.setOnClickListener(null);
    attachNewPhotoFab = null;

    this.target = null;
  }
}
