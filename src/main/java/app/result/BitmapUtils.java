/*
 * Turns an encoded string into a Drawable. ScreenUtil decodes the string to bytes, BitmapFactory
 * decodes the bytes as a bitmap, and the bitmap is scaled from a source density to the screen
 * density. An exception gives null instead of being thrown.
 */
package app.result;

import pendingStubView.ScreenUtil;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class BitmapUtils {
    /**
     * Treats the image as drawn for 480 dpi.
     */
    public static Drawable createDrawable(String data, Context context) {
        return createScaledDrawable(data, context, 480);
    }

    public static Drawable createScaledDrawable(String data, Context context, int density) {
        BitmapDrawable drawable = null;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(ScreenUtil.decode(data));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 未指定密度时按 240 dpi 解码
            if (density <= 0) {
                density = 240;
            }
            // With inDensity 480 on a 240 dpi screen, an image 200 pixels wide decodes to 100
            // pixels.
            options.inDensity = density;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(inputStream, null, options));
            closeQuietly(inputStream);
            return drawable;
        } catch (Throwable e) {
            // Any throw happens before drawable is assigned, so this returns null.
            closeQuietly(inputStream);
            return drawable;
        }
    }

    /**
     * Closes a stream that may be null and discards any exception from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
