package br.ufg.minhaufg

import br.ufg.minhaufg.data.remote.NewsService

/**
 * Builds a NewsService bound to the given base URL.
 */
fun interface NewsApiFactory{
    fun createApi(baseURL: String): NewsService
}
