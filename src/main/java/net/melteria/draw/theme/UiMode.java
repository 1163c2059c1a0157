package net.melteria.draw.theme;

/**
 * The app's themes; the ordinal is the theme id kept in the preferences.
 * The other names the screens use stand for the same themes.
 */
public enum UiMode {
    /**
     * The ordinal is the stored theme id, so reordering or inserting a value changes every saved
     * theme.
     */
    DEFAULT, NIGHT, DANQING, QIUHAO, PINK, BLUE, GREEN;

    /**
     * These aliases are the same constants, so == and switch treat them as their targets.
     */
    public static final UiMode NORMAL = DEFAULT;
    public static final UiMode LIGHT = DEFAULT;
    public static final UiMode DAY = DEFAULT;
    public static final UiMode DARK = NIGHT;
    public static final UiMode PINK_ALT = DANQING;
    public static final UiMode BLUE_ALT = QIUHAO;
    public static final UiMode ROSE = PINK;
    public static final UiMode PINK_LIGHT = PINK;
    public static final UiMode PINK_DARK = PINK;
    /**
     * By ordinal this range runs from PINK (4) to GREEN (6).
     */
    public static final UiMode WHITE_INDICATOR_FIRST = PINK;
    public static final UiMode WHITE_INDICATOR_LAST = GREEN;
}
