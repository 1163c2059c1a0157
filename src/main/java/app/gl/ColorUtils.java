/*
 * Converts packed ARGB ints to float arrays, byte arrays and rearranged ints, and compares colors.
 * The float converters all return the same static scratch array, so each call overwrites the
 * previous result and callers must copy the values first.
 */
package app.gl;

import android.graphics.Color;

public class ColorUtils {
    static final float[] scratch = new float[4];

    public static float[] toFloats(int color) {
        return ColorUtils.toFloatsWithAlpha(color, 1.f);
    }

    /**
     * Produces premultiplied RGBA: alpha is the color's alpha times the factor, and each channel
     * is scaled by that. Example: 0x80FF0000 with factor 1 gives alpha and red both near 0.502.
     */
    public static float[] toFloatsWithAlpha(int color, float alpha) {
        int ai = color >>> 24;
        float a = (ai & 0xff) / 255.f * alpha;
        float r = ((color >>> 16) & 0xff) / 255.f * a;
        float g = ((color >>> 8) & 0xff) / 255.f * a;
        float b = (color & 0xff) / 255.f * a;
        scratch[0] = r;
        scratch[1] = g;
        scratch[2] = b;
        scratch[3] = a;
        return scratch;
    }

    public static int withAlphaSwapped(int color, float alpha) {
        int a = (color & 0xFF);
        int r = (color >>> 8) & 0xFF;
        int g = (color >>> 16) & 0xFF;
        // Reverses the low three bytes and puts the clamped alpha on top, dropping the input's top
        // byte. Example: 0x00112233 with alpha 1 gives 0xFF332211.
        int newColor = (a << 16) | (int) Math.min(alpha * 255, 0xFF) << 24 | (r << 8) | g;
        return newColor;
    }

    // Convert a color to floats, non-multiplied alpha
    public static float[] toFloatsArgb(int color) {
        scratch[0] = ((color >>> 16) & 0xff) / 255.f;
        scratch[1] = ((color >>> 8) & 0xff) / 255.f;
        scratch[2] = ((color) & 0xff) / 255.f;
        scratch[3] = ((color >>> 24) & 0xff) / 255.f;
        return scratch;
    }

    // True when the per-channel differences between the two colors (and zero) lie within a range below 50
    public static boolean isGrayish(int color, int other) {
        int dr = Color.red(color) - Color.red(other);
        int dg = Color.green(color) - Color.green(other);
        int db = Color.blue(color) - Color.blue(other);
        int max;
        if (dr > 0) {
            max = dr;
        } else {
            max = 0;
        }
        if (dg > max) {
            max = dg;
        }
        if (db > max) {
            max = db;
        }
        int en = dr;
        if (en >= 0) {
            en = 0;
        }
        int gn = dg;
        if (gn >= en) {
            gn = en;
        }
        // Example: red values 200 and 150 with equal green and blue give differences 50, 0, 0, so
        // max − min is 50 and the result is false.
        int min = db >= gn ? gn : db;
        int diff = max - min;
        return diff < 50;
    }

    /**
     * Truncating multiply by alpha/255; a transparent input such as 0x00FFFFFF yields 0.
     */
    public static int premultiply(int color) {
        int a = color >>> 24;
        float f = a / 255.f;
        int r = (int) (((color >>> 16) & 0xff) * f);
        int g = (int) (((color >>> 8) & 0xff) * f);
        int b = (int) (((color) & 0xff) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Returns a new array on each call, unlike the float converters.
     */
    public static byte[] toRgbaBytes(int color) {
        return new byte[]{
                (byte) ((color >>> 16) & 0xff),
                (byte) ((color >>> 8) & 0xff),
                (byte) ((color) & 0xff),
                (byte) ((color >>> 24) & 0xff)
        };
    }
}
