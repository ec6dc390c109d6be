package br.ufg.minhaufg

import br.ufg.minhaufg.data.remote.NewsApi
import f.a.b.a_2
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitNewsApiFactory(private val httpClient: OkHttpClient) : NewsApiFactory {
    /**
     * Each call builds a new Retrofit, but all of them share the one injected client and its
     * cache.
     */
    override fun createApi(baseURL: String): NewsApi {
        return Retrofit.Builder()
            .baseUrl(baseURL)
            .client(httpClient)
            .addConverterFactory(a_2.a())
            .build()
            .create(NewsApi::class.java)
    }
}
