package br.ufg.minhaufg.features.restaurant.ui;

/**
 * Common interface for activities which want to show progress indicators to the user
 */
public interface ProgressIndicatorExhibitor {

	/**
	 * Callers hide progress on both the success and the error path.
	 */
	void showProgress(String message);

	void hideProgress();
}
