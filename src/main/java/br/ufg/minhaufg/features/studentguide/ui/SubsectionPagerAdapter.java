/*
 * Gives a ViewPager one page per URL, in list order. Each page is a WebViewFragment built for its
 * position.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.net.URL;
import java.util.ArrayList;

class SubsectionPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<URL> urls;

    public SubsectionPagerAdapter(FragmentManager fm, ArrayList<URL> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps the fragments it has created in the FragmentManager and calls
        // getItem only for positions that have none yet.
        return WebViewFragment.newInstance(this.urls.get(position));
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }
}
