package net.evretro.gltextureview;

/**
 * The renderer side of a {@link GLTextureView}: called on its GL thread.
 */
public class BaseGLTextureView {
    public interface GlRenderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }
}
