package br.ufg.minhaufg.callbacks

import br.ufg.minhaufg.features.places.model.Region

interface PlacesRepository {
    /**
     * Suspends until the places arrive.
     */
    suspend fun fetchPlaces(): ArrayList<Region>
    fun cancel()
}
