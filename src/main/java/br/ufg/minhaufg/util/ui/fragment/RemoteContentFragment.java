/*
 * Base for fragments whose content loads from a remote source. It binds to a RemoteContentActivity
 * host and hides or fades in one content view that the subclass registers through
 * setRemoteContentView, normally from onCreateView, as the error message advises.
 */
package br.ufg.minhaufg.util.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import br.ufg.minhaufg.util.ui.activity.RemoteContentActivity;
import br.ufg.minhaufg.util.ui.animation.FadeInAnimations;

public abstract class RemoteContentFragment extends Fragment
{
    private RemoteContentActivity remoteActivity;

    private View remoteContentView;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any other host fails fast when the fragment is attached.
        if (context instanceof RemoteContentActivity) {
            remoteActivity = (RemoteContentActivity) context;
        }
        else {
            throw new IllegalStateException("Containing Activity must be a RemoteContentActivity!");
        }
    }

    public RemoteContentActivity getRemoteActivity()
    {
        return remoteActivity;
    }

    public void setRemoteContentView(View remoteContentView)
    {
        this.remoteContentView = remoteContentView;
    }

    public abstract void loadContent();

    public void hideRemoteContent()
    {
        checkRemoteContentView();
        remoteContentView.setVisibility(View.GONE);
    }

    public void showRemoteContent()
    {
        checkRemoteContentView();
        // Shown through FadeInAnimations rather than a plain visibility change.
        FadeInAnimations.fadeIn(remoteContentView);
    }

    /**
     * Called first by hideRemoteContent and showRemoteContent, which would otherwise dereference a
     * null view.
     */
    private void checkRemoteContentView()
    {
        if (remoteContentView == null) {
            throw new IllegalStateException("remoteContentView is null. Did you forget to call setRemoteContentView on your " +
                                                "RemoteContentFragment's onCreateView ?");
        }
    }
}
