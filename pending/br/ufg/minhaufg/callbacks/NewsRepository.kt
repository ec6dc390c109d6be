package br.ufg.minhaufg.callbacks

import br.ufg.minhaufg.features.news.model.NewsStory
import br.ufg.minhaufg.features.places.model.Region

interface NewsRepository {
    /**
     * The region argument, the list and its items may all be null.
     */
    suspend fun fetchNews(region: Region?): ArrayList<NewsStory?>?
    fun cancel()
}
