/*
 * Hosts StudentGuideFragment inside a RemoteContentActivity under a collapsing app bar. onCreate
 * adds the fragment on first launch or finds it again by tag after recreation, registers it as the
 * content fragment and binds the header views. Each onResume rebuilds the toolbar, sizes the app
 * bar to a 16:9 header and asks the fragment to reload its sections. The toolbar title appears
 * only once the header has mostly collapsed.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.util.ui.activity.RemoteContentActivity;

public class StudentGuideActivity extends RemoteContentActivity<StudentGuideFragment> {

    private TextView titleView;
    private TextView subtitleView;
    private CollapsingToolbarLayout collapsingToolbar;
    private StudentGuideFragment fragment;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_guide);

        // After recreation the FragmentManager has already restored the fragment, so it is only
        // looked up by its tag; adding it again would show two copies.
        if (savedInstanceState == null) {
            this.fragment = StudentGuideFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.student_guide_fragment_container, this.fragment, "student_guide_fragment_tag")
                    .commit();
            timber.log.Timber.i("onCreate: fragment recreated");
        } else {
            this.fragment = (StudentGuideFragment) getSupportFragmentManager().findFragmentByTag("student_guide_fragment_tag");
            timber.log.Timber.i("onCreate: new fragment");
        }
        setContentFragment(this.fragment);
        mapUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after mapUI in onCreate has bound titleView, subtitleView and
        // collapsingToolbar.
        setupToolbar();
        // The fragment is null if the tag lookup found nothing, and then no reload is started.
        if (this.fragment != null) {
            fragment.reloadSections();
        }
    }

    @Override
    public void mapUI() {
        super.mapUI();
        this.titleView = (TextView) findViewById(R.id.student_guide_title);
        this.subtitleView = (TextView) findViewById(R.id.student_guide_subtitle);
        this.collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.student_guide_toolbar);
        setSupportActionBar(toolbar);
        String title = getString(R.string.student_guide_title);
        String subtitle = getString(R.string.student_guide_subtitle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.titleView.setText(title);
        this.subtitleView.setText(subtitle);
        // The collapsing toolbar's own title is turned off; the header TextViews show the text,
        // and the offset listener below toggles the action bar title.
        this.collapsingToolbar.setTitleEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout) this.findViewById(R.id.student_guide_appbar);

        // setupToolbar runs on every resume, so the listener of the previous resume is removed first.
        appBarLayout.removeOnOffsetChangedListener(offsetListener);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // height + verticalOffset is the part of the collapsing toolbar still visible. The
                // flag switches once that part falls below twice ViewCompat.getMinimumHeight(collapsingToolbar).
                if (collapsingToolbar.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbar)) {
                    // Example: a height of 600 px and a minimum height of 56 px give a threshold
                    // of 112. At verticalOffset -500, the 100 px still visible is below it, so the
                    // title shows.
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                } else {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        // Runs on each resume and replaces the app bar's layout params each time.
        adjustAppBarHeight();
    }

    // Sizes the app bar to a 16:9 header plus the status bar height
    private void adjustAppBarHeight() {
        int statusBarHeight = getStatusBarHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float ratio = 16f / 9f;
        // Example: a screen 1080 px wide gives 1080 / (16/9) = 607.5, cast down to 607; with a 63
        // px status bar the app bar is 670 px tall.
        int heightToSet = statusBarHeight + (int) (displaymetrics.widthPixels / ratio);
        CoordinatorLayout.LayoutParams params
                = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, heightToSet);
        AppBarLayout layout = (AppBarLayout) this.findViewById(R.id.student_guide_appbar);
        layout.setLayoutParams(params);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The status bar height is looked up as a system dimension by name; if it is not found the
        // result stays 0 and the app bar gets only the 16:9 part.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
