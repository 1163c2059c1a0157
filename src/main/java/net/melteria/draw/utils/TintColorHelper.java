package net.melteria.draw.utils;

/**
 * The colour an icon is tinted with for a theme colour: the theme colour made fully opaque, so that
 * translucent theme colours do not fade icons.
 */
public final class TintColorHelper {

    private TintColorHelper() {
    }

    public static int getTintColor(int themeColor) {
        // Sets the alpha byte to FF and keeps the colour: 0x80FF0000 gives 0xFFFF0000.
        return themeColor | 0xFF000000;
    }
}
