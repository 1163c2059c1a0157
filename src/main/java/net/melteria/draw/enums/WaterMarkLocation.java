package net.melteria.draw.enums;

/**
 * Where a watermark sits on an image.
 */
public enum WaterMarkLocation {
    TOP, BOTTOM
}
