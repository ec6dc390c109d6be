/*
 * Callback contract for loading regions: loadPlaces reports through one of two single-method
 * interfaces, which callers can pass as lambdas.
 */
package br.ufg.minhaufg.callbacks

import br.ufg.minhaufg.exceptions.AppException
import br.ufg.minhaufg.features.places.model.Region

interface PlacesSource {
    fun loadPlaces(onPlacesLoaded: PlacesCallback, onError: ErrorCallback)

    fun cancel()


    fun interface PlacesCallback {
        fun onPlacesLoaded(places: ArrayList<Region>)
    }

    fun interface ErrorCallback {
        fun onError(error: AppException)
    }
}
