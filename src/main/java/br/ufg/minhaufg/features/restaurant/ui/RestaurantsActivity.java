/*
 * A screen that lets the user pick a campus from a spinner and shows that campus's restaurant list
 * in a fragment container. Campuses load through a campus repository each time the activity
 * resumes, behind a blocking progress dialog. On success the spinner is filled and set to the
 * saved position. On any failure a non-cancelable dialog finishes the activity. Each selection
 * replaces the list fragment and saves the position. A toolbar menu opens a popup that stores a
 * sort order index in the activity's preferences.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.CampusRepository;
import br.ufg.minhaufg.callbacks.firebase.FirebaseCampusRepository;
import br.ufg.minhaufg.features.places.model.Campus;

public class RestaurantsActivity extends AppCompatActivity implements ProgressIndicatorExhibitor {

	private CampusRepository repository;
	private AlertDialog errorDialog;
	/**
	 * Created by the first showProgress and reused afterwards.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurants);
		// Made once per activity and cancelled in onDestroy.
		repository = new FirebaseCampusRepository();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A dialog left from an earlier failure is closed before the reload that setupToolbar
		// triggers.
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		// Runs on every resume, so the toolbar is set again and the campuses are reloaded each
		// time.
		setupToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_restaurant_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {

			// Clicked on "Sorting" option
			case R.id.action_sorting:
				showSortingMenu();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setupToolbar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.restaurants_screen_toolbar);
		setSupportActionBar((toolbar));
		ActionBar supportActionBar = getSupportActionBar();

		if (supportActionBar != null) {
			supportActionBar.setDisplayShowTitleEnabled(false);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowHomeEnabled(true);
			// Campuses load only when the toolbar has become the support action bar.
			loadCampuses();
		}
	}

	private void loadCampuses() {

		Spinner campusSpinner = (Spinner) findViewById(R.id.campus_selection_spinner);
		showProgress("Buscando os campus disponíveis");

		repository.loadCampuses(campuses -> {
			campusSpinner.setAdapter(new CampusSpinnerAdapter(this, campuses));
			// Setting the selection fires onItemSelected, which shows that campus's list and saves
			// the position again.
			campusSpinner.setSelection(savedCampusPosition());
			hideProgress();

		}, error -> {
			// Every error hides the progress and opens the dialog that closes the screen.
			hideProgress();
			showTimeoutDialog();
		});

		// Attached right away, but it fires only once the adapter from a successful load is set.
		campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Only shows the list when the layout has a container for it
				if (hasListContainer()) {
					Campus selectedCampus = (Campus) parent.getItemAtPosition(position);
					showRestaurantList(selectedCampus);

					//Updates the position on shared preferences
					SharedPreferences restaurantsPreferences = getSharedPreferences(getString(R.string.shared_preferences), MODE_PRIVATE);
					SharedPreferences.Editor editor = restaurantsPreferences.edit();
					editor.putInt(getString(R.string.preference_campus_selection), position);
					editor.apply();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to do...
			}
		});
	}

	private void showTimeoutDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so OK is the only way out, and OK closes the whole screen.
		builder.setMessage(R.string.network_operation_timed_out_cannot_continue)
				.setTitle(R.string.unable_to_download_data)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					dialog.dismiss();
					finish();
				});

		errorDialog = builder.create();
		errorDialog.show();
	}

	private int savedCampusPosition() {
		SharedPreferences restaurantsPreferences = getSharedPreferences(getString(R.string.shared_preferences), MODE_PRIVATE);
		// The default comes from an integer resource when no campus has been saved.
		int defaultValue = getResources().getInteger(R.integer.preference_campus_selection_default);
		return restaurantsPreferences.getInt(getString(R.string.preference_campus_selection), defaultValue);
	}

	/**
	 * Every selection builds a new list fragment for the campus id, in place of the previous one.
	 */
	private void showRestaurantList(Campus selectedCampus) {

		RestaurantListFragment restaurantsList = RestaurantListFragment.newInstance(selectedCampus.getId());

		getSupportFragmentManager().beginTransaction().
				replace(R.id.restaurants_list_fragment_container, restaurantsList).
				commit();
	}

	private boolean hasListContainer() {
		return findViewById(R.id.restaurants_list_fragment_container) != null;
	}

	/**
	 * Shows a popup menu aligned to the "Sorting" button
	 */
	private void showSortingMenu() {

		// Retrieve information about the option to anchor the pop-up
		View anchor = findViewById(R.id.action_sorting);

		// Build and show a pop-op
		PopupMenu popupMenu = new PopupMenu(this, anchor);
		popupMenu.getMenuInflater().inflate(R.menu.menu_restaurant_sorting_options, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Only saves the index; nothing here reloads the list.
				// AcademicalRestaurantsFragment reads this key through SortOrder.fromIndex, so 0,
				// 1 and 2 must match its indices. Returning false leaves the click unconsumed.
				switch (item.getItemId()) {

					// Sort by name
					case R.id.menu_restaurant_sorting_name:
						editor.putInt(getString(R.string.preference_restaurants_sort_order), 0);
						editor.apply();
						break;

					// Sort by price, ascending (less->more)
					case R.id.menu_restaurant_sorting_less_more:
						editor.putInt(getString(R.string.preference_restaurants_sort_order), 2);
						editor.apply();
						break;

					// Sort by price, descending (more->less)
					case R.id.menu_restaurant_sorting_more_less:
						editor.putInt(getString(R.string.preference_restaurants_sort_order), 1);
						editor.apply();
						break;
				}
				return false;
			}
		});
		popupMenu.show();
	}

	@Override
	public void showProgress(String message) {

		if (progressDialog == null) {
			// Indeterminate and not cancelable by the user; later calls only change the message
			// and show the dialog again.
			progressDialog = ProgressDialog.show(this, "Aguarde", message, true, false);
		} else {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	@Override
	public void hideProgress() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending loads, then closes both dialogs so that none stays attached to a
		// destroyed window.
		repository.cancel();
		hideProgress();
		dismissErrorDialog();
	}

	private void dismissErrorDialog() {

		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
	}
}
