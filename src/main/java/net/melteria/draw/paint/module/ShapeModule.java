package net.melteria.draw.paint.module;

/**
 * The shape tool of the canvas: which shape a setting applies to (the polygon's number of sides).
 */
public class ShapeModule {
    /**
     * POLYGON is the only shape kind this enum offers.
     */
    public enum ShapeType {
        POLYGON
    }
}
