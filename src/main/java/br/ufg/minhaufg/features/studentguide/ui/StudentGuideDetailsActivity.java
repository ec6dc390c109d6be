/*
 * Shows one Section passed under "extrasection": a pager with one web page per subsection URL, a
 * header image, the section title in the collapsing toolbar and, for more than one page, a row of
 * dots. setupViewPager must run first, because it reads the Section from the intent and builds the
 * URL list that the other setup steps use.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.studentguide.model.Section;
import br.ufg.minhaufg.features.studentguide.model.Subsection;

import java.net.URL;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class StudentGuideDetailsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<URL> urls;
    private Section section;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_guide_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.student_guide_toolbar);
        setSupportActionBar(toolbar);
        // After setSupportActionBar has installed the toolbar, getSupportActionBar returns it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewPager();
        setupScrollView();
        setupHeaderImage();
        setupTitle();
        if (hasMultiplePages()) {
            setupIndicator();
        }
    }

    private boolean hasMultiplePages() {
        // With zero or one page no dot indicator is set up.
        return this.urls.size() > 1;
    }

    private void setupScrollView() {
        NestedScrollView guideDetailsScrollView = (NestedScrollView) this.findViewById(R.id.student_guide_details_nested_scrollview);
        // Fill-viewport stretches the content to the scroll view's height, so the pager is not
        // squeezed when its pages are short.
        guideDetailsScrollView.setFillViewport(true);    }

    private void setupViewPager() {

        Intent i = getIntent();
        this.section = i.getParcelableExtra("extrasection");
        urls = new ArrayList<>();
        for (Subsection sub : this.section.getSubsections()) {
            // One URL per subsection, in list order. A URL that failed to parse is left out.
            if (sub.getUrl() != null) {
                this.urls.add(sub.getUrl());
            }
        }
        this.viewPager = (ViewPager) findViewById(R.id.webview_viewpager);
        // The adapter gets the same list, so pager position i shows urls.get(i).
        viewPager.setAdapter(new SubsectionPagerAdapter(getSupportFragmentManager(), this.urls));
    }

    private void setupTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(this.section.getTitle());
    }

    private void setupHeaderImage() {
        final ImageView headerImage = (ImageView) findViewById(R.id.section_header);
        // Without an image the header keeps its plain background.
        if (this.section.getImageUrl() != null) {
            // Glide is given the URL's string form.
            com.bumptech.glide.Glide.with(this).load(this.section.getImageUrl().toExternalForm()).into(headerImage);
        }
    }

    private void setupIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        final net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator circleNavigator =
                new net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator(StudentGuideDetailsActivity.this);
        // One dot per page; the click listener moves the pager, and ViewPagerHelper.bind makes the
        // dots follow swipes.
        circleNavigator.setCircleCount(urls.size());
        circleNavigator.setCircleColor(Color.WHITE);
        circleNavigator.setCircleClickListener(new net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(circleNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
