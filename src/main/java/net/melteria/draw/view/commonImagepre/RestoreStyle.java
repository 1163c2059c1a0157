package net.melteria.draw.view.commonImagepre;

/**
 * How the picture viewer closes: back into the picture it was opened from, fading, zooming out,
 * shrinking, back to its place in a grid, or with no animation.
 */
public enum RestoreStyle {
    DEFAULT, NONE, FADE, ZOOM, SHRINK, GRID, KEEP_POSITION, RESTORE_TO_VIEW;

    /**
     * PLAIN and TO_VIEW are the same instances as NONE and RESTORE_TO_VIEW, so == and switch treat
     * them alike. values() lists only the eight.
     */
    public static final RestoreStyle PLAIN = NONE;
    public static final RestoreStyle TO_VIEW = RESTORE_TO_VIEW;
}
