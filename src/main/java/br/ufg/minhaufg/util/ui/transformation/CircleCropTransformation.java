/*
 * A Glide transformation that cuts the largest centred square out of a bitmap and paints it as an
 * anti-aliased circle onto a square bitmap, reused from Glide's pool when one is available.
 */
package br.ufg.minhaufg.util.ui.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation
{
    public CircleCropTransformation(Context context)
    {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // outWidth and outHeight are not used; the side of the result is the source's shorter
        // side.
        return cropCircle(pool, toTransform);
    }

    private static Bitmap cropCircle(BitmapPool pool, Bitmap source)
    {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());

        // Takes the centred square: for a 400x300 source, size is 300 and the crop starts at x 50,
        // y 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2,
                                             size, size);

        // Falls back to a new bitmap when pool.get returns null.
        Bitmap out = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Both bitmaps share the same size, so the shader maps the square's pixels one to one into
        // the circle.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return out;
    }

    @Override
    public String getId()
    {
        // The class name serves as the cache id, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }
}
