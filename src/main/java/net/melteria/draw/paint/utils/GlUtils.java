package net.melteria.draw.paint.utils;

import app.gl.GlErrorGuard;

/**
 * GL error checks used by the paint shaders.
 */
public class GlUtils {
    /**
     * Both checks run the same verification, so either name may be called.
     */
    public static boolean checkGlError() {
        return GlErrorGuard.verify();
    }

    public static boolean checkError() {
        return GlErrorGuard.verify();
    }
}
