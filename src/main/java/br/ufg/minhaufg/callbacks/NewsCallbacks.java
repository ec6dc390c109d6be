package br.ufg.minhaufg.callbacks;

import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.features.places.model.Region;

import java.util.ArrayList;

/**
 * Callback-style source of a region's news, page by page (pages start at 1).
 */
public interface NewsCallbacks {

    void fetchNews(Region region, NewsCallback onLoaded, ErrorCallback onError);

    void fetchNewsPage(Region region, int page, NewsCallback onLoaded, ErrorCallback onError);

    /**
     * Cancels every request started here.
     */
    void cancel();

    interface NewsCallback {
        void onNewsLoaded(ArrayList<NewsStory> stories);
    }

    interface ErrorCallback {
        void onError(AppException error);
    }
}
