package br.ufg.minhaufg.data.remote;

import br.ufg.minhaufg.models.rss.EventDto;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface EventService {
    /**
     * Takes the full events URL, query (start and end dates) included.
     */
    @GET
    Call<ArrayList<EventDto>> fetchEvents(@Url String url);
}
