package net.melteria.draw.paint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.google.protobuf.Any;

import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import file.codec.PsdExporter;
import layer.Layer;

import net.evretro.gltextureview.BaseGLTextureView;
import net.evretro.gltextureview.GLTextureView;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.LayerAction;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.view.paint.ExportPictureView3;

import app.resource.FloatBufferPool;
import app.state.AppState;

/**
 * The canvas. It keeps the drawing's document (the draft's DrawInfo: canvas size, layers in order and
 * the list of actions with its undo/redo part) on the calling thread, and draws the layers with GL on
 * its own thread when a surface exists.
 */
public class PaintView extends GLTextureView implements BaseGLTextureView.GlRenderer, View.OnTouchListener {
    /** Key of the local painter's layers and state (room members have their own keys). */
    public static final int MINE_KEY = 0;
    /** Layers a new canvas starts with. */
    public static final int INIT_LAYER_NUM = 1;

    /** A state that takes the canvas over until it is ended. */
    public enum SPECIAL_STATE {
        NONE, LIQUEFY, LAYER_SELECTION, FILTER, SELECTION, SHAPE
    }

    public enum BlitType {
        NORMAL, PREVIEW
    }

    public enum REPLAY_MODE {
        DEFAULT, NORMAL, IMAGE, VIEW, SKIP_SCALE, STRENGTHEN
    }

    /**
     * Result of a draft save: failed with a code, or succeeded; finished comes after either. Callers
     * implement either name of each (onFailed or onSaveFailed, ...).
     */
    public interface SaveStateCallback {
        default void onFailed(int code) {
            onSaveFailed(code);
        }

        default void onSuccess() {
            onSaveSuccess();
        }

        default void onFinish() {
            onSaveFinish();
        }

        default void onSaveFailed(int code) {
        }

        default void onSaveSuccess() {
        }

        default void onSaveFinish() {
        }
    }

    /** Result of capturing the canvas as a bitmap. */
    public interface BitmapCaptureCallback {
        void onCaptureFailed(String message);

        void onCaptured(Bitmap bitmap, int width, int height);

        void onPreview(Bitmap bitmap);
    }

    public interface DrawInfoLoadCallback {
        void onFailure();

        void onSuccess();

        void onComplete();
    }

    public interface SaveResultCallback {
        void onStart();

        void onResult(String path);
    }

    /** A PSD write's result (path, or null when it failed), then onDone either way. */
    public interface PsdSaveCallback extends SaveResultCallback {
        @Override
        default void onStart() {
        }

        void onDone();
    }

    /** Told where a stroke being drawn goes. */
    public interface StrokeListener {
        void onStrokePoint(float x, float y);

        void onStrokeBounds(Rect bounds);

        void onStrokeWidth(float width);
    }

    /** Paint data received from a room while the canvas was not ready. */
    public static class PaintData {
        public final Any action;
        public final int userKey;

        public PaintData(Any action, int userKey) {
            this.action = action;
            this.userKey = userKey;
        }
    }

    public DrawInfo mDrawInfo;
    public PaintVariables paintVariables;
    public LayerManager layerManager;
    /** The canvas's own render target: the layers are composed into it. */
    public BrushRenderer mCanvas;
    public int mWidth;
    public int mHeight;
    public int mMineUserId;
    public boolean isLoadDrawInfoSuccess;
    public boolean ifGLReady;
    public boolean mCanTouchCanvas = true;
    public boolean mReadyToReceiveMsg = true;
    public boolean mIsSaveDraft;
    public int windowWidth;
    public int windowHeight;
    public final Handler longHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<Object> mHisPDatas = new ArrayList<>();
    private final FloatBufferPool bufferPool = new FloatBufferPool();
    private final SparseArray<SPECIAL_STATE> specialStates = new SparseArray<>();
    private final SparseArray<DrawModel.DrawLine.LineType> lineTypes = new SparseArray<>();
    /** Actions undone and not yet redone, last undone last. */
    private final ArrayList<Any> redoActions = new ArrayList<>();
    /** The stroke being drawn, until the finger lifts. */
    private DrawModel.DrawLine.Builder currentLine;
    /** Per key, the liquefy being made while the key's state is LIQUEFY: its smears, resets and recreates. */
    private final SparseArray<LayerAction.LiquefyAction.Builder> liquefyActions = new SparseArray<>();
    /** Per key, the filter being set (state FILTER) until it is applied or dropped. */
    private final SparseArray<LayerAction.FilterAction.Builder> filterActions = new SparseArray<>();
    /** Whether the liquefy brush's outline is shown (while its size is being set). */
    public boolean liquidBrushPreviewShown;
    /** How much of the liquefy is shown while a reset or a recreate is previewed: 1 all of it, 0 none. */
    public float liquefyPreviewAmount = 1f;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
        setRenderer(this);
        setOnTouchListener(this);
    }

    /**
     * Draws with the finger or pen: the stroke's points (canvas coordinates, with pressure) are gathered
     * while it moves, and on lifting the stroke becomes an action of the draft, drawn on the current layer.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!mCanTouchCanvas || mDrawInfo == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentLine = DrawModel.DrawLine.newBuilder().setLineType(getLineType(MINE_KEY))
                        .setRandomSeed((int) (Math.random() * Integer.MAX_VALUE));
                addTouchPoint(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalPressure(i));
                    }
                    addTouchPoint(event);
                    requestRender();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentLine != null) {
                    addTouchPoint(event);
                    LayerAction.LiquefyAction.Builder liquefy = liquefyActions.get(MINE_KEY);
                    if (getSpecialState(MINE_KEY) == SPECIAL_STATE.LIQUEFY && liquefy != null) {
                        liquefy.addAllActions(Any.pack(currentLine.build()));
                    } else {
                        recordAction(Any.pack(currentLine.build()));
                    }
                    currentLine = null;
                    requestRender();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentLine = null;
                return true;
            default:
                return false;
        }
    }

    private void addTouchPoint(MotionEvent event) {
        addPoint(event.getX(), event.getY(), event.getPressure());
    }

    /** Maps a view point onto the canvas (through the canvas transform once GL has set it up). */
    private void addPoint(float x, float y, float pressure) {
        float cx = x;
        float cy = y;
        if (ifGLReady) {
            float[] mapped = AppState.getSettings().copyMapPoint(x, y);
            cx = mapped[0];
            cy = mapped[1];
        }
        currentLine.addPoints(DrawModel.DrawPoint.newBuilder().setX(cx).setY(cy).setPressure(pressure));
    }

    /**
     * Opens a draft on the canvas, or starts a new one of the variables' size when drawInfo is null.
     */
    public void initDraft(DrawInfo drawInfo, PaintVariables variables) {
        paintVariables = variables;
        if (drawInfo == null) {
            drawInfo = DrawInfo.createDrawInfo();
            drawInfo.setCanvasInfo(variables.getWidth(), variables.getHeight(), variables.getWidth(), variables.getHeight(),
                    DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal(), true, false);
        }
        mDrawInfo = drawInfo;
        DrawModel.DrawData.Builder data = drawInfo.getAutoSaveDrawDataBuilder();
        mWidth = data.getCanvasWidth() > 0 ? data.getCanvasWidth() : variables.getWidth();
        mHeight = data.getCanvasHeight() > 0 ? data.getCanvasHeight() : variables.getHeight();
        data.setCanvasWidth(mWidth).setCanvasHeight(mHeight);
        layerManager = new LayerManager(mWidth, mHeight);
        Layer active = null;
        for (DrawModel.LayerInfo info : data.getLayersList()) {
            Layer layer = Layer.wrap(info.toBuilder(), bufferPool, mWidth, mHeight);
            layerManager.addLayer(MINE_KEY, layer, -1);
            if (info.getId().equals(data.getActiveLayer())) {
                active = layer;
            }
        }
        if (layerManager.getLayerCount() == 0) {
            for (int i = 0; i < INIT_LAYER_NUM; i++) {
                addLayer(MINE_KEY, mMineUserId, 0, null, false);
            }
        } else if (active != null) {
            layerManager.setLayer(MINE_KEY, active);
        }
        isLoadDrawInfoSuccess = true;
        requestRender();
    }

    public DrawInfo getDrawInfo() {
        return mDrawInfo;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * Adds a layer above the key's current one and makes it current. When record is set the addition
     * becomes an undoable action.
     */
    public Layer addLayer(int key, int userId, int frameId, String name, boolean record) {
        Layer layer = Layer.create(bufferPool, mWidth, mHeight);
        layer.getBuilder().setName(name != null ? name : String.valueOf(layerManager.getGroupLayers(key).size() + 1))
                .setMpKey(key);
        Layer current = layerManager.getCurrentLayer(key);
        int index = current == null ? -1 : layerManager.indexOf(key, current) + 1;
        layerManager.addLayer(key, layer, index);
        if (record) {
            recordAction(Any.pack(LayerAction.AddLayerAction.newBuilder().setLayerId(layer.getId()).build()));
        }
        syncLayers();
        return layer;
    }

    /** Removes a layer (the last layer of a key stays). */
    public boolean deleteLayer(int key, Layer layer, int userId) {
        if (layerManager.getGroupLayers(key).size() <= 1 || !layerManager.removeLayer(key, layer)) {
            return false;
        }
        recordAction(Any.pack(LayerAction.DeleteLayerAction.newBuilder().setLayerId(layer.getId()).setLayerInfo(layer.build()).build()));
        syncLayers();
        return true;
    }

    /** Moves a layer in the key's order (index 0 is the bottom). */
    public boolean reorderLayer(int key, int from, int to, int userId) {
        Layer layer = layerManager.getLayer(key, from);
        if (layer == null || !layerManager.moveLayer(key, from, to)) {
            return false;
        }
        recordAction(Any.pack(LayerAction.ReorderLayerAction.newBuilder().setSrcLayerIndex(from).setDstLayerIndex(to).build()));
        syncLayers();
        return true;
    }

    /** Writes the layer order and the current layer back into the document. */
    public void syncLayers() {
        if (mDrawInfo == null) {
            return;
        }
        DrawModel.DrawData.Builder data = mDrawInfo.getAutoSaveDrawDataBuilder();
        data.clearLayers();
        for (Layer layer : layerManager.getGroupLayers(MINE_KEY)) {
            data.addLayers(layer.build());
        }
        Layer current = layerManager.getCurrentLayer(MINE_KEY);
        data.setActiveLayer(current == null ? "" : current.getId());
        requestRender();
    }

    /** Adds a finished stroke (or any action) to the document; it clears what could be redone. */
    public void recordAction(Any action) {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().addAllActions(action);
        redoActions.clear();
    }

    public int getDrawLineCount(boolean countAutoSave) {
        if (mDrawInfo == null) {
            return 0;
        }
        int count = 0;
        for (Any action : mDrawInfo.getAutoSaveDrawDataBuilder().getAllActionsList()) {
            if (action.is(DrawModel.DrawLine.class)) {
                count++;
            }
        }
        return count;
    }

    public boolean canUndo() {
        return mDrawInfo != null && mDrawInfo.getAutoSaveDrawDataBuilder().getAllActionsCount() > 0;
    }

    public boolean canRedo() {
        return !redoActions.isEmpty();
    }

    /** Takes back the last action; it can be redone until a new action is made. */
    public boolean undo() {
        if (!canUndo()) {
            return false;
        }
        DrawModel.DrawData.Builder data = mDrawInfo.getAutoSaveDrawDataBuilder();
        int last = data.getAllActionsCount() - 1;
        Any action = data.getAllActions(last);
        List<Any> kept = new ArrayList<>(data.getAllActionsList().subList(0, last));
        data.clearAllActions().addAllAllActions(kept);
        redoActions.add(action);
        requestRender();
        return true;
    }

    public boolean redo() {
        if (!canRedo()) {
            return false;
        }
        Any action = redoActions.remove(redoActions.size() - 1);
        mDrawInfo.getAutoSaveDrawDataBuilder().addAllActions(action);
        requestRender();
        return true;
    }

    /** Drops the draft's strokes and layers, leaving one empty layer. */
    public void giveUpDraft() {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().clearAllActions().clearLayers();
        redoActions.clear();
        layerManager.resetLayers();
        addLayer(MINE_KEY, mMineUserId, 0, null, false);
    }

    /** Changes the canvas size of the document. */
    public void changeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (layerManager != null) {
            layerManager.setCanvasSize(width, height);
        }
        if (mDrawInfo != null) {
            mDrawInfo.getAutoSaveDrawDataBuilder().setCanvasWidth(width).setCanvasHeight(height);
            mDrawInfo.getDrawDataBuilder().setCanvasWidth(width).setCanvasHeight(height);
        }
        requestRender();
    }

    public SPECIAL_STATE getSpecialState(int key) {
        return specialStates.get(key, SPECIAL_STATE.NONE);
    }

    public void setSpecialState(int key, SPECIAL_STATE state) {
        specialStates.put(key, state);
    }

    public DrawModel.DrawLine.LineType getLineType(int key) {
        return lineTypes.get(key, DrawModel.DrawLine.LineType.NORMAL);
    }

    public void setLineType(DrawModel.DrawLine.LineType lineType, int key) {
        lineTypes.put(key, lineType);
        if (lineType != DrawModel.DrawLine.LineType.NORMAL && lineType != DrawModel.DrawLine.LineType.PAINT_POT) {
            specialStates.put(key, SPECIAL_STATE.SHAPE);
        } else if (getSpecialState(key) == SPECIAL_STATE.SHAPE) {
            specialStates.put(key, SPECIAL_STATE.NONE);
        }
    }

    /** Ends the shape being edited; the shape stays on its layer when apply is set. */
    public void shapeEnd(int key, boolean apply) {
        specialStates.put(key, SPECIAL_STATE.NONE);
        lineTypes.put(key, DrawModel.DrawLine.LineType.NORMAL);
        requestRender();
    }

    /** Starts liquefying the layer (the key's current one when null): strokes now smear it instead of painting. */
    public void liquefyBegin(Layer layer, int key, int ver, boolean fromReplay) {
        Layer target = layer != null || layerManager == null ? layer : layerManager.getCurrentLayer(key);
        liquefyActions.put(key, LayerAction.LiquefyAction.newBuilder().setVer(ver)
                .setLayerId(target == null ? "" : target.getId()));
        specialStates.put(key, SPECIAL_STATE.LIQUEFY);
        liquefyPreviewAmount = 1f;
        requestRender();
    }

    public void liquidBrushPreview(boolean show) {
        liquidBrushPreviewShown = show;
        requestRender();
    }

    /** A reset is about to be animated (liquefyReset, then liquefyResetEnd). */
    public void liquefyResetBegin() {
        liquefyPreviewAmount = 1f;
    }

    /** Shows the liquefy partly taken back while the reset animates: amount goes from 1 to 0. */
    public void liquefyReset(float amount) {
        liquefyPreviewAmount = Math.max(0f, Math.min(1f, amount));
        requestRender();
    }

    /** Ends the reset: the layer is back as it was when the liquefy began; the reset is part of the liquefy. */
    public void liquefyResetEnd(int key, int userId, boolean fromReplay, boolean record) {
        LayerAction.LiquefyAction.Builder liquefy = liquefyActions.get(key);
        if (liquefy != null) {
            liquefy.addAllActions(Any.pack(LayerAction.LiquefyReset.newBuilder().setLayerId(liquefy.getLayerId()).build()));
        }
        liquefyPreviewAmount = 1f;
        requestRender();
    }

    /** Previews taking the liquefy partly back (percent of it kept). */
    public void liquefyRecreate(float percent) {
        liquefyPreviewAmount = Math.max(0f, Math.min(1f, percent));
        requestRender();
    }

    /** Keeps (enabled) or drops the previewed partial take-back. */
    public void liquefyRecreateDecide(boolean enabled, float percent, int key, int userId, boolean fromReplay, boolean record) {
        LayerAction.LiquefyAction.Builder liquefy = liquefyActions.get(key);
        if (enabled && liquefy != null) {
            liquefy.addAllActions(Any.pack(LayerAction.LiquefyRecreate.newBuilder().setLayerId(liquefy.getLayerId())
                    .setPercent(percent).build()));
        }
        liquefyPreviewAmount = 1f;
        requestRender();
    }

    /** The liquefy being made by the key, or null. */
    public LayerAction.LiquefyAction.Builder getLiquefyAction(int key) {
        return liquefyActions.get(key);
    }

    /**
     * Ends the key's liquefy: with apply the liquefy (the given action, or the one the key made) stays on
     * the layer and, when record is set, goes into the document's history; without apply it is dropped.
     */
    public void liquefyEnd(Any liquefyAction, Layer layer, int key, int userId, boolean fromReplay, boolean apply, boolean record) {
        LayerAction.LiquefyAction.Builder made = liquefyActions.get(key);
        liquefyActions.remove(key);
        specialStates.put(key, SPECIAL_STATE.NONE);
        liquidBrushPreviewShown = false;
        liquefyPreviewAmount = 1f;
        if (liquefyAction == null && made != null && made.getAllActionsCount() > 0) {
            liquefyAction = Any.pack(made.build());
        }
        if (apply && record && liquefyAction != null) {
            recordAction(liquefyAction);
        }
        requestRender();
    }

    public void endLayerSelectionState(int key) {
        specialStates.put(key, SPECIAL_STATE.NONE);
        requestRender();
    }

    /**
     * Starts (or restarts with new parameters) setting a filter on the layer: the canvas previews it until
     * endSettingFilter applies or drops it.
     */
    public void beginSettingFilter(Layer layer, LayerAction.FilterAction.FilterType type, com.google.protobuf.Message.Builder params) {
        LayerAction.FilterAction.Builder filter = filterActions.get(MINE_KEY);
        if (filter == null) {
            filter = LayerAction.FilterAction.newBuilder();
            filterActions.put(MINE_KEY, filter);
        }
        filter.setLayerId(layer == null ? "" : layer.getId()).setType(type);
        if (params != null) {
            filter.setParams(Any.pack(params.build()));
        }
        specialStates.put(MINE_KEY, SPECIAL_STATE.FILTER);
        requestRender();
    }

    /** Whether the key's filter is painted with a brush (pen mode) rather than over the whole layer. */
    public boolean isLayerFilterPenMode(int key) {
        LayerAction.FilterAction.Builder filter = filterActions.get(key);
        return getSpecialState(key) == SPECIAL_STATE.FILTER && filter != null && filter.getPenMode();
    }

    /** Ends the filter being set: with apply it stays on the layer and, when record is set, goes into the history. */
    public void endSettingFilter(int key, boolean apply, boolean record) {
        LayerAction.FilterAction.Builder filter = filterActions.get(key);
        filterActions.remove(key);
        specialStates.put(key, SPECIAL_STATE.NONE);
        if (apply && record && filter != null) {
            recordAction(Any.pack(filter.build()));
        }
        requestRender();
    }

    public void finishActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    /** Saves the draft: its document files and its record in the draft list. */
    public void saveDraft(SaveStateCallback callback) {
        saveDraft(callback, false, true);
    }

    /**
     * Writes the document (layers, actions, canvas) through the draft's DrawInfo. The callback hears the
     * result on the main thread: onFailed with DrawInfo.save's code, or onSuccess; then onFinish.
     */
    public void saveDraft(final SaveStateCallback callback, boolean autoSave, boolean compress) {
        int code;
        mIsSaveDraft = true;
        try {
            if (mDrawInfo == null) {
                code = 199;
            } else {
                syncLayers();
                mDrawInfo.getExportDraftInfo().setIsAutoSave(autoSave).setModifyTime(System.currentTimeMillis())
                        .setCanvasWidth(mWidth).setCanvasHeight(mHeight).setLayerCount(layerManager.getLayerCount());
                if (!autoSave && compress) {
                    mDrawInfo.getExportDraftInfo().setCompressLayerData(true).setCompressLayerType(2);
                }
                DrawInfo.SaveStorageData data = mDrawInfo.saveData(MINE_KEY, new ArrayList<ActionFragment>(), new ArrayList<ActionFragment>(),
                        new ArrayDeque<ActionFragment>(), DrawModel.GifAllFrameData.newBuilder(), layerManager, false);
                code = mDrawInfo.save(data);
            }
        } catch (RuntimeException e) {
            code = 199;
        } finally {
            mIsSaveDraft = false;
        }
        final int result = code;
        if (callback != null) {
            longHandler.post(() -> {
                if (result == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(result);
                }
                callback.onFinish();
            });
        }
    }

    /** Reads the draft back from its files and opens it again. */
    public void loadDraft() {
        if (mDrawInfo == null) {
            return;
        }
        // load answers 1 when it read the draft's data (or its auto-saved data), 0 when there was none.
        isLoadDrawInfoSuccess = mDrawInfo.load(false) == 1;
        if (isLoadDrawInfoSuccess) {
            layerManager.clear();
            initDraft(mDrawInfo, paintVariables);
        }
    }

    /** Drops the canvas's layers and history before a draft is loaded again. */
    public void resetResource(int loadMode) {
        if (layerManager != null) {
            layerManager.resetLayers();
        }
        redoActions.clear();
    }

    /** On a pixel canvas the local brush draws hard-edged pixels. */
    public void initPixelBrush() {
        BrushModel.Brush.Builder brush = AppState.brushBuilders.get(MINE_KEY);
        if (brush != null) {
            brush.setPixelPen(true).setNoAA(true);
        }
    }

    public boolean isMultiPlayerDraft() {
        return paintVariables != null && paintVariables.isMultiPlayer();
    }

    public DrawModel.DrawLine.LineType getmLineType(int key) {
        return getLineType(key);
    }

    /** Draws a frame now, even while the canvas is not being touched. */
    public void requestRenderForce() {
        requestRender();
    }

    /**
     * Captures the visible layers, bottom to top, as one bitmap on the GL thread. The size type says how
     * limit bounds the bitmap (a width, or a pixel count); the canvas is never scaled up. Without
     * transparent the picture gets a white background. includeHidden draws hidden layers too.
     */
    public void captureBitmap(final ExportPictureView3.ExportPictureSizeType sizeType, final int limit, final boolean transparent,
            final boolean includeHidden, final BitmapCaptureCallback callback) {
        queueEvent(() -> {
            if (layerManager == null || mWidth <= 0 || mHeight <= 0) {
                callback.onCaptureFailed("no canvas");
                return;
            }
            float scale = 1f;
            if (sizeType == ExportPictureView3.ExportPictureSizeType.MAX_PIXELS) {
                scale = (float) Math.min(1.0, Math.sqrt((double) limit / ((double) mWidth * mHeight)));
            } else if (sizeType == ExportPictureView3.ExportPictureSizeType.WIDTH && limit > 0) {
                scale = Math.min(1f, (float) limit / mWidth);
            }
            int width = Math.max(1, Math.round(mWidth * scale));
            int height = Math.max(1, Math.round(mHeight * scale));
            Bitmap result;
            try {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                callback.onCaptureFailed("out of memory");
                return;
            }
            Canvas canvas = new Canvas(result);
            if (!transparent) {
                canvas.drawColor(Color.WHITE);
            }
            canvas.scale(scale, scale);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            int[] colors = new int[mWidth * mHeight];
            for (Layer layer : layerManager.getGroupLayers(MINE_KEY)) {
                if (!includeHidden && !layer.getBuilder().getVisible()) {
                    continue;
                }
                IntBuffer pixels = layer.readRegionPixels(0, 0, mWidth, mHeight);
                if (pixels == null) {
                    continue;
                }
                pixels.rewind();
                int count = Math.min(colors.length, pixels.remaining());
                for (int i = 0; i < count; i++) {
                    // GL gives RGBA bytes, read as little-endian ABGR ints; Bitmap wants ARGB.
                    int p = pixels.get();
                    colors[i] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
                }
                Bitmap layerBitmap = Bitmap.createBitmap(colors, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                paint.setAlpha(Math.max(0, Math.min(255, Math.round(layer.getOpacity() * 255))));
                canvas.drawBitmap(layerBitmap, 0, 0, paint);
                layerBitmap.recycle();
            }
            callback.onPreview(result);
            callback.onCaptured(result, width, height);
        });
    }

    /**
     * Writes the drawing with its layers as a PSD file beside the exports (named by the export scale), from
     * the captured picture. The callback hears onStart, then the file's path or null.
     */
    public void writeToPSD(final int exportScale, final Bitmap bitmap, final SaveResultCallback callback) {
        callback.onStart();
        queueEvent(() -> {
            String path = null;
            try {
                syncLayers();
                path = PsdExporter.exportPsd(2, exportScale, mDrawInfo, layerManager, bitmap, mCanvas);
            } catch (RuntimeException e) {
                path = null;
            }
            callback.onResult(path);
            if (callback instanceof PsdSaveCallback) {
                ((PsdSaveCallback) callback).onDone();
            }
        });
    }

    public boolean checkGLContextValid() {
        return isGlReady();
    }

    @Override
    public void onSurfaceCreated() {
        ifGLReady = true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        if (mCanvas == null) {
            mCanvas = new BrushRenderer(new GlRenderTarget(mWidth, mHeight), bufferPool, 0, 0);
        }
    }

    @Override
    public void onDrawFrame() {
        if (layerManager == null) {
            return;
        }
        for (Layer layer : layerManager.getGroupLayers(MINE_KEY)) {
            if (layer.getBuilder().getVisible()) {
                layer.refresh();
            }
        }
    }
}
