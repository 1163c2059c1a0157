/*
 * A Glide bitmap transformation that redraws the source as a rounded rectangle of the same size,
 * with a radius equal to the shorter side times radiusRatio.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds an avatar's corners; the radius is a fraction of the picture's shorter side.
 */
public class AvatarTransformation extends BitmapTransformation {

    private final float radiusRatio;

    public AvatarTransformation(float radiusRatio) {
        this.radiusRatio = radiusRatio;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        // The output keeps the source's size; outWidth and outHeight are not used.
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The CLAMP shader draws the source at the same coordinates, so the rounded rectangle only
        // cuts the corners. Ratio 0.5 on 200 by 100 gives radius 50 and fully round ends, and the
        // same ratio on a square gives a circle.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = Math.min(width, height) * radiusRatio;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // equals, hashCode and the disk cache key all include radiusRatio, so Glide keeps results
        // of different ratios apart in its caches.
        return o instanceof AvatarTransformation && ((AvatarTransformation) o).radiusRatio == radiusRatio;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + Float.floatToIntBits(radiusRatio);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radiusRatio).getBytes(CHARSET));
    }
}
