package br.ufg.minhaufg.features.news;

import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.features.places.model.Region;

import java.util.ArrayList;

/**
 * What NewsPresenter shows through: the regions, the selected region and its stories, and the
 * loading, empty and error states of each.
 */
public interface NewsView {

    void showRegionsLoading();

    void hideRegionsLoading();

    void showRegions(ArrayList<Region> regions);

    void showSelectedRegion(Region region);

    /**
     * The regions could not be loaded; the screen cannot go on.
     */
    void showRegionsError();

    void showStoriesLoading();

    void hideStoriesLoading();

    void showStories(ArrayList<NewsStory> stories);

    void clearStories();

    void showNoStories();

    void hideNoStories();

    void showStoriesError();

    void hideStoriesError();

    /**
     * Leaves the screen.
     */
    void pause();
}
