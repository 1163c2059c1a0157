/*
 * Describes one layer for compositing: either a wrapper around a source layer.Layer whose region,
 * pixel buffer, opacity and flags are copied at construction, or a background layer built by
 * create that holds only a size, name and fill color. render returns four bytes per pixel,
 * delegating to the source layer when there is one and otherwise repeating the fill color over the
 * whole area.
 */
package app.layer;

import android.graphics.Rect;

import java.nio.ByteBuffer;

import net.melteria.draw.R;
import net.melteria.draw.paint.BrushRenderer;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.utils.ResourceHelper;

import app.gl.ColorUtils;

public class Layer {
    private int width;
    private int height;
    private boolean clipMask;
    private ByteBuffer sourcePixels;
    private Rect bounds;

    /**
     * Package-visible and only assigned through setPixelBuffer; nothing in this class fills it.
     */
    ByteBuffer pixelBuffer;
    boolean visible = true;
    boolean locked = false;
    boolean selected = false;
    boolean dirty = false;
    private int offsetX = 0;
    private int offsetY = 0;
    private int alpha = 255;
    boolean hidden = false;
    private String name;
    private int fillColor;

    private Layer() {

    }

    /**
     * A background layer has no source, so getBlendMode reports NORMAL and render paints every
     * pixel in color; its name comes from the canvas_bg string resource.
     */
    public static Layer create(Rect bounds, int color) {

        Layer pdp = new Layer();
        pdp.bounds = bounds;
        pdp.setHeight(bounds.height());
        pdp.setWidth(bounds.width());
        pdp.setName(ResourceHelper.getString(R.string.canvas_bg));
        pdp.fillColor = color;
        return pdp;
    }

    public Layer(layer.Layer source, Rect bounds, ByteBuffer sourcePixels) {
        this.source = source;
        this.bounds = bounds;
        this.sourcePixels = sourcePixels;
        this.width = bounds.width();
        this.height = bounds.height();
        // Only the MASK_MIDDLE and MASK_TOP clip mask types count as clipping.
        this.clipMask = source.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || source.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
        // Opacity in 0..1 is scaled to 0..255 and truncated, e.g. 0.5 gives 127.
        this.alpha = (int) (source.getOpacity() * 255f);
        this.visible = source.isVisible();
        // hidden takes the source's lock-alpha flag.
        this.hidden = source.isLockAlpha();
    }

    layer.Layer source;

    public int getWidth() {
        return width;
    }

    public int getAlpha() {
        return alpha;
    }

    public DrawModel.LayerInfo.BlendMode getBlendMode() {
        return source == null ? net.melteria.draw.paint.model.DrawModel.LayerInfo.BlendMode.NORMAL : source.getBlendMode();
    }

    public int getHeight() {
        return height;
    }

    public int getVisibleHeight() {
        return getHeight() - getOffsetX();
    }

    public ByteBuffer getPixelBuffer() {
        return pixelBuffer;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getName() {
        return name;
    }

    public byte[] render(BrushRenderer brushRenderer) {
        if (source != null) {
            // The region is read from the source using this layer's bounds and the pixel buffer
            // passed to the constructor.
            return source.readRegion(bounds, sourcePixels, brushRenderer);
        }
        // no source layer: fill the whole area with the single fill color
        int w = width, h = height;
        // Four bytes per pixel, so a 2x3 layer needs 24 bytes; pixel i gets the four color bytes
        // at i*4 through i*4+3.
        byte[] argb = new byte[w * h * 4];
        byte[] argb2 = ColorUtils.toRgbaBytes(fillColor);
        for (int i = 0; i < w * h; i++) {
            argb[i * 4] = argb2[0];
            argb[i * 4 + 1] = argb2[1];
            argb[i * 4 + 2] = argb2[2];
            argb[i * 4 + 3] = argb2[3];
        }
        return argb;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getVisibleWidth() {
        return getWidth() - getOffsetY();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isClipMask() {
        return clipMask;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPixelBuffer(ByteBuffer pixelBuffer) {
        this.pixelBuffer = pixelBuffer;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
