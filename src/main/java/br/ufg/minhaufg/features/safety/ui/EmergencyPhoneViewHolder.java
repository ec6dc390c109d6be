/*
 * Holds the two text views of one emergency-phone row, found by id once when the holder is built,
 * so binding code can set the campus name and number without searching the row again.
 */
package br.ufg.minhaufg.features.safety.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.ufg.minhaufg.R;

/**
 * View holder for a row of the emergency phones
 */

public class EmergencyPhoneViewHolder extends RecyclerView.ViewHolder {

    TextView campusNameView;
    TextView campusPhoneView;

    public EmergencyPhoneViewHolder(View itemView) {
        super(itemView);
        campusNameView = (TextView) itemView.findViewById(R.id.row_safety_phones_campus_name);
        campusPhoneView = (TextView) itemView.findViewById(R.id.row_safety_phones_campus_phone);
    }
}
