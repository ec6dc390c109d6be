/*
 * Reads and writes the selected campus as an int in a private SharedPreferences file; the file
 * name, the key and the default value all come from app resources.
 */
package br.ufg.minhaufg.util.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import br.ufg.minhaufg.R;

public class CampusPreferences {

    public static int getCampusSelection(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        // Returned when no selection has been stored yet.
        int defaultValue = context.getResources().getInteger(R.integer.preference_campus_selection_default);

        return sharedPreferences.getInt(context.getString(R.string.preference_campus_selection), defaultValue);
    }

    public static void setCampusSelection(Context context, int campus) {
        SharedPreferences.Editor sharedPreferencesEditor =
                context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE).edit();

        sharedPreferencesEditor.putInt(context.getString(R.string.preference_campus_selection), campus);
        // apply writes to disk in the background and returns at once; reads in this process see
        // the new value straight away.
        sharedPreferencesEditor.apply();
    }
}
