/*
 * Stand-in for TextDrawable (a small drawing library that no registry here serves): a filled round
 * shape of one colour with a short text drawn at its centre in white.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int fontSize) {
        super(new OvalShape());
        // No intrinsic size: the drawable fills whatever bounds its view gives it.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // When no font size is configured, the stub keeps the Paint's default text size. The
        // library's TextDrawable instead sets the size at draw time to half the shorter side of
        // its bounds.
        if (fontSize > 0) {
            textPaint.setTextSize(fontSize);
        }
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);
    }

    public interface IConfigBuilder {
        IConfigBuilder fontSize(int size);

        IShapeBuilder endConfig();
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder {
        private int fontSize = -1;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            fontSize = size;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, fontSize);
        }
    }
}
