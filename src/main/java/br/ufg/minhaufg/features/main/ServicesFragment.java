/*
 * Shows the services tab as a three-column grid of colored tiles, each opening one feature
 * activity. onCreateView inflates the layout and gets the list from buildServices. It then gives
 * that list to a ServicesAdapter and sets padding and a grid layout manager. buildServices reads
 * strings and colors through getContext(), so it must only run while the fragment is attached.
 */
package br.ufg.minhaufg.features.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.features.events.ui.EventsActivity;
import br.ufg.minhaufg.features.news.NewsActivityMVP;
import br.ufg.minhaufg.features.places.ui.PlacesActivity;
import br.ufg.minhaufg.features.radio.ui.RadioActivity;
import br.ufg.minhaufg.features.restaurant.ui.AcademicalRestaurantsActivity;
import br.ufg.minhaufg.features.restaurant.ui.RestaurantsActivity;
import br.ufg.minhaufg.features.safety.ui.SafetyActivity;
import br.ufg.minhaufg.features.studentguide.ui.StudentGuideActivity;
import br.ufg.minhaufg.models.MenuItem;
import br.ufg.minhaufg.util.ColorUtils;

import java.util.ArrayList;

public class ServicesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View
        View v = inflater.inflate(R.layout.fragment_services, container, false);
        // Initialize services tab
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.services_recycler_view);

        // A new list is built on every onCreateView. Eight services in three columns fill three rows.
        ServicesAdapter adapter = new ServicesAdapter(getContext(), buildServices());
        recyclerView.setAdapter(adapter);

        // The list does not change after creation, so item changes never resize the RecyclerView
        // and it can skip layout passes.
        recyclerView.setHasFixedSize(true);

        // set padding
        final int PADDING = getResources().getDimensionPixelSize(R.dimen.md_separator);
        // The same pixel padding, read from the md_separator dimension, is applied on all four
        // sides.
        recyclerView.setPadding(PADDING, PADDING, PADDING, PADDING);

        // use a grid layout manager
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        return v;
    }


    /**
     * Each entry pairs a title string, a color string from ColorUtils, an icon drawable and the
     * activity to launch, in the order MenuItem takes them. ServicesAdapter later passes the color
     * string to Color.parseColor, so ColorUtils must return a format that method accepts. The list
     * is returned new on each call and is never cached.
     */
    public ArrayList<MenuItem> buildServices() {
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

        // Safety service
        String title = getContext().getString(R.string.title_activity_safety);
        // get hex color code
        String hexColorCode = ColorUtils.getColorHex(R.color.safety_primary, getContext());
        MenuItem item = new MenuItem(title, hexColorCode, R.drawable.ic_warning_black, SafetyActivity.class);
        menuItems.add(item);

        // News service
        title = getContext().getString(R.string.title_activity_news);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.news_primary, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_insert_comment_black, NewsActivityMVP.class);
        menuItems.add(item);


        // Radio service
        title = getContext().getString(R.string.title_short_activity_radio);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.radio_primary, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_radio_black, RadioActivity.class);
        menuItems.add(item);

        // Events service
        title = getContext().getString(R.string.title_activity_events);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.events_screen, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_event_note_black, EventsActivity.class);
        menuItems.add(item);

        // Academical service
        title = getContext().getString(R.string.title_short_activity_academical_restaurants);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.academical_restaurants_primary, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_restaurant_white, AcademicalRestaurantsActivity.class);
        menuItems.add(item);

        // Guia do estudante
        title = getContext().getString(R.string.title_tile_student_guide);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.studentguide_primary, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_guia, StudentGuideActivity.class);
        menuItems.add(item);

        // Campus map
        title = getContext().getString(R.string.title_activity_places);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.places_primary, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_map_white, PlacesActivity.class);
        menuItems.add(item);

        // Restaurants by campus
        title = getContext().getString(R.string.title_short_activity_restaurants);
        // get hex color code
        hexColorCode = ColorUtils.getColorHex(R.color.restaurants_primary, getContext());
        item = new MenuItem(title, hexColorCode, R.drawable.ic_store_white, RestaurantsActivity.class);
        menuItems.add(item);

        // Returns eight entries, the order in which they are added here.
        return menuItems;
    }
}
