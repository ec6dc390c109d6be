/*
 * Detail screen for one restaurant, received as a required Serializable intent extra. It shows the
 * restaurant's place data (campus, address, photo and map coordinates) and a tabbed pager of daily
 * menus. onCreate builds the views and the pager and may show a notice dialog. Each onResume
 * reloads both the place and the menu, and onStop disposes the place loader. The menu callback
 * fills MenuPagerAdapter and scrolls to today's tab; a failed load shows an indicator that retries
 * when tapped.
 */
package br.ufg.minhaufg.features.restaurant.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.PlaceCallbacks;
import br.ufg.minhaufg.callbacks.RestaurantRepository;
import br.ufg.minhaufg.callbacks.firebase.FirebaseMenuRepository;
import br.ufg.minhaufg.callbacks.firebase.PlaceRepository;
import br.ufg.minhaufg.features.places.model.Place;
import br.ufg.minhaufg.features.restaurant.model.DayMenu;
import br.ufg.minhaufg.features.restaurant.model.MealEntry;
import br.ufg.minhaufg.features.restaurant.model.RestaurantItem;
import br.ufg.minhaufg.util.ColorUtils;
import br.ufg.minhaufg.util.MapUtils;
import br.ufg.minhaufg.util.ui.animation.FadeInAnimations;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Calendar;

public class RestaurantDetailsActivity extends AppCompatActivity {

    private NestedScrollView nestedScrollView;
    private ImageView photo;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private TextView addressView;
    private TextView campusView;
    private MenuPagerAdapter pagerAdapter;
    private RestaurantItem restaurant;

    private ProgressBar loadingBar;
    private RelativeLayout failedIndicator;
    private PlaceCallbacks placeLoader;
    private RestaurantRepository menuLoader;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Both stay null until applyPlace runs after a successful place load.
     */
    private Double latitude;
    private Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A theme must be set before views are inflated, so this runs before super.onCreate and
        // setContentView.
        applyExtrasTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_details);
        menuLoader = new FirebaseMenuRepository();
        placeLoader = new PlaceRepository();
        // Order matters here. setupToolbar reads the restaurant and the views bound here, and
        // setupPager must create pagerAdapter before onResume's loadMenu callback uses it.
        bindViews();
        readRestaurantExtra();
        setupToolbar();
        setupPager();
        if(shouldShowChangesDialog()) {
            showChangesDialog();
        }
        ColorUtils.tintProgressBar(loadingBar, getTheme());
    }

    private boolean shouldShowChangesDialog() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // Reads an activity-private preference that defaults to true while the key has never been
        // written. The dialog therefore shows on every creation until something stores false.
        return preferences
                .getBoolean(getString(R.string.preference_restaurants_show_dialog_menu_potential_changes), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads start again on every resume, so returning to the screen refreshes the place
        // data and the menus.
        loadPlace();
        loadMenu();
    }

    private void loadPlace() {
        // The error callback does nothing, so campus, address, photo and coordinates keep whatever
        // they showed before.
        placeLoader
                .loadPlace(restaurant.getPlaceId(),
                        place -> {
                            showPlaceInfo(place); applyPlace(place);
                        },
                        error -> {});
    }

    private void loadMenu() {
        showLoading();
        // On success the loading bar hides, the adapter receives the day menus and the pager
        // scrolls to today's index. On failure, showLoadError replaces the bar with the retry
        // indicator.
        menuLoader
                .loadRestaurants(restaurant.getName(), restaurant.getType(), result -> {
            loadingBar.setVisibility(View.GONE);
            pagerAdapter.setMenus(result);
            // ViewPager clamps an index past the last page to the last page, so a short menu list
            // still gets a valid tab.
            viewPager.setCurrentItem(getTodayIndex(), true);
        }, ()-> showLoadError());
    }

    /**
     * The bar and the failure indicator are exclusive: showLoading and showLoadError each show one
     * and hide the other.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        failedIndicator.setVisibility(View.GONE);
    }

    private void showLoadError() {
        failedIndicator.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the notice dialog on pause so it is gone when the user comes back.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CarteChangesDialogFragment.TAG);
        if(fragment != null) {
            DialogFragment changesDialog = (DialogFragment) fragment;
            changesDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with loadPlace in onResume, which starts a fresh load after each stop.
        placeLoader.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide.clear cancels the photo request bound to this view and releases its resource, so a
        // late result does not reach a destroyed activity.
        Glide.clear(photo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_restaurant_details_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_show_location_on_map:
                // Passes the restaurant id as the label plus the coordinates from applyPlace.
                MapUtils.openMapsApp(getApplicationContext(), restaurant.getId(), latitude, longitude);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyExtrasTheme() {
        // Only the key's presence is checked; any value under that key selects the alternate
        // theme.
        boolean shouldApplyTransparentTheme =
                getIntent().hasExtra("came from the academical restaurants screen");
        if(shouldApplyTransparentTheme) {
            setTheme(R.style.AppTheme_RestaurantDetailsActivityFromAcademical);
        }

    }

    private void bindViews() {
        addressView = (TextView) findViewById(R.id.restaurant_details_address);
        titleView = (TextView) findViewById(R.id.restaurant_details_title);
        campusView = (TextView) findViewById(R.id.restaurant_details_campus);
        photo = (ImageView) findViewById(R.id.restaurant_details_photo);
        viewPager = (ViewPager) findViewById(R.id.restaurant_details_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.restaurant_details_tab_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.restaurant_details_nested_scroll_view);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        loadingBar = (ProgressBar) findViewById(R.id.loading_content_progress_bar);
        failedIndicator = (RelativeLayout) findViewById(R.id.failed_to_load_content_indicator);
        // Tapping the failure indicator retries only the menu load, not the place load.
        failedIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenu();
            }
        });
    }

    private void readRestaurantExtra() {
        // The extra is required: without it onCreate throws IllegalArgumentException, because
        // every later step reads restaurant.
        restaurant = (RestaurantItem) getIntent()
                .getSerializableExtra("details_activity_restaurant");
        if(restaurant == null) {
            throw new IllegalArgumentException("Must pass EXTRA_RESTAURANT");
        }
    }

    private void setupPager() {
        pagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Scrollable tabs let the day titles run wider than the screen. setupWithViewPager builds
        // the tabs from getPageTitle.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        // Stretches the scroll view's content to the viewport height, so the pager fills the area
        // even when the menu is short.
        nestedScrollView.setFillViewport(true);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.report_details_toolbar));
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(restaurant.getId());
        }
        titleView.setText(restaurant.getId());
        // The collapsing layout's own title is turned off, so the action bar title, toggled by the
        // offset listener below, is the only title shown.
        collapsingToolbar.setTitleEnabled(false);
        ((AppBarLayout)findViewById(R.id.restaurant_details_app_bar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Adds the negative offset to the height and compares the result to twice the
                // toolbar layout's minimum height. With height 600 and offset -500, 100 is left.
                // The result says whether the action bar shows its title.
                boolean isShowing = (collapsingToolbar.getHeight() + verticalOffset) < (ViewCompat.getMinimumHeight(collapsingToolbar) * 2);
                if (isShowing) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                } else {
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
            }
        });
    }

    private void applyPlace(Place place) {
        latitude = place.getLatitude(); longitude = place.getLongitude();
        // Requests a rebuild of the options menu now that coordinates are known.
        invalidateOptionsMenu();
    }

    /**
     * Called from loadPlace's success callback on every resume: fades in the campus and address,
     * then starts the photo load.
     */
    private void showPlaceInfo(Place place) {
        FadeInAnimations.fadeInText(campusView, place.getCampus().getName());
        FadeInAnimations.fadeInText(addressView, place.getAddress());
        loadPhoto(place);
    }

    private void loadPhoto(Place place) {
        Glide
            .with(this)
            .load(place.getImageUrl().toString())
            .centerCrop()
            .listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                    // Returning false from both callbacks keeps Glide's default handling, which
                    // shows the error drawable on failure and puts the image into photo on
                    // success.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                    // The gradient backdrop becomes visible only once an image has loaded.
                    RestaurantDetailsActivity.this.findViewById(R.id.safety_image_backdrop_gardient)
                            .setVisibility(View.VISIBLE);
                    return false;
                }
            })
            .into(photo);
    }

    public int getTodayIndex() {
        // Maps Calendar weekdays to pager positions: Monday (2) gives 0, Tuesday (3) gives 1,
        // Saturday (7) gives 5, and Sunday is also set to 0.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if(day == Calendar.SUNDAY) {
            day = 0;
        } else {
            day -= 2;
        }
        return day;
    }

    public void showChangesDialog() {
        CarteChangesDialogFragment changesDialog = CarteChangesDialogFragment.newInstance();
        changesDialog.show(getSupportFragmentManager(), CarteChangesDialogFragment.TAG);
    }

    /**
     * Keeps its own copy of the day menus plus references to the live MealsFragment pages.
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for a
     * position yet, so pages that already exist would keep stale meals. setMenus pushes new data
     * into them through updateMeals.
     */
    private static class MenuPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<DayMenu> menus = new ArrayList<>();
        /**
         * Indexed by page position, with six slots for positions 0 to 5, the range getTodayIndex
         * returns. A slot is null while its page is not instantiated.
         */
        private MealsFragment[] fragments = new MealsFragment[6] ;

        MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void setMenus(ArrayList<DayMenu> menus) {
            // Copies the menus into the adapter's own list, so later changes to the caller's list
            // do not alter the pages.
            this.menus.clear();
            this.menus.addAll(menus);

            for(int i = 0; i < menus.size(); i++) {
                if(fragments[i]!=null) {
                    Timber.d("updating carte meals");
                    fragments[i].updateMeals(menus.get(i));
                }
            }
            // Makes the pager and tabs reread the count and titles. Existing fragments are kept,
            // which is why the updateMeals calls above are needed.
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menus.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            // Gives the new fragment a separate ArrayList holding the same entry objects, not the
            // DayMenu's own list.
            ArrayList<MealEntry> meals = new ArrayList<>();
            for(MealEntry entry : menus.get(position).getMeals()) {
                meals.add(entry);
            }
            return MealsFragment.newInstance(meals);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held by the FragmentManager, or a new one from
            // getItem; either way it is recorded here for setMenus.
            MealsFragment createdFragment = (MealsFragment)super.instantiateItem(container, position);
            fragments[position] = createdFragment;
            return createdFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the slot so setMenus does not update a fragment that has left the pager.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return menus.size();
        }
    }
}
