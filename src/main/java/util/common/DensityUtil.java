package util.common;

import android.content.Context;

public final class DensityUtil {

    /**
     * dp值转换/像素：dp转px
     */
    public static int dpToPx(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }
}
