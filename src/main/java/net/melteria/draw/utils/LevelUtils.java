package net.melteria.draw.utils;

import net.melteria.draw.R;

/**
 * User levels: the badge of each level, its name and the experience it takes to reach it.
 */
public class LevelUtils {

    /**
     * ICONS and EXP each hold MAX_LEVEL + 1 entries (levels 0 to 12). Raising this needs one more
     * entry in each.
     */
    public static final int MAX_LEVEL = 12;

    private static final int[] ICONS = {
            R.mipmap.ic_level_0, R.mipmap.ic_level_1, R.mipmap.ic_level_2, R.mipmap.ic_level_3,
            R.mipmap.ic_level_4, R.mipmap.ic_level_5, R.mipmap.ic_level_6, R.mipmap.ic_level_7,
            R.mipmap.ic_level_8, R.mipmap.ic_level_9, R.mipmap.ic_level_10, R.mipmap.ic_level_11,
            R.mipmap.ic_level_12};

    /** Experience a user needs in total to reach each level. */
    private static final int[] EXP = {
            0, 50, 150, 400, 800, 1500, 3000, 6000, 12000, 24000, 48000, 96000, 200000};

    /**
     * Out-of-range levels map to the ends, so the arrays are never indexed out of bounds: -3 gives
     * 0 and 20 gives 12.
     */
    private static int clamp(int level) {
        return Math.max(0, Math.min(MAX_LEVEL, level));
    }

    public static int getLevelIcon(int level) {
        return ICONS[clamp(level)];
    }

    public static int getLevelExp(int level) {
        // Totals, not steps: level 3 needs 400 in all, which is 250 more than level 2.
        return EXP[clamp(level)];
    }

    public static String getLevelName(int level) {
        return "LV" + clamp(level);
    }
}
