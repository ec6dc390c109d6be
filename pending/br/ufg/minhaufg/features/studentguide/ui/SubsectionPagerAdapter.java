package br.ufg.minhaufg.features.studentguide.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.o;

import java.net.URL;
import java.util.ArrayList;

/**
 * One WebViewFragment per URL, built from the URL at that position. The page count equals the size
 * of the URL list.
 */
class SubsectionPagerAdapter extends o {

    private ArrayList<URL> urls;

    public SubsectionPagerAdapter(l fm, ArrayList<URL> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment a(int position) {
        return WebViewFragment.newInstance(this.urls.get(position));
    }

    @Override
    public int b() {
        return this.urls.size();
    }
}
