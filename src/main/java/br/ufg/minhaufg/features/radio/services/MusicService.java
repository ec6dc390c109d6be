package br.ufg.minhaufg.features.radio.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import br.ufg.minhaufg.R;

import java.io.IOException;

import timber.log.Timber;

/**
 * Plays the radio stream (the string resource radio_stream_url). RadioActivity binds it and sends
 * Message.what 0 (play) or 1 (stop) through the Messenger; every change is told back with a
 * "state" broadcast: boolean extra "state" (true = playing) and, when the stream fails, a String
 * extra "message".
 */
public class MusicService extends Service {

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                play();
            } else if (message.what == 1) {
                stop();
                sendState(false, null);
            }
        }
    });

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void play() {
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.start();
            sendState(true, null);
        });
        player.setOnErrorListener((mediaPlayer, what, extra) -> {
            Timber.w("Radio stream failed: %d, %d", what, extra);
            fail();
            return true;
        });
        // A live stream does not end by itself: its end means the connection was lost.
        player.setOnCompletionListener(mediaPlayer -> fail());
        try {
            player.setDataSource(getString(R.string.radio_stream_url));
            player.prepareAsync();
        } catch (IOException e) {
            Timber.w(e, "Radio stream could not be opened");
            fail();
        }
    }

    private void fail() {
        stop();
        sendState(false, getString(R.string.radio_stream_failed));
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void sendState(boolean playing, String message) {
        Intent state = new Intent("state");
        state.putExtra("state", playing);
        state.putExtra("message", message);
        sendBroadcast(state);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
