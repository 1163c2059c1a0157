package net.melteria.draw.enums;

/**
 * Where a watermark sits on an image.
 */
public enum WaterMarkLocation {
    /**
     * A 3×3 grid read row by row, from top left to bottom right.
     */
    TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT
}
