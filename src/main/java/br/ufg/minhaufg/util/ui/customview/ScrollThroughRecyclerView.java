/*
 * A RecyclerView whose touch dispatch reports every event as handled, so the list never scrolls or
 * reacts to taps itself. The three constructors only pass their arguments on to RecyclerView.
 */
package br.ufg.minhaufg.util.ui.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollThroughRecyclerView extends RecyclerView {

    public ScrollThroughRecyclerView(Context context) {
        super(context);
    }

    public ScrollThroughRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollThroughRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    // Consumes every touch event without passing it on to the list or its children.
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        return true;
    }
}
