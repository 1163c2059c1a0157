/*
 * Draggable on-screen center marker that keeps its position in map coordinates, converts it to
 * screen space whenever it is drawn or hit-tested, and renders it as a textured square. A press
 * near the marker starts a drag. Drags past a small threshold move the marker in screen space,
 * convert the result back to map space, and report it to a CenterListener in view-normalized,
 * y-flipped units. Every entry point does nothing until setEnabled(true), and draw() issues GL
 * calls, so it needs a current GL context.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.paint.GlRenderTarget;

import util.common.DensityUtil;

import app.state.AppState;

import app.resource.ResourceManager;

import app.render.MultiTextureProgram2;

import app.gl.GlErrorGuard;

public class CenterHandle {

	/**
	 * Texture passed to useProgram; the marker image itself lives in centerTexture.
	 */
	private int textureId;
	private float viewWidth;
	private float viewHeight;
	/**
	 * Marker position in map coordinates; copyMapPointInverse turns it into screen coordinates and
	 * copyMapPoint converts back.
	 */
	private float centerX;
	private float centerY;
	private CenterListener listener;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer idBuffer;
	private FloatBuffer paramBuffer;
	private GlRenderTarget centerTexture;
	/**
	 * Pointer position that drag deltas are measured from; it only advances once a move is
	 * applied, so small movements below the threshold add up from the press point.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Half the marker image width; the quad is square, so its height also comes from the width.
	 */
	private float halfSize;
	private boolean dragging;
	private boolean moved;
	private float dragThreshold;
	private boolean enabled;
	/**
	 * -1 while idle, 0 after a press on the marker; written into every vertex of idBuffer.
	 */
	private int activePointer;

	{
		dragging = false;
		dragThreshold = DensityUtil.dpToPx(2.0f);
		enabled = false;
		activePointer = -1;
	}

	public CenterHandle(int textureId, float viewWidth, float viewHeight, float centerX, float centerY, CenterListener listener) {
		this.textureId = textureId;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.centerX = centerX;
		this.centerY = centerY;
		this.listener = listener;
		Bitmap bitmap = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.filter_center);
		this.centerTexture = new GlRenderTarget(bitmap);
		this.halfSize = this.centerTexture.getWidth() / 2.0f;
		// Direct native-order buffers sized for six vertices: 24 bytes = 6 floats for id and
		// param, 72 bytes = 6 xyz triples, 48 bytes = 6 uv pairs.
		this.idBuffer = ByteBuffer.allocateDirect(24).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.paramBuffer = ByteBuffer.allocateDirect(24).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.texCoordBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) idBuffer).position(0);
		((Buffer) paramBuffer).position(0);
		((Buffer) vertexBuffer).position(0);
		((Buffer) texCoordBuffer).position(0);
		// UVs pair with the vertex order in updateVertices: (left,bottom)->(0,0),
		// (left,top)->(0,1), (right,bottom)->(1,0), then (right,bottom), (left,top), (right,top)
		// for the second triangle.
		texCoordBuffer.put(new float[] { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f });
		for (int i = 0; i < 6; i++) {
			paramBuffer.put(0.0f);
		}
	}

	private void updateVertices() {
		((Buffer) vertexBuffer).position(0);
		((Buffer) idBuffer).position(0);
		// Recomputed on every draw so the marker follows the current map transform; the buffers
		// were rewound first because put advances them. For example, screen point (200,300) with
		// halfSize 24 gives a quad from (176,276) to (224,324).
		float[] screenPos = AppState.getSettings().copyMapPointInverse(this.centerX, this.centerY);
		float x = screenPos[0];
		float y = screenPos[1];
		float left = x - this.halfSize;
		float bottom = y - this.halfSize;
		float right = x + this.halfSize;
		float top = y + this.halfSize;
		vertexBuffer.put(left);
		vertexBuffer.put(bottom);
		vertexBuffer.put(0.0f);
		vertexBuffer.put(left);
		vertexBuffer.put(top);
		vertexBuffer.put(0.0f);
		vertexBuffer.put(right);
		vertexBuffer.put(bottom);
		vertexBuffer.put(0.0f);
		vertexBuffer.put(right);
		vertexBuffer.put(bottom);
		vertexBuffer.put(0.0f);
		vertexBuffer.put(left);
		vertexBuffer.put(top);
		vertexBuffer.put(0.0f);
		vertexBuffer.put(right);
		vertexBuffer.put(top);
		vertexBuffer.put(0.0f);
		for (int i = 0; i < 6; i++) {
			idBuffer.put((float) this.activePointer);
		}
	}

	public void release() {
		this.centerTexture.release();
	}

	public void draw() {
		if (!this.enabled) {
			return;
		}
		this.updateVertices();
		MultiTextureProgram2 program = ResourceManager.getInstance().getColors();
		program.useProgram(this.textureId);
		GLES30.glEnable(GLES30.GL_BLEND);
		// Premultiplied-alpha blending; it is disabled again after the draw so later passes are
		// unaffected.
		GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
		// All five texture slots get the marker texture, the mix values stay zero, and the mask
		// carries activePointer.
		program
			.setMatrix(AppState.getSettings().getProjectionMatrix())
			.setIndex(0)
			.bindTexture0(this.centerTexture.getTextureId())
			.bindTexture1(this.centerTexture.getTextureId())
			.bindTexture2(this.centerTexture.getTextureId())
			.bindTexture3(this.centerTexture.getTextureId())
			.bindTexture4(this.centerTexture.getTextureId())
			.setMask(this.idBuffer, 6)
			.setMix(this.paramBuffer, 6)
			.setPosition(this.vertexBuffer, 18)
			.setTexCoord(this.texCoordBuffer, 12);
		GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
		GlErrorGuard.init();
		program.release();
		GLES30.glDisable(GLES30.GL_BLEND);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onRelease() {
		if (!this.enabled) {
			return;
		}
		// Release is reported only if the drag actually moved the marker, so a plain tap produces
		// no callback.
		if (this.moved) {
			this.moved = false;
			if (this.listener != null) {
				// Normalized and y-flipped: center (300,150) in a 600x600 view reports (0.5,
				// 0.75).
				this.listener.onCenterReleased(this.centerX / this.viewWidth, 1.0f - this.centerY / this.viewHeight);
			}
		}
		this.dragging = false;
		this.activePointer = -1;
	}

	public void onPress(float x, float y) {
		if (!this.enabled) {
			return;
		}
		float centerX = this.centerX;
		float centerY = this.centerY;
		float[] screenCoords = AppState.getSettings().copyMapPointInverse(centerX, centerY);
		float dist = (float) Math.sqrt(Math.pow((double) (screenCoords[0] - x), 2.0) + Math.pow((double) (screenCoords[1] - y), 2.0));
		// Hit area is a circle of radius 2*halfSize (the full image width) around the marker's
		// screen position.
		if (dist <= this.halfSize * 2.0f) {
			this.dragging = true;
			this.activePointer = 0;
		}
		// Recorded even on a miss; onDrag ignores it unless dragging is set.
		this.lastX = x;
		this.lastY = y;
	}

	public void onDrag(float x, float y) {
		if (!this.enabled) {
			return;
		}
		if (this.dragging) {
			float dx = x - this.lastX;
			float dy = y - this.lastY;
			double dist = Math.sqrt(dx * dx + dy * dy);
			// Once the threshold is passed, moved stays true until release, so later events apply
			// even tiny deltas.
			if (this.moved || dist >= this.dragThreshold) {
				this.moved = true;
				float[] screenCoords = AppState.getSettings().copyMapPointInverse(this.centerX, this.centerY);
				// The delta is applied in screen space and then mapped back, so the marker tracks
				// the pointer whatever the map transform is.
				float sx = screenCoords[0] + dx;
				float sy = screenCoords[1] + dy;
				float[] newCenter = AppState.getSettings().copyMapPoint(sx, sy);
				this.centerX = newCenter[0];
				this.centerY = newCenter[1];
				this.lastX = x;
				this.lastY = y;
				if (this.listener != null) {
					this.listener.onCenterMoved(this.centerX / this.viewWidth, 1.0f - this.centerY / this.viewHeight);
				}
			}
		}
	}

	public interface CenterListener {

		void onCenterMoved(float centerX, float centerY);

		void onCenterReleased(float centerX, float centerY);
	}
}
