/*
 * Shows one image from a URI full screen, with a progress bar until Glide finishes. The URI
 * travels in the fragment arguments: newInstance stores it, onCreate reads it, and onCreateView
 * starts the load. A fragment built without those arguments has no Bundle for onCreate to read.
 */
package br.ufg.minhaufg.util.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.ufg.minhaufg.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A fragment that shows a single full screen image.
 */
public class SingleImageFragment extends Fragment
{
    private Uri imageUri;

    private ProgressBar progressBar;

    public static SingleImageFragment newInstance(Uri imageUri)
    {
        Bundle parameters = new Bundle();
        // The key must match the one read in onCreate.
        parameters.putParcelable("image uri", imageUri);

        SingleImageFragment fragment = new SingleImageFragment();
        fragment.setArguments(parameters);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the fragment is recreated, so the URI is available again after a
        // rebuild.
        imageUri = getArguments().getParcelable("image uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View remoteContentView = inflater.inflate(R.layout.fragment_single_full_screen_image, container, false);
        ImageView imageContainer = (ImageView)remoteContentView.findViewById(R.id.image_container);
        // Kept in a field because the Glide listener hides it later.
        progressBar = (ProgressBar)remoteContentView.findViewById(R.id.image_is_downloading_progress_bar);

        Glide.with(getActivity())
                .fromUri()
                .asBitmap()
                .load(imageUri)
                .listener(new RequestListener<Uri, Bitmap>() {
                    // The progress bar is hidden on both failure and success. Returning false in
                    // each case lets Glide continue its default handling, setting the bitmap or
                    // the error drawable on the target.
                    @Override
                    public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource)
                    {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource)
                    {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageContainer);

        return remoteContentView;
    }
}
