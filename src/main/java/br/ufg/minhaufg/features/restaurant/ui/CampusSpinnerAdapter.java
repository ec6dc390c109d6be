/*
 * Shows each campus by its name in a spinner, using the inflater and item list of the base
 * SpinnerArrayAdapter.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.places.model.Campus;
import br.ufg.minhaufg.util.ui.adapter.SpinnerArrayAdapter;

import java.util.ArrayList;

public class CampusSpinnerAdapter extends SpinnerArrayAdapter<Campus> {

	public CampusSpinnerAdapter(Context context, ArrayList<Campus> campuses) {
		super(context, campuses);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, which the lint
		// suppression acknowledges.
		@SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.row_spinner, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.campus_name_text_view);
		textView.setText(items.get(position).getName());
		return view;
	}
}
