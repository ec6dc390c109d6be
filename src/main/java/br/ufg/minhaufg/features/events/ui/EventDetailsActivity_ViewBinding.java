/*
 * Wires txtEventDescription for ButterKnife. The constructor finds the required TextView by id
 * under source and stores it in the target activity's field. unbind nulls that field and the
 * target, so a second unbind throws IllegalStateException.
 */
package br.ufg.minhaufg.features.events.ui;

import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;

import butterknife.Unbinder;

public class EventDetailsActivity_ViewBinding<T extends EventDetailsActivity> implements Unbinder {
    protected T target;

    public EventDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.txtEventDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.event_details_description, "field 'txtEventDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtEventDescription = null;

        this.target = null;
    }
}
