/*
 * Downloads a region's RSS news feed through Retrofit and turns each feed item into a NewsStory,
 * taking its plain text, link, image URLs and alt-text author from the item's HTML description.
 * fetchNews asks for page 1 through fetchNewsPage, which builds a service for the region's
 * website, records the call in a shared set and runs it on the IO dispatcher. cancel aborts every
 * recorded call, and the socket error that follows such a cancel gives back an empty list instead
 * of an error. Host lookup failures and socket errors that did not come from cancel are raised as
 * TimeoutException.
 */
package br.ufg.minhaufg.data.remote

import br.ufg.minhaufg.exceptions.AppThrowable
import br.ufg.minhaufg.exceptions.TimeoutException
import br.ufg.minhaufg.features.news.model.NewsStory
import br.ufg.minhaufg.features.places.model.Region
import br.ufg.minhaufg.models.rss.RssFeed
import br.ufg.minhaufg.util.HtmlImageParser
import br.ufg.minhaufg.util.MapUrlRewriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import timber.log.Timber
import java.net.MalformedURLException
import java.net.SocketException
import java.net.URL
import java.net.UnknownHostException

class NewsRepository : br.ufg.minhaufg.callbacks.NewsRepository {
    
    /**
     * Holds only requests that have not finished yet: each call is added before it runs and
     * removed in fetchNewsPage's finally block.
     */
    private val calls = mutableSetOf<Call<RssFeed>>()
    
    override suspend fun fetchNews(region: Region): ArrayList<NewsStory> {
        return fetchNewsPage(region, 1)
    }
    
    suspend fun fetchNewsPage(
        region: Region,
        page: Int
    ): ArrayList<NewsStory> {
        val baseUrl = region.website.toString()
        val feedUrl = region.feedUrl.toString()
        // A new Retrofit service is built for each page, because the base URL depends on the
        // region.
        val api = createApi(baseUrl)
        val call = api.fetchPage(feedUrl, page)
        // Kept until it ends, so cancel() can abort every request started here that is still in
        // flight.
        calls.add(call)
        
        val storyList = ArrayList<NewsStory>()
        
        return try {
            // Runs the blocking request on the IO dispatcher
            val response = withContext(Dispatchers.IO) {
                call.execute()
            }
            val responseBody = response.body()
            
            if (responseBody != null) {
                val itemList = responseBody.channel.itemList
                for (item in itemList) {
                    val story = NewsStory()
                    // Gets the story text from the description by removing its HTML.
                    val description = HtmlImageParser.extractPlainText(item.description)
                    
                    try {
                        story.linkUrl = URL(item.link)
                    } catch (e: MalformedURLException) {
                        Timber.v(e, "Invalid link: %s", item.link)
                    }
                    
                    try {
                        val srcImage = HtmlImageParser.parseImage(item.description)
                        var largeImagePath = srcImage.src
                        
                        // A relative src is joined straight onto the site URL text with no
                        // separator added, so a src of "/img/a.jpg" becomes the website string
                        // followed by "/img/a.jpg".
                        if (!largeImagePath.startsWith("http")) {
                            largeImagePath = region.website.toString() + largeImagePath
                        }
                        
                        // The rewritten URL becomes imageUrl and the unchanged path becomes
                        // sourceUrl.
                        val smallImagePath = MapUrlRewriter.rewriteMapUrl(largeImagePath)
                        
                        // Both URLs are set in one try. If the small URL is malformed, neither is
                        // set. If only the large URL is malformed, imageUrl stays set.
                        try {
                            story.imageUrl = URL(smallImagePath)
                            story.sourceUrl = URL(largeImagePath)
                        } catch (e: MalformedURLException) {
                            Timber.v(e, "smallImagePath: %s\nlargeImagePath: %s", smallImagePath, largeImagePath)
                        }
                        
                        story.author = srcImage.alt
                    } catch (e: AppThrowable) {
                        Timber.v(e, "No image found in this item description: %s", item.description)
                    }
                    
                    story.title = item.title
                    story.description = description
                    storyList.add(story)
                }
            } else {
                // A missing body (an HTTP error status) is an error, not an empty list.
                Timber.e(
                    "Response body is null: %s\nRequest details: %s",
                    response, call.request()
                )
                throw HttpException(response)
            }
            
            storyList
        } catch (e: UnknownHostException) {
            // A failed DNS lookup is reported as a timeout, and the original exception is kept as
            // its cause.
            throw TimeoutException().apply {
                initCause(e)
            }
        } catch (e: SocketException) {
            // A socket error after our own cancel() is expected. storyList is still empty here,
            // because the error comes from the request itself.
            if (!call.isCanceled) {
                throw TimeoutException("Socket cancelled but not by us").apply {
                    initCause(e)
                }
            }
            storyList
        } finally {
            calls.remove(call)
        }
    }
    
    /**
     * Removes nothing from the set: each running fetch takes its own call out when it finishes.
     */
    override fun cancel() {
        for (call in calls) {
            call.cancel()
        }
    }
    
    private fun createApi(baseUrl: String): NewsService {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
            .build()
            .create(NewsService::class.java)
    }
}
