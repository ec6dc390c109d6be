/*
 * Shows the selected region's news list with page-based loading. It calls NewsRemoteSource
 * directly and uses the host RemoteContentActivity for the loading, content, empty and failed
 * states. The first page loads when the activity sends a different region through updateRegion or
 * when loadContent is called. Pulling up from the bottom of the SwipyRefreshLayout fetches the
 * next page and appends it. currentPage, region and the adapter's stories are saved in the
 * instance state and restored in onActivityCreated, so the list survives recreation without a new
 * request.
 */
package br.ufg.minhaufg.features.news.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.NewsCallbacks;
import br.ufg.minhaufg.data.remote.NewsRemoteSource;
import br.ufg.minhaufg.exceptions.AppException;
import br.ufg.minhaufg.features.news.model.NewsStory;
import br.ufg.minhaufg.features.places.model.Region;
import br.ufg.minhaufg.util.ui.fragment.RemoteContentFragment;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import timber.log.Timber;

import java.util.ArrayList;

public class NewsFragment extends RemoteContentFragment implements SwipyRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private ArrayList<NewsStory> stories;
    /**
     * The last page fetched. It is 0 until updateRegion or loadContent sets it to 1, and
     * loadNextPage raises it from there.
     */
    private int currentPage;
    private NewsCallbacks newsSource;
    private Region region;
    private SwipyRefreshLayout swipeRefresh;

    public NewsFragment() {
    }

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.news_fragment_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        setRemoteContentView(recyclerView);

        // A new HTTP client and news source are built each time the view is created.
        newsSource = new NewsRemoteSource(ServiceProvider.createNewsApiFactory(ServiceProvider.createHttpClient(getActivity())));
        swipeRefresh = (SwipyRefreshLayout) view.findViewById(R.id.news_fragment_swipe_view);
        swipeRefresh.setColorSchemeResources(R.color.medium_grey);
        swipeRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // These keys match onSaveInstanceState; a missing page number defaults to 1.
            currentPage = savedInstanceState.getInt("current_page", 1);
            region = (Region) savedInstanceState.getSerializable("current_region");
            stories = savedInstanceState.getParcelableArrayList("list");
        } else {
            stories = new ArrayList<>();
        }

        // The adapter is given this stories list itself, which loadContent later clears and the
        // empty checks read.
        adapter = new NewsAdapter(getContext(), stories);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the adapter's items rather than the stories field, so pages added through
        // addItems are kept.
        outState.putParcelableArrayList("list", adapter.getItems());
        outState.putInt("current_page", currentPage);
        outState.putSerializable("current_region", region);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Timber.d("Refresh triggered at %s", (direction == SwipyRefreshLayoutDirection.TOP) ? "top" : "bottom");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull from the top only stops the spinner; nothing is reloaded.
            swipeRefresh.setRefreshing(false);
        } else {
            loadNextPage();
        }
    }

    private void loadFirstPage() {
        swipeRefresh.setRefreshing(true);
        getRemoteActivity().showLoading();

        NewsCallbacks.NewsCallback callback = new NewsCallbacks.NewsCallback() {
            @Override
            public void onNewsLoaded(ArrayList<NewsStory> stories) {
                swipeRefresh.setRefreshing(false);
                adapter.replaceItems(stories);
                Timber.i("onError: %d", stories.size());

                getRemoteActivity().showContent();
                // This checks the fragment's stories list, not the callback's argument, which
                // shadows it by name.
                if (NewsFragment.this.stories.size() == 0) {
                    getRemoteActivity().showNoContent();
                }
            }
        };

        NewsCallbacks.ErrorCallback errorCallback = new NewsCallbacks.ErrorCallback() {
            @Override
            public void onError(AppException error) {
                swipeRefresh.setRefreshing(false);
                // Every error shows the failed state, which ends the loading state.
                showError();
            }
        };

        newsSource.fetchNews(region, callback, errorCallback);
    }

    private void loadNextPage() {
        swipeRefresh.setRefreshing(true);
        // For example, page 2 becomes 3 before the request. The error callback lowers it back to
        // 2, so the next pull asks for page 3 again.
        currentPage++;
        getRemoteActivity().showLoading();

        NewsCallbacks.NewsCallback callback = new NewsCallbacks.NewsCallback() {
            @Override
            public void onNewsLoaded(ArrayList<NewsStory> list) {
                swipeRefresh.setRefreshing(false);
                adapter.addItems(list);

                getRemoteActivity().showContent();
                if (stories.size() == 0) {
                    getRemoteActivity().showNoContent();
                }
            }
        };

        NewsCallbacks.ErrorCallback errorCallback = new NewsCallbacks.ErrorCallback() {
            @Override
            public void onError(AppException error) {
                swipeRefresh.setRefreshing(false);
                currentPage--;
                showError();
            }
        };

        newsSource.fetchNewsPage(region, currentPage, callback, errorCallback);
    }

    public void updateRegion(Region region) {
        // Choosing the region already shown does nothing, so rebuilding the spinner on resume does
        // not refetch. The first call always loads, since region starts null.
        if (isRegionChanged(region)) {
            this.region = region;
            currentPage = 1;
            loadFirstPage();
        }
    }

    private boolean isRegionChanged(Region region) {
        // Regions are compared by id, so a new Region object with the same id counts as unchanged.
        return this.region == null ||
                !this.region.getId().equals(region.getId());
    }

    private void showError() {
        getRemoteActivity().showFailed();
    }

    @Override
    public void loadContent() {
        // The list is cleared and the adapter told before the reload, so old stories vanish at
        // once.
        stories.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;

        loadFirstPage();
    }

    @Override
    public void hideRemoteContent() {
        super.hideRemoteContent();
        // The swipe layout is hidden and shown together with the remote content view.
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void showRemoteContent() {
        super.showRemoteContent();
        swipeRefresh.setVisibility(View.VISIBLE);
    }
}
