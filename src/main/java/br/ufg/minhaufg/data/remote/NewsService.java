package br.ufg.minhaufg.data.remote;

import br.ufg.minhaufg.models.rss.RssFeed;

import f.b.f_2;
import f.b.t;
import f.b.x;

public interface NewsService {
    /**
     * Takes the full feed path and a page number; NewsRemoteSource starts paging at 1.
     */
    @f_2
    f.b_2<RssFeed> fetchPage(@x String url, @t(a = "page") int page);
}
