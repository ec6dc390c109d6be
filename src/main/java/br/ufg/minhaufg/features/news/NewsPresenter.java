package br.ufg.minhaufg.features.news;

import br.ufg.minhaufg.features.places.model.Region;

/**
 * Contract between the news screen and its view; attachView supplies the NewsView that every other
 * call updates.
 */
public interface NewsPresenter {

    void attachView(NewsView view);

    void loadNews();

    void updateRegion(Region region);

    /**
     * Force a reload of the content. The presentation layer is to
     * be updated to show that a content refresh is happening.
     */
    void refresh();

    void loadMore();

    void onPause();

    void onDestroy();
}
