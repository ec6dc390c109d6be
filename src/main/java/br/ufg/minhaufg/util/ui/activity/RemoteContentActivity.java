/*
 * Base activity that shows one of four states for content held by a fragment: loading progress
 * bar, no-content indicator, failed indicator, or the fragment's own content. mapUI looks up the
 * three state views and routes taps on both indicators to a reload through the fragment; each show
 * method then sets the three views' visibility and tells the fragment to show or hide its content.
 */
package br.ufg.minhaufg.util.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.util.ColorUtils;
import br.ufg.minhaufg.util.ui.fragment.RemoteContentFragment;

/**
 * Switches its layout between loading, no content, failed and content states. Subclasses must call
 * mapUI after setting the layout and setContentFragment before any show method or click.
 */
public abstract class RemoteContentActivity<T extends RemoteContentFragment> extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only by mapUI; checkViews throws while any of these is still null.
     */
    private ProgressBar loadingProgressBar;
    private View noContentIndicator, failedIndicator;
    private T contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each lookup throws at once if the layout lacks the view, so a missing id fails here rather
     * than on the first state change.
     */
    public void mapUI() {
        this.loadingProgressBar = (ProgressBar) this.findViewById(R.id.loading_content_progress_bar);
        if (this.loadingProgressBar == null) {
            throw new IllegalStateException("A RemoteContentActivity's layout must have a ProgressBar called loading_content_progress_bar.");
        }

        this.noContentIndicator = this.findViewById(R.id.no_content_available_indicator);
        if (this.noContentIndicator == null) {
            throw new IllegalStateException("A RemoteContentActivity's layout must have a View called no_content_available_indicator.");
        }

        this.failedIndicator = this.findViewById(R.id.failed_to_load_content_indicator);
        if (this.failedIndicator == null) {
            throw new IllegalStateException("A RemoteContentActivity's layout must have a View called failed_to_load_content_indicator.");
        }

        this.noContentIndicator.setOnClickListener(this);
        this.failedIndicator.setOnClickListener(this);

        ColorUtils.tintProgressBar(loadingProgressBar, this.getTheme());
    }

    @Override
    public void onClick(View view) {
        // Both indicators act as retry buttons that ask the fragment to load again;
        // contentFragment is not null-checked, so it must already be set.
        switch(view.getId()) {
            case R.id.failed_to_load_content_indicator: {
                this.contentFragment.loadContent();
                break;
            }
            case R.id.no_content_available_indicator: {
                this.contentFragment.loadContent();
                break;
            }
            default: {
                // Any other clicked view is only logged with its id.
                timber.log.Timber.i("onClick: well something is being clicked and not handled %d", view.getId());
                break;
            }
        }
    }

    public void setContentFragment(T contentFragment) {
        this.contentFragment = contentFragment;
    }

    public T getContentFragment() {
        return this.contentFragment;
    }

    /**
     * Each show method leaves at most one of the three state views visible; only showContent asks
     * the fragment to show its content, the other three hide it.
     */
    public void showNoContent() {
        this.checkViews();

        this.noContentIndicator.setVisibility(View.VISIBLE);
        this.failedIndicator.setVisibility(View.GONE);
        this.loadingProgressBar.setVisibility(View.GONE);

        this.contentFragment.hideRemoteContent();
    }

    public void showFailed() {
        this.checkViews();

        this.noContentIndicator.setVisibility(View.GONE);
        this.failedIndicator.setVisibility(View.VISIBLE);
        this.loadingProgressBar.setVisibility(View.GONE);

        this.contentFragment.hideRemoteContent();
    }

    public void showLoading() {
        this.checkViews();

        this.noContentIndicator.setVisibility(View.GONE);
        this.failedIndicator.setVisibility(View.GONE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);

        this.contentFragment.hideRemoteContent();
    }

    public void showContent() {
        this.checkViews();

        this.noContentIndicator.setVisibility(View.GONE);
        this.failedIndicator.setVisibility(View.GONE);
        this.loadingProgressBar.setVisibility(View.GONE);

        this.contentFragment.showRemoteContent();
    }

    /**
     * Guards the show methods against running before mapUI, naming the first missing view in the
     * exception.
     */
    private void checkViews() {
        if (this.noContentIndicator == null) {
            throw new IllegalStateException("noContentAvailableIndicator is null. Did you forget to call mapUI() on your RemoteContentActivity's onCreate()?");
        }
        if (this.failedIndicator == null) {
            throw new IllegalStateException("failedToLoadContentIndicator is null. Did you forget to call mapUI() on your RemoteContentActivity's onCreate()?");
        }
        if (this.loadingProgressBar == null) {
            throw new IllegalStateException("loadingContentProgressBar is null. Did you forget to call mapUI() on your RemoteContentActivity's onCreate()?");
        }
    }
}
