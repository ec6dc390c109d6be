/*
 * Creates Retrofit-backed NewsService clients: each call builds a new Retrofit instance on the
 * shared OkHttpClient and parses XML responses with the non-strict SimpleXML converter, which
 * ignores unmapped elements.
 */
package br.ufg.minhaufg

import br.ufg.minhaufg.data.remote.NewsService
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitNewsApiFactory(private val httpClient: OkHttpClient) : NewsApiFactory {
    override fun createApi(baseURL: String): NewsService {
        return Retrofit.Builder()
            .baseUrl(baseURL)
            .client(httpClient)
            .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
            .build()
            .create(NewsService::class.java)
    }
}
