/*
 * Shows one URL in a WebView. newInstance stores the URL in the arguments, onCreate reads it back,
 * onCreateView finds the WebView, and onStart configures it and loads the page. The lifecycle runs
 * onCreateView before onStart, so the WebView is set by then. Links tapped inside the page are
 * handed to other apps instead of loading in place, and the cached copy is used when there is no
 * network.
 */
package br.ufg.minhaufg.features.studentguide.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.ufg.minhaufg.R;

import java.net.URL;

public class WebViewFragment extends Fragment {

    private WebView webView;
    private URL url;

    // Required empty public constructor
    public WebViewFragment() {
    }

    @SuppressWarnings("WeakerAccess")
    public static WebViewFragment newInstance(URL url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // URL is Serializable, so it survives fragment recreation inside the arguments.
        args.putSerializable("urltoload", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments url stays null.
            this.url = (URL) getArguments().getSerializable("urltoload");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link's scheme, so the tap does nothing.
                }
                // Returning true stops the WebView from loading the link itself, whether or not an
                // app opened it.
                return true;
            }
        });

        // A 10 MB app cache stored in the app's cache directory.
        this.webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024); // 10MB
        this.webView.getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (!isNetworkAvailable()) {
            // Offline, a cached copy is used if there is one, even if it has expired.
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Runs on each onStart, so the page is loaded again every time the fragment starts.
        this.webView.loadUrl(this.url.toString());
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The active network info is null when there is no active network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        this.webView = (WebView) view.findViewById(R.id.details_webview);

        return view;
    }
}
