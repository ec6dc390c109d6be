/*
 * Shows a list of news stories for a chosen region and acts as the view for a NewsPresenter. The
 * presenter is either taken back from the previous instance after a configuration change or built
 * from a preferences-backed region store, a region repository and a remote news source. Pull
 * gestures, taps on the empty and failure indicators, and spinner picks all go to the presenter.
 * The presenter answers through the show and hide methods, which toggle the progress bar, swipe
 * indicator, list, indicators and snackbar. refreshRequested is shared between the swipe listener
 * and the result and error callbacks.
 */
package br.ufg.minhaufg.features.news

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner

import br.ufg.minhaufg.R
import br.ufg.minhaufg.ResourceIds.ViewIds
import br.ufg.minhaufg.ServiceProvider
import br.ufg.minhaufg.callbacks.firebase.RegionRepository
import br.ufg.minhaufg.data.remote.NewsRemoteSource
import br.ufg.minhaufg.features.news.model.NewsStory
import br.ufg.minhaufg.features.news.ui.NewsAdapter
import br.ufg.minhaufg.features.places.model.Region
import br.ufg.minhaufg.util.ColorUtils
import br.ufg.minhaufg.util.ui.adapter.PlaceSpinnerAdapter

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import timber.log.Timber

import java.util.ArrayList

class NewsActivityMVP : AppCompatActivity(), NewsView {
    /**
     * Assigned by initPresenter before any listener or loadNews can reach it.
     */
    private lateinit var presenter: NewsPresenter

    private lateinit var recyclerView: RecyclerView

    private lateinit var storiesAdapter: NewsAdapter

    private lateinit var regionSpinner: Spinner

    private lateinit var regionAdapter: PlaceSpinnerAdapter

    /**
     * Null until the first story error; later errors overwrite it with a new snackbar.
     */
    private var snackbar: Snackbar? = null

    private var alertDialog: AlertDialog? = null

    /**
     * Created on the first showRegionsLoading and reused after that, so repeated calls show the
     * same dialog.
     */
    private var progressDialog: ProgressDialog? = null

    // Set by pull-to-refresh; keeps the failure indicator hidden for that load
    private var refreshRequested: Boolean = false

    /**
     * loadNews runs last because its callbacks use recyclerView and storiesAdapter, which must
     * already be assigned and attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_mvp)
        initPresenter()
        recyclerView = findViewById<View>(R.id.stories_list_recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        ColorUtils.tintProgressBar(findViewById<View>(ViewIds.loading_content_progress_bar) as ProgressBar, getTheme())
        setupRetryListeners()
        setupSwipeRefresh()
        // Starts empty; showStories fills it through replaceItems.
        storiesAdapter = NewsAdapter(this, ArrayList<NewsStory>())
        setupToolbar()
        recyclerView.adapter = storiesAdapter
        presenter.loadNews()
    }

    private fun initPresenter() {
        // Reuses the presenter retained across a configuration change, if any
        if (lastCustomNonConfigurationInstance != null) {
            presenter = lastCustomNonConfigurationInstance as NewsPresenter
            presenter.attachView(this)
        } else {
            // A fresh presenter gets this activity as its view directly. The Handler is created
            // here on the main thread, so it is bound to the main looper.
            val regionStore = SharedPreferencesRegionStore(this)
            val regionSource = RegionRepository(ServiceProvider.getReferenceToTheRegionsNode(), Handler())
            val newsSource = NewsRemoteSource(ServiceProvider.createNewsApiFactory(ServiceProvider.createHttpClient(this)))
            presenter = NewsPresenterImpl(regionStore, regionSource, newsSource, this)
        }
    }

    // Retains the presenter across configuration changes
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return presenter
    }

    private fun setupSwipeRefresh() {
        (findViewById<View>(ViewIds.news_swipy_refresh_layout) as SwipyRefreshLayout).setOnRefreshListener(object : SwipyRefreshLayout.OnRefreshListener {
            override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
                this@NewsActivityMVP.refreshRequested = true
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    presenter.refresh()
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    presenter.loadMore()
                }
            }
        })
    }

    /**
     * Tapping either the empty indicator or the failure indicator retries through the same refresh
     * path.
     */
    private fun setupRetryListeners() {
        (findViewById<View>(ViewIds.no_content_available_indicator) as RelativeLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        presenter.refresh()
                    }
                })
        (findViewById<View>(ViewIds.failed_to_load_content_indicator) as RelativeLayout)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        presenter.refresh()
                    }
                })
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.news_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            // regionSpinner is only looked up when a support action bar exists.
            findRegionSpinner()
        }
    }

    private fun findRegionSpinner() {
        regionSpinner = findViewById<View>(R.id.news_region_selection_spinner) as Spinner
    }

    /**
     * Ends any pull in progress, clears a pending connection snackbar and resets the gesture flag,
     * then hands the full list to the adapter.
     */
    override fun showStories(stories: ArrayList<NewsStory>) {
        recyclerView.visibility = View.VISIBLE
        val refreshLayout = findViewById<View>(ViewIds.news_swipy_refresh_layout) as SwipyRefreshLayout
        if (refreshLayout.isRefreshing) {
            refreshLayout.setRefreshing(false)
        }
        dismissSnackbar()
        refreshRequested = false
        storiesAdapter.replaceItems(stories)
    }

    private fun dismissSnackbar() {
        if (snackbar != null && snackbar!!.isShownOrQueued) {
            snackbar!!.dismiss()
        }
    }

    /**
     * Needs regionAdapter, which only showRegions assigns, so the regions must be shown first. The
     * selection is applied without calling presenter.updateRegion again.
     */
    override fun showSelectedRegion(region: Region) {
        setSpinnerSelection(regionSpinner, regionAdapter.getPosition(region))
    }

    /**
     * During a pull the old stories stay visible under the swipe indicator. Otherwise the list is
     * hidden.
     */
    override fun clearStories() {
        val refreshLayout = findViewById<View>(ViewIds.news_swipy_refresh_layout) as SwipyRefreshLayout
        if (!refreshLayout.isRefreshing) {
            recyclerView.visibility = View.GONE
        }
    }

    override fun showRegionsLoading() {
        // The last argument makes the dialog indeterminate.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "Aguarde", "Carregando regi\u00f5es", true)
        } else {
            progressDialog!!.show()
        }
    }

    override fun hideRegionsLoading() {
        if (progressDialog != null) {
            // progressDialog stays null until the first showRegionsLoading, so onStop may reach
            // here with nothing to dismiss.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way out. That button calls
     * presenter.onPause.
     */
    override fun showRegionsError() {
        val builder = AlertDialog.Builder(this)
        with(builder) {
            setCancelable(false)
            setTitle("Aguarde")
            setMessage(R.string.network_operation_timed_out_cannot_continue)
            setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    presenter.onPause()
                }
            })
        }
        alertDialog = builder.create()
        alertDialog!!.show()
    }

    /**
     * The view's whole response to pause is to finish the activity.
     */
    override fun pause() {
        finish()
    }

    override fun showStoriesError() {
        showNoConnectionSnackbar()
        // A failure after a pull gesture shows only the snackbar. The flag is cleared on every
        // error and every loaded page, so the next load that did not come from a pull shows the
        // indicator again.
        if (!refreshRequested) {
            val failedToLoadView = findViewById<View>(ViewIds.failed_to_load_content_indicator) as RelativeLayout
            failedToLoadView.visibility = View.VISIBLE
        }
        refreshRequested = false
    }

    private fun showNoConnectionSnackbar() {
        val coordinatorLayout = findViewById<View>(R.id.root_layout) as CoordinatorLayout
        // LENGTH_INDEFINITE keeps it up until showStories or showNoStories dismisses it. Each call
        // replaces the stored reference.
        snackbar = Snackbar.make(coordinatorLayout, getText(R.string.not_connected_to_the_internet), Snackbar.LENGTH_INDEFINITE)
        snackbar!!.show()
    }

    // Changes the selection without notifying the listener, which is restored afterwards
    private fun setSpinnerSelection(spinner: Spinner, position: Int) {
        // This may be null if showRegions has not run yet. In that case null is put back.
        val listener = spinner.onItemSelectedListener
        spinner.onItemSelectedListener = null
        spinner.post(SpinnerSelectionRestorer(spinner, position, listener))
    }

    override fun showNoStories() {
        val view = findViewById<View>(ViewIds.no_content_available_indicator) as RelativeLayout
        view.visibility = View.VISIBLE
        dismissSnackbar()
        refreshRequested = false
    }

    /**
     * During a pull, the swipe layout's own indicator already shows progress, so the centre
     * progress bar stays hidden.
     */
    override fun showStoriesLoading() {
        val refreshLayout = findViewById<View>(ViewIds.news_swipy_refresh_layout) as SwipyRefreshLayout
        if (!refreshLayout.isRefreshing) {
            val progressBar = findViewById<View>(ViewIds.loading_content_progress_bar) as ProgressBar
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Covers both loading styles, so one call ends a normal load or a pull.
     */
    override fun hideStoriesLoading() {
        val progressBar = findViewById<View>(ViewIds.loading_content_progress_bar) as ProgressBar
        progressBar.visibility = View.GONE
        val refreshLayout = findViewById<View>(ViewIds.news_swipy_refresh_layout) as SwipyRefreshLayout
        if (refreshLayout.isRefreshing) {
            refreshLayout.setRefreshing(false)
        }
    }

    override fun hideStoriesError() {
        val view = findViewById<View>(ViewIds.failed_to_load_content_indicator) as RelativeLayout
        view.visibility = View.GONE
    }

    override fun hideNoStories() {
        val view = findViewById<View>(ViewIds.no_content_available_indicator) as RelativeLayout
        view.visibility = View.GONE
    }

    /**
     * Each call replaces the adapter and listener. Positions are mapped back to regions through
     * the new adapter.
     */
    override fun showRegions(regions: ArrayList<Region>) {
        regionAdapter = PlaceSpinnerAdapter(this, regions)
        regionSpinner.adapter = regionAdapter
        regionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val region = regionAdapter.getItem(position)
                // A position the adapter cannot resolve is logged and not sent to the presenter.
                if (region != null) {
                    presenter.updateRegion(region)
                } else {
                    Timber.e(IllegalStateException("Region with index " + position +
                            " selected from the spinner but it does not exist on the adapter"))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStop drops this view from the presenter, so a screen that comes back takes it again.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the regions dialog so it is not left showing while the activity is stopped.
        hideRegionsLoading()
        presenter.onDestroy()
    }

    /**
     * Applies a selection in two posted steps: setSelection runs first, and the listener is
     * restored in a later post. For example, with position 2 the spinner moves to the third region
     * while the listener is still null, so updateRegion is not triggered. Only afterwards does the
     * saved listener come back for later user picks.
     */
    private class SpinnerSelectionRestorer(private val spinner: Spinner, private val position: Int, private val listener: AdapterView.OnItemSelectedListener?) : Runnable {
        override fun run() {
            spinner.setSelection(position)
            spinner.post(object : Runnable {
                override fun run() {
                    spinner.onItemSelectedListener = listener
                }
            })
        }
    }
}
