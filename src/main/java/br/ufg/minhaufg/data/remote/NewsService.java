/*
 * Retrofit endpoint that takes the feed URL per call and sends page as a query parameter.
 */
package br.ufg.minhaufg.data.remote;

import br.ufg.minhaufg.models.rss.RssFeed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NewsService {
    @GET
    Call<RssFeed> fetchPage(@Url String url, @Query("page") int page);
}
