/*
 * Persists the selected region key in a private shared-preferences file, under a key name read
 * from a string resource.
 */
package br.ufg.minhaufg.features.news

import android.content.Context

import br.ufg.minhaufg.R

class SharedPreferencesRegionStore(private val context: Context) : RegionStore {

    override fun getRegionKey(): String {
        // Before any setRegionKey call, this returns the default "region_goiania".
        return context.getSharedPreferences("br.ufg.minhaufg.SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString(context.getString(R.string.preference_regional_selection), "region_goiania")!!
    }

    override fun setRegionKey(regionKey: String) {
        val editor = context.getSharedPreferences("br.ufg.minhaufg.SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
        editor.putString(context.getString(R.string.preference_regional_selection), regionKey)
        editor.apply()
    }
}
