/*
 * Holds process-wide singletons and factories: a lazily created Firebase database with disk
 * persistence, a reference to its map/regions node, the news API factory, and an OkHttp client
 * that serves cached GET responses when offline.
 */
package br.ufg.minhaufg

import android.content.Context
import br.ufg.minhaufg.util.NetworkUtils
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import okhttp3.Cache
import okhttp3.OkHttpClient

object ServiceProvider {
private val firebaseDatabaseSingleton: FirebaseDatabase by lazy {
    // Persistence must be enabled before the instance is used in any other way, and setting it
    // inside the lazy initializer makes it run first.
    FirebaseDatabase.getInstance().apply { setPersistenceEnabled(true) }
}
private val referenceToTheRegionsNodeSingleton: DatabaseReference by lazy {
    firebaseDatabaseSingleton
        .reference
        .child("map")
        .child("regions")
}

@JvmStatic
fun getFirebaseDatabase(): FirebaseDatabase = firebaseDatabaseSingleton

@JvmStatic
fun getReferenceToTheRegionsNode(): DatabaseReference = referenceToTheRegionsNodeSingleton

@JvmStatic
fun createNewsApiFactory(httpClient: OkHttpClient): NewsApiFactory {
    return RetrofitNewsApiFactory(httpClient)
}

@JvmStatic
fun createHttpClient(context: Context): OkHttpClient {

    // That is 10 MiB, or 10,485,760 bytes, stored under the app cache directory.
    val httpCacheSize = 10L * 1024L * 1024L
    val httpCache = Cache(context.cacheDir, httpCacheSize)

    return OkHttpClient.Builder()
        .cache(httpCache)
        .addInterceptor { chain ->
            var request = chain.request()
            if (request.method() == "GET") {
                // When online, no-cache makes OkHttp revalidate with the server instead of
                // trusting a fresh cached copy.
                request = if (NetworkUtils.isConnected(context)) {
                    request.newBuilder().header("Cache-Control", "no-cache").build()
                } else {
                    // This is 28 days in seconds, 2,419,200. When offline, only-if-cached accepts
                    // a cached copy up to that age, and OkHttp answers 504 if no copy exists.
                    val maxStaleFourWeeks = 60 * 60 * 24 * 28
                    request.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=$maxStaleFourWeeks").build()
                }
            }

            chain.proceed(request)
        }
        // A network interceptor, so the cache stores the rewritten headers.
        .addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            response.newBuilder()
                .header("Cache-Control", "max-age=600")
                .build()
        }
        .build()
}
}
