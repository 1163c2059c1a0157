package net.evretro.paintlib.filter.curves;

/**
 * Channels of the curves filter, in the order of the curve table's columns (all colours, red, green, blue).
 */
public enum CurvesChannel {
    RgbChannel,
    RedChannel,
    GreenChannel,
    BlueChannel
}
