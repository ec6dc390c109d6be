/*
 * Main screen: a ViewPager with two tabs, services and wall, linked to a TabLayout, plus a
 * navigation drawer and a floating button for feedback. onCreate wires these up in order, and then
 * starts two repository loads whose callbacks are empty. The toolbar must be set before
 * setupDrawer, because getSupportActionBar returns null until then and the home icon would be
 * skipped. The button shows only on tab 0. Tapping it opens a dialog whose confirm button opens
 * the feedback link. The drawer cannot be swiped open; the home button opens it, and its items
 * switch tabs.
 */
package br.ufg.minhaufg.features.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.ServiceProvider;
import br.ufg.minhaufg.callbacks.firebase.FirebaseCampusRepository;
import br.ufg.minhaufg.callbacks.firebase.RegionRepository;
import br.ufg.minhaufg.features.wall.adapter.WallFragment;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private AlertDialog feedbackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        setupTabs();
        setupFab();
        setupDrawer();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away keeps an open dialog from leaking the destroyed
        // activity's window.
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opens the drawer in code; LOCK_MODE_LOCKED_CLOSED blocks only the user's swipe,
                // not this call.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        // The success and error handlers for both loads are empty, so nothing in this activity
        // uses the results.
        new FirebaseCampusRepository().loadCampuses(campuses -> {

        }, e -> {

        });

        // new Handler() binds to the looper of the calling thread, the main thread here, since
        // onCreate runs on it.
        new RegionRepository(ServiceProvider.getReferenceToTheRegionsNode(), new Handler()).loadPlaces(locations -> {

        }, error -> {

        });
    }

    private void setupDrawer() {
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_ufg_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);

                        // Indices 0 and 1 match the order in which setupTabs adds the services and
                        // wall pages; other items only close the drawer.
                        if (menuItem.getItemId() == R.id.menu_services) {
                            viewPager.setCurrentItem(0);
                        } else if (menuItem.getItemId() == R.id.menu_mural) {
                            viewPager.setCurrentItem(1);
                        }

                        drawerLayout.closeDrawers();
                        return true;
                    }
                });

        // Marks the first menu item as checked so the drawer matches tab 0, which the ViewPager
        // shows first.
        navigationView.getMenu().getItem(0).setChecked(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.report_details_toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupFab() {
        fab = (FloatingActionButton) findViewById(R.id.main_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    private void setupTabs() {
        viewPager = findViewById(R.id.viewpager);
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the tab positions that updateFabForTab and the
        // drawer listener rely on.
        adapter.addFragment(new ServicesFragment(), getString(R.string.option_services));
        adapter.addFragment(WallFragment.Companion.newInstance(), getString(R.string.option_mural));
        viewPager.setAdapter(adapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateFabForTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void updateFabForTab(int index) {
        // Position 0 (services) shows the button; any other position, such as the wall at 1, hides
        // it.
        switch (index) {
            case 0:
                fab.show();
                break;
            default:
                fab.hide();
        }

    }

    private void showFeedbackDialog() {
        // Kept in a field so onDestroy can dismiss it; each tap builds a new dialog and replaces
        // the reference.
        feedbackDialog = createFeedbackDialog(getString(R.string.dialog_main_feedback_title),
                getString(R.string.dialog_main_feedback_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Implicit ACTION_VIEW intent on the link string, so the system picks
                        // which app opens it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getString(R.string.action_feedback_link)));
                        startActivity(intent);
                    }
                });
        feedbackDialog.show();
    }

    private AlertDialog createFeedbackDialog(String title, String message,
                                       DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_main_feedback_button_yes, onConfirm)
                .setNegativeButton(R.string.dialog_main_feedback_button_no, null)
                .create();
    }

    /**
     * Keeps fragments and titles in two parallel lists, where the same index gives the page and
     * its tab title. addFragment must therefore be called before the adapter is set on the
     * ViewPager.
     */
    static class TabsPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();

        TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
