/*
 * Shows one event's details: the title in a collapsing toolbar, a backdrop image, the HTML
 * description with clickable links, and a tap-to-zoom view of the backdrop. onCreate reads the
 * Event from the "extra_event" intent extra and fails without it, binds the views, then sets up
 * the toolbar. Each onResume loads the backdrop through Glide and renders the description again.
 * Tapping the loaded backdrop animates it from its on-screen bounds into the full container, and a
 * tap on the expanded view or Back reverses this. startBounds and scaleRatio, saved by the
 * zoom-in, are what the zoom-out returns to, and currentAnimator holds the running animation so
 * the next one cancels it.
 */
package br.ufg.minhaufg.features.events.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.events.model.Event;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.URL;

import org.jsoup.nodes.Document;

import timber.log.Timber;

public class EventDetailsActivity extends AppCompatActivity {

    /**
     * Bundle key for the Event kept across recreation. onRestoreInstanceState runs after onCreate,
     * so the restored copy replaces the intent's one before onResume uses it.
     */
    private static final String STATE_EVENT = "saved_event";

    /**
     * Filled by ButterKnife.bind through EventDetailsActivity_ViewBinding; the other views come
     * from findViewById in bindViews.
     */
    @BindView(R.id.event_details_description)
    protected TextView txtEventDescription;

    private Event event;

    // Assigned in bindViews()
    private TextView titleView;
    private ImageView eventImage, expandedImage;
    private View expandedImageContainer;
    private CollapsingToolbarLayout toolbarLayout;

    private Bitmap bitmap = null;

    /**
     * Non-null only while a zoom animation runs; both animations' listeners clear it on end or
     * cancel.
     */
    private Animator currentAnimator;
    private int animationDuration;
    private float scaleRatio; // The ratio used to scale the expanded image when animating.
    /**
     * The thumbnail's bounds relative to the container's origin, widened to the expanded image's
     * aspect ratio. showExpandedImage writes it and hideExpandedImage animates back to it.
     */
    private Rect startBounds;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_EVENT, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        event = savedInstanceState.getParcelable(STATE_EVENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_details);

        ButterKnife.bind(this);

        // Must run before setupToolbar, which reads the event's title. bindViews must also precede
        // it, because setupToolbar uses titleView and toolbarLayout.
        loadEventFromIntent();

        bindViews();

        // Retrieve and cache the system's default "short" animation time.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadBackdropImage();
        showDescription();

    }

    @Override
    public void onBackPressed() {
        // Back first closes the zoomed image and only leaves the screen when nothing is expanded.
        if (expandedImageContainer.getVisibility() == View.VISIBLE) {
            hideExpandedImage();
        } else {
            super.onBackPressed();
        }
    }

    private void loadEventFromIntent() {

        event = getIntent().getParcelableExtra("extra_event");

        // Without an event, no later step could fill the screen, so the activity fails at once.
        if (event == null) {
            throw new IllegalArgumentException("Must pass EXTRA_EVENT");
        }

    }

    /**
     * Retrieve references to the views.
     */
    private void bindViews() {

        titleView = (TextView) findViewById(R.id.event_details_title);

        eventImage = (ImageView) findViewById(R.id.event_details_event_image);
        expandedImage = (ImageView) findViewById(R.id.event_details_expanded_image);

        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        expandedImageContainer = findViewById(R.id.event_details_expanded_image_container);

        // Hide the expanded image on click
        expandedImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExpandedImage();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.event_details_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(event.getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        titleView.setText(event.getTitle());

        // With the collapsing layout's own title off, the action bar title toggled by the offset
        // listener below is the only title in the bar.
        toolbarLayout.setTitleEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Switch point: visible height (height plus the negative offset) below twice
                // ViewCompat.getMinimumHeight of the layout. For example, height 600 and offset -450 leave 150
                // visible.
                if (toolbarLayout.getHeight() + verticalOffset <
                        2 * ViewCompat.getMinimumHeight(toolbarLayout)) {
                    // Continuing the example, a minimum height of 100 gives a threshold of 200, so
                    // 150 visible shows the action bar title. A fully expanded bar hides it,
                    // leaving titleView as the visible title.
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                } else {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        });
    }

    private void loadBackdropImage() {

        Timber.i("loadBackDropImage: imageLink %s", event.getImageUrl());

        // RESULT caches the decoded, transformed image on disk. showExpandedImage loads the same
        // URL with the same strategy. Both listener methods return false, so Glide still applies
        // the result or error to eventImage itself.
        Glide.with(this)
                .load(event.getBackdropUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<URL, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, URL model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed backdrop load collapses the image view, so no click listener is
                        // ever installed on it.
                        eventImage.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, URL
                            model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        eventImage.setVisibility(View.VISIBLE);

                        Timber.i("onResourceReady: %s", event.getImageUrl());

                        // The zoom listener is attached only after a successful load, so zooming
                        // can only start from an image that is shown.
                        eventImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showExpandedImage(bitmap);
                            }
                        });

                        return false;
                    }

                }).into(eventImage);
    }

    private void showDescription() {
        // Jsoup parses the HTML description, and every img element is removed before Html.fromHtml
        // renders the body's inner HTML, so no images appear in the TextView.
        Document document = org.jsoup.Jsoup.parse(event.getDescription());
        document.select("img").remove();

        txtEventDescription.setText(Html.fromHtml(document.body().html()));
        // LinkMovementMethod makes the anchors in the rendered HTML respond to taps.
        txtEventDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void openEventURL(View view) {
        URL url = event.getLink();

        Uri webpage = Uri.parse(url.toString());

        Timber.i("openEventURL: event link %s", webpage);

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app handles the URI, and the guard avoids
        // the ActivityNotFoundException startActivity would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    private void showExpandedImage(Bitmap imageBitmap) {
        // If there's an animation in progress, cancel it immediately
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // The expanded view loads the backdrop URL again with the same cache strategy, rather than
        // copying the thumbnail's drawable.
        Glide.with(this)
                .load(event.getBackdropUrl())
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(expandedImage);

        // Calculate the starting and ending bounds for the expanded view.
        startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        // getGlobalVisibleRect also returns the container's global origin in globalOffset.
        // Subtracting it from both rects puts them in coordinates relative to the container, which
        // the X and Y animations use.
        eventImage.getGlobalVisibleRect(startBounds);
        findViewById(R.id.event_details_container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float startScale;

        // The start rect is grown along one axis to match the final aspect ratio. Example: start
        // 400x300 (1.33) and final 1000x500 (2.0). Since 2.0 > 1.33, startScale = 300/500 = 0.6,
        // startWidth = 600, and deltaWidth = 100, so left and right each move 100 to give 600x300.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            // This end image's aspect ratio is wider than the thumbnail's

            startScale = (float) startBounds.height() / finalBounds.height();

            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // The final rect is taller relative to the thumbnail, so the scale follows width and
            // the start rect grows equally up and down to match the final ratio.
            startScale = (float) startBounds.width() / finalBounds.width();

            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

// Hide the thumbnail and show the zoomed-in view. When the animation
// begins, it will position the zoomed-in view in the place of the
// thumbnail.
        eventImage.setAlpha(0f);

        expandedImageContainer.setVisibility(View.VISIBLE);

// Set the pivot point for SCALE_X and SCALE_Y transformations
// to the top-left corner of the zoomed-in view (the default
// is the center of the view).
        expandedImage.setPivotX(0f);
        expandedImage.setPivotY(0f);

// Construct and run the parallel animation of the four translation and
// scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        // With the pivot at the top-left, scaling from startScale at startBounds' corner makes the
        // full-size image start out covering exactly startBounds. It then moves and grows to
        // finalBounds while the container fades in.
        set
                .play(ObjectAnimator.ofFloat(expandedImage, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImage, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImage,
                        View.SCALE_Y, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageContainer,
                        "alpha", 0f, 1f)); // fade background
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        // Stored after start; the listener above clears it when the animation ends or is
        // cancelled.
        currentAnimator = set;

        // Kept so hideExpandedImage can scale back down to the thumbnail's size.
        scaleRatio = startScale;
    }

    private void hideExpandedImage() {
        // hideExpandedImage is only reached while the container is visible, after
        // showExpandedImage has set startBounds and scaleRatio.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        AnimatorSet set = new AnimatorSet();
        // Each animator is given only an end value, so it starts from the property's current
        // value. An interrupted zoom-in therefore reverses from wherever it stopped.
        set.play(ObjectAnimator
                .ofFloat(expandedImage, View.X, startBounds.left))
                .with(ObjectAnimator
                        .ofFloat(expandedImage,
                                View.Y, startBounds.top))
                .with(ObjectAnimator
                        .ofFloat(expandedImage,
                                View.SCALE_X, scaleRatio))
                .with(ObjectAnimator
                        .ofFloat(expandedImage,
                                View.SCALE_Y, scaleRatio))
                .with(ObjectAnimator.ofFloat(expandedImageContainer,
                        "alpha", 1f, 0f)); // fade background
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both restore the thumbnail and hide the container. When
                // showExpandedImage cancels this animation, it sets the container visible again
                // afterwards, so that GONE does not stick.
                eventImage.setAlpha(1f);
                expandedImageContainer.setVisibility(View.GONE);

                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                eventImage.setAlpha(1f);
                expandedImageContainer.setVisibility(View.GONE);
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
    }
}
