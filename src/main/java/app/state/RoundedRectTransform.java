package app.state;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * <pre>
 *     desc   : 圆角矩形转换
 * </pre>
 */
public class RoundedRectTransform extends CenterCrop {

    private float radius = 0.0F;

    public RoundedRectTransform(int radiusDp) {
        super();
        this.radius = ScreenUtils.dpToPx(radiusDp);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap transform = super.transform(pool, toTransform, outWidth, outHeight);
        //再将变换后的图片，变成圆角矩形
        return roundCorners(pool, transform);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedRectTransform && Float.compare(((RoundedRectTransform) o).radius, radius) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().getName().hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + Math.round(radius)).getBytes());
    }
}
