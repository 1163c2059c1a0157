package app.gl;

import android.opengl.GLES30;
import android.util.Log;

/**
 * Checks the GL error flag after GL calls; its nested names give the GL state classes of this package.
 */
public class GlErrorGuard {
    private static final String TAG = "GlErrorGuard";

    public static class Defaults extends app.gl.Defaults {
    }

    public static class CanvasTransform extends app.gl.CanvasTransform {
    }

    /** Clears errors left by earlier calls. */
    public static void init() {
        int guard = 0;
        // glGetError clears one flag per call. The guard stops after 16 reads, so a context that
        // keeps reporting errors cannot loop forever.
        while (GLES30.glGetError() != GLES30.GL_NO_ERROR && guard++ < 16) {
        }
    }

    /** Logs the error of the last GL call, if any; returns whether there was none. */
    public static boolean verify() {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            // The Throwable puts the call stack into the log line.
            Log.e(TAG, "GL error 0x" + Integer.toHexString(error), new Throwable());
            return false;
        }
        return true;
    }

    public static boolean checkError() {
        return verify();
    }
}
