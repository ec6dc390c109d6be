/*
 * A Firebase value listener with a timeout, where whichever event comes first wins. The timer
 * starts when the object is constructed. Data or a database error cancels the timer, while the
 * timer firing removes the listener and reports onTimeout. Subclasses implement the DataCallback
 * methods, and cancel stops both the timer and the listener.
 */
package br.ufg.minhaufg.util;

import android.os.Handler;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public abstract class TimeoutValueEventListener implements DataCallback, ValueEventListener {

    private Handler handler;
    private final long timeoutMillis;
    private Runnable timeoutRunnable;
    private DatabaseReference databaseReference;
    private boolean cancelled;

    public TimeoutValueEventListener(final long millis,
                                     final Handler handler,
                                     final DatabaseReference databaseReference) {

        this.handler = handler;
        this.databaseReference = databaseReference;
        this.timeoutMillis = millis;
        cancelled = false;

        this.timeoutRunnable = new Runnable() {
            @Override
            public void run() {

                databaseReference.removeEventListener(TimeoutValueEventListener.this);

                TimeoutValueEventListener.this.onTimeout();

            }
        };

        // The countdown begins here, not when the listener is attached to a query.
        handler.postDelayed(this.timeoutRunnable, millis);

    }

    @Override
    public final void onDataChange(final DataSnapshot dataSnapshot) {

        // Only the first delivery matters for the timeout; later changes still reach
        // onDataReceived while the listener stays attached.
        handler.removeCallbacks(timeoutRunnable);

        onDataReceived(dataSnapshot);

    }

    @Override
    public void cancel() {
        handler.removeCallbacks(timeoutRunnable);

        databaseReference.removeEventListener(this);
        cancelled = true;
    }

    @Override
    public final void onCancelled(final DatabaseError databaseError) {

        handler.removeCallbacks(timeoutRunnable);

        onError(databaseError);

    }

}
