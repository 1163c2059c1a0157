/*
 * Previews the current brush by drawing a fixed sample stroke into an OpenGL texture view, with
 * touch input ignored. Once the surface size is known, onSurfaceChanged sizes the BrushRenderer
 * and builds a 60-point sine-shaped path. onDrawFrame renders that path with the brush looked up
 * through the PaintView key and composites the result. Dense spread brushes are revealed over 8
 * frames by temporarily shortening the path's point count. setPaintView must be called before the
 * first frame, because drawing reads paintView.
 */
package net.melteria.draw.paint;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES30;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.gltextureview.GLTextureView;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.DeviceUtils;

import app.state.AppState;

import app.resource.TextureCache;
import app.resource.ResourceManager;

import app.render.AdjustFilter;

public class BasePaintView extends GLTextureView implements BaseGLTextureView.GlRenderer, View.OnTouchListener {
    private PaintView paintView;
    private HSJPath hsjPath;
    private int mWidth;
    private int mHeight;
    /**
     * Red, green and blue of maskBgColor scaled to 0..1 for glClearColor; filled once in the
     * constructor.
     */
    private float mR;
    private float mG;
    private float mB;
    private boolean isSimilarColor;
    private BrushRenderer mCanvas;
    private int mVao;
    /**
     * Progress through the 8-frame reveal: 0 starts a new run, and 8 or more means the run is
     * finished and no further frame is requested.
     */
    private int renderSegIndex;

    public static int maskBgColor = 0xFFF2F3F5;

    private boolean hasReady = false;
    private String texFolderPath = null;

    final Context mContext;
    private boolean mIsPixelCanvas;

    public BasePaintView(Context context) {
        this(context, null);
    }

    public BasePaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOpaque(false);

        hsjPath = new HSJPath();
        isSimilarColor = DeviceUtils.isColorSimilar(AppState.defaultColor, maskBgColor);
        mR = Color.red(maskBgColor) / 255.0f;
        mG = Color.green(maskBgColor) / 255.0f;
        mB = Color.blue(maskBgColor) / 255.0f;
        mCanvas = new BrushRenderer(null, null, mVao, 0, true);
        setRenderer(this);
    }


    @Override
    protected int getRenderMode() {
        return 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Restarts the preview from segment 0, so the next frame flushes the canvas before drawing.
     */
    public void drawSampleLine() {
        renderSegIndex = 0;
        requestRender();
    }

    /**
     * Builds one full sine period across the view, from x=15 to width-15, swinging 20 px about the
     * vertical middle. Pressure ramps up by 4 per point from 20 at i=0, holds at 100 from i=20 to
     * 40, then ramps down: i=41 gives 96 and i=59 gives 24. Each segment ends at the midpoint
     * between neighbouring samples, with the previous sample as the quad control point, so the
     * curve is smoothed. A final lineTo reaches the last sample.
     */
    void initPath(HSJPath path) {
        float midY = getHeight() / 2f;
        float endX = getWidth() - 30.0f;
        int mOffset = (int) 20f;
        float preX = 0;
        float preY = 0;
        for (int i = 0; i < 60; i++) {
            float pressure;
            if (i < mOffset) {
                pressure = 20 + (80f / mOffset) * i;
            } else if (i > 60 - mOffset) {
                pressure = 20 + (80f / mOffset) * (60 - i);
            } else {
                pressure = 100;
            }
            float unitX = i / (60 - 1f);
            float x = 15f + endX * unitX;
            float y = (float) (midY + Math.sin(unitX * 2f * Math.PI) * 20f);
            if (i == 0) {
                path.moveTo(x, y, pressure);
            } else {
                if (i == 1) {
                    path.lineTo((x + preX) / 2, (preY + y) / 2, 7, pressure);
                } else {
                    path.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2, pressure, 7);
                }
                if (i == 59) {
                    path.lineTo(x, y, 7, pressure);
                }
            }
            preX = x;
            preY = y;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        surfaceDestroyed();
        TextureCache.getBitmapCache().clear();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDrawFrame() {
        GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());

        if (hasReady) {
            // Only the first frame of a run clears the canvas; later frames keep what is already
            // drawn.
            if (renderSegIndex == 0) {
                mCanvas.flush();
                hsjPath.setCompleted(true);
            }

            BrushModel.Brush.Builder builder = AppState.brushBuilders.get(paintView.MINE_KEY);

            boolean spread = builder.getSpread();
            int spreadPoints = Math.max(1, builder.getSpreadPoints());

            // Only dense spread brushes are drawn progressively over 8 frames
            if (!spread || spreadPoints <= 4 || builder.getSpacing() >= 0.2f) {
                // Jumping to 7 draws the whole path in one frame; the increment below then reaches
                // 8 and stops further requests.
                renderSegIndex = 7;
            }

            float scale = Math.min(builder.getWidth(), builder.getMaxWidth());

            // Caps the stroke width at 35% of the view height, e.g. height 200 and width 100 gives
            // 70/100 = 0.7; narrower brushes keep scale 1.
            if (scale > 0.35f * getHeight()) {
                scale = 0.35f * getHeight() / scale;
            } else {
                scale = 1f;
            }

            if (texFolderPath == null) {
                texFolderPath = FileHelper.getTextureFolderPath();
            }

            int currentPointCount = hsjPath.getPointCount();
            if (renderSegIndex + 1 < 8) {
                // Draws the first (seg+1)/8 of the points, with integer division first, e.g. 240
                // points at segment 2 gives 90; the count is restored right after drawStroke.
                hsjPath.setPointCount(hsjPath.getPointCount() / 8 * (renderSegIndex + 1));
            }
            mCanvas.drawStroke(null, hsjPath,
                    builder,
                    texFolderPath,
                    scale,
                    true,
                    mIsPixelCanvas);
            hsjPath.setPointCount(currentPointCount);

            boolean eraser = builder.getEraser();
            // Eraser strokes use an opaque black mask, other strokes a transparent one.
            int maskColor = eraser ? 0xff000000 : 0x00000000;
            GLES30.glClearColor(0, 0, 0, 0f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);


            AdjustFilter adjustFilter = ResourceManager.getSecondInstance().getAdjustFilter();
            adjustFilter.useProgram(mVao);
            adjustFilter.setMatrix(AppState.getSettings().getUiMatrix())
                    .setEnabled(false)
                    .setPosition(AppState.getSettings().getFrameVertices(), 18)
                    .setIntensity(getHeight() / 10f);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            adjustFilter.release();

            mCanvas.drawFill(
                    maskColor,
                    builder.getColor(),
                    builder.getAlpha(),
                    eraser,
                    builder.getShapeColor(),
                    builder.getUseShape(),
                    builder.getHollowVal() > 0.f,
                    builder.getVer(),
                    builder.getOpenColorRand());
            renderSegIndex++;
            if (renderSegIndex < 8) {
                requestRender();
            }
        } else {
            // Before the surface is ready, only the clear colour is chosen: black for the eraser
            // or when the default colour is close to the mask background, otherwise the mask
            // background itself.
            boolean eraser = AppState.brushBuilders.get(paintView.MINE_KEY).getEraser();
            if (isSimilarColor || eraser) {
                GLES30.glClearColor(0, 0, 0, 1.0f);
            } else {
                GLES30.glClearColor(mR, mG, mB, 1.0f);
            }
        }
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        // A new vertex array is generated on every call, even when the size is unchanged.
        int[] vaos = new int[1];
        GLES30.glGenVertexArrays(1, vaos, 0);
        mVao = vaos[0];

        // The renderer and sample path are rebuilt only on the first call or a size change.
        if (!hasReady || mWidth != w || mHeight != h) {
            AppState.getSettings().setUiSize(w, h);
            GLES30.glViewport(0, 0, w, h);
            GLES30.glClearColor(mR, mG, mB, 1.f);
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
            mCanvas.resize(w, h);
            mCanvas.onRegionChanged(0, 0, w, h);

            mWidth = w;
            mHeight = h;

            initPath(hsjPath);
        }
        hasReady = true;
    }

    @Override
    public void onSurfaceCreated() {
        ResourceManager.getSecondInstance().reset();
    }


    public void setPaintView(PaintView view, boolean isPixelCanvas) {
        paintView = view;
        mIsPixelCanvas = isPixelCanvas;
        if (hsjPath != null) {
            // Random seed in [0, Integer.MAX_VALUE), so each attached preview uses a different
            // texture offset when the brush enables it.
            int textureSeed = (int) (Math.random() * Integer.MAX_VALUE);
            hsjPath.setTextureSeed(textureSeed, AppState.brushBuilders.get(paintView.MINE_KEY).getUseTexOffset());
        }
    }
}
