/*
 * Shows a wall of news stories for the user's chosen region, and reloads them each time the
 * fragment resumes. On resume, a coroutine on the main dispatcher fetches the regions and picks
 * the one that matches the stored region key. It then fetches that region's news and hands it to
 * the adapter, with each story wrapped as a WallItem. Pausing cancels both repositories. The
 * screen is always in one of four states (loading, empty, error or content), each set by a show
 * method that toggles the three indicators and the list; loaded items survive recreation through
 * the saved instance state bundle.
 */
package br.ufg.minhaufg.features.wall.adapter

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.ufg.minhaufg.R
import br.ufg.minhaufg.ServiceProvider
import br.ufg.minhaufg.callbacks.NewsRepository
import br.ufg.minhaufg.callbacks.PlacesRepository
import br.ufg.minhaufg.callbacks.firebase.FirebasePlacesRepository
import br.ufg.minhaufg.exceptions.TimeoutException
import br.ufg.minhaufg.features.news.RegionStore
import br.ufg.minhaufg.features.news.SharedPreferencesRegionStore
import br.ufg.minhaufg.features.news.model.NewsStory
import br.ufg.minhaufg.features.wall.model.WallItem
import br.ufg.minhaufg.util.CoroutineUtils
import br.ufg.minhaufg.util.ui.animation.FadeInAnimations

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class WallFragment : Fragment() {

    private val newsRepository: NewsRepository = br.ufg.minhaufg.data.remote.NewsRepository()
    private val placesRepository: PlacesRepository =
            FirebasePlacesRepository(ServiceProvider.getReferenceToTheRegionsNode())

    /**
     * Backing list passed to the adapter when it is created. It is filled from the saved bundle
     * before the adapter exists.
     */
    private val items: ArrayList<WallItem> = ArrayList()

    /**
     * Set in onAttach, which runs before any loading starts in onResume.
     */
    private lateinit var userPreferencesRepository: RegionStore
    private lateinit var adapter: WallAdapter

    // The views of fragment_wall.
    private val wall_recycler_view: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.wall_recycler_view)!!
    /**
     * Each getter looks the view up again on every access and throws if the fragment has no view.
     * They may only be used between onCreateView and onDestroyView.
     */
    private val failed_to_load_content_indicator: View get() = view!!.findViewById<View>(R.id.failed_to_load_content_indicator)!!
    private val no_content_available_indicator: View get() = view!!.findViewById<View>(R.id.no_content_available_indicator)!!
    private val loading_content_progress_bar: View get() = view!!.findViewById<View>(R.id.loading_content_progress_bar)!!

    companion object {
        /**
         * Bundle key under which the wall items are saved and restored.
         */
        private val listKey = "list"

        fun newInstance(): WallFragment {
            val fragment = WallFragment()
            // An empty arguments bundle; the fragment reads no arguments.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (null != savedInstanceState) {
            // Restored before the adapter is built below, so the restored items are what the
            // adapter starts with. The !! throws if the bundle lacks the key.
            items.addAll(savedInstanceState.getParcelableArrayList<WallItem>(listKey)!!)
        }

        adapter = WallAdapter(activity!!, items)
        wall_recycler_view.adapter = adapter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        userPreferencesRepository = SharedPreferencesRegionStore(activity!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Needs adapter to be initialized, which happens in onActivityCreated; saving before that
        // would throw.
        outState.putParcelableArrayList(listKey, adapter.getItems())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wall_recycler_view.setLayoutManager(LinearLayoutManager(activity!!))

        failed_to_load_content_indicator.setOnClickListener { reloadItems() }
        no_content_available_indicator.setOnClickListener { reloadItems() }
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, so returning to the fragment fetches regions and news again, even
        // when restored items exist.
        startLoading()
    }

    /**
     * Returns the launched Job, but callers here ignore it. Work is stopped through the
     * repositories' cancel calls in onPause.
     */
    private fun startLoading(): Job {
        return CoroutineUtils.launchAsync(Dispatchers.Main) {

            showLoadingState()

            try {
                val allRegions = placesRepository.fetchPlaces()

                // The stored key is read again for each region compared. A region whose id equals
                // it wins; otherwise selectedRegion is null.
                val selectedRegion = allRegions.find {
                    it.id == userPreferencesRepository.getRegionKey()
                }

                // Falls back to the first region when no stored region matches
                val list: ArrayList<NewsStory> = if (null != selectedRegion) {
                    newsRepository.fetchNews(selectedRegion)
                } else {
                    // With an empty region list this index throws, which lands in the catch below.
                    newsRepository.fetchNews(allRegions[0])
                }

                // An empty news list shows the empty indicator rather than an empty list.
                if (list.isEmpty()) {
                    showEmptyState()
                } else {
                    setItems(list)
                }

            } catch (e: Exception) {
                // A timeout, a database or feed error, or no region at all shows the failure
                // indicator, which retries when tapped.
                showErrorState()
            }

        }
    }

    private fun setItems(list: ArrayList<NewsStory>) {
        val wallItems = ArrayList<WallItem>()
        // Each story becomes one WallItem, in the same order.
        list.forEach { wallItems.add(WallItem(it)) }

        adapter.replaceItems(wallItems)
        animateList()
        this.showContentState()
    }

    override fun onPause() {
        super.onPause()
        // Stopping fetches on pause pairs with the fresh load started in onResume.
        newsRepository.cancel()
        placesRepository.cancel()
    }

    /**
     * In the empty, error and loading states exactly one indicator is visible and the list is
     * hidden.
     */
    private fun showEmptyState() {
        no_content_available_indicator.visibility = View.VISIBLE
        failed_to_load_content_indicator.visibility = View.GONE
        loading_content_progress_bar.visibility = View.GONE

        hideList()
    }

    private fun showErrorState() {
        no_content_available_indicator.visibility = View.GONE
        failed_to_load_content_indicator.visibility = View.VISIBLE
        loading_content_progress_bar.visibility = View.GONE
        hideList()
    }

    private fun showLoadingState() {
        no_content_available_indicator.visibility = View.GONE
        failed_to_load_content_indicator.visibility = View.GONE
        loading_content_progress_bar.visibility = View.VISIBLE
        hideList()
    }

    /**
     * Hides all three indicators. Nothing here sets the list visible, so it comes back only
     * through animateList.
     */
    private fun showContentState() {
        no_content_available_indicator.visibility = View.GONE
        failed_to_load_content_indicator.visibility = View.GONE
        loading_content_progress_bar.visibility = View.GONE
        this.animateList()
    }

    private fun hideList() {
        wall_recycler_view.visibility = View.GONE
    }

    private fun animateList() {
        FadeInAnimations.fadeIn(wall_recycler_view)
    }

    private fun reloadItems() {
        // Clears both the fragment's list and the adapter's items, so stale content is gone before
        // the new load shows its state.
        items.clear()
        adapter.clearItems()
        startLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
