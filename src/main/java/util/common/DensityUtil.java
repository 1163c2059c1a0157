package util.common;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtil {

    /**
     * dp值转换/像素：dp转px
     */
    public static int dpToPx(Context context, double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    public static int dpToPx(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dipToPx(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float pxToDp(float pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }
}
