/*
 * Suspending contract for loading a region's news stories, with a separate cancel method.
 */
package br.ufg.minhaufg.callbacks

import br.ufg.minhaufg.features.news.model.NewsStory
import br.ufg.minhaufg.features.places.model.Region

interface NewsRepository {
    /**
     * Page 1 of the region's news.
     */
    suspend fun fetchNews(region: Region): ArrayList<NewsStory>
    fun cancel()
}
