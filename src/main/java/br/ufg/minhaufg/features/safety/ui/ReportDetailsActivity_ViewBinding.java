/*
 * Connects ReportDetailsActivity to its layout: the constructor finds each of the eight text and
 * list views by id in the given root view and stores it in the matching activity field. unbind
 * sets those fields back to null and drops the target, so a second call throws.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReportDetailsActivity_ViewBinding<T extends ReportDetailsActivity> implements Unbinder {
  protected T target;

  public ReportDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its quoted text, if the id is absent from the layout
    // or the view is not of the requested class.
    target.reportDate = Utils.findRequiredViewAsType(source, R.id.report_details_date_content, "field 'reportDate'", TextView.class);
    target.reportType = Utils.findRequiredViewAsType(source, R.id.report_details_category_content, "field 'reportType'", TextView.class);
    target.reportPhone = Utils.findRequiredViewAsType(source, R.id.report_details_phone_content, "field 'reportPhone'", TextView.class);
    target.reportDescription = Utils.findRequiredViewAsType(source, R.id.report_details_description_content, "field 'reportDescription'", TextView.class);
    target.photosRecyclerView = Utils.findRequiredViewAsType(source, R.id.report_details_photos_recycler_view, "field 'photosRecyclerView'", RecyclerView.class);
    target.photosEmptyTextView = Utils.findRequiredViewAsType(source, R.id.report_details_photos_empty_view, "field 'photosEmptyTextView'", TextView.class);
    target.followUpsRecyclerView = Utils.findRequiredViewAsType(source, R.id.report_details_follow_ups_container, "field 'followUpsRecyclerView'", RecyclerView.class);
    target.followUpsEmptyTextView = Utils.findRequiredViewAsType(source, R.id.report_details_follow_ups_empty_view, "field 'followUpsEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice: after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, any activity code that reads these fields gets null.
    target.reportDate = null;
    target.reportType = null;
    target.reportPhone = null;
    target.reportDescription = null;
    target.photosRecyclerView = null;
    target.photosEmptyTextView = null;
    target.followUpsRecyclerView = null;
    target.followUpsEmptyTextView = null;

    this.target = null;
  }
}
