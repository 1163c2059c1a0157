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
import net.melteria.draw.paint.model.WebSocketDataEntity;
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
        /**
         * Each default passes on to the other name: onSuccess leads to onSaveSuccess, which leads
         * to onSaved. A caller that overrides an earlier name replaces the later ones.
         */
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
            onSaved();
        }

        default void onSaved() {
        }

        default void onProgress(int progress) {
        }

        default void onCancelled() {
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
    private WebSocketDataEntity.RoomInitData roomData;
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
    /** Number of sides of the polygon shape tool (3..16). */
    private int polygonSides = 3;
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
        // Returning false leaves the event to other listeners while the canvas is locked or no
        // draft is open.
        if (!mCanTouchCanvas || mDrawInfo == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The seed lies in 0..Integer.MAX_VALUE - 1 and goes with the stroke, so a replay
                // can draw the same random dabs. The pen id is taken, and a new brush is added to
                // the draft, when the stroke starts.
                currentLine = DrawModel.DrawLine.newBuilder().setLineType(getLineType(MINE_KEY))
                        .setRandomSeed((int) (Math.random() * Integer.MAX_VALUE)).setPenId(penIdOf(AppState.brushBuilders.get(MINE_KEY)));
                addTouchPoint(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null) {
                    // Historical samples come before the event's own point. Adding them first
                    // keeps the points in time order when moves are batched.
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
                    // The drag becomes the polygon's corners before anything uses the points, so
                    // the recorded stroke holds the corners, not the drag.
                    if (currentLine.getLineType() == DrawModel.DrawLine.LineType.POLYGON) {
                        toPolygon(currentLine);
                    }
                    LayerAction.LiquefyAction.Builder liquefy = liquefyActions.get(MINE_KEY);
                    // While liquefying, the stroke becomes part of the liquefy action, not of the
                    // history. It reaches the history only when liquefyEnd applies and records the
                    // liquefy.
                    if (getSpecialState(MINE_KEY) == SPECIAL_STATE.LIQUEFY && liquefy != null) {
                        liquefy.addAllActions(Any.pack(currentLine.build()));
                    } else if (currentLine.getLineType() == DrawModel.DrawLine.LineType.PAINT_POT) {
                        // The paint pot uses only the point where the finger lifted.
                        paintPot(currentLine.getPoints(currentLine.getPointsCount() - 1));
                    } else {
                        recordAction(Any.pack(currentLine.build()));
                    }
                    currentLine = null;
                    requestRender();
                }
                return true;
            // A cancelled stroke is dropped without being recorded.
            case MotionEvent.ACTION_CANCEL:
                currentLine = null;
                return true;
            default:
                return false;
        }
    }

    /** Sets a shape tool's setting: the polygon's number of sides. */
    public void setShapeTpe(net.melteria.draw.paint.module.ShapeModule.ShapeType type, int value) {
        if (type == net.melteria.draw.paint.module.ShapeModule.ShapeType.POLYGON) {
            // Example: 20 is stored as 16, and 1 as 3.
            polygonSides = Math.max(3, Math.min(16, value));
        }
    }

    /**
     * Turns a polygon drag into the regular polygon's corners (centre where it began, first corner where it
     * ended), closed as the replay draws shapes with shape info.
     */
    private void toPolygon(DrawModel.DrawLine.Builder line) {
        // A stroke with fewer than two points stays as it is.
        if (line.getPointsCount() < 2) {
            return;
        }
        DrawModel.DrawPoint center = line.getPoints(0);
        DrawModel.DrawPoint end = line.getPoints(line.getPointsCount() - 1);
        // Example: centre (100, 100), end (150, 100) and 4 sides give radius 50 and start angle 0,
        // so the corners are (150, 100), (100, 150), (50, 100), (100, 50). With y pointing down,
        // the corners go clockwise on screen.
        double radius = Math.hypot(end.getX() - center.getX(), end.getY() - center.getY());
        double start = Math.atan2(end.getY() - center.getY(), end.getX() - center.getX());
        line.clearPoints();
        for (int i = 0; i < polygonSides; i++) {
            double angle = start + 2 * Math.PI * i / polygonSides;
            // Every corner gets pressure 1, so the outline is drawn at the brush's full size.
            line.addPoints(DrawModel.DrawPoint.newBuilder().setPressure(1f)
                    .setX((float) (center.getX() + radius * Math.cos(angle)))
                    .setY((float) (center.getY() + radius * Math.sin(angle))));
        }
        line.setShapeInfo(Any.pack(DrawModel.ShapeInfo.newBuilder().setClosed(true).build()));
    }

    /**
     * The pen id under which the draft keeps the brush (its auto-save brushes, then its saved ones), which the
     * replay reads a stroke's brush by; a brush it does not keep yet is added under the next free id. 0 without one.
     */
    private int penIdOf(BrushModel.Brush.Builder brush) {
        // Brushes are kept under string ids "1", "2", and so on. The search stops at the first id
        // that holds no brush, adds this brush there and answers that id. An id holding an equal
        // brush is reused.
        if (brush == null) {
            return 0;
        }
        BrushModel.Brush built = brush.build();
        // The loop ends only at a free id or at an equal brush, so it runs once more than the
        // number of brushes the draft keeps.
        for (int id = 1; ; id++) {
            BrushModel.Brush kept = mDrawInfo.getBrushByCertificate(mDrawInfo.getAutoSaveBrushDataBuilder(), "" + id);
            if (kept == null) {
                kept = mDrawInfo.getBrushByCertificate(mDrawInfo.getBrushDataBuilder(), "" + id);
            }
            if (kept == null) {
                mDrawInfo.addBrushInfo("" + id, built);
            }
            if (kept == null || kept.equals(built)) {
                return id;
            }
        }
    }

    /**
     * A paint pot tap: fills the current layer from the point with the brush's colour (its eraser clears) on the
     * GL thread, and becomes a PaintPotAction of the draft.
     */
    private void paintPot(DrawModel.DrawPoint point) {
        final Layer layer = layerManager.getCurrentLayer(MINE_KEY);
        BrushModel.Brush.Builder brush = AppState.brushBuilders.get(MINE_KEY);
        if (layer == null || brush == null) {
            return;
        }
        // The coordinates are truncated to ints when the fill runs. Tolerance and the pixel
        // expansion are left unset on the action.
        final LayerAction.PaintPotAction action = LayerAction.PaintPotAction.newBuilder().setX(point.getX()).setY(point.getY())
                .setMinX(0).setMinY(0).setMaxX(mWidth).setMaxY(mHeight).setLayerId(layer.getId()).setNewColor(brush.getColor())
                .setIsEraser(brush.getEraser()).setAntiAlias(!brush.getNoAA()).build();
        // The fill runs later on the GL thread with the layer chosen now. The action is recorded
        // at once on the calling thread, before the pixels change.
        queueEvent(() -> paintPotFillColor(null, MINE_KEY, mMineUserId, 0, layer, null, (int) action.getX(), (int) action.getY(),
                action.getMinX(), action.getMinY(), action.getMaxX(), action.getMaxY(), action.getNewColor(), action.getSampleForAll(),
                false, action.getVer(), false, false, action.getIsEraser(), action.getExpandPixelCount(), action.getTolerance(),
                action.getAntiAlias(), false, false, false));
        recordAction(packFrom(MINE_KEY, mMineUserId, 0, action));
    }

    private void addTouchPoint(MotionEvent event) {
        addPoint(event.getX(), event.getY(), event.getPressure());
    }

    /** Maps a view point onto the canvas (through the canvas transform once GL has set it up). */
    private void addPoint(float x, float y, float pressure) {
        float cx = x;
        float cy = y;
        // Before the GL surface exists, the points stay in view coordinates because the canvas
        // transform is not yet set up.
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
        // A size of 0 or below in the draft falls back to the variables' size, and the size is
        // written back. After this the auto-save data holds the size the canvas uses.
        mWidth = data.getCanvasWidth() > 0 ? data.getCanvasWidth() : variables.getWidth();
        mHeight = data.getCanvasHeight() > 0 ? data.getCanvasHeight() : variables.getHeight();
        data.setCanvasWidth(mWidth).setCanvasHeight(mHeight);
        layerManager = new LayerManager(mWidth, mHeight);
        Layer active = null;
        for (DrawModel.LayerInfo info : data.getLayersList()) {
            Layer layer = Layer.wrap(info.toBuilder(), bufferPool, mWidth, mHeight);
            layerManager.addLayer(MINE_KEY, layer, -1);
            // The active layer is matched by id. When no saved layer matches, the layer manager's
            // own choice of current layer stays.
            if (info.getId().equals(data.getActiveLayer())) {
                active = layer;
            }
        }
        // A draft without layers gets INIT_LAYER_NUM fresh layers, which are not recorded and so
        // cannot be undone.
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

    /** Draws the loaded draft's history onto the canvas, from an empty canvas at the draft's own scale (GL thread). */
    public void prepareReplay() {
        app.resource.ReplayController controller = new app.resource.ReplayController();
        controller.setPaintView(this);
        controller.setDrawInfo(mDrawInfo);
        controller.setLayerManager(layerManager);
        controller.setRenderStates(mRenderStates);
        controller.setCursorStates(mCursorStates);
        controller.setViewWidth(getWidth()).setViewHeight(getHeight()).setDraftWidth(mWidth).setDraftHeight(mHeight);
        controller.startReplayAtScale(1f);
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
        // The default name is one more than the key's layer count. Example: with two layers the
        // new one is named "3".
        layer.getBuilder().setName(name != null ? name : String.valueOf(layerManager.getGroupLayers(key).size() + 1))
                .setMpKey(key);
        Layer current = layerManager.getCurrentLayer(key);
        // The new layer goes right above the current one. The recorded source id lets undo and
        // redo put it back at the same place.
        int index = current == null ? -1 : layerManager.indexOf(key, current) + 1;
        layerManager.addLayer(key, layer, index);
        if (record) {
            recordAction(Any.pack(LayerAction.AddLayerAction.newBuilder().setLayerId(layer.getId())
                    .setSrcLayerId(current == null ? "" : current.getId()).build()));
        }
        syncLayers();
        return layer;
    }

    /** Removes a layer (the last layer of a key stays). */
    public boolean deleteLayer(int key, Layer layer, int userId) {
        // The layer below is found before the removal, because the indices shift once the layer is
        // gone.
        Layer below = layerManager.getLayer(key, layerManager.indexOf(key, layer) - 1);
        // A key's last layer is never removed.
        if (layerManager.getGroupLayers(key).size() <= 1 || !layerManager.removeLayer(key, layer)) {
            return false;
        }
        // The removed layer is kept by id. Undoing the deletion then puts back the same object,
        // pixels and all, instead of rebuilding it from the saved info.
        takenLayers.put(layer.getId(), layer);
        recordAction(Any.pack(LayerAction.DeleteLayerAction.newBuilder().setLayerId(layer.getId()).setLayerInfo(layer.build())
                .setSrcLayerId(below == null ? "" : below.getId()).build()));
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
        // Only the local key's layers are written, in the manager's order. Room members' layers
        // never reach the document's layer list.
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
        // Any new action ends the redo chain.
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

    /** Takes back the last action (a layer action's change to the layers too); it can be redone until a new action is made. */
    public boolean undo() {
        if (!canUndo()) {
            return false;
        }
        DrawModel.DrawData.Builder data = mDrawInfo.getAutoSaveDrawDataBuilder();
        int last = data.getAllActionsCount() - 1;
        Any action = data.getAllActions(last);
        // Builders have no removeLast here, so the list is rebuilt without its last entry.
        List<Any> kept = new ArrayList<>(data.getAllActionsList().subList(0, last));
        data.clearAllActions().addAllAllActions(kept);
        redoActions.add(action);
        // Only layer structure is restored. A stroke's pixels are left to whatever redraws the
        // canvas.
        applyLayerAction(action, true);
        requestRender();
        return true;
    }

    public boolean redo() {
        if (!canRedo()) {
            return false;
        }
        Any action = redoActions.remove(redoActions.size() - 1);
        mDrawInfo.getAutoSaveDrawDataBuilder().addAllActions(action);
        applyLayerAction(action, false);
        requestRender();
        return true;
    }

    /** Layers taken off the canvas by a deletion or by undoing an addition, by id, to be put back with their pixels. */
    private final java.util.HashMap<String, Layer> takenLayers = new java.util.HashMap<>();

    /** Takes back (undo) or makes again what a layer action (added, copied, deleted or moved layer) did to the layers. */
    private void applyLayerAction(Any action, boolean undo) {
        try {
            if (action.is(LayerAction.PaintMsg.class)) {
                // Room actions arrive wrapped in a PaintMsg, so the inner action is what is
                // inspected.
                action = action.unpack(LayerAction.PaintMsg.class).getMsg();
            }
            if (action.is(LayerAction.AddLayerAction.class)) {
                LayerAction.AddLayerAction add = action.unpack(LayerAction.AddLayerAction.class);
                takeOrPutLayer(undo, add.getLayerId(), add.getSrcLayerId(), null);
            } else if (action.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction copy = action.unpack(LayerAction.CopyLayerAction.class);
                takeOrPutLayer(undo, copy.getLayerId(), copy.getSrcLayerId(), null);
            } else if (action.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction delete = action.unpack(LayerAction.DeleteLayerAction.class);
                // Undoing a deletion puts the layer back, and redoing it takes the layer again.
                // That is the reverse of additions and copies.
                takeOrPutLayer(!undo, delete.getLayerId(), delete.getSrcLayerId(), delete.getLayerInfo());
            } else if (action.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction reorder = action.unpack(LayerAction.ReorderLayerAction.class);
                // Undo moves the layer from the destination index back to the source index.
                // Example: a move from 0 to 2 is undone by moving from 2 to 0.
                layerManager.moveLayer(MINE_KEY, undo ? reorder.getDstLayerIndex() : reorder.getSrcLayerIndex(),
                        undo ? reorder.getSrcLayerIndex() : reorder.getDstLayerIndex());
            } else {
                // Actions that do not touch the layer structure, and unreadable ones, leave the
                // layers and the document's layer list as they are.
                return;
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            return;
        }
        syncLayers();
    }

    /**
     * Takes the layer off the canvas, keeping it, or puts it back just above belowId (at the bottom when that names
     * none); a layer not kept is made again from info.
     */
    private void takeOrPutLayer(boolean take, String id, String belowId, DrawModel.LayerInfo info) {
        if (take) {
            Layer layer = layerManager.getLayer(MINE_KEY, id);
            if (layer != null && layerManager.removeLayer(MINE_KEY, layer)) {
                takenLayers.put(id, layer);
            }
            return;
        }
        Layer layer = takenLayers.remove(id);
        // A layer not kept, such as after a reload, is rebuilt from the saved info.
        if (layer == null && info != null) {
            layer = Layer.wrap(info.toBuilder(), bufferPool, mWidth, mHeight);
        }
        if (layer != null) {
            layerManager.addLayer(MINE_KEY, layer, layerManager.indexOf(MINE_KEY, layerManager.getLayer(MINE_KEY, belowId)) + 1);
        }
    }

    /** Drops the draft's strokes and layers, leaving one empty layer. */
    public void giveUpDraft() {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().clearAllActions().clearLayers();
        redoActions.clear();
        layerManager.resetLayers();
        // The fresh layer is not recorded, so the emptied draft starts with no history.
        addLayer(MINE_KEY, mMineUserId, 0, null, false);
    }

    /** Changes the canvas size of the document. */
    public void changeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (layerManager != null) {
            // Only sizes change here. Layer pixels are moved by changeCanvasSize.
            layerManager.setCanvasSize(width, height);
        }
        if (mDrawInfo != null) {
            // Both the auto-save copy and the saved copy of the draw data take the size.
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
        // Every line type other than NORMAL and PAINT_POT is a shape tool.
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
        // Without a layer manager the target stays the given layer, which may be null. The liquefy
        // then names the layer "".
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
        // A liquefy with no smears, resets or recreates is not packed, so nothing is recorded for
        // it.
        if (liquefyAction == null && made != null && made.getAllActionsCount() > 0) {
            liquefyAction = Any.pack(made.build());
        }
        // Without apply, or without record, the liquefy is dropped from the key's state and never
        // enters the history.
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
        // The builder is reused while it exists. Restarting keeps its pen mode, and keeps the
        // earlier parameters when params is null.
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
        // The save runs on the calling thread. While it runs, undo and redo by key answer false.
        mIsSaveDraft = true;
        try {
            if (mDrawInfo == null) {
                // 199 stands for "no document" and "an exception during the save" alike.
                // DrawInfo.save's own result is 0 on success.
                code = 199;
            } else {
                // Syncing first makes the saved document hold the canvas's current layer order and
                // active layer.
                syncLayers();
                mDrawInfo.getExportDraftInfo().setIsAutoSave(autoSave).setModifyTime(System.currentTimeMillis())
                        .setCanvasWidth(mWidth).setCanvasHeight(mHeight).setLayerCount(layerManager.getLayerCount());
                // Only a save the user asked for can compress the layer data. Auto-saves never do.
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
            // The result is posted to the main looper even when the save ran there. onFinish comes
            // after onSuccess or onFailed.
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

    /** Saves the draft as the user asked (not an auto-save); compress packs its layer data. */
    public void beginSaveDraft(SaveStateCallback callback, boolean compress) {
        saveDraft(callback, false, compress);
    }

    /** Reads the draft back from its files and opens it again. */
    public void loadDraft() {
        if (mDrawInfo == null) {
            return;
        }
        // load answers 1 when it read the draft's data (or its auto-saved data), 0 when there was none.
        isLoadDrawInfoSuccess = mDrawInfo.load(false) == 1;
        if (isLoadDrawInfoSuccess) {
            // initDraft builds a new layer manager from the loaded data. This clears the old one's
            // layers first.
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

    /** The room this canvas draws in (from the room socket's init data); null outside a room. */
    public WebSocketDataEntity.RoomInitData getRoomData() {
        return roomData;
    }

    public void setRoomData(WebSocketDataEntity.RoomInitData roomData) {
        this.roomData = roomData;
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
        // Everything below runs later on the GL thread, so mWidth, mHeight and the layer list are
        // read there, not at the time of the call.
        queueEvent(() -> {
            if (layerManager == null || mWidth <= 0 || mHeight <= 0) {
                callback.onCaptureFailed("no canvas");
                return;
            }
            float scale = 1f;
            if (sizeType == ExportPictureView3.ExportPictureSizeType.MAX_PIXELS) {
                // Scales so that width * height stays within limit pixels, and never above 1.
                // Example: 4000x3000 is 12,000,000 pixels; a limit of 3,000,000 gives sqrt(0.25) =
                // 0.5, so the bitmap is 2000x1500. A limit of 0 gives scale 0, and the max(1, ...)
                // below then makes the bitmap 1x1.
                scale = (float) Math.min(1.0, Math.sqrt((double) limit / ((double) mWidth * mHeight)));
            } else if (sizeType == ExportPictureView3.ExportPictureSizeType.WIDTH && limit > 0) {
                // Example: limit 1000 on a canvas 4000 wide gives 0.25. A limit of 0 or below
                // keeps the full size.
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
            // Each layer is converted at full canvas size and drawn through this scale.
            // FILTER_BITMAP_FLAG filters the downscaling, so colors never needs the smaller size.
            canvas.scale(scale, scale);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // One canvas-sized array is reused for every layer. Its size, mWidth * mHeight ints,
            // is the capture's main memory cost besides the result bitmap.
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
                    // GL gives RGBA bytes, bottom row first, read as little-endian ABGR ints; Bitmap wants ARGB, top row first.
                    int p = pixels.get();
                    // Worked example of the swap: the bytes ff 00 00 ff (opaque red) read as the
                    // int 0xff0000ff become 0xffff0000, because alpha and green stay in place
                    // while red and blue trade places. Pixel i = 0 of the bottom GL row lands at
                    // row mHeight - 1 of colors.
                    colors[(mHeight - 1 - i / mWidth) * mWidth + i % mWidth] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
                }
                Bitmap layerBitmap = Bitmap.createBitmap(colors, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                // Layer opacity 0..1 becomes paint alpha 0..255. Example: 0.5 gives
                // Math.round(127.5) = 128.
                paint.setAlpha(Math.max(0, Math.min(255, Math.round(layer.getOpacity() * 255))));
                canvas.drawBitmap(layerBitmap, 0, 0, paint);
                layerBitmap.recycle();
            }
            // Both callbacks run on the GL thread and receive the same bitmap object.
            callback.onPreview(result);
            callback.onCaptured(result, width, height);
        });
    }

    /**
     * Writes the drawing with its layers as a PSD file beside the exports (named by the export scale), from
     * the captured picture. The callback hears onStart, then the file's path or null.
     */
    public void writeToPSD(final int exportScale, final Bitmap bitmap, final SaveResultCallback callback) {
        // onStart runs on the calling thread. The result and onDone come later on the GL thread.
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
        // The GL thread is recorded here so that glThread() can recognise it.
        mGlThread = Thread.currentThread();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        if (mCanvas == null) {
            // The canvas target is made once, at the draft's size at that moment, not the window's
            // size. Later size changes do not remake it.
            mCanvas = new BrushRenderer(new GlRenderTarget(mWidth, mHeight), bufferPool, 0, 0);
        }
    }

    @Override
    public void onDrawFrame() {
        // Drawing a frame settles every render asked for until now.
        mCurRenderCount = 0;
        if (layerManager == null) {
            return;
        }
        for (Layer layer : layerManager.getGroupLayers(MINE_KEY)) {
            if (layer.getBuilder().getVisible()) {
                layer.refresh();
            }
        }
    }

    // ---- replay: layers, canvas, frames, filters ----

    /** Where a painter's cursor is on the canvas (a room drawing, or its replay). */
    public static class CursorState {
        public final int userId;
        public final String nick;
        public float x;
        public float y;
        public boolean hasPosition;

        public CursorState(int userId, String nick) {
            this.userId = userId;
            this.nick = nick;
        }
    }

    /** The buffers one painter key draws its strokes through, and what its strokes and filter have touched. */
    public static class RenderState {
        public final int key;
        /** The stroke being drawn, its dabs before they are merged, and the preview of shapes and mirrors. */
        public final BrushRenderer strokeBuffer;
        public final BrushRenderer tempBuffer;
        public final BrushRenderer previewBuffer;
        /** The texture files of the key's brush; the layer its strokes are clipped by, or null. */
        public final ArrayList<String> texturePaths = new ArrayList<>();
        public Layer maskLayer;
        public DrawModel.DrawLine.BrushType lastBrushType = DrawModel.DrawLine.BrushType.BRU_NORMAL;
        public boolean lineActive;
        public boolean filterActive;
        /** Where the key's effect brushes have changed the layer, and where its pen-mode filter has been painted. */
        public final Rect rangeDirtyRect = new Rect();
        public final Rect filterDirty = new Rect();

        public RenderState(int key, BrushRenderer strokeBuffer, BrushRenderer tempBuffer, BrushRenderer previewBuffer) {
            this.key = key;
            this.strokeBuffer = strokeBuffer;
            this.tempBuffer = tempBuffer;
            this.previewBuffer = previewBuffer;
        }
    }

    /** Per painter key, its stroke buffers; per user, the cursor (both made by addRenderAssist). */
    public final SparseArray<RenderState> mRenderStates = new SparseArray<>();
    public final SparseArray<CursorState> mCursorStates = new SparseArray<>();
    /** The pool the layers' vertex buffers come from; layers a replay makes use it too. */
    public final FloatBufferPool mHSJCanvasBufferManager = bufferPool;
    /** Orders action fragments the way they were made. */
    public final java.util.Comparator<ActionFragment> mFragComparator = (a, b) -> Integer.compare(a.getNumber(), b.getNumber());
    private volatile Thread mGlThread;
    /** Replay steps drawn per frame. */
    private int mRenderRate = 1;
    /** Frames asked for and not drawn yet. */
    private volatile int mCurRenderCount;
    private app.resource.ActionHistory mActionManager;
    private GifFrameManager mGifFrameManager;
    private LayerManager gifFramesLayers;
    /** Per key, the layer a filter is previewed on, and the part of the canvas the filter has been set on. */
    private final SparseArray<Layer> filterLayers = new SparseArray<>();
    private final SparseArray<Rect> filterRects = new SparseArray<>();

    /** Whether the caller runs on the canvas's GL thread. */
    public boolean glThread() {
        // False until a surface has been created.
        return mGlThread != null && Thread.currentThread() == mGlThread;
    }

    @Override
    public void requestRender() {
        if (isGlReady()) {
            // Only requests made while GL is ready are counted.
            mCurRenderCount++;
        }
        super.requestRender();
    }

    public int getmCurRenderCount() {
        return mCurRenderCount;
    }

    public void setmRenderRate(int renderRate) {
        // Values below 1 become 1, so a replay always advances.
        mRenderRate = Math.max(1, renderRate);
    }

    public int getmRenderRate() {
        return mRenderRate;
    }

    /** Sets the view's canvas transform (android.graphics.Matrix's affine values). */
    public void setCanvasState(float scaleX, float scaleY, float skewX, float transX, float transY, float skewY) {
        // Matrix's value order is MSCALE_X, MSKEW_X, MTRANS_X, MSKEW_Y, MSCALE_Y, MTRANS_Y. This
        // parameter list is ordered differently, so the arguments are rearranged here.
        AppState.getSettings().setContentAffine(scaleX, skewX, transX, skewY, scaleY, transY);
        requestRender();
    }

    /** The view's canvas transform as android.graphics.Matrix values. */
    public float[] getMatrixValues() {
        float[] values = new float[9];
        AppState.getSettings().copyContentAffine(values);
        // Index 8 is MPERSP_2. Indices 6 and 7 (perspective) stay 0, which makes an affine matrix.
        values[8] = 1f;
        return values;
    }

    /** Whether the canvas replays a drawing (a replay screen) rather than being drawn on. */
    public boolean isReplayDraft() {
        return paintVariables != null && paintVariables.isReplayDraft();
    }

    /** Whether the draft is the history of a room drawing. */
    public boolean isMPHistoryDraft() {
        return paintVariables != null && paintVariables.isMpRoomHistory();
    }

    public app.resource.ActionHistory getActionManager() {
        if (mActionManager == null) {
            mActionManager = new app.resource.ActionHistory(this);
        }
        return mActionManager;
    }

    /** Saves the draft as its auto-save (a room member's line came in); a replay canvas never writes the draft. */
    public void autoSaveDraft() {
        if (!isReplayDraft()) {
            saveDraft(null, true, false);
        }
    }

    /** A painter key draws through its own buffers; its user gets a cursor with the nick. */
    public void addRenderAssist(int key, String nick, int userId) {
        if (mRenderStates.get(key) == null) {
            // Buffers are made once per key and the cursor once per user. A later call keeps the
            // first nick.
            mRenderStates.put(key, new RenderState(key, newStrokeBuffer(), newStrokeBuffer(), newStrokeBuffer()));
        }
        if (mCursorStates.get(userId) == null) {
            mCursorStates.put(userId, new CursorState(userId, nick));
        }
    }

    /** A canvas-sized buffer; it holds pixels only when made on the GL thread. */
    private BrushRenderer newStrokeBuffer() {
        // A buffer made off the GL thread has no render target, so hasPixels is false for it and
        // merges through it draw nothing.
        if (ifGLReady && glThread()) {
            return new BrushRenderer(new GlRenderTarget(mWidth, mHeight), bufferPool, 0, 0);
        }
        return new BrushRenderer(bufferPool, 0, 0);
    }

    /** Sets the canvas size (before the draft is drawn) and its rate type; with record it becomes an action. */
    public void setDraftSize(int width, int height, DrawModel.DrawData.CanvasRateType rateType, boolean record) {
        int oldWidth = mWidth;
        int oldHeight = mHeight;
        // An unrecognized rate type leaves the stored rate type as it was.
        if (mDrawInfo != null && rateType != null && rateType != DrawModel.DrawData.CanvasRateType.UNRECOGNIZED) {
            mDrawInfo.getAutoSaveDrawDataBuilder().setCanvasRateType(rateType);
        }
        changeSize(width, height);
        if (record) {
            recordAction(Any.pack(LayerAction.ChangeCanvasSize.newBuilder().setOldWidth(oldWidth).setOldHeight(oldHeight)
                    .setNewWidth(width).setNewHeight(height).setImgWidth(oldWidth).setImgHeight(oldHeight).build()));
        }
    }

    /**
     * Changes the canvas size: each layer keeps the part (srcX, srcY, srcWidth, srcHeight) of its pixels, put at
     * (dstX, dstY) of the new size. onDone runs after.
     */
    public void changeCanvasSize(int key, int userId, final net.melteria.draw.model.CanvasSizeChangeRet ret, boolean record,
            Runnable onDone, boolean send) {
        final int oldWidth = mWidth;
        final int oldHeight = mHeight;
        // The document and layer manager take the new size at once, but the pixels move later on
        // the GL thread. onDone and the recorded action may therefore come before the pixels have
        // moved.
        changeSize(ret.width, ret.height);
        final ArrayList<Layer> layers = allLayers();
        queueEvent(() -> {
            for (Layer layer : layers) {
                // Layers without a GL surface have no pixels to keep and are not resized here.
                if (!layerHasSurface(layer)) {
                    continue;
                }
                // The old size is the one captured before changeSize. Example: an old canvas of
                // 1000x800 with src (100, 50, 2000, 2000) keeps 900x750 pixels.
                int left = Math.max(0, ret.srcX);
                int top = Math.max(0, ret.srcY);
                int width = Math.min(ret.srcWidth, oldWidth - left);
                int height = Math.min(ret.srcHeight, oldHeight - top);
                // An area that lies wholly outside the old canvas keeps nothing.
                IntBuffer kept = width > 0 && height > 0 ? layer.readRegionPixels(left, top, width, height) : null;
                layer.getNativeLayer().resize(ret.width, ret.height);
                // The kept pixels are written only when they fit entirely inside the new size at
                // (dstX, dstY). Otherwise the layer stays resized and empty.
                if (kept != null && ret.dstX >= 0 && ret.dstY >= 0 && ret.dstX + width <= ret.width && ret.dstY + height <= ret.height) {
                    kept.rewind();
                    layer.writeRegion(kept, ret.dstX, ret.dstY, width, height);
                }
            }
            requestRender();
        });
        if (record) {
            recordAction(packFrom(key, userId, 0, LayerAction.ChangeCanvasSize.newBuilder().setOldWidth(ret.oldWidth).setOldHeight(ret.oldHeight)
                    .setNewWidth(ret.width).setNewHeight(ret.height).setSrcStartX(ret.srcX).setSrcStartY(ret.srcY)
                    .setImgWidth(ret.srcWidth).setImgHeight(ret.srcHeight).setDstStartX(ret.dstX).setDstStartY(ret.dstY)
                    .setImage(ret.image).build()));
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /** The layers of every painter key. */
    private ArrayList<Layer> allLayers() {
        ArrayList<Layer> layers = new ArrayList<>();
        if (layerManager != null) {
            for (int i = 0; i < layerManager.getLayerGroups().size(); i++) {
                layers.addAll(layerManager.getLayerGroups().valueAt(i));
            }
        }
        return layers;
    }

    /** An action for the history: in a room drawing wrapped with who made it (user, key, frame), as rooms keep them. */
    private Any packFrom(int key, int userId, int frameId, com.google.protobuf.Message action) {
        // Outside a room, and outside a room's history, actions are stored without who made them.
        if (!isMultiPlayerDraft() && !isMPHistoryDraft()) {
            return Any.pack(action);
        }
        return Any.pack(LayerAction.PaintMsg.newBuilder().setUserId(userId).setKey(key).setFrameId(frameId).setMsg(Any.pack(action)).build());
    }

    private static boolean layerHasSurface(Layer layer) {
        return layer != null && layer.hasNativeLayer() && layer.getNativeLayer().getSurface() != null;
    }

    public void changeBgColor(int key, int userId, int frameId, int color, boolean record, boolean send) {
        if (mDrawInfo == null) {
            return;
        }
        DrawModel.DrawData.Builder data = mDrawInfo.getAutoSaveDrawDataBuilder();
        int oldColor = data.getBgColor();
        data.setBgColor(color);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.ChangeBgColorAction.newBuilder().setOldColor(oldColor).setNewColor(color).build()));
        }
        requestRender();
    }

    /** Hides or shows the background (in the selected GIF frame too). */
    public void changeBgVisible(int key, int userId, int frameId, boolean hide, boolean record, boolean send) {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().setBgIsHide(hide);
        gifFrames().setSelectedFrameBgVisible(!hide);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.ChangeBgVisibleAction.newBuilder().setIsVisible(!hide).build()));
        }
        requestRender();
    }

    /** Adds an empty layer with the given id above srcLayerId (the key's current layer when empty) and makes it current. */
    public Layer insertLayer(int key, int userId, int frameId, String layerId, String srcLayerId, boolean record, boolean send) {
        // An existing id returns that layer and records nothing, so a repeated add, for example in
        // a replay, is harmless.
        Layer layer = layerManager.getLayer(key, layerId);
        if (layer != null) {
            return layer;
        }
        Layer below = android.text.TextUtils.isEmpty(srcLayerId) ? layerManager.getCurrentLayer(key) : layerManager.getLayer(key, srcLayerId);
        layer = Layer.create(bufferPool, mWidth, mHeight);
        if (!android.text.TextUtils.isEmpty(layerId)) {
            // An empty id keeps the id the layer was created with.
            layer.setId2(layerId);
        }
        layer.getBuilder().setName(String.valueOf(layerManager.getGroupLayers(key).size() + 1)).setMpKey(key);
        layerManager.addLayer(key, layer, below == null ? -1 : layerManager.indexOf(key, below) + 1);
        keepInSelectedFrame(layer);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.AddLayerAction.newBuilder().setLayerId(layer.getId())
                    .setSrcLayerId(below == null ? "" : below.getId()).build()));
        }
        syncLayers();
        return layer;
    }

    /** Adds a copy of src (its settings and pixels) above it, with the given id, and makes it current. */
    public Layer copyLayer(int key, int userId, int frameId, String layerId, final Layer src, boolean record, int ver, boolean send) {
        if (src == null) {
            return null;
        }
        final Layer copy = Layer.create(bufferPool, mWidth, mHeight);
        // Settings are cloned at once, and the pixels are copied later on the GL thread. The copy
        // gets either the given id or its own new one.
        copy.setBuilder(src.getBuilder().clone().setId(android.text.TextUtils.isEmpty(layerId) ? copy.getId() : layerId).setMpKey(key));
        // The blend mode is also set on the native layer, because the cloned settings alone do not
        // reach it.
        copy.getNativeLayer().setBlendMode(src.getBuilder().getBlendModel());
        layerManager.addLayer(key, copy, layerManager.indexOf(key, src) + 1);
        queueEvent(() -> {
            // Layers without a GL surface skip the pixel copy. The copy then keeps only the
            // settings.
            if (layerHasSurface(src) && layerHasSurface(copy)) {
                IntBuffer pixels = src.readRegionPixels(0, 0, mWidth, mHeight);
                if (pixels != null) {
                    pixels.rewind();
                    copy.writeRegion(pixels, 0, 0, mWidth, mHeight);
                }
            }
            requestRender();
        });
        keepInSelectedFrame(copy);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.CopyLayerAction.newBuilder().setSrcLayerId(src.getId()).setLayerId(copy.getId())
                    .setVer(ver).build()));
        }
        syncLayers();
        return copy;
    }

    /** Removes the layer from the key's layers and from the GIF frames. */
    public boolean deleteLayer(int key, int userId, int frameId, List<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipMaskLayerInfos,
            boolean fromUser, boolean sendLater, Layer layer, boolean record, boolean send) {
        if (layer == null || !layerManager.removeLayer(key, layer)) {
            return false;
        }
        if (mDrawInfo != null) {
            // The layer is dropped from every frame's visibility list, not only from the selected
            // frame.
            for (DrawModel.GifFrameData.Builder frame : gifFrames().getFrames()) {
                frame.removeAllVisLayersInfo(layer.getId());
            }
        }
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.DeleteLayerAction.newBuilder().setLayerId(layer.getId()).setLayerInfo(layer.build())
                    .addAllClipMasklayerInfos(clipMaskLayerInfos == null ? new ArrayList<>() : clipMaskLayerInfos).build()));
        }
        syncLayers();
        return true;
    }

    /** Clears the layer's pixels. */
    public void clearLayer(int key, int userId, int frameId, final Layer layer, boolean record, boolean send) {
        if (layer == null) {
            return;
        }
        queueEvent(() -> {
            if (layerHasSurface(layer)) {
                layer.clearRegion(0, 0, mWidth, mHeight);
            }
            requestRender();
        });
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.ClearLayerAction.newBuilder().setLayerId(layer.getId()).build()));
        }
    }

    /** Moves the key's layer at from to to (index 0 is the bottom). */
    public boolean swapLayer(int key, int userId, int frameId, Any sourceAction, LayerAction.ReorderLayerAction action, boolean fromUser,
            int from, int to, boolean fromReplay, boolean record, boolean send) {
        if (!layerManager.moveLayer(key, from, to)) {
            return false;
        }
        if (record) {
            // A given source action is recorded as it came, so its wrapping and fields are kept.
            recordAction(sourceAction != null ? sourceAction
                    : Any.pack(LayerAction.ReorderLayerAction.newBuilder().setSrcLayerIndex(from).setDstLayerIndex(to).build()));
        }
        syncLayers();
        return true;
    }

    /** Merges src onto dst (the layer below it): src's pixels are drawn onto dst's and src goes; dst becomes current. */
    public void mergeLayerDown(int key, int userId, int frameId, LayerAction.MergeLayerDownAction action, boolean fromUser,
            final Layer src, final Layer dst, int version, boolean keepSrc, boolean record, boolean send) {
        if (src == null || dst == null) {
            return;
        }
        queueEvent(() -> {
            // A hidden source adds nothing to dst, but unless keepSrc is set it is still removed.
            if (layerHasSurface(src) && layerHasSurface(dst) && src.isVisible()) {
                src.drawOnto(dst.getNativeLayer(), 0);
            }
            requestRender();
        });
        if (!keepSrc) {
            // The removal is immediate, while the drawing onto dst happens later on the GL thread.
            // The queued task holds src until it runs.
            layerManager.removeLayer(key, src);
        }
        layerManager.touchLayer(key, dst);
        if (record) {
            recordAction(packFrom(key, userId, frameId, action != null ? action : LayerAction.MergeLayerDownAction.newBuilder().setSrcLayerId(src.getId())
                    .setDstLayerId(dst.getId()).setVersion(version).build()));
        }
        syncLayers();
    }

    public void modifyLayerName(int key, int userId, String layerId, String name, boolean record) {
        Layer layer = layerManager.getLayer(key, layerId);
        if (layer == null) {
            return;
        }
        // A null name is stored as "".
        layer.setName(name == null ? "" : name);
        if (record) {
            recordAction(packFrom(key, userId, 0, LayerAction.ModifyLayerNameAct.newBuilder().setLayerId(layerId).setName(layer.getName()).build()));
        }
        syncLayers();
    }

    /** Locks (or frees) the layer's transparent pixels: strokes then only paint where it already has paint. */
    public void lockLayerAlpha(int key, int userId, int frameId, Layer layer, boolean isLock, boolean record, boolean send) {
        if (layer == null) {
            return;
        }
        layer.setLockAlpha(isLock);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.LockLayerAlphaAction.newBuilder().setLayerId(layer.getId()).setIsLock(isLock).build()));
        }
        syncLayers();
    }

    /** Hides or shows the layer (in the selected GIF frame too). */
    public void layerHideShow(int key, int userId, Layer layer, boolean isHide, boolean record, int frameId, boolean send) {
        if (layer == null) {
            return;
        }
        layer.setVisible2(!isHide);
        keepInSelectedFrame(layer);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.HideShowAction.newBuilder().setLayerId(layer.getId()).setIsHide(isHide).build()));
        }
        syncLayers();
    }

    /** Per layer id, the opacity the layer had when its slide began (until the slide's last step). */
    private final java.util.HashMap<String, Float> slideStartOpacities = new java.util.HashMap<>();

    /** Sets the layer's opacity; the change is kept in the document once end is set (the last step of a slide). */
    public void changeLayerOpacity(int key, int userId, Layer layer, float opacity, boolean record, int frameId, boolean send, boolean end) {
        if (layer == null) {
            return;
        }
        float srcOpacity = layer.getOpacity();
        if (end) {
            // The opacity from the start of the slide is used as the action's source, so the whole
            // slide becomes one undoable step. Example: 1.0, then 0.8, then 0.5 with end records
            // srcOpacity 1.0 and opacity 0.5. An end call with no earlier steps records the
            // layer's opacity as it was just before the call.
            Float start = slideStartOpacities.remove(layer.getId());
            if (start != null) {
                srcOpacity = start;
            }
        } else if (!slideStartOpacities.containsKey(layer.getId())) {
            slideStartOpacities.put(layer.getId(), srcOpacity);
        }
        layer.setOpacity(Math.max(0f, Math.min(1f, opacity)));
        keepInSelectedFrame(layer);
        if (end) {
            if (record) {
                recordAction(packFrom(key, userId, frameId, LayerAction.ChangeLayerOpacityAction.newBuilder().setLayerId(layer.getId())
                        .setOpacity(layer.getOpacity()).setSrcOpacity(srcOpacity).build()));
            }
            syncLayers();
        } else {
            requestRender();
        }
    }

    public void changeLayerBlendMode(int key, int userId, int frameId, Layer layer, DrawModel.LayerInfo.BlendMode blendMode, boolean record,
            boolean send) {
        if (layer == null || blendMode == null || blendMode == DrawModel.LayerInfo.BlendMode.UNRECOGNIZED) {
            return;
        }
        // The old mode is kept as its number, which is what the action stores.
        int srcMode = layer.getBuilder().getBlendModelValue();
        layer.getBuilder().setBlendModel(blendMode);
        if (layer.hasNativeLayer()) {
            layer.getNativeLayer().setBlendMode(blendMode);
        }
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.ChangeLayerBlendModelAction.newBuilder().setLayerId(layer.getId())
                    .setSrcBlendMode(srcMode).setDstBlendMode(blendMode.getNumber()).build()));
        }
        syncLayers();
    }

    /**
     * Clips the key's current layer to the layers below it, or frees it when it is clipped: a clip group is a base
     * layer (MASK_BOTTOM) with the clipped layers right above it (MASK_MIDDLE, the topmost MASK_TOP).
     */
    public void layerClipMask(int key, int userId, int frameId, Any sourceAction, LayerAction.ClipMaskAction action, boolean fromUser,
            ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipMaskLayerInfos, boolean fromReplay, boolean record, boolean send) {
        Layer layer = layerManager.getCurrentLayer(key);
        ArrayList<Layer> layers = layerManager.getGroupLayers(key);
        int index = layers.indexOf(layer);
        // A result of -1 (the current layer is not in the list) and a result of 0 (the bottom
        // layer, which has nothing below to clip to) both leave the layers unchanged.
        if (index <= 0) {
            return;
        }
        boolean clipped = layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE
                || layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
        // A clipped layer is one above a base; mark it, then give every layer its place in its group again.
        boolean[] clip = new boolean[layers.size()];
        for (int i = 1; i < layers.size(); i++) {
            DrawModel.LayerInfo.ClipMaskType type = layers.get(i).getClipMaskType();
            clip[i] = type == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || type == DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
        }
        clip[index] = !clipped;
        int groupId = 0;
        // Group ids count the bases from the bottom, starting at 1. A layer that is neither
        // clipped nor a base gets 0, so ids are renumbered on every toggle and are not stable
        // across calls.
        for (int i = 0; i < layers.size(); i++) {
            boolean above = i + 1 < layers.size() && clip[i + 1];
            DrawModel.LayerInfo.ClipMaskType type;
            if (clip[i]) {
                type = above ? DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE : DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
            } else if (above) {
                type = DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM;
                groupId++;
            } else {
                type = DrawModel.LayerInfo.ClipMaskType.Mask_NONE;
            }
            layers.get(i).setClipMaskType(type);
            layers.get(i).setClipMaskGroupId(type == DrawModel.LayerInfo.ClipMaskType.Mask_NONE ? 0 : groupId);
        }
        if (record) {
            recordAction(sourceAction != null ? sourceAction : Any.pack(action != null ? action
                    : LayerAction.ClipMaskAction.newBuilder().addAllClipMasklayerInfos(clipMaskLayerInfos == null
                    ? new ArrayList<>() : clipMaskLayerInfos).build()));
        }
        syncLayers();
    }

    /**
     * Mirrors the pixels of the layer (of every layer when layerId is empty): type 0 left to right, any other
     * type top to bottom.
     */
    public void flipCanvas(int key, int userId, int frameId, boolean record, String layerId, boolean send, final int type) {
        final ArrayList<Layer> layers = new ArrayList<>();
        // An empty layerId flips every key's layers, not only this key's.
        if (android.text.TextUtils.isEmpty(layerId)) {
            layers.addAll(allLayers());
        } else if (layerManager.getLayer(key, layerId) != null) {
            layers.add(layerManager.getLayer(key, layerId));
        }
        final int width = mWidth;
        final int height = mHeight;
        queueEvent(() -> {
            int[] src = new int[width * height];
            // Both arrays are sized for the whole canvas and reused for every layer. dst is
            // overwritten completely each time.
            int[] dst = new int[width * height];
            for (Layer layer : layers) {
                if (!layerHasSurface(layer)) {
                    continue;
                }
                IntBuffer pixels = layer.readRegionPixels(0, 0, width, height);
                if (pixels == null) {
                    continue;
                }
                pixels.rewind();
                pixels.get(src, 0, Math.min(src.length, pixels.remaining()));
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Type 0 reverses each row. Example: in a row 4 wide, x = 0 goes to x = 3.
                        // Any other type reverses the row order, which gives the same result
                        // whether rows run bottom first or top first.
                        int to = type == 0 ? y * width + (width - 1 - x) : (height - 1 - y) * width + x;
                        dst[to] = src[y * width + x];
                    }
                }
                layer.writeRegion(IntBuffer.wrap(dst), 0, 0, width, height);
            }
            requestRender();
        });
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.FlipAction.newBuilder().setLayerId(layerId == null ? "" : layerId).setType(type).build()));
        }
    }

    // -- filters --

    /** The key starts setting a filter: the canvas previews it on the key's filter layer. */
    public void beginFilter(int key) {
        specialStates.put(key, SPECIAL_STATE.FILTER);
        filterRects.put(key, new Rect());
        getFilterLayer(key);
    }

    /** The layer the key's filter is previewed on. */
    public Layer getFilterLayer(int key) {
        Layer layer = filterLayers.get(key);
        if (layer == null) {
            layer = Layer.create(bufferPool, mWidth, mHeight);
            layer.setMpKey(key);
            filterLayers.put(key, layer);
        }
        return layer;
    }

    /** The filter (type, parameters, pen mode) a replayed filter action sets on the layer. */
    public void beginReplaySettingFilter(int key, Layer layer, LayerAction.FilterAction.FilterType type, Any params, boolean penMode) {
        LayerAction.FilterAction.Builder filter = filterActions.get(key);
        if (filter == null) {
            filter = LayerAction.FilterAction.newBuilder();
            filterActions.put(key, filter);
        }
        filter.setLayerId(layer == null ? "" : layer.getId()).setPenMode(penMode);
        if (type != null && type != LayerAction.FilterAction.FilterType.UNRECOGNIZED) {
            filter.setType(type);
        }
        if (params != null) {
            filter.setParams(params);
        }
        specialStates.put(key, SPECIAL_STATE.FILTER);
        requestRender();
    }

    /**
     * Sets the filter on a part of the layer: the whole layer when dirtyRect is null, else the part a brush (brushMode 1),
     * an eraser (2) or a smudge (3) went over.
     */
    public void replaySettingFilter(int key, int userId, Any filterAction, Layer layer, LayerAction.FilterAction.FilterType type, Any params,
            int brushMode, boolean justSalix, Rect dirtyRect) {
        // The builder's pen mode is kept, and is false when there is none yet.
        beginReplaySettingFilter(key, layer, type, params, filterActions.get(key) != null && filterActions.get(key).getPenMode());
        Rect area = filterRects.get(key);
        if (area == null) {
            area = new Rect();
            filterRects.put(key, area);
        }
        if (dirtyRect == null) {
            area.set(0, 0, mWidth, mHeight);
        } else {
            // Areas accumulate. Example: (0, 0, 10, 10) followed by (20, 20, 30, 30) gives (0, 0,
            // 30, 30).
            area.union(dirtyRect);
        }
        requestRender();
    }

    /** The part of the canvas the key's filter has been set on (empty when none). */
    public Rect getFilterRect(int key) {
        Rect area = filterRects.get(key);
        // A copy is returned, so callers cannot change the stored area.
        return area == null ? new Rect() : new Rect(area);
    }

    /**
     * Ends the key's filter: with apply it stays on its layer and, when record is set, the filter action (the given one,
     * or the one set) goes into the history.
     */
    public void endSettingFilter(Any filterAction, boolean penMode, int key, boolean apply, boolean record) {
        LayerAction.FilterAction.Builder made = filterActions.get(key);
        // The filter's area, preview layer and painted area are dropped on every path.
        filterRects.remove(key);
        filterLayers.remove(key);
        RenderState state = mRenderStates.get(key);
        if (state != null) {
            state.filterDirty.setEmpty();
        }
        if (filterAction == null && made != null) {
            filterAction = Any.pack(made.setPenMode(penMode).build());
        }
        // Only this path records. The fallback passes record false, so the filter is never
        // recorded twice.
        if (apply && record && filterAction != null) {
            filterActions.remove(key);
            specialStates.put(key, SPECIAL_STATE.NONE);
            recordAction(filterAction);
            requestRender();
            return;
        }
        endSettingFilter(key, apply, false);
    }

    // -- undo, redo of a painter key --

    private static int actionKey(Any action) {
        if (action.is(LayerAction.PaintMsg.class)) {
            try {
                // A key stored as a wider integer is narrowed to int.
                return (int) action.unpack(LayerAction.PaintMsg.class).getKey();
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // An unreadable wrapper, like an unwrapped action, counts as the local painter's.
                return MINE_KEY;
            }
        }
        return MINE_KEY;
    }

    /**
     * Takes back the key's last action. Answers false only while the draft is being saved (the caller tries again).
     */
    public boolean undo(int key, boolean send, boolean fromReplay, boolean record) {
        if (mIsSaveDraft) {
            return false;
        }
        if (mDrawInfo == null) {
            return true;
        }
        DrawModel.DrawData.Builder data = mDrawInfo.getAutoSaveDrawDataBuilder();
        // The search goes from the newest action back to the key's last one, so other keys' later
        // actions stay in place.
        for (int i = data.getAllActionsCount() - 1; i >= 0; i--) {
            if (actionKey(data.getAllActions(i)) == key) {
                redoActions.add(data.getAllActions(i));
                data.removeAllActions(i);
                requestRender();
                break;
            }
        }
        // True also when the key had nothing to undo. False means only that a save is running.
        return true;
    }

    /** Puts the key's last undone action back. Answers false only while the draft is being saved. */
    public boolean redo(int key, boolean send, boolean fromReplay, boolean record) {
        if (mIsSaveDraft) {
            return false;
        }
        for (int i = redoActions.size() - 1; i >= 0 && mDrawInfo != null; i--) {
            if (actionKey(redoActions.get(i)) == key) {
                mDrawInfo.getAutoSaveDrawDataBuilder().addAllActions(redoActions.remove(i));
                requestRender();
                break;
            }
        }
        return true;
    }

    // -- GIF frames: the document's frame list; each frame says which layers it shows, and how opaque --

    private GifFrameManager gifFrames() {
        // initDraft makes a new layer manager, so the frame manager is remade whenever it no
        // longer follows the current one.
        if (mGifFrameManager == null || gifFramesLayers != layerManager) {
            mGifFrameManager = new GifFrameManager(layerManager, MINE_KEY);
            gifFramesLayers = layerManager;
        }
        if (mDrawInfo != null) {
            // The data is set again on every call, so the frame manager always works on the
            // current auto-save builder.
            mGifFrameManager.setData(mDrawInfo.getAutoSaveDrawDataBuilder().getGifAllFrameDataBuilder());
        }
        return mGifFrameManager;
    }

    /** Writes the layer's visibility and opacity into the selected frame. */
    private void keepInSelectedFrame(Layer layer) {
        if (mDrawInfo == null) {
            return;
        }
        DrawModel.GifFrameData.Builder frame = gifFrames().getSelectedFrame();
        if (frame != null) {
            frame.putAllVisLayersInfo(layer.getId(), DrawModel.VisLayerInfo.newBuilder().setVisible(layer.isVisible())
                    .setOpacity(layer.getOpacity()).build());
        }
    }

    /** Whether a replayed action of frameId needs that frame selected first. */
    public boolean shouldChangeGifSelFrame(int frameId) {
        // A frame id of 0 or below means the action belongs to no frame.
        if (frameId <= 0 || mDrawInfo == null) {
            return false;
        }
        GifFrameManager frames = gifFrames();
        if (frames.getSelectedFrameId() == frameId) {
            return false;
        }
        for (DrawModel.GifFrameData.Builder frame : frames.getFrames()) {
            if (frame.getId() == frameId) {
                return true;
            }
        }
        return false;
    }

    /** Selects the frame: the layers take its visibility and opacity (a layer it does not list is hidden), the background its visibility. */
    public void changeLayersInfoBySelFrameId(int frameId) {
        if (mDrawInfo == null) {
            return;
        }
        GifFrameManager frames = gifFrames();
        frames.setSelectedFrameId(frameId);
        DrawModel.GifFrameData.Builder frame = frames.getSelectedFrame();
        if (frame == null) {
            return;
        }
        for (Layer layer : allLayers()) {
            DrawModel.VisLayerInfo info = frame.getAllVisLayersInfoMap().get(layer.getId());
            // A layer the frame does not list is hidden but keeps its opacity.
            layer.setVisible2(info != null && info.getVisible());
            if (info != null) {
                layer.setOpacity(info.getOpacity());
            }
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().setBgIsHide(!frame.getBgVisible());
        syncLayers();
    }

    /** Adds a frame after srcFrameId (showing what it shows, or visLayers) and selects it. */
    public void addNewGifFrame(int key, int srcFrameId, int frameId, java.util.Map<String, DrawModel.VisLayerInfo> visLayers, boolean bgVisible,
            boolean record) {
        if (mDrawInfo == null) {
            return;
        }
        GifFrameManager.NewFrameInfo info = gifFrames().addFrame(srcFrameId, frameId, visLayers, bgVisible);
        // The manager may give the new frame another id than the one asked for, so the id it
        // answers is selected and recorded.
        changeLayersInfoBySelFrameId(info.newFrameId);
        if (record) {
            recordAction(Any.pack(LayerAction.AddFrameAction.newBuilder().setSrcFrameId(srcFrameId).setFrameId(info.newFrameId)
                    .setBgVisible(bgVisible).build()));
        }
    }

    /** Removes the frame; the frame before it (or the new first one) is selected. */
    public void deleteGifFrame(int key, int frameId, boolean bgVisible, boolean record) {
        if (mDrawInfo == null) {
            return;
        }
        GifFrameManager.RemovedFrameResult result = gifFrames().removeFrame(frameId);
        if (result == null) {
            return;
        }
        if (result.neighborFrame != null) {
            changeLayersInfoBySelFrameId(result.neighborFrame.getId());
        }
        if (record) {
            recordAction(Any.pack(LayerAction.DeleteFrameAction.newBuilder().setFrameId(frameId).setBgVisible(bgVisible).build()));
        }
    }

    /** Moves the frame at index from to index to. */
    public void swapGifFrame(int key, int from, int to, boolean fromUser, boolean record) {
        if (mDrawInfo == null) {
            return;
        }
        DrawModel.GifAllFrameData.Builder data = gifFrames().getData();
        if (from < 0 || to < 0 || from >= data.getDatasCount() || to >= data.getDatasCount()) {
            return;
        }
        DrawModel.GifFrameData moved = data.getDatas(from);
        // The frame is removed, then inserted at to. Example: [a, b, c] moved from 0 to 2 gives
        // [b, c, a].
        data.removeDatas(from);
        data.addDatas(to, moved);
        if (record) {
            recordAction(Any.pack(LayerAction.ReorderFrameAction.newBuilder().setSrcIndex(from).setDstIndex(to).build()));
        }
    }

    /** Shows or hides the layer in the listed frames. */
    public void setLayerVisibleInAllFrames(int key, String layerId, List<Integer> frameIds, boolean visible, boolean record) {
        Layer layer = layerManager.getLayer(key, layerId);
        if (mDrawInfo == null || layer == null) {
            return;
        }
        GifFrameManager frames = gifFrames();
        for (DrawModel.GifFrameData.Builder frame : frames.getFrames()) {
            if (frameIds.contains(frame.getId())) {
                frame.putAllVisLayersInfo(layerId, DrawModel.VisLayerInfo.newBuilder().setVisible(visible).setOpacity(layer.getOpacity()).build());
                if (frame.getId() == frames.getSelectedFrameId()) {
                    layer.setVisible2(visible);
                }
            }
        }
        if (record) {
            recordAction(Any.pack(LayerAction.LayerVisibleInAllFramesAction.newBuilder().setLayerId(layerId).addAllFrameIds(frameIds)
                    .setVisible(visible).build()));
        }
        syncLayers();
    }

    /** Makes each layer the frame srcFrameId shows into a frame of its own (after it), with the ids of frames when given. */
    public void layerToFrames(int key, int srcFrameId, List<LayerAction.AddFrameAction> frames, boolean record) {
        if (mDrawInfo == null) {
            return;
        }
        GifFrameManager gif = gifFrames();
        ArrayList<Layer> layers = layerManager.getGroupLayers(key);
        List<LayerAction.AddFrameAction> made = new ArrayList<>();
        int after = srcFrameId;
        for (Layer layer : layers) {
            // Hidden layers get no frame.
            if (!layer.isVisible()) {
                continue;
            }
            java.util.Map<String, DrawModel.VisLayerInfo> only = new java.util.HashMap<>();
            for (Layer other : layers) {
                only.put(other.getId(), DrawModel.VisLayerInfo.newBuilder().setVisible(other == layer).setOpacity(other.getOpacity()).build());
            }
            // Ids from the given frames are used in order. When they run out, -1 is passed to the
            // frame manager.
            int id = frames != null && made.size() < frames.size() ? frames.get(made.size()).getFrameId() : -1;
            GifFrameManager.NewFrameInfo info = gif.addFrame(after, id, only, true);
            // Each new frame goes after the one made before it, so the frames follow the layer
            // order.
            after = info.newFrameId;
            made.add(LayerAction.AddFrameAction.newBuilder().setSrcFrameId(srcFrameId).setFrameId(info.newFrameId).setBgVisible(true).build());
        }
        if (record) {
            recordAction(Any.pack(LayerAction.LayerToFrameAction.newBuilder().addAllFrames(made).setSrcFrameId(srcFrameId).build()));
        }
    }

    /** Turns the light table (the frames before the selected one shown faintly) on or off. */
    public void switchTouguangtai(int key, boolean on, boolean record) {
        if (mDrawInfo == null) {
            return;
        }
        mDrawInfo.getAutoSaveDrawDataBuilder().setTouguangtaiOn(on);
        if (record) {
            recordAction(Any.pack(LayerAction.SwitchTouguangtaiAction.newBuilder().setOn(on).build()));
        }
        requestRender();
    }

    // ---- replay: strokes, selection, deformation ----

    /** Per key, what the key has selected: the bounds of the marks on its selection layer. */
    private final SparseArray<net.melteria.draw.paint.selectArea.SelectArea> selectAreas = new SparseArray<>();
    /** Per key, the selection layer: a mask whose marks are the selected part of the canvas. */
    private final SparseArray<Layer> selectionLayers = new SparseArray<>();

    private net.melteria.draw.paint.selectArea.SelectArea selectArea(int key) {
        net.melteria.draw.paint.selectArea.SelectArea area = selectAreas.get(key);
        if (area == null) {
            area = new net.melteria.draw.paint.selectArea.SelectArea();
            selectAreas.put(key, area);
        }
        return area;
    }

    /** Whether the renderer holds pixels: it has a GL surface (a canvas without GL keeps none). */
    private static boolean hasPixels(BrushRenderer renderer) {
        return renderer != null && renderer.getSurface() != null;
    }

    private static boolean hasPixels(Layer layer) {
        return layer != null && hasPixels(layer.getNativeLayer());
    }

    /** The layer's pixels (RGBA ints, premultiplied, bottom row first); all transparent when it holds none. */
    private IntBuffer readPixels(Layer layer) {
        IntBuffer pixels = hasPixels(layer) ? layer.readRegionPixels(0, 0, mWidth, mHeight) : null;
        // A layer without pixels reads as all transparent: a zeroed buffer of canvas size.
        return pixels != null ? pixels : IntBuffer.allocate(mWidth * mHeight);
    }

    /** Premultiplied source-over of two RGBA ints. */
    private static int over(int src, int dst) {
        // Premultiplied source-over applied per channel: out = src + dst * (255 - srcAlpha) / 255,
        // capped at 255. Example: a half-white 0x80808080 over opaque black 0xff000000 gives rgb
        // 128 and alpha 128 + 127 = 255, which is 0xff808080.
        int keep = 255 - (src >>> 24);
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int channel = ((src >>> shift) & 0xff) + ((dst >>> shift) & 0xff) * keep / 255;
            result |= Math.min(255, channel) << shift;
        }
        return result;
    }

    /** An ARGB colour as the premultiplied RGBA int the layers hold. */
    private static int toRgba(int argb) {
        // Example: 0x80ff0000 (half-opaque red) has a = 128 and r = 255 * 128 / 255 = 128, so the
        // result is 0x80000080. Red sits in the low byte, so the little-endian int matches GL's
        // RGBA byte order.
        int a = argb >>> 24;
        int r = (argb >> 16 & 0xff) * a / 255;
        int g = (argb >> 8 & 0xff) * a / 255;
        int b = (argb & 0xff) * a / 255;
        return a << 24 | b << 16 | g << 8 | r;
    }

    /** The key's visible layers composed bottom to top. */
    private IntBuffer readVisiblePixels(int key) {
        IntBuffer result = IntBuffer.allocate(mWidth * mHeight);
        for (Layer layer : layerManager.getGroupLayers(key)) {
            if (!layer.isVisible() || !hasPixels(layer)) {
                continue;
            }
            IntBuffer pixels = readPixels(layer);
            for (int i = 0; i < result.capacity() && i < pixels.capacity(); i++) {
                result.put(i, over(pixels.get(i), result.get(i)));
            }
        }
        return result;
    }

    /** Clips a dirty rect to the canvas (empty when it lies outside). */
    public void alignPaintRectToBorder(Rect rect) {
        // Rect.intersect leaves the rect unchanged when there is no overlap, hence the explicit
        // emptying.
        if (!rect.intersect(0, 0, mWidth, mHeight)) {
            rect.setEmpty();
        }
    }

    public boolean isLayerSelection(int key) {
        return getSpecialState(key) == SPECIAL_STATE.LAYER_SELECTION;
    }

    /** Starts selecting on the key's canvas: lines on the selection layer now mark what is selected. */
    public void beginLayerSelection(int key, boolean fromReplay) {
        getSelectionLayer(key);
        specialStates.put(key, SPECIAL_STATE.LAYER_SELECTION);
        requestRender();
    }

    /** The key's selection layer (made on first use, the canvas's size; not one of the drawing's layers). */
    public Layer getSelectionLayer(int key) {
        Layer layer = selectionLayers.get(key);
        if (layer == null) {
            layer = Layer.create(bufferPool, mWidth, mHeight);
            layer.getBuilder().setMpKey(key);
            selectionLayers.put(key, layer);
        }
        return layer;
    }

    /** The layer the key is liquefying (the key's current layer when its liquefy names none). */
    public Layer getLiquefyLayer(int key) {
        if (layerManager == null) {
            return null;
        }
        LayerAction.LiquefyAction.Builder liquefy = liquefyActions.get(key);
        Layer layer = liquefy == null ? null : layerManager.getLayer(key, liquefy.getLayerId());
        return layer != null ? layer : layerManager.getCurrentLayer(key);
    }

    /**
     * Drops the key's selection: the selection layer is emptied. With record the clearing (with the bounds the
     * selection had) goes into the history; doubleUndo makes one undo take it back with the action before it.
     */
    public void clearSelectionArea(int key, int userId, int frameId, boolean doubleUndo, boolean record, boolean send) {
        net.melteria.draw.paint.selectArea.SelectArea area = selectArea(key);
        Rect old = new Rect(area.getBounds());
        area.clear();
        Layer layer = selectionLayers.get(key);
        if (hasPixels(layer)) {
            layer.getNativeLayer().flush();
        }
        // An empty selection is cleared without being recorded.
        if (record && !old.isEmpty()) {
            recordAction(packFrom(key, userId, frameId, LayerAction.ClearSelectionArea.newBuilder().setOldLeft(old.left).setOldTop(old.top)
                    .setOldRight(old.right).setOldBottom(old.bottom).setDoubleUndo(doubleUndo).build()));
        }
        requestRender();
    }

    /**
     * Inverts the key's selection: what was selected is not, the rest of the canvas is. newBounds are the
     * inverted selection's bounds. With record the inversion goes into the history.
     */
    public void reverseSelectionArea(Rect newBounds, int key, int userId, int frameId, boolean record, boolean send) {
        net.melteria.draw.paint.selectArea.SelectArea area = selectArea(key);
        Rect old = new Rect(area.getBounds());
        Layer layer = getSelectionLayer(key);
        if (hasPixels(layer)) {
            IntBuffer pixels = readPixels(layer);
            for (int i = 0; i < pixels.capacity(); i++) {
                int alpha = 255 - (pixels.get(i) >>> 24);
                // Each mark's alpha is inverted into all four channels, as premultiplied white.
                // Example: alpha 255 becomes 0, and alpha 0 becomes 0xffffffff.
                pixels.put(i, alpha << 24 | alpha << 16 | alpha << 8 | alpha);
            }
            layer.writeRegion(pixels, 0, 0, mWidth, mHeight);
        }
        Rect bounds = new Rect(newBounds);
        alignPaintRectToBorder(bounds);
        area.clear();
        area.setAddMode(true);
        area.apply(bounds);
        if (record) {
            recordAction(packFrom(key, userId, frameId, LayerAction.ReverseSelectionArea.newBuilder().setOldLeft(old.left).setOldTop(old.top)
                    .setOldRight(old.right).setOldBottom(old.bottom).setNewLeft(bounds.left).setNewTop(bounds.top)
                    .setNewRight(bounds.right).setNewBottom(bounds.bottom).build()));
        }
        requestRender();
    }

    /**
     * Adds a line's dirty rect to the total, with its mirrored copies when the line is mirrored (type 1 about
     * the horizontal centre line, 2 about the vertical one, 3 both, 4 turned round the centre in sections).
     */
    public void processMirrorRect(int key, DrawModel.MirrorInfo.Builder mirror, Rect lineRect, Rect totalRect,
            DrawModel.DrawLine.BrushType brushType) {
        if (lineRect == null || lineRect.isEmpty()) {
            return;
        }
        totalRect.union(lineRect);
        int type = mirror == null ? 0 : mirror.getMirrorType();
        if (type == 0) {
            return;
        }
        float cx = mirror.getCenterX();
        float cy = mirror.getCenterY();
        Rect copy = new Rect();
        if (type == 1 || type == 3) {
            // A reflection about y = cy maps top to 2cy - bottom. Example: cy 500 with rows
            // 100..200 gives 800..900. Floor and ceil keep fractional centres inside the rect.
            copy.set(lineRect.left, (int) Math.floor(2 * cy - lineRect.bottom), lineRect.right, (int) Math.ceil(2 * cy - lineRect.top));
            totalRect.union(copy);
        }
        if (type == 2 || type == 3) {
            copy.set((int) Math.floor(2 * cx - lineRect.right), lineRect.top, (int) Math.ceil(2 * cx - lineRect.left), lineRect.bottom);
            totalRect.union(copy);
        }
        if (type == 3) {
            copy.set((int) Math.floor(2 * cx - lineRect.right), (int) Math.floor(2 * cy - lineRect.bottom),
                    (int) Math.ceil(2 * cx - lineRect.left), (int) Math.ceil(2 * cy - lineRect.top));
            totalRect.union(copy);
        }
        if (type == 4) {
            int sections = Math.max(1, mirror.getSectionCount());
            float[] corners = {lineRect.left, lineRect.top, lineRect.right, lineRect.top, lineRect.right, lineRect.bottom,
                    lineRect.left, lineRect.bottom};
            // Section s is rotated by 2π·s/sections. Example: 4 sections add copies at 90°, 180°
            // and 270°. The bounding box of the four rotated corners is added for each.
            for (int s = 1; s < sections; s++) {
                double angle = 2 * Math.PI * s / sections;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                float left = Float.MAX_VALUE;
                float top = Float.MAX_VALUE;
                float right = -Float.MAX_VALUE;
                float bottom = -Float.MAX_VALUE;
                for (int i = 0; i < corners.length; i += 2) {
                    float dx = corners[i] - cx;
                    float dy = corners[i + 1] - cy;
                    float x = cx + dx * cos - dy * sin;
                    float y = cy + dx * sin + dy * cos;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
                copy.set((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
                totalRect.union(copy);
            }
        }
        // Mirrored copies can fall outside the canvas, so the total is clipped.
        alignPaintRectToBorder(totalRect);
    }

    /**
     * Ends a replayed line: the stroke drawn in strokeBuffer (over the layer's copy in tempBuffer) is merged into
     * the layer through drawBuffer, inside the key's selection when there is one. A line on the selection layer
     * adds its area to the key's selection (an eraser line cuts it out).
     */
    public void mergeLineToLayer(int key, BrushRenderer strokeBuffer, BrushRenderer tempBuffer, BrushRenderer drawBuffer,
            BrushModel.Brush.Builder brush, Rect dirtyRect, DrawModel.DrawLine.LineType lineType, boolean isSmudge,
            boolean isBrushLine, boolean isSelectionLayer, Layer layer, boolean filterPending) {
        // A line with an empty dirty rect changes neither the layer nor the selection.
        if (layer == null || dirtyRect == null || dirtyRect.isEmpty()) {
            return;
        }
        if (isSelectionLayer) {
            net.melteria.draw.paint.selectArea.SelectArea area = selectArea(key);
            // An eraser line cuts its area from the selection's bounds. The mode is set back to
            // adding afterwards, so later lines add.
            area.setAddMode(!brush.getEraser());
            area.apply(new Rect(dirtyRect));
            area.setAddMode(true);
        }
        if (hasPixels(layer) && hasPixels(strokeBuffer) && hasPixels(tempBuffer) && hasPixels(drawBuffer)) {
            Layer selection = isSelectionLayer ? null : selectionLayers.get(key);
            // The selection masks the merge only when the key has one and this is not a line on
            // the selection layer itself.
            boolean useMask = hasPixels(selection) && !selectArea(key).isEmpty();
            // The merge covers the whole canvas, so the full view and the clipped view are the
            // same.
            LayerManager.MergeViewport viewport = new LayerManager.MergeViewport();
            viewport.fullWidth = mWidth;
            viewport.fullHeight = mHeight;
            viewport.viewWidth = mWidth;
            viewport.viewHeight = mHeight;
            viewport.fullMatrix = AppState.getSettings().getProjectionMatrix();
            viewport.viewMatrix = viewport.fullMatrix;
            viewport.fullVertices = AppState.getSettings().getFrameVertices();
            viewport.viewVertices = viewport.fullVertices;
            // Smudge and effect brushes drew the changed layer itself into tempBuffer: that copy is the stroke's source.
            layer.getNativeLayer().mergeStroke(lineType, strokeBuffer, tempBuffer, tempBuffer, drawBuffer, brush, viewport,
                    AppState.getSettings().getTexCoords(), 1f, brush.getAlpha(), layer.getOpacity(), layer.isLockAlpha(),
                    false, 0, isSmudge || isBrushLine ? 1 : 0, filterPending, brush.getColor(), useMask ? selection : layer, useMask);
        }
        requestRender();
    }

    /**
     * Keeps the layer's pixels in rect (before an action, or after it) in the draft's cache folder under name,
     * so that the action can be undone or redone without replaying the drawing.
     */
    public void saveRectDataSync(int key, ActionFragment fragment, String name, Layer layer, Rect rect, boolean after) {
        // Nothing is cached without a draft, a fragment, a layer or a rect.
        if (mDrawInfo == null || fragment == null || layer == null || rect == null) {
            return;
        }
        Rect area = new Rect(rect);
        alignPaintRectToBorder(area);
        if (area.isEmpty()) {
            return;
        }
        // A layer without pixels (no GL surface) is transparent.
        byte[] bytes = hasPixels(layer) ? layer.readRectBytes(area) : new byte[area.width() * area.height() * 4];
        if (bytes == null) {
            return;
        }
        java.io.File file = new java.io.File(mDrawInfo.getCacheFolderPathNotMakeExist(), name);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
            // The fragment's rect and cache size change only once the bytes are written.
            fragment.getRect().set(area);
            fragment.cacheSize.addAndGet(bytes.length);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The paint pot and the magic stick: fills from (x, y) the area of like colour (within tolerance) of the
     * layer, or of all the key's visible layers with sampleForAll, clipped to (minX, minY, maxX, maxY) when that
     * is not empty and grown by expandPixels. The paint pot puts newColor on the layer there (isEraser clears
     * it); the magic stick marks the area in strokeBuffer, the line that mergeLineToLayer then adds to the
     * selection. Answers the filled bounds, null when (x, y) is off the canvas. With fromOther the action (made
     * by another painter) goes into the history.
     */
    public Rect paintPotFillColor(Any action, int key, int userId, int frameId, Layer layer, BrushRenderer strokeBuffer,
            int x, int y, int minX, int minY, int maxX, int maxY, int newColor, boolean sampleForAll, boolean fromOther,
            int ver, boolean preview, boolean send, boolean isEraser, int expandPixels, int tolerance, boolean antiAlias,
            boolean fromReplay, boolean animate, boolean magicStick) {
        int width = mWidth;
        int height = mHeight;
        // A seed off the canvas, for example -1 or a value equal to the width, fills nothing and
        // answers null.
        if (layer == null || layerManager == null || x < 0 || y < 0 || x >= width || y >= height) {
            return null;
        }
        // With sampleForAll, the like-colour area is found on the composite of the key's visible
        // layers, but the result is still written only to layer.
        IntBuffer source = sampleForAll ? readVisiblePixels(key) : readPixels(layer);
        IntBuffer fill = IntBuffer.allocate(width * height);
        // A clip with no area, including the all-zero one, means the whole canvas. paintPot always
        // passes 0..mWidth by 0..mHeight.
        Rect clip = maxX > minX && maxY > minY ? new Rect(minX, minY, maxX, maxY) : new Rect(0, 0, width, height);
        // The eraser and the magic stick use only the fill's alpha, as the amount to clear or the
        // selection mark, so the fill is opaque white there. The paint pot puts the brush colour,
        // premultiplied, into the fill.
        int fillColor = magicStick || isEraser ? 0xffffffff : toRgba(newColor);
        // The pixels run bottom row first (as GL reads them): the seed and the clip go upside down; the fill
        // answers its bounds (grown by the outline and a margin) the right way up.
        int glY = height - 1 - y;
        floodfill.FloodFill flood = new floodfill.FloodFill(source.get(glY * width + x), fillColor, width, height,
                clip.left, height - clip.bottom, clip.right, height - clip.top, antiAlias ? 5 : 4, expandPixels, false);
        flood.setTolerance(tolerance);
        Rect filled = new Rect(flood.floodFill(source, fill, x, glY, antiAlias));
        alignPaintRectToBorder(filled);
        if (magicStick) {
            if (hasPixels(strokeBuffer)) {
                strokeBuffer.writePixels(fill, 0, 0, width, height);
            }
        } else if (hasPixels(layer)) {
            IntBuffer pixels = readPixels(layer);
            for (int i = 0; i < pixels.capacity() && i < fill.capacity(); i++) {
                int f = fill.get(i);
                if (f >>> 24 == 0) {
                    continue;
                }
                int d = pixels.get(i);
                if (isEraser) {
                    // Eraser: the destination is scaled by what the fill leaves uncovered. Full
                    // fill alpha 255 clears the pixel, and alpha 128 keeps about half of each
                    // premultiplied channel.
                    pixels.put(i, scaleRgba(d, 255 - (f >>> 24)));
                } else {
                    pixels.put(i, over(f, d));
                }
            }
            layer.writeRegion(pixels, 0, 0, width, height);
        }
        if (fromOther && action != null) {
            recordAction(action);
        }
        requestRender();
        return filled;
    }

    /** Every channel of a premultiplied RGBA int times amount / 255. */
    private static int scaleRgba(int rgba, int amount) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // Example: amount 128 on 0xff0000ff gives 0x7f00007f, since 255 * 128 / 255 truncates
            // to 128 but the shift keeps each channel inside its own byte.
            result |= ((rgba >>> shift) & 0xff) * amount / 255 << shift;
        }
        return result;
    }

    /** Bounds of a quad given as two triangles (x, y, z of each of six vertices). */
    private static Rect quadBounds(float[] vertices) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        // The stride is three because each vertex holds x, y and z.
        for (int i = 0; i + 1 < vertices.length; i += 3) {
            left = Math.min(left, vertices[i]);
            top = Math.min(top, vertices[i + 1]);
            right = Math.max(right, vertices[i]);
            bottom = Math.max(bottom, vertices[i + 1]);
        }
        return new Rect((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    /**
     * A deformation's result quad as two triangles: its corners clockwise from the top left (of eight control
     * points the even ones, corners and edge points alternating); null without four points.
     */
    private static float[] deformationVertices(List<LayerAction.MsgPoint> points) {
        if (points.size() < 4) {
            return null;
        }
        // With eight control points the corners are indices 0, 2, 4 and 6. With four to seven
        // points they are indices 0 to 3.
        int step = points.size() >= 8 ? 2 : 1;
        LayerAction.MsgPoint tl = points.get(0);
        LayerAction.MsgPoint tr = points.get(step);
        LayerAction.MsgPoint br = points.get(2 * step);
        LayerAction.MsgPoint bl = points.get(3 * step);
        // The triangles are (tl, bl, tr) and (tr, bl, br), three floats each with z = 0.
        return new float[]{tl.getX(), tl.getY(), 0, bl.getX(), bl.getY(), 0, tr.getX(), tr.getY(), 0,
                tr.getX(), tr.getY(), 0, bl.getX(), bl.getY(), 0, br.getX(), br.getY(), 0};
    }

    /**
     * Draws the pixels of from's area onto to, stretched to the quad; without keepSource the area of from is
     * emptied first (a move rather than a copy). Only layers with pixels (a GL surface) change.
     */
    private void placeLayerArea(Layer from, Layer to, Rect area, float[] vertices, boolean keepSource) {
        if (!hasPixels(from) || !hasPixels(to) || area == null || vertices == null) {
            return;
        }
        Rect source = new Rect(area);
        alignPaintRectToBorder(source);
        if (source.isEmpty()) {
            return;
        }
        // The area is read before it is cleared, so from and to may be the same layer, as in a
        // move.
        byte[] bytes = from.readRectBytes(source);
        if (bytes == null) {
            return;
        }
        GlRenderTarget piece = new GlRenderTarget(source.width(), source.height());
        new BrushRenderer(piece, bufferPool, 0, 0).writeBytes(java.nio.ByteBuffer.wrap(bytes));
        if (!keepSource) {
            from.getNativeLayer().clearRegion(source, false);
        }
        to.getNativeLayer().drawSurfaceQuad(piece, vertices, 1f, true, BlitType.NORMAL);
        // The temporary target is released after the draw. Only to keeps the pixels.
        piece.release();
    }

    /** Draws a picture file onto the layer, stretched to the quad. */
    private void placePicture(Layer layer, String path, float[] vertices) {
        if (!hasPixels(layer) || path == null || vertices == null) {
            return;
        }
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        GlRenderTarget picture = new GlRenderTarget(bitmap);
        layer.getNativeLayer().drawSurfaceQuad(picture, vertices, 1f, true, BlitType.NORMAL);
        picture.release();
        // The GL copy and the decoded bitmap are both released after the draw.
        bitmap.recycle();
    }

    /** The key the layer belongs to (its painter's key when no key's list holds it). */
    private int keyOf(Layer layer) {
        if (layerManager != null) {
            SparseArray<ArrayList<Layer>> groups = layerManager.getLayerGroups();
            for (int i = 0; i < groups.size(); i++) {
                if (groups.valueAt(i).contains(layer)) {
                    return groups.keyAt(i);
                }
            }
        }
        return layer.getMpKey();
    }

    /**
     * Where a deformation's result goes: the layer itself, or, when the action asks for a new layer, a layer of
     * that id just above it (made when the key has none of that id yet), with the action's opacity.
     */
    private Layer deformationTarget(int key, Layer layer, LayerAction.DeformationAction action) {
        if (!action.getNewLayer() || layerManager == null) {
            return layer;
        }
        Layer target = layerManager.getLayer(key, action.getNewLayerId());
        if (target == null) {
            target = Layer.create(bufferPool, mWidth, mHeight);
            target.setId2(action.getNewLayerId());
            target.setMpKey(key);
            // A value of 0 or below means the action sets no opacity, and the new layer keeps its
            // default.
            if (action.getLayerOpacity() > 0) {
                target.setOpacity(action.getLayerOpacity());
            }
            int index = layer == null ? -1 : layerManager.indexOf(key, layer) + 1;
            layerManager.addLayer(key, target, index);
            // Only the local key's layers appear in the document's layer list.
            if (key == MINE_KEY) {
                syncLayers();
            }
        }
        return target;
    }

    /** The picture being placed (beginPlacePhoto .. endPlacePhoto), its frame, and the view shown meanwhile. */
    private Bitmap placingPhoto;
    private int placingPhotoFrameId;
    private float[] placingPhotoBounds;
    private View placingPhotoView;

    /**
     * Starts placing a picture (of a GIF, its first frame) on the canvas of frameId: it waits, with placeView shown,
     * until endPlacePhoto. bounds (left, top, width, height on the canvas) is where it goes; null centres it, fitted
     * to the canvas. fromReplay: placeView stays hidden.
     */
    public void beginPlacePhoto(Bitmap bitmap, int frameId, View placeView, boolean isGif, float[] bounds, boolean fromReplay) {
        placingPhoto = bitmap;
        placingPhotoFrameId = frameId;
        placingPhotoBounds = bounds;
        placingPhotoView = fromReplay ? null : placeView;
        if (placingPhotoView != null) {
            // Visibility changes go through post, so they run on the view's UI thread.
            post(() -> placeView.setVisibility(VISIBLE));
        }
    }

    /** Ends placing the picture: with apply it is saved among the draft's photos and placed (an action of the history). */
    public void endPlacePhoto(boolean apply) {
        Bitmap bitmap = placingPhoto;
        View placeView = placingPhotoView;
        // The placing state is cleared and the view hidden even when the picture is dropped.
        placingPhoto = null;
        placingPhotoView = null;
        if (placeView != null) {
            post(() -> placeView.setVisibility(GONE));
        }
        if (!apply || bitmap == null || mDrawInfo == null) {
            return;
        }
        // The file is named after the current time in milliseconds. PNG is lossless, so the
        // quality argument has no effect.
        java.io.File file = new java.io.File(mDrawInfo.getPhotoFolderPath(), String.valueOf(System.currentTimeMillis()));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            // A picture that cannot be written is not recorded.
            return;
        }
        // The picture is fitted inside the canvas and never enlarged. Example: a 2000x1000 picture
        // on a 1000x800 canvas gets scale 0.5, becomes 1000x500, and is centred at (0, 150).
        float scale = Math.min(1f, Math.min((float) mWidth / bitmap.getWidth(), (float) mHeight / bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        float[] place = placingPhotoBounds != null ? placingPhotoBounds : new float[]{(mWidth - w) / 2, (mHeight - h) / 2, w, h};
        recordAction(packFrom(MINE_KEY, mMineUserId, placingPhotoFrameId, LayerAction.PlacePhotoAction.newBuilder()
                .setLeft(place[0]).setTop(place[1]).setWidth(place[2]).setHeight(place[3])
                .setImagePath(file.getAbsolutePath()).build()));
        requestRender();
    }

    /**
     * Places a picture (a file of the draft's photos) onto the layer, stretched to the quad (vertices: two
     * triangles). With record the placing (action) goes into the history.
     */
    public void loadBitmapToLayer(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action, Layer layer,
            String path, float[] vertices, int version, boolean record) {
        if (layer == null) {
            return;
        }
        placePicture(layer, path, vertices);
        if (layerManager != null) {
            layerManager.touchLayer(key, layer);
        }
        if (record && action != null) {
            recordAction(packFrom(key, userId, frameId, action));
        }
        requestRender();
    }

    /** Moves, scales or skews the whole layer onto the quad. With record the move (action) goes into the history. */
    public void moveAndScaleLayerV3(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action, Layer layer,
            float[] vertices, boolean record) {
        if (layer == null) {
            return;
        }
        // The whole layer is read, emptied and drawn back onto the quad.
        placeLayerArea(layer, layer, new Rect(0, 0, mWidth, mHeight), vertices, false);
        if (record && action != null) {
            recordAction(packFrom(key, userId, frameId, action));
        }
        requestRender();
    }

    /**
     * Moves the selected part of the layer onto the quad (moveType 1 copies it, leaving the original); the
     * selection moves with it.
     */
    public void moveAndScaleLayerSelection(Layer layer, float[] vertices, int moveType) {
        if (layer == null || vertices == null) {
            return;
        }
        int key = keyOf(layer);
        net.melteria.draw.paint.selectArea.SelectArea area = selectArea(key);
        // Without a selection the whole canvas moves.
        Rect from = area.isEmpty() ? new Rect(0, 0, mWidth, mHeight) : new Rect(area.getBounds());
        placeLayerArea(layer, layer, from, vertices, moveType == 1);
        Layer selection = selectionLayers.get(key);
        // The selection layer always moves, never copies, so the marks follow the pixels.
        placeLayerArea(selection, selection, from, vertices, false);
        Rect to = quadBounds(vertices);
        alignPaintRectToBorder(to);
        area.clear();
        area.setAddMode(true);
        area.apply(to);
        requestRender();
    }

    /** moveAndScaleLayerSelection for the key; with record the move (action) goes into the history. */
    public void moveAndScaleLayerSelectionV3(int key, int userId, int frameId, LayerAction.PlacePhotoActionV3 action,
            Layer layer, float[] vertices, int moveType, boolean record) {
        if (layer == null) {
            return;
        }
        if (layerManager != null) {
            layerManager.touchLayer(key, layer);
        }
        moveAndScaleLayerSelection(layer, vertices, moveType);
        if (record && action != null) {
            recordAction(packFrom(key, userId, frameId, action));
        }
    }

    /**
     * Deforms the layer: its pixels inside the action's rect go onto the quad of the action's points (into a new
     * layer when the action asks for one). With fromOther the action (another painter's) goes into the history.
     */
    public void layerDeformation(int key, int userId, int frameId, Any sourceAction, LayerAction.DeformationAction action,
            Layer layer, boolean fromOther, boolean send) {
        if (layer == null) {
            return;
        }
        LayerAction.DeformationParams params = action.getDeforParams();
        Rect area = new Rect((int) Math.floor(params.getLeft()), (int) Math.floor(params.getTop()),
                (int) Math.ceil(params.getRight()), (int) Math.ceil(params.getBottom()));
        // An empty rect from the action means the whole layer.
        if (area.isEmpty()) {
            area.set(0, 0, mWidth, mHeight);
        }
        Layer target = deformationTarget(key, layer, action);
        // When the result goes to a new layer, the source layer keeps its pixels.
        placeLayerArea(layer, target, area, deformationVertices(action.getPointsList()), target != layer);
        if (fromOther && sourceAction != null) {
            recordAction(sourceAction);
        }
        requestRender();
    }

    /**
     * Places a picture deformed onto the quad of the action's points, on the layer (or a new layer when the action
     * asks for one). With fromOther the action goes into the history.
     */
    public void imgDeformation(Any sourceAction, int key, int userId, int frameId, LayerAction.DeformationAction action,
            Layer layer, String path, int version, boolean fromOther, boolean send) {
        if (layer == null) {
            return;
        }
        Layer target = deformationTarget(key, layer, action);
        placePicture(target, path, deformationVertices(action.getPointsList()));
        if (fromOther && sourceAction != null) {
            recordAction(sourceAction);
        }
        requestRender();
    }

    /**
     * Deforms the selected part of the layer onto the quad of the action's points (copy leaves the original);
     * the selection goes with it. With fromOther the selection deformation goes into the history.
     */
    public void LayerSelectionDeformation(int key, int userId, int frameId, Any sourceAction,
            LayerAction.DeformationAction action, Layer layer, boolean copy, boolean fromOther, boolean send) {
        float[] vertices = deformationVertices(action.getPointsList());
        if (layer == null || vertices == null) {
            return;
        }
        net.melteria.draw.paint.selectArea.SelectArea area = selectArea(key);
        Rect from = new Rect(area.getBounds());
        // Without a selection, the action's own rect says what moves.
        if (from.isEmpty()) {
            LayerAction.DeformationParams params = action.getDeforParams();
            from.set((int) Math.floor(params.getLeft()), (int) Math.floor(params.getTop()),
                    (int) Math.ceil(params.getRight()), (int) Math.ceil(params.getBottom()));
        }
        Layer target = deformationTarget(key, layer, action);
        placeLayerArea(layer, target, from, vertices, copy || target != layer);
        Layer selection = selectionLayers.get(key);
        placeLayerArea(selection, selection, from, vertices, false);
        Rect to = quadBounds(vertices);
        alignPaintRectToBorder(to);
        area.clear();
        area.setAddMode(true);
        area.apply(to);
        if (fromOther && sourceAction != null) {
            recordAction(sourceAction);
        }
        requestRender();
    }

    /**
     * Ends the key's layer selection: what was moved or deformed stays where it was put and the canvas leaves
     * the selection state; the selection itself stays only with keepSelection (else it is cleared, into the
     * history with record).
     */
    public void endLayerSelection(int key, int userId, int frameId, boolean apply, boolean fromReplay, boolean record,
            boolean keepSelection, boolean send) {
        // Only a LAYER_SELECTION state is ended, so other states stay.
        if (getSpecialState(key) == SPECIAL_STATE.LAYER_SELECTION) {
            specialStates.put(key, SPECIAL_STATE.NONE);
        }
        if (!keepSelection) {
            clearSelectionArea(key, userId, frameId, false, record, send);
        }
        requestRender();
    }

    /** Per room member, where the member's name label stands on the canvas (where the member last drew). */
    private final SparseArray<android.graphics.PointF> userLabelPositions = new SparseArray<>();

    /** On a pixel canvas lines are drawn as hard-edged pixels. */
    public boolean isPixelCanvas() {
        return mDrawInfo != null && mDrawInfo.getAutoSaveDrawDataBuilder().getPixelCanvas();
    }

    /** Moves a room member's name label to where the member's line ended. */
    public void setUserLabelPos(int userId, float x, float y) {
        userLabelPositions.put(userId, new android.graphics.PointF(x, y));
        requestRender();
    }

    /** Redraws after the key's drawing changed in dirtyRect (nothing to redraw when it is empty). */
    public void requestRender(Rect dirtyRect, int key) {
        // A null or empty area asks for no frame.
        if (dirtyRect != null && !dirtyRect.isEmpty()) {
            requestRender();
        }
    }
}
