/*
 * Drives a news screen through the NewsView interface. loadNews fetches the region list, picks the
 * region whose id matches the stored key (or else the first region), then fetches that region's
 * stories. updateRegion and refresh restart from page 1 through loadStories, and loadMore appends
 * the next page to the stories kept here. Every callback writes to the shared view, region, page
 * and stories fields, and errors from cancelled requests return without touching the view.
 * onDestroy cancels both sources and clears the view, so a view has to be attached again before
 * any callback uses it.
 */
package br.ufg.minhaufg.features.news;

import br.ufg.minhaufg.callbacks.NewsCallbacks;
import br.ufg.minhaufg.callbacks.PlacesSource;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.features.places.model.Region;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

public class NewsPresenterImpl implements NewsPresenter {

    private final RegionStore regionStore;

    /**
     * The current news view
     */
    private NewsView view;

    /**
     * The region that stories are fetched for. loadNews and updateRegion set it, and refresh and
     * loadMore reuse it, so either of those passes null if no region has been chosen yet.
     */
    private Region region;

    private final NewsCallbacks newsCallbacks;
    private final PlacesSource placesSource;

    /**
     * The page currently show on the view
     */
    private int page;
    /**
     * The stories on screen. Each first-page result replaces this list, and loadMore adds to it.
     */
    private ArrayList<NewsStory> stories;

    public NewsPresenterImpl(RegionStore regionStore, PlacesSource placesSource, NewsCallbacks newsCallbacks, NewsView view) {
        this.regionStore = regionStore;
        this.view = view;
        this.placesSource = placesSource;
        this.newsCallbacks = newsCallbacks;
        page = 1;
        stories = new ArrayList<>();
    }

    @Override
    public void loadNews() {
        view.showRegionsLoading();
        final String currentRegionKey = regionStore.getRegionKey();
        PlacesSource.PlacesCallback callback = places -> {
            view.hideRegionsLoading();
            view.showStoriesLoading();
            view.showRegions(places);

            // The first region is the fallback, so the region list must hold at least one entry.
            Region current = places.get(0);
            // There is no break, so the last match wins. With regions [a, b] both having the
            // stored key's id, current ends as b.
            for (Region r : places) {
                if (r.getId().equals(currentRegionKey)) {
                    current = r;
                }
            }

            region = current;
            view.showSelectedRegion(current);

            NewsCallbacks.NewsCallback newsCallback = newStories -> {
                // The list is kept so that loadMore can append later pages to it.
                this.stories = newStories;
                view.hideStoriesLoading();
                if (newStories.isEmpty()) {
                    view.showNoStories();
                } else {
                    view.showStories(newStories);
                }
            };
            NewsCallbacks.ErrorCallback newsErrorCallback = error -> {
                if (isCancellation(error)) return;
                view.hideStoriesLoading();
                view.showStoriesError();
            };
            newsCallbacks.fetchNews(current, newsCallback, newsErrorCallback);

        };
        PlacesSource.ErrorCallback errorCallback = error -> {
            if (isCancellation(error)) return;
            view.hideRegionsLoading();
            view.showRegionsError();
        };
        placesSource.loadPlaces(callback, errorCallback);
    }

    /**
     * True only for a SocketException cause with the exact message "Socket closed", or an
     * IOException cause with the exact message "Canceled" (OkHttp's). Any other wording counts as a real
     * error.
     */
    @SuppressWarnings("all")
    private boolean isCancellation(AppException error) {
        // A null cause fails both instanceof tests, so an error without a cause always counts as
        // real.
        return (error.getCause() instanceof SocketException) &&
                "Socket closed".equals(error.getCause().getMessage())
                || (error.getCause() instanceof IOException &&
                "Canceled".equals(error.getCause().getMessage()));
    }

    @Override
    public void updateRegion(Region region) {
        page = 1;
        this.region = region;

        // update region preference
        regionStore.setRegionKey(region.getId());

        // Old stories are cleared before the new region's first page arrives, so the list never
        // mixes regions.
        view.clearStories();
        view.showStoriesLoading();

        loadStories(region);
    }

    @Override
    public void refresh() {
        page = 1;

        view.clearStories();
        view.showStoriesLoading();
        // Unlike updateRegion, refresh also clears any empty or error message left over from the
        // previous load.
        view.hideNoStories();
        view.hideStoriesError();

        loadStories(region);
    }

    @Override
    public void loadMore() {
        // Incremented before the request and decremented on error, so a failed page is asked for
        // again on the next pull.
        page++;
        view.showStoriesLoading();

        NewsCallbacks.NewsCallback successCallback = newStories -> {
            view.hideStoriesLoading();

            // Appends to the list kept from the last first-page load. With 10 stories shown and a
            // page of 10 more, showStories receives all 20.
            stories.addAll(newStories);
            if (stories.size() == 0) {
                view.showNoStories();
            } else {
                view.showStories(stories);
            }
        };

        NewsCallbacks.ErrorCallback errorCallback = error -> {
            // This runs before the cancellation check, so the page number of a cancelled request
            // is rolled back too.
            page--;
            if (isCancellation(error)) return;
            view.hideStoriesLoading();
            view.showStoriesError();
        };

        newsCallbacks.fetchNewsPage(region, page, successCallback, errorCallback);
    }

    @Override
    public void onPause() {
        view.pause();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the view is cleared. Their cancellation errors
        // return early in each error callback.
        newsCallbacks.cancel();
        placesSource.cancel();
        view = null;
    }

    @Override
    public void attachView(NewsView view) {
        this.view = view;
    }

    /**
     * Fetches the first page for target. On success it replaces stories and clears the empty and
     * error states before showing the result. On a real error it shows the error state.
     */
    public void loadStories(Region target) {
        NewsCallbacks.NewsCallback callback = stories -> {
            this.stories = stories;
            view.hideStoriesLoading();
            view.hideNoStories();
            if (stories.isEmpty()) {
                view.showNoStories();
            } else {
                view.hideStoriesError();
                view.showStories(stories);
            }
        };
        NewsCallbacks.ErrorCallback errorCallback = error -> {
            if (isCancellation(error)) return;

            view.hideStoriesLoading();
            view.hideStoriesError();
            view.showStoriesError();
        };
        newsCallbacks.fetchNews(target, callback, errorCallback);
    }

}
