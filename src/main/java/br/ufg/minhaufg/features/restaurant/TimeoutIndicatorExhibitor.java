/*
 * Contract for a screen that can show an error message to the user.
 */
package br.ufg.minhaufg.features.restaurant;

public interface TimeoutIndicatorExhibitor {
    void showError(String message);
}
