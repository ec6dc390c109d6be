/*
 * Hosts the radio screen: a seven-tab weekly program guide and a play/stop button that drives
 * MusicService through a bound Messenger. Attractions are loaded from AttractionRepository, kept
 * for getAttractions and posted on EventBus for the ProgramFragment tabs. The service answers with
 * "state" broadcasts, which set the playing flag, the button icon and the progress bar, and
 * surface any error message. The receiver is registered from onStart to onStop, and the binding
 * lasts from onCreate to onDestroy, both on the application context.
 */
package br.ufg.minhaufg.features.radio.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.callbacks.firebase.AttractionRepository;
import br.ufg.minhaufg.features.radio.model.WeekDay;
import br.ufg.minhaufg.features.radio.services.MusicService;
import br.ufg.minhaufg.models.firebase.radio.Attraction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RadioActivity extends AppCompatActivity implements ServiceConnection, AttractionsProvider {

    /**
     * Starts as an empty list, so a fragment built before loading finishes shows no rows instead
     * of iterating a null list.
     */
    private List<Attraction> attractions;
    private boolean bound = false;
    /**
     * Non-null only while the service is connected; togglePlayback and sendMessage both check it.
     */
    private Messenger serviceMessenger;
    private BroadcastReceiver stateReceiver;
    private Context context;
    /**
     * togglePlayback sets this optimistically, and the next state broadcast overwrites it.
     */
    private boolean playing;
    private Snackbar snackbar;
    private AttractionRepository repository;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        Toolbar toolbar = (Toolbar) findViewById(R.id.report_details_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();
        // onDestroy unbinds through this same stored application context.
        context.bindService(new Intent(context, MusicService.class), this, Context.BIND_AUTO_CREATE);
        attractions = new ArrayList<>();

        repository = new AttractionRepository();
        // Fragments resumed at this point get the list through the EventBus post. The others read
        // it from getAttractions when their view is created. If loading fails, the list stays
        // empty and a snackbar says so.
        repository.loadAttractions(attractions -> {
            this.attractions = attractions;
            EventBus.getDefault().post(attractions);
        }, () -> showSnackbar(getString(R.string.radio_program_failed)));

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any state broadcast ends the wait shown when play was requested, whether
                // playback started or failed.
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
                progressBar.setVisibility(View.GONE);

                // A missing extra counts as stopped.
                playing = intent.getBooleanExtra("state", false);
                if (playing) {

                    // A successful start clears an earlier error snackbar.
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                    fab.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop_24dp, null));
                } else {
                    fab.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_play_24dp, null));

                    // A stop that carries a message is shown as an error; a plain stop only resets
                    // the icon.
                    String errorMessage = intent.getStringExtra("message");
                    if (errorMessage != null) {
                        showSnackbar(errorMessage);
                    }
                }
            }
        };

        setupToolbar();

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        setupViewPager(viewPager);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.report_details_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_radio);
    }

    private void setupViewPager(ViewPager viewPager) {
        DayPagerAdapter adapter = new DayPagerAdapter(getSupportFragmentManager());

        ProgramFragment sunday = new ProgramFragment();
        sunday.setWeekDay(WeekDay.SUNDAY.getValue());

        ProgramFragment mon = new ProgramFragment();
        mon.setWeekDay(WeekDay.MONDAY.getValue());

        ProgramFragment tue = new ProgramFragment();
        tue.setWeekDay(WeekDay.TUESDAY.getValue());

        ProgramFragment wed = new ProgramFragment();
        wed.setWeekDay(WeekDay.WEDNESDAY.getValue());

        ProgramFragment thu = new ProgramFragment();
        thu.setWeekDay(WeekDay.THURSDAY.getValue());

        ProgramFragment fri = new ProgramFragment();
        fri.setWeekDay(WeekDay.FRIDAY.getValue());

        ProgramFragment sat = new ProgramFragment();
        sat.setWeekDay(WeekDay.SATURDAY.getValue());

        // Tabs run from Monday to Sunday in the order they are added here, and the index computed
        // below depends on that order.
        adapter.addFragment(mon, "SEG");
        adapter.addFragment(tue, "TER");
        adapter.addFragment(wed, "QUA");
        adapter.addFragment(thu, "QUI");
        adapter.addFragment(fri, "SEX");
        adapter.addFragment(sat, "SAB");
        adapter.addFragment(sunday, "DOM");

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);

        // abas começam na segunda-feira; domingo é a última
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Calendar numbers Sunday 1 to Saturday 7. Subtracting 1 gives Sunday 0, which is moved to
        // 7 so that it lands last. Wednesday: 4, then 3, then index 2, the QUA tab. Sunday: 1,
        // then 0, then 7, then index 6, the DOM tab.
        if (day == 0) day = 7;
        day = day - 1;

        viewPager.setCurrentItem(day);
    }

    public void showSnackbar(String message) {
        // A visible snackbar is dismissed first so that only the newest message shows. The view
        // with id container hosts it.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void togglePlayback() {

        // With no connection, the flag and the progress bar stay unchanged and only the snackbar
        // appears.
        if (isNetworkAvailable()) {
            // Until the service has connected there is nothing to send to, so a tap does nothing.
            if (serviceMessenger == null) {
                return;
            }

            Message message = Message.obtain();

            // The flag flips before the service answers, so a second quick tap sends the opposite
            // request.
            if (playing) {
                // pede ao serviço para parar
                message.what = 1;
                playing = false;
            } else {
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
                // pede ao serviço para tocar
                message.what = 0;
                playing = true;
            }

            sendMessage(message);
        } else {

            // mostra Snackbar avisando da falta de conexão com internet
            showSnackbar("Internet indisponível");
        }
    }

    private void sendMessage(Message message) {
        // When the service is not bound, the message is dropped without notice; a RemoteException
        // is only printed.
        if (bound && serviceMessenger != null) {
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only broadcasts sent between onStart and onStop reach the receiver.
        context.registerReceiver(stateReceiver, new IntentFilter("state"));
    }

    @Override
    public void onStop() {
        super.onStop();
        context.unregisterReceiver(stateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unbindService(this);
        // Pairs with the loadAttractions call made in onCreate.
        repository.cancel();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder the service returns, and bound lets sendMessage tell a connected
        // service from one never connected or since lost.
        serviceMessenger = new Messenger(service);
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, togglePlayback ignores taps until onServiceConnected runs again.
        bound = false;
        serviceMessenger = null;
    }

    @Override
    public List<Attraction> getAttractions() {
        return attractions;
    }
}
