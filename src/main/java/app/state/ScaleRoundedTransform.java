package app.state;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import net.melteria.draw.utils.ScreenUtils;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * <pre>
 *     desc   : 按比例裁剪转换器圆角
 * </pre>
 */
public class ScaleRoundedTransform extends CenterCrop {

    private float radius = 0.0F;

    public ScaleRoundedTransform() {
        super();
    }

    public ScaleRoundedTransform(int radius) {
        super();
        this.radius = ScreenUtils.dpToPx(radius);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        if (radius == 0.0F) return source;

        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source,
                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return bitmap;
    }

    @NonNull
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int destWidth, int destHeight) {
        float scale;
        if (source.getWidth() * destHeight > source.getHeight() * destWidth) {
            scale = (float) destHeight / (float) source.getHeight();
        } else {
            scale = (float) destWidth / (float) source.getWidth();
        }
        // 缩放矩阵
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // 平移到(0,0)
        matrix.postTranslate(0, 0);
        Bitmap result = pool.get(destWidth, destHeight, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        TransformationUtils.setAlpha(source, result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas c = new Canvas(result);
        c.drawBitmap(source, matrix, paint);

        return roundCorners(pool, result);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleRoundedTransform && ((ScaleRoundedTransform) o).radius == radius;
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
