/*
 * Wraps one GL texture, the framebuffer that draws into it, and a quad of vertices covering its
 * size in pixels. Construction allocates all three at once, and resize throws them away and
 * allocates anew. release deletes the GL names and zeroes them, so a repeated call skips what is
 * already gone. Each operation here resets the framebuffer binding to 0 afterwards.
 */
package net.melteria.draw.paint;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A texture with its framebuffer: the pixels of a layer, a stroke or an icon. Must be made and used on
 * the GL thread.
 */
public class GlRenderTarget {
    private final int[] textureId = new int[1];
    private final int[] framebufferId = new int[1];
    private final int[] renderbufferId = new int[1];
    private int width;
    private int height;
    private int filter = GLES30.GL_LINEAR;
    private FloatBuffer vertexBuffer;

    /** An empty, transparent target of the given size. */
    public GlRenderTarget(int width, int height) {
        allocate(width, height, null);
    }

    /** A target holding the bitmap's pixels. */
    public GlRenderTarget(Bitmap bitmap) {
        allocate(bitmap.getWidth(), bitmap.getHeight(), bitmap);
    }

    private void allocate(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        GLES30.glGenTextures(1, textureId, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId[0]);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            // A null pointer reserves RGBA storage without uploading pixels, and the content stays
            // undefined until it is cleared.
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        }
        GLES30.glGenFramebuffers(1, framebufferId, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId[0]);
        // Attaches mip level 0 of the texture as the only colour target, so drawing into the
        // framebuffer writes the texture.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, textureId[0], 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Two triangles with three coordinates per vertex: (0,0) (w,0) (0,h) and (w,0) (w,h)
        // (0,h). For a 4x2 target these are the corners 0,0 4,0 0,2 and 4,0 4,2 0,2.
        float[] quad = {0, 0, 0, width, 0, 0, 0, height, 0, width, 0, 0, width, height, 0, 0, height, 0};
        // Direct and in native order because GL reads the floats straight from native memory; the
        // 18 floats take 72 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(quad).position(0);
    }

    /** Reallocates the pixels at a new size (the old content is dropped); answers whether the size changed. */
    public boolean resize(int width, int height) {
        // For the same size it keeps the current texture and its content and reports no change.
        if (width == this.width && height == this.height) {
            return false;
        }
        // Deletes the old names first, so the new allocation doesn't leak the previous texture and
        // framebuffer.
        release();
        allocate(width, height, null);
        return true;
    }

    /** Makes the target transparent in the rect (the whole target when rect is null or full is set). */
    public void clearRegion(Rect rect, boolean full) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId[0]);
        if (!full && rect != null) {
            GLES30.glEnable(GLES30.GL_SCISSOR_TEST);
            // Scissor uses the framebuffer's own coordinates, with y counted from the bottom. rect
            // is passed as it is, so its top becomes the scissor box's lower edge.
            GLES30.glScissor(rect.left, rect.top, rect.width(), rect.height());
        }
        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        // Disabled unconditionally so a scissor never carries into later drawing, even when none
        // was set.
        GLES30.glDisable(GLES30.GL_SCISSOR_TEST);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public void fillColor(int color) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebufferId[0]);
        // Converts the 0–255 ARGB channels to 0–1 floats; for example, 0x80FF0000 gives 1, 0, 0
        // and about 0.502.
        GLES30.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (framebufferId[0] != 0) {
            GLES30.glDeleteFramebuffers(1, framebufferId, 0);
            framebufferId[0] = 0;
        }
        if (renderbufferId[0] != 0) {
            GLES30.glDeleteRenderbuffers(1, renderbufferId, 0);
            renderbufferId[0] = 0;
        }
        if (textureId[0] != 0) {
            GLES30.glDeleteTextures(1, textureId, 0);
            textureId[0] = 0;
        }
    }

    public int getFilter() {
        return filter;
    }

    public int getTextureId() {
        return textureId[0];
    }

    public int getFramebufferId() {
        return framebufferId[0];
    }

    public int getRenderbufferId() {
        return renderbufferId[0];
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
