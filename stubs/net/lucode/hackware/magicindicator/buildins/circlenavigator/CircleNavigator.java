/*
 * Stand-in for MagicIndicator's CircleNavigator (the library is published only on JitPack, which is
 * not served here): draws one hollow circle per page in a row and a filled one on the current page,
 * sliding with the pager; a tap reports the index of the nearest circle.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a centred, evenly spaced row of hollow circles, one per page, and fills a circle at the
 * current page plus its scroll offset, so the dot slides between pages. Setters and page callbacks
 * store state and redraw. On lifting a touch, the tap's distance from the first circle is rounded
 * to the nearest index, clamped to the row, and reported.
 */
public class CircleNavigator extends View {
    private final float radius;
    private final float spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int circleColor = Color.LTGRAY;
    private int currentIndex;
    private float positionOffset;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        paint.setStrokeWidth(density);
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        this.circleClickListener = circleClickListener;
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.currentIndex = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        onPageScrolled(position, 0f);
    }

    private float rowWidth() {
        return circleCount * 2 * radius + Math.max(0, circleCount - 1) * spacing;
    }

    private float centerX(float index) {
        return (getWidth() - rowWidth()) / 2f + radius + index * (2 * radius + spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int stroke = (int) Math.ceil(paint.getStrokeWidth());
        int width = (int) Math.ceil(rowWidth()) + 2 * stroke + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + 2 * stroke + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(centerX(i), centerY, radius, paint);
        }
        if (circleCount > 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX(currentIndex + positionOffset), centerY, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = Math.round((event.getX() - centerX(0)) / (2 * radius + spacing));
            circleClickListener.onClick(Math.max(0, Math.min(circleCount - 1, nearest)));
        }
        return true;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
