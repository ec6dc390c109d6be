/*
 * Builds a one-button alert dialog that warns the menu may change, with a "do not show again"
 * checkbox. Pressing OK with the box ticked stores false under the show-dialog preference in the
 * activity's private preferences. Any other way out of the dialog stores nothing.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import br.ufg.minhaufg.R;

public class CarteChangesDialogFragment extends DialogFragment {

	public static final String TAG = CarteChangesDialogFragment.class.getSimpleName();

	public static CarteChangesDialogFragment newInstance() {

		// An empty arguments bundle; the dialog takes no parameters.
		Bundle args = new Bundle();

		CarteChangesDialogFragment fragment = new CarteChangesDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Taken before the dialog is built so that the OK listener can write through it; apply
		// saves asynchronously.
		final SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_carte_subject_to_changes, null);
		final CheckBox doNotShowAgainCheckBox = (CheckBox) view.findViewById(R.id.dialog_restaurant_checkbox_do_not_show_again);
		builder.setView(view);
		builder.setTitle(getString(R.string.dialog_potential_carte_changes_title));
		builder.setMessage(getString(R.string.dialog_potential_carte_changes_message));
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				// If the "do not show again" checkbox is checked, persist the setting to avoid showing
				// this dialog again in the future
				if (doNotShowAgainCheckBox.isChecked()) {
					editor.putBoolean(getString(R.string.preference_restaurants_show_dialog_menu_potential_changes), false);
					editor.apply();
				}
			}
		});
		return builder.create();
	}
}
