package br.ufg.minhaufg

import br.ufg.minhaufg.data.remote.NewsApi

/**
 * Builds a NewsApi bound to the given base URL.
 */
fun interface NewsApiFactory{
    fun createApi(baseURL: String): NewsApi
}
