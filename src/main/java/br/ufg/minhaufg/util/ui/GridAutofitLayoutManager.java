package br.ufg.minhaufg.util.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Sizes the span count from a target column width, so the number of columns follows the space
 * available.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsUpdate = true;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        // Starts with a single column; the real count is computed on layout
        super(context, 1);

        // A width of zero or less becomes the 48dp default before it is stored, so columnWidth is
        // positive once construction ends.
        this.setColumnWidth(this.computeColumnWidth(context, columnWidth));
    }

    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        this.setColumnWidth(this.computeColumnWidth(context, columnWidth));
    }

    /**
     * Converts the default with the display density. At density 2.0, 48dp becomes 96 pixels.
     */
    private int computeColumnWidth(Context context, int columnWidth) {
        if (columnWidth <= 0) {
            // Default column width of 48dp
            columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    48, context.getResources().getDisplayMetrics());
        }
        return columnWidth;
    }

    /**
     * Sets the column width; the number of columns is recalculated on the next layout.
     * @param width Column width.
     *             It is ignored unless positive and different from the previous value.
     */
    public void setColumnWidth(int width) {
        // Repeating the current width leaves needsUpdate unchanged, so the span count is not
        // recomputed for nothing.
        if (width > 0 && width != columnWidth) {
            columnWidth = width;
            needsUpdate = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();

        // Until both sizes are positive, needsUpdate stays set and the count is retried on a later
        // pass.
        if (needsUpdate && columnWidth > 0 && width > 0 && height > 0) {
            int totalSpace;
            // Vertical grids split the width into columns; other orientations split the height.
            if (getOrientation() == GridLayoutManager.VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // With 1080 of space and 144 per column this gives 7. With 100 of space it gives 0,
            // which is raised to 1.
            int spanCount = Math.max(1, totalSpace / columnWidth); // Always at least one column
            setSpanCount(spanCount);
            needsUpdate = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
