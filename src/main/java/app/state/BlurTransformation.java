package app.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import net.melteria.draw.utils.BlurUtil;

import app.crypto.StringCipher;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * <pre>
 *     desc   : 模糊背景转换
 * </pre>
 */
public class BlurTransformation extends BitmapTransformation {

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;
    private static final String CACHE_KEY = StringCipher.decrypt("");
    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }
    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }
    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float)sampling, 1 / (float)sampling);
        Paint paint = new Paint();
        if(toTransform.hasAlpha()){
            canvas.drawColor(Color.WHITE);//先用白色当底色
        }
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        return BlurUtil.blurBitmap(
                bitmap, radius, true);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius
                    && other.sampling == sampling;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return CACHE_KEY.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return StringCipher.decrypt("") + radius + StringCipher.decrypt("") + sampling + StringCipher.decrypt("");
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((CACHE_KEY + radius + sampling).getBytes(Key.CHARSET));
    }
}
