package net.evretro.paintlib.filter;

public class CurveAdjustment {

    public native boolean build(long nativeId, float[] xPair, float[] yPair, int curvePair, float defValue, float defSize);

    public native long create();

    public native void dispose(long nativeId);

    public native float getValue(long nativeId, float xPos);
}
