/*
 * Drawing layer that pairs a LayerInfo builder, holding saved metadata such as id, name, opacity,
 * visibility, locks and clip mask, with a BrushRenderer that owns the pixels. Instances come from
 * create(), which assigns a fresh random id, visible and fully opaque, or from wrap(), which
 * adopts an existing builder; both allocate a renderer of the given size from the pool. Pixel
 * reads and writes delegate to the renderer, and most of them become no-ops or return null after
 * destroy(), while metadata setters keep working on the builder.
 */
package layer;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.UUID;

import net.melteria.draw.paint.BrushRenderer;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

import app.resource.FloatBufferPool;

public class Layer {

	/**
	 * Null after destroy(); the guarded methods check it, but the size, texture-id and blend-mode
	 * accessors do not.
	 */
	private BrushRenderer nativeLayer;
	private DrawModel.LayerInfo.Builder layerBuilder;

	private Layer() {
	}

	public static Layer create(FloatBufferPool pool, int width, int height) {
		Layer layer = new Layer();
		String uuid = UUID.randomUUID().toString();
		layer.layerBuilder = DrawModel.LayerInfo.newBuilder().setId(uuid).setVisible(true);
		layer.initDefaults();
		layer.nativeLayer = new BrushRenderer(pool, width, height);
		return layer;
	}

	public DrawModel.LayerInfo.ClipMaskType getClipMaskType() {
		return this.layerBuilder.getClipMaskType();
	}

	public void refresh() {
		if (this.nativeLayer != null) {
			this.nativeLayer.flush();
		}
	}

	/**
	 * Clearing the reference makes a second destroy() and the guarded pixel calls harmless.
	 */
	public void destroy() {
		if (this.nativeLayer != null) {
			this.nativeLayer.release();
			this.nativeLayer = null;
		}
	}

	public DrawModel.LayerInfo.BlendMode getBlendMode() {
		// Read from the renderer, not the builder; setBlendMode writes both.
		return this.nativeLayer.getBlendMode();
	}

	public void drawOnto(BrushRenderer target, int actualClip) {
		if (this.nativeLayer != null) {
			// Layer opacity from the builder is passed so the renderer applies it while
			// compositing into target.
			this.nativeLayer.drawInto(this.getOpacity(), target, actualClip);
		}
	}

	public BrushRenderer getNativeLayer() {
		return this.nativeLayer;
	}

	/**
	 * The builder is kept by reference, so edits made through this Layer also appear in the
	 * caller's builder.
	 */
	public static Layer wrap(DrawModel.LayerInfo.Builder info, FloatBufferPool pool, int width, int height) {
		Layer layer = new Layer();
		layer.layerBuilder = info;
		layer.setOpacity(info.getOpacity());
		layer.setLockAlpha(info.getIsLockAlpha());
		layer.nativeLayer = new BrushRenderer(pool, width, height);
		return layer;
	}

	private void initDefaults() {
		this.layerBuilder.setOpacity(1.0f);
	}

	public int getClipMaskGroupId() {
		return this.layerBuilder.getClipMaskGroupId();
	}

	public String getId() {
		return this.layerBuilder.getId();
	}

	public int getWidth() {
		return this.nativeLayer.getSurface().getHeight();
	}

	/**
	 * Reads a single row of w pixels starting at (x, y); the buffer is rewound before copying into
	 * the array.
	 */
	public int[] getColors(int x, int y, int w) {
		if (this.nativeLayer != null) {
			IntBuffer row = this.nativeLayer.readPixelsInt(x, y, w, 1);
			int[] colors = new int[w];
			row.rewind();
			row.get(colors);
			return colors;
		}
		return null;
	}

	public DrawModel.LayerInfo.Builder getBuilder() {
		return this.layerBuilder;
	}

	public DrawModel.LayerInfo build() {
		return this.layerBuilder.build();
	}

	public String getName() {
		return this.layerBuilder.getName();
	}

	public int getHeight() {
		return this.nativeLayer.getSurface().getWidth();
	}

	public float getOpacity() {
		return this.layerBuilder.getOpacity();
	}

	public int getMpKey() {
		return this.layerBuilder.getMpKey();
	}

	public int getRenderId() {
		return this.nativeLayer.getTextureId();
	}

	public IntBuffer readPixels(int srcX, int srcY, int readWidth, int readHeight, IntBuffer target) {
		if (this.nativeLayer != null) {
			return this.nativeLayer.readPixelsInt(srcX, srcY, readWidth, readHeight, target);
		}
		return null;
	}

	public byte[] readRectBytes(Rect srcRegion) {
		if (this.nativeLayer != null) {
			return this.nativeLayer.readBytes(srcRegion);
		}
		return null;
	}

	public byte[] readBytes() {
		if (this.nativeLayer != null) {
			return this.nativeLayer.readBytes();
		}
		return null;
	}

	public IntBuffer readAllPixels() {
		// getHeight() returns the surface width and getWidth() the surface height, so this reads
		// the whole surface as width x height from the origin.
		return this.readPixels(0, 0, this.getHeight(), this.getWidth(), null);
	}

	public IntBuffer readRegionPixels(int srcX, int srcY, int readWidth, int readHeight) {
		return this.readPixels(srcX, srcY, readWidth, readHeight, null);
	}

	public byte[] readRegion(Rect readRect, ByteBuffer dst, BrushRenderer temp) {
		if (this.nativeLayer != null) {
			return this.nativeLayer.readRegionBytes(readRect, dst, temp);
		}
		return null;
	}

	public IntBuffer readAllPixelsInto(IntBuffer buffer) {
		// Same full-surface read as readAllPixels, but into the caller's buffer.
		return this.readPixels(0, 0, this.getHeight(), this.getWidth(), buffer);
	}

	public boolean isLockAlpha() {
		return this.layerBuilder.getIsLockAlpha();
	}

	public boolean isLock() {
		return this.layerBuilder.getIsLock();
	}

	public boolean hasNativeLayer() {
		return this.nativeLayer != null;
	}

	public boolean isVisible() {
		return this.layerBuilder.getVisible();
	}

	public void setClipMaskType(DrawModel.LayerInfo.ClipMaskType clipMaskType) {
		this.layerBuilder.setClipMaskType(clipMaskType);
	}

	public void setMpKey(int mpKey) {
		this.layerBuilder.setMpKey(mpKey);
	}

	public void setClipMaskGroupId(int targetBitmapId) {
		this.layerBuilder.setClipMaskGroupId(targetBitmapId);
	}

	public void blendInto(BrushRenderer layer, BrushRenderer readLayer, float effectOpacity, int index, int offsetX, boolean lastOffsetX) {
		// Nothing is merged without both a renderer and a target.
		if (this.nativeLayer == null || layer == null) {
			return;
		}
		boolean lockAlpha = this.isLockAlpha();
		// The alpha lock is honoured only for index 0; any later index merges with it off.
		if (index >= 1) {
			lockAlpha = false;
		}
		this.nativeLayer.mergeLayer(layer, readLayer, effectOpacity, this.getOpacity(), lockAlpha, index, offsetX, lastOffsetX);
	}

	/**
	 * Restores only visibility, the two locks and the name; opacity, blend mode and clip settings
	 * stay as they are, and a null info is ignored.
	 */
	public void restoreInfo(LayerAction.CanNotRedoInfos info) {
		if (info != null) {
			this.setVisible2(info.getVisible());
			this.setLockAlpha(info.getIsLockAlpha());
			this.setLock(info.getIsLock());
			this.setName(info.getName());
		}
	}

	/**
	 * Written to both so the saved builder and getBlendMode, which reads the renderer, agree.
	 */
	public void setBlendMode(DrawModel.LayerInfo.BlendMode blendMode) {
		this.layerBuilder.setBlendModel(blendMode);
		this.nativeLayer.setBlendMode(blendMode);
	}

	public void setBuilder(DrawModel.LayerInfo.Builder builder) {
		this.layerBuilder = builder;
	}

	public void setId2(String id) {
		this.layerBuilder.setId(id);
	}

	public void setName(String name) {
		this.layerBuilder.setName(name);
	}

	public void setLock(boolean isLock) {
		this.layerBuilder.setIsLock(isLock);
	}

	public void setLockAlpha(boolean lockAlpha) {
		this.layerBuilder.setIsLockAlpha(lockAlpha);
	}

	public void loadPixels(ByteBuffer buffer) {
		if (this.nativeLayer != null) {
			this.nativeLayer.writeBytes(buffer);
		}
	}

	public boolean hasPixelAt(int x, int y) {
		if (this.nativeLayer != null) {
			// The result comes from the renderer's resize(x, y); it is false when there is no
			// renderer.
			return this.nativeLayer.resize(x, y);
		}
		return false;
	}

	public void setOpacity(float opacity) {
		this.layerBuilder.setOpacity(opacity);
	}

	public void clearRegion(int x, int y, int width, int height) {
		if (this.nativeLayer != null) {
			// Converts size to an exclusive right/bottom edge: (10, 20, 5, 5) becomes Rect(10, 20,
			// 15, 25).
			this.nativeLayer.clearRegion(new Rect(x, y, x + width, y + height));
		}
	}

	public void loadRegion(ByteBuffer src, Rect srcRegion) {
		if (this.nativeLayer != null) {
			this.nativeLayer.writeBytes(src, srcRegion);
		}
	}

	public void setVisible2(boolean isVisible) {
		this.layerBuilder.setVisible(isVisible);
	}

	public void writeRegion(IntBuffer src, int x, int y, int width, int height) {
		if (this.nativeLayer != null) {
			this.nativeLayer.writePixels(src, x, y, width, height);
		}
	}
}
