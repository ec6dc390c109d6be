package br.ufg.minhaufg.features.news

/**
 * Gets and sets the region key selected by the user
 */
interface RegionStore {

    /**
     * The non-null return type means implementations must supply a default when nothing is stored.
     */
    fun getRegionKey(): String

    fun setRegionKey(regionKey: String)
}
