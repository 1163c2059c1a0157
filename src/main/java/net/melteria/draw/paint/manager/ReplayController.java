/*
 * Replays a recorded drawing step by step by feeding protobuf actions into PaintView.
 * nextReplayAction picks the source: the draw data, the auto-save data and its redo/undo list, or
 * a queue of other users' live actions. handleAction decodes each action, calls the matching
 * PaintView operation and then asks scheduleNextAction for the next step. Strokes are drawn a
 * slice per frame by lineTask, opacity changes by opacityTask and canvas moves by a ValueAnimator,
 * while selectionTask drains a selection's sub-actions before control returns to replayTask. The
 * cursors and current-line fields are shared by all tasks; the task posted last is kept in
 * currentTask so pause and resume can restart it, and paintView, drawInfo, layerManager,
 * layerStates and pointerStates must be set before a replay is prepared or started.
 */
package net.melteria.draw.paint.manager;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.protobuf.Any;
import com.google.protobuf.BoolValue;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.vondear.rxtools.RxFileTool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.crypto.StringCipher;
import net.melteria.draw.common.AppGlobals;
import net.melteria.draw.managers.BLogManager;
import net.melteria.draw.model.BLogModel;
import net.melteria.draw.model.CanvasSizeChangeRet;
import net.melteria.draw.paint.BrushChecker;
import net.melteria.draw.paint.BrushPainter;
import net.melteria.draw.paint.HSJPath;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.layer.Layer;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

public class ReplayController {

    /**
     * Per-frame budget of path points. setReplaySpeed sets it to calcDelayFromSpeed(step) and
     * setFastReplay to 4 or 8; for NORMAL lines replayCurrentLine copies it and rescales the copy
     * by brush size.
     */
    private int sampleCount;
    /**
     * Milliseconds to wait before the next step when paintView reports no current render.
     * setReplaySpeed gives max(floor(16/step), 1): 16 at step 1 and 1 at step 16 or 32;
     * setFastReplay gives 20 or 10.
     */
    private long frameDelay;
    /**
     * Zoom the recorded coordinates are taken to be in. It is never reassigned, so getRelativeZoom
     * equals zoom and scaling is applied whenever zoom differs from 1.
     */
    private float baseZoom = 1.0F;
    /**
     * Property names for the five animated values in animateCanvas. Each key both builds a
     * PropertyValuesHolder and reads its value back in the update listener, so the two uses must
     * share the same field.
     */
    private final String animScaleKey = StringCipher.decrypt("");
    private final String animTransXKey = StringCipher.decrypt("");
    private final String animTransYKey = StringCipher.decrypt("");
    private final String animSkewXKey = StringCipher.decrypt("");
    private final String animSkewYKey = StringCipher.decrypt("");
    private BrushModel.Brush brush;
    /**
     * Index of the next point of currentLine to add to pathBuilder. It survives between lineTask
     * runs so one stroke is drawn over many frames, and it is reset to 0 when the line ends or the
     * replay is reset.
     */
    private int pointIndex;
    private DrawModel.DrawLine currentLine;
    /**
     * Progress is processedCount / totalCount. totalCount is allActionsCount + redoUndoCount, from
     * prepareReplay or rebuildRedoUndoActions; processedCount grows once per action read,
     * including skipped ones, and once per finished selection.
     */
    private int totalCount;
    private int processedCount;
    private CountListener countListener;
    /**
     * Number of handled actions per user id, passed whole to countListener after each action. A
     * user seen for the first time starts from SparseIntArray's default of 0.
     */
    private SparseIntArray actionCounts = new SparseIntArray();
    private LayerManager layerManager;
    private DrawInfo drawInfo;
    PaintView paintView;
    private Handler handler;
    private boolean hasDraftSize;
    private float viewWidth;
    private float viewHeight;
    private HSJPath pathBuilder = new HSJPath();
    /**
     * Layer key and user id of the action being handled. handleAction sets them, and later
     * lineTask, opacityTask and selectionTask runs read them, so they must stay unchanged until
     * that action's tasks are done.
     */
    private int layerKey;
    private int userId;
    /**
     * Position in the action sequence. Below allActionsCount it indexes the all-actions list and
     * up to allActionsCount + redoUndoCount it indexes redoUndoList; in the other-users mode it
     * only counts consumed actions. setStartIndex lets a replay begin part-way.
     */
    private int actionCursor;

    /**
     * Main step: fetches the next action and handles it. The work runs through
     * paintView.queueEvent; the handler only triggers it.
     */
    private Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(() -> {
                // A paused or finished replay may still have a queued run; this check makes such a
                // run do nothing.
                if (replayState != ReplayState.RUNNING) {
                    //不在回放状态
                    return;
                }
                // If the GL context isn't valid yet, the step is re-posted 300 ms later instead of
                // drawing.
                if (!paintView.checkGLContextValid()) {
                    handler.postDelayed(new ReplayTaskRetry(this, this), 300L);
                    return;
                }
                Any msg = null;
                // A redo/undo that failed earlier is retried first, before anything new is read.
                // It was already counted, so processedCount does not grow again.
                if (pendingUndoAction != null) {
                    msg = pendingUndoAction;
                    pendingUndoAction = null;
                } else {
                    msg = nextReplayAction();
                    processedCount++;
                    // Skipped actions still advance processedCount, so progress can reach 100 even
                    // though they are never drawn.
                    while (msg != null && shouldSkipAction(msg)) {
                        msg = nextReplayAction();
                        processedCount++;
                    }
                }
                // A null action means both lists are used up or the live queue is empty.
                if (msg == null) {
                    finishReplay();
                } else {
                    // In live other-user replay the total is not meaningful, so progress is only
                    // reported for recorded replays.
                    if(!autoSaveReplay)
                        updateProgress();
                    handleAction(msg);
                }
            });
        }
    };

    /**
     * A RedoUndoMsg whose undo or redo returned false. replayTask hands it to handleAction again
     * on every later run until it succeeds.
     */
    private Any pendingUndoAction;

    /**
     * Runs while a selection (move, move V2 or deformation) is active: it feeds the selection's
     * sub-actions to handleAction one per step.
     */
    private Runnable selectionTask = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(() -> {
                if (replayState != ReplayState.RUNNING) {
                    return;
                }
                if (!paintView.checkGLContextValid()) {
                    handler.postDelayed(new SelectionTaskRetry(this, this), 300L);
                    return;
                }
                Any msg = nextSelectionAction();
                while (msg != null && shouldSkipAction(msg)) {
                    msg = nextSelectionAction();
                }
                // When the sub-actions run out, the selection's move parameters become the final
                // action. Its handler (PlacePhotoAction type 3, PlacePhotoActionV3 type 2 or 3,
                // DeformationAction type 3) clears the selection field, and scheduleNextAction
                // then goes back to replayTask.
                if (msg == null) {
                    if (selectionMove != null) {
                        msg = selectionMove.getMoveParams();
                    } else if (selectionMoveV2 != null) {
                        msg = selectionMoveV2.getMoveParams();
                    } else if (selectionDeformation != null) {
                        msg = Any.pack(selectionDeformation.getMoveParams());
                    }
                    paintView.endLayerSelection(true, false, layerKey);
                    // A whole selection counts as one processed action, however many sub-actions
                    // it had.
                    processedCount++;
                    updateProgress();
                }
                handleAction(msg);
            });

        }
    };

    /**
     * Continues drawing currentLine; replayCurrentLine re-posts this task until the line's last
     * point is reached.
     */
    private Runnable lineTask = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(() -> {
                if (replayState != ReplayState.RUNNING) {
                    return;
                }
                if (paintView.checkGLContextValid()) {
                    replayCurrentLine();
                } else {
                    handler.postDelayed(new LineTaskRetry(this, this), 300L);
                }

            });

        }
    };

    /**
     * Opacity animation: currentOpacity moves toward targetOpacity by 0.1 per step. It is used
     * only for recorded replays that use neither the cached draft nor auto-save.
     */
    private float currentOpacity;
    private float targetOpacity;
    private Runnable opacityTask = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (replayState != ReplayState.RUNNING) {
                        return;
                    }
                    if (!paintView.checkGLContextValid()) {
                        // The GL retry captures this inner runnable, so after 300 ms only the
                        // queued body runs again, not the outer post.
                        Runnable retryTask = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paintView.queueEvent(retryTask);
                            }
                        }, 300L);
                        return;
                    }
                    boolean isFinish = false;
                    // Example: from 0.3 to 0.75 the steps are 0.4, 0.5, 0.6, 0.7, then 0.8, which
                    // is clamped to 0.75 and marks the change finished after five steps.
                    if (currentOpacity < targetOpacity) {
                        currentOpacity += 0.1f;
                        if (currentOpacity >= targetOpacity) {
                            currentOpacity = targetOpacity;
                            isFinish = true;
                        }
                    } else {
                        currentOpacity -= 0.1f;
                        if (currentOpacity <= targetOpacity) {
                            currentOpacity = targetOpacity;
                            isFinish = true;
                        }
                    }
                    // Each step passes targetOpacity together with isFinish, so PaintView learns
                    // on the last call that the change is complete.
                    paintView.changeLayerOpacity(layerKey, userId, opacityLayer, targetOpacity, false, opacityStartSelf, false, isFinish);
                    // The task posts itself until finished, then hands control back to replayTask
                    // and records it as currentTask for resume.
                    if (!isFinish) {
                        handler.post(opacityTask);
                        currentTask = opacityTask;
                    } else {
                        handler.post(replayTask);
                        currentTask = replayTask;
                    }
                }
            });


        }
    };
    /**
     * Start and target values of a ScaleAction. They are kept in fields so the lambda that posts
     * animateCanvas can read them.
     */
    private float scaleX;
    private float targetScaleX;
    private float transXStart;
    private float targetTransX;
    private float transYStart;
    private float targetTransY;
    /**
     * Whether brush use is written to BLogManager when the replay ends; setWorkId sets it.
     */
    private boolean logEnabled;
    private String workId;


    /**
     * Returns a copy of a geometric action with its coordinates multiplied by zoom / baseZoom,
     * re-wrapped in its PaintMsg if it came in one. Selection actions and any other type give
     * null, as does a parse failure, and handleAction then keeps the original message. Example: at
     * zoom 2 a DrawLine point (100, 50) becomes (200, 100).
     */
    private GeneratedMessageV3 scaleMessage(Any msg) {
        float zoomRate = getRelativeZoom();
        LayerAction.PaintMsg.Builder paintBuilder = null;
        GeneratedMessageV3 message = null;
        try {
            // A PaintMsg is unwrapped so its inner message can be scaled. The builder is kept so
            // user, key and frame id survive the re-wrap.
            if (msg.is(LayerAction.PaintMsg.class)) {
                paintBuilder = msg.unpack(LayerAction.PaintMsg.class).toBuilder();
                msg = paintBuilder.getMsg();
            }
            if (msg.is(DrawModel.DrawLine.class)) {
                DrawModel.DrawLine.Builder builder = msg.unpack(DrawModel.DrawLine.class).toBuilder();
                for (DrawModel.DrawPoint.Builder curPoint : builder.getPointsBuilderList()) {
                    curPoint.setX(curPoint.getX() * zoomRate);
                    curPoint.setY(curPoint.getY() * zoomRate);
                }
                message = builder.build();
            } else if (msg.is(LayerAction.PlacePhotoAction.class)) {
                LayerAction.PlacePhotoAction.Builder builder = msg.unpack(LayerAction.PlacePhotoAction.class).toBuilder();
                builder.setLeft(builder.getLeft() * zoomRate);
                builder.setTop(builder.getTop() * zoomRate);
                builder.setWidth(builder.getWidth() * zoomRate);
                builder.setHeight(builder.getHeight() * zoomRate);
                message = builder.build();
            } else if (msg.is(LayerAction.LayerSelectionMove.class) || msg.is(LayerAction.LayerSelectionMoveV2.class) || msg.is(LayerAction.LayerSelectionDeformation.class)) {
                //选区动作宽高可以不改动
            } else if (msg.is(LayerAction.PaintPotAction.class)) {
                LayerAction.PaintPotAction.Builder builder = msg.unpack(LayerAction.PaintPotAction.class).toBuilder();
                builder.setX(builder.getX() * zoomRate);
                builder.setY(builder.getY() * zoomRate);
                // Bounds are ints, so scaling truncates: minX 15 at zoom 1.5 becomes 22.
                // expandPixelCount is rounded instead, so 3 becomes round(4.5) = 5.
                builder.setMinX((int) (builder.getMinX() * zoomRate));
                builder.setMinY((int) (builder.getMinY() * zoomRate));
                builder.setMaxX((int) (builder.getMaxX() * zoomRate));
                builder.setMaxY((int) (builder.getMaxY() * zoomRate));
                builder.setExpandPixelCount(Math.round(builder.getExpandPixelCount() * zoomRate));
                message = builder.build();

            } else if (msg.is(LayerAction.DeformationAction.class)) {
                LayerAction.DeformationAction.Builder builder = msg.unpack(LayerAction.DeformationAction.class).toBuilder();
                LayerAction.DeformationParams.Builder deforParams = builder.getDeforParams().toBuilder();
                deforParams.setBmH(deforParams.getBmH() * zoomRate);
                deforParams.setBmW(deforParams.getBmW() * zoomRate);
                deforParams.setCanvasH(deforParams.getCanvasH() * zoomRate);
                deforParams.setCanvasW(deforParams.getCanvasW() * zoomRate);
                deforParams.setLeft(deforParams.getLeft() * zoomRate);
                deforParams.setRight(deforParams.getRight() * zoomRate);
                deforParams.setTop(deforParams.getTop() * zoomRate);
                deforParams.setBottom(deforParams.getBottom() * zoomRate);
                builder.setDeforParams(deforParams);
                for (LayerAction.MsgPoint.Builder curPoint : builder.getPointsBuilderList()) {
                    curPoint.setX(curPoint.getX() * zoomRate);
                    curPoint.setY(curPoint.getY() * zoomRate);
                }
                message = builder.build();
            }
            // The wrapper is rebuilt only when the inner type was scaled. Otherwise the result is
            // null, even for a PaintMsg.
            if (paintBuilder != null && message != null) {
                return paintBuilder.setMsg(Any.pack(message)).build();
            }
            return message;
        } catch (InvalidProtocolBufferException ignore) {
        }
        return null;
    }

    /**
     * Looks a layer up by key and id and creates it in the canvas buffer manager when it is
     * missing, so replayed actions can target layers that were never added explicitly.
     */
    private Layer getOrCreateLayer(int layerKey, String id) {
        Layer layer = layerManager.getLayer(layerKey, id);
        if (layer == null) {
            layer = layerManager.createLayer(layerKey, paintView.mHSJCanvasBufferManager, id);
            // When the layer just created is the only one, a forced render is requested.
            if (layerManager.getLayerCount() == 1) {
                //第一个请求强制刷新
                paintView.requestRenderForce();
            }
        }
        return layer;
    }

    /**
     * dirtyRect is what one draw call touched, unionRect what this frame touched (aligned to the
     * border), and pendingRect what the whole current line has touched. pendingRect is passed to
     * saving and merging when the line ends.
     */
    private Rect dirtyRect = new Rect();
    private Rect unionRect = new Rect();
    private Rect pendingRect = new Rect();
    private BrushPainter brushPainter;

    /**
     * Draws the next slice of currentLine into the layer's current-line painter. Points are
     * appended to pathBuilder until about sampleCount path points exist, then drawn and rendered.
     * When the last point is done, the line is merged into the layer, saved if it came from
     * another user, and the next action is scheduled; otherwise lineTask is posted again. The
     * position is kept in pointIndex and pointCount between frames.
     */
    private void replayCurrentLine() {
        if (currentLine == null) {
            return;
        }
        // The per-layer painters come from the LayerState for layerKey; handleAction makes sure
        // that state exists through addRenderAssist before a line starts.
        PaintView.LayerState layerState = layerStates.get(layerKey);
        BrushPainter brushPainter = layerState.painter;
        BrushPainter curLinePainter = layerState.curLinePainter;
        BrushPainter bottomLinePainter = layerState.bottomLinePainter;
        Layer layer = layerManager.getSelectedLayer(layerKey);
        dirtyRect.setEmpty();
        DrawModel.DrawLine.LineType lineType = currentLine.getLineType();
        DrawModel.MirrorInfo.Builder mirrorInfoBuilder = null;
        // A mirrored stroke keeps its mirror info with the centre scaled by zoom, so
        // processMirrorRect and the painters work in the same zoomed space as the points.
        if (currentLine.getMirror() != null && currentLine.getMirror().getMirrorType() != 0) {
            mirrorInfoBuilder = currentLine.getMirror().toBuilder();
            mirrorInfoBuilder.setCenterX(mirrorInfoBuilder.getCenterX() * zoom);
            mirrorInfoBuilder.setCenterY(mirrorInfoBuilder.getCenterY() * zoom);
        }
        layerState.brushType = currentLine.getBrushType();
        boolean washLine = currentLine.getBrushType() == DrawModel.DrawLine.BrushType.BRU_SMEAR;
        // For a smear line, the layer's current texture is blitted into the line painter once, at
        // the first point, so the smear has the existing pixels to work from.
        if (washLine && pointIndex == 0) {
            //记录当前层信息
            AppGlobals.getInstance().recordLayerInfo(layer.getBufferWidth(), layer.getBufferHeight(), true);
            curLinePainter.blit(layer.getCanvasBuffer().getTextureId(),1.0f,false, PaintView.BlitType.NORMAL, 0);
        }
        unionRect.setEmpty();
        // Only NORMAL lines rescale the budget. The formula reduces to 800 × sampleCount /
        // ((1/spacing + 1) × width), clamped to [1, calcDelayFromSpeed(replayStep)]. Example:
        // width 400, spacing 0.5, field 122 (step 16) gives 800×122/(3×400) ≈ 81. With width 20
        // and spacing 0.1 it gives ≈ 444, clamped to 122.
        int sampleCount = this.sampleCount;
        if (lineType == DrawModel.DrawLine.LineType.NORMAL) {
            float width = brushBuilder.getWidth();
            // Spacing is at least one pixel relative to width, so thin brushes don't get a
            // near-zero spacing.
            double spacing = Math.max(brushBuilder.getSpacing(), (1f / width));
            sampleCount = (int) Math.round(2 * 400d * 400d / ((1d / spacing + 1d) * width * width) * (width / 400) * sampleCount);
            int max = calcDelayFromSpeed(replayStep);//普通笔设置最大值和最小值
            if (sampleCount > max) {
                sampleCount = max;
            } else if (sampleCount < 1) {
                sampleCount = 1;
            }
        }
        int ver = currentLine.getVer();

        float valueX = 0;
        float valueY = 0;
        boolean needRender = false;
        if (lineType == DrawModel.DrawLine.LineType.NORMAL || lineType == DrawModel.DrawLine.LineType.SALIXLEAF || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
            // The first point only starts the path. A one-point line also gets a lineTo to the
            // same spot so it leaves a dot.
            if (pointIndex == 0) {

                DrawModel.DrawPoint curPoint = currentLine.getPoints(0);
                sa:
                {
                    int beforeCount = pathBuilder.getPointCount();
                    pathBuilder.moveTo(curPoint.getX(), curPoint.getY(), curPoint.getPressure());
                    if (currentLine.getPointsCount() == 1) {
                        // Lines with ver below 1 draw that dot at pressure 100 instead of the
                        // recorded pressure.
                        float pressure = currentLine.getVer() < 1 ? 100 : curPoint.getPressure();
                        valueX = curPoint.getX();
                        valueY = curPoint.getY();
                        pathBuilder.lineTo(valueX, valueY, ver, pressure);
                    }
                    pointIndex++;
                    // pointCount adds however many path points this call generated, read from
                    // pathBuilder before and after, so curves that emit many samples use up more
                    // of the budget.
                    pointCount += pathBuilder.getPointCount() - beforeCount;
                }
            }
            // Points after the first are joined by midpoint smoothing: each segment ends halfway
            // between two recorded points, with the earlier point as the quad control.
            while (pointIndex < currentLine.getPointsCount() && pointCount < sampleCount) {
                int oriPointCount = pathBuilder.getPointCount();
                DrawModel.DrawPoint curPoint = currentLine.getPoints(pointIndex);
                DrawModel.DrawPoint lastPoint = currentLine.getPoints(pointIndex - 1);
                // Second point: a straight line to the first midpoint. ver up to 2 uses the
                // current pressure and ver 6 and above the mean pressure; ver 3 to 5 add no
                // segment here. A two-point line takes this branch, so its path ends at the
                // midpoint.
                if (pointIndex == 1) {
                    valueX = (curPoint.getX() + lastPoint.getX()) / 2;
                    valueY = (curPoint.getY() + lastPoint.getY()) / 2;
                    if (ver <= 2) {
                        pathBuilder.lineTo(valueX, valueY, ver, curPoint.getPressure());
                    }else if(ver >= 6){
                        float pressure = (curPoint.getPressure() + lastPoint.getPressure()) / 2;
                        pathBuilder.lineTo(valueX, valueY, ver, pressure);
                    }
                } else if (pointIndex == currentLine.getPointsCount() - 1) {
                    // Last point: the path is closed to the real end point, straight for ver up to
                    // 3 and as a quad through the previous point for later versions.
                    valueX = curPoint.getX();
                    valueY = curPoint.getY();
                    if (ver <= 3) {
                        pathBuilder.lineTo(valueX, valueY, ver, curPoint.getPressure());
                    } else {
                        pathBuilder.quadTo(lastPoint.getX(), lastPoint.getY(), valueX, valueY, curPoint.getPressure(), ver);
                    }
                } else {
                    // Middle points: a quad to the next midpoint. From ver 6 the segment's
                    // pressure is the mean of both points.
                    valueX = (lastPoint.getX() + curPoint.getX()) / 2;
                    valueY = (lastPoint.getY() + curPoint.getY()) / 2;
                    if(ver >= 6){
                        float pressure = (curPoint.getPressure()+lastPoint.getPressure()) / 2;
                        pathBuilder.quadTo(lastPoint.getX(),  lastPoint.getY(),valueX, valueY,pressure, ver);
                    }else{
                        pathBuilder.quadTo(lastPoint.getX(),  lastPoint.getY(),valueX, valueY,curPoint.getPressure(), ver);
                    }
                }
                pointIndex++;
                pointCount += pathBuilder.getPointCount() - oriPointCount;
                // Smear lines add one point per frame and draw every frame, so each smear step
                // sees the result of the previous one.
                if (washLine) {
                    break;
                }
            }
            // A draw happens when the budget is reached, the points are used up, or the line is a
            // smear line. Otherwise the loop ran out of points without drawing and the next frame
            // continues.
            if (pointCount >= sampleCount || pointIndex >= currentLine.getPointsCount() || washLine) {
                // Special line types draw through drawSpecialLine, which is told whether this is
                // the final slice. Only SALIXLEAF_SOLID also has its bottom painter cleared at the
                // end.
                if (lineType != DrawModel.DrawLine.LineType.NORMAL) {
                    boolean isFinish = pointIndex >= currentLine.getPointsCount();
                    dirtyRect = brushPainter.drawSpecialLine(lineType.getNumber(), brushBuilder, pathBuilder, brush.toBuilder(), curLinePainter, isFinish, bottomLinePainter, ver, mirrorInfoBuilder);
                } else {
                    dirtyRect = brushPainter.drawLine(curLinePainter, pathBuilder, brushBuilder, drawInfo.getTexturesFolderPath(), 1, true, mirrorInfoBuilder, washLine, false);
                }
                unionRect.union(dirtyRect);
                paintView.processMirrorRect(layerKey, mirrorInfoBuilder, dirtyRect, pendingRect);
                needRender = true;
            }
        } else {
            // Any other line type is a shape built from its first and last point in one frame.
            // pointIndex jumps past the end so the line finishes immediately.
            pathBuilder.reset();
            brushPainter.clear();
            DrawModel.DrawPoint pointStart = currentLine.getPoints(0);
            int endPointIndex = currentLine.getPointsCount() - 1;
            DrawModel.DrawPoint pointEnd = currentLine.getPoints(endPointIndex);
            pathBuilder.setStartPoint(pointStart.getX(), pointStart.getY());
            pathBuilder.addShape(brushBuilder.getVer(), lineType, HSJPath.SHAPE_STYLE.STROKE, pointEnd.getX(), pointEnd.getY(), ver);
            valueX = pointEnd.getX();
            valueY = pointEnd.getY();
            dirtyRect = brushPainter.drawLine(curLinePainter, pathBuilder, brushBuilder, drawInfo.getTexturesFolderPath(), 1, true, mirrorInfoBuilder, washLine, false);
            unionRect.union(dirtyRect);
            paintView.processMirrorRect(layerKey, mirrorInfoBuilder, dirtyRect, pendingRect);
            needRender = true;
            pointIndex = endPointIndex + 1;
        }

        paintView.alignPaintRectToBorder(unionRect);
        pendingRect.union(unionRect);
        // End of the line: pointer position and label are updated, the line is merged into the
        // layer and the painters are cleared before the next action is scheduled.
        if (pointIndex >= currentLine.getPointsCount()) {
            //end
            PaintView.PointerState pointerState = pointerStates.get(userId);
            if (pointerState != null) {
                pointerState.x = valueX;
                pointerState.y = valueY;
            }
            if (pointerState != null) {
                pointerState.hasPosition = true;
                if (!ownDraft && autoSaveReplay) {
                    paintView.setUserLabelPos(userId, valueX, valueY);
                }
            }
            // Lines from other users, or from the redo/undo tail, are recorded as line actions and
            // saved with their dirty rect so the local draft keeps them. This is skipped while a
            // selection deformation is active.
            if (((autoSaveReplay && !ownDraft) || isFromOther) && selectionDeformation == null) {
                ActionFragment actionFragment = paintView.getActionManager().addLineAction(layerKey, userId, frameId, paintView.getDrawInfo(), currentLine, pendingRect, false);
                paintView.saveRectDataSync(layerKey, actionFragment, actionFragment.getPreDataName(), layer, pendingRect, false);
                paintView.autoSaveDraft();
            }
            paintView.mergeLineToLayer(layerKey, brushPainter, curLinePainter, this.brushPainter, brushBuilder, pendingRect, currentLine.getLineType(), washLine);
            pendingRect.setEmpty();
            brushPainter.clear();
            curLinePainter.clear();
            if (lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
                bottomLinePainter.clear();
            }
            pointIndex = 0;
            if (needRender) {
                paintView.requestRender(unionRect, layerKey);
                pointCount = 0;
            }
            scheduleNextAction();
            currentLine = null;
            layerStates.get(layerKey).isDrawing = false;
            return;
        }
        if (needRender) {
            paintView.requestRender(unionRect, layerKey);
            pointCount = 0;
        }
        // With no render in progress the next slice waits frameDelay ms on the main handler;
        // otherwise it is queued to paintView at once. currentTask records lineTask so a pause
        // resumes mid-line.
        if (paintView.getmCurRenderCount() == 0) {
            handler.postDelayed(lineTask, frameDelay);
        } else {
            paintView.queueEvent(lineTask);
        }
        currentTask = lineTask;
    }

    /**
     * Rejects a null line or one with any point left of x = -4096 or below y = 8192. handleAction
     * skips such lines without drawing them.
     */
    private boolean isLineInBounds(DrawModel.DrawLine line) {
        if (line == null) {
            return false;
        }
        for (DrawModel.DrawPoint pt : line.getPointsList()) {
            if(pt.getX() < -4096.0f || pt.getY() > 8192.0f){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the next sub-action of whichever selection is set, checked in the order move, move
     * V2, deformation, advancing selectionCursor; null when that selection is exhausted or none is
     * set.
     */
    private Any nextSelectionAction() {
        if (selectionMove != null) {
            if (selectionCursor < selectionMove.getAllActionsCount()) {
                return selectionMove.getAllActions(selectionCursor++);
            }
        } else if (selectionMoveV2 != null) {
            if (selectionCursor < selectionMoveV2.getAllActionsCount()) {
                return selectionMoveV2.getAllActions(selectionCursor++);
            }
        } else if (selectionDeformation != null) {
            if (selectionCursor < selectionDeformation.getAllActionsCount()) {
                return selectionDeformation.getAllActions(selectionCursor++);
            }
        }
        return null;
    }

    /**
     * The Any returned last time. The live queue is matched against it by reference to know when
     * its head was already consumed.
     */
    private Any lastAction;
    /**
     * Returns the next action to replay and advances actionCursor when one is found. In live
     * other-user mode the head of otherReplayActions is returned and left in place; it is removed
     * on the following call once it is seen to be lastAction. Otherwise the cursor walks
     * allActions, then redoUndoList, and actions from the latter are marked isFromOther.
     */
    private Any nextReplayAction(){
        Any msg = null;
        if ((autoSaveReplay && !ownDraft)) {
            List<Any> otherActList = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
            if (otherActList.size() > 0) {
                msg = otherActList.get(0);
                // Comparison is by reference, so two equal but separate Any objects at the head
                // are both replayed.
                if (lastAction != null && lastAction == msg) {
                    drawInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
                    otherActList = drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList();
                    if (otherActList.size() > 0) {
                        msg = otherActList.get(0);
                    } else {
                        msg = null;
                        // When the removed head was the last item, the cursor is still advanced
                        // even though null is returned.
                        actionCursor++;
                    }
                }
                if (msg != null) {
                    // Signals to drawInfo that the live queue is being consumed.
                    drawInfo.removeOtherReplayAction = true;
                }

            }
            isFromOther = false;
        } else {
            List<Any> actions = null;
            // The recorded replay reads the draw data; the cached draft and the auto-save replay
            // both read the auto-save data.
            if(!useCachedDraft && !autoSaveReplay){
                actions = drawInfo.getDrawDataBuilder().getAllActionsList();
            }else{
                actions = drawInfo.getAutoSaveDrawDataBuilder().getAllActionsList();
            }
            if (actionCursor < allActionsCount) {
                msg = actions.get(actionCursor);
                isFromOther = false;
            } else if (actionCursor < (redoUndoCount + allActionsCount)) {
                // Example: with 10 actions and 3 redo/undo actions, cursor 11 returns
                // redoUndoList[1] and cursor 13 returns null, which ends the replay.
                msg = redoUndoList.get(actionCursor - allActionsCount);
                isFromOther = true;
            }
        }
        if(msg != null)actionCursor++;
        lastAction = msg;
        return msg;
    }



    /**
     * Checks that path lies inside the photo folder after both are made canonical, so ".."
     * segments and symlinks are resolved first. stripPrefix removes the same token from the folder
     * as the caller removed from the path. Example: folder /a/photos, path /a/photos/../x.png
     * resolves to /a/x.png and fails.
     */
    private boolean isInPhotoFolder(String path, boolean stripPrefix) {
        // String.valueOf turns a null folder into the text "null" instead of throwing.
        String folder = String.valueOf(drawInfo.getPhotoFolderPath());
        if (stripPrefix) {
            folder = folder.replace(StringCipher.decrypt(""), "");
        }
        try {
            String base = new File(folder + File.separator).getCanonicalPath();
            // The trailing separator stops a sibling like /a/photos2 from passing as inside
            // /a/photos.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when both hashes are present and differ, so a missing recorded hash or an
     * unreadable file lets the image load.
     */
    private boolean isMd5Mismatch(File file, String md5) {
        String fileMd5 = RxFileTool.getFileMD5(file);
        return !TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(md5) && !fileMd5.equals(md5);
    }

    /**
     * View-only actions (scale, hide/show, alpha lock, background visibility).
     * rebuildRedoUndoActions keeps them out of the undo stacks.
     */
    private boolean isViewAction(Any msg) {
        return msg.is(LayerAction.ScaleAction.class) || msg.is(LayerAction.HideShowAction.class) || msg.is(LayerAction.LockLayerAlphaAction.class) || msg.is(LayerAction.ChangeBgVisibleAction.class);
    }

    /**
     * In auto-save replay, PaintMsgs by the current user are skipped unless the draft is the
     * user's own; an unparsable message is not skipped. Otherwise ScaleActions are skipped for the
     * cached draft and, in recorded replay, unless the mode is VIEW.
     */
    private boolean shouldSkipAction(Any msg) {
        if (autoSaveReplay) {
            try {
                if (msg.is(LayerAction.PaintMsg.class)) {
                    LayerAction.PaintMsg paintMsg = msg.unpack(LayerAction.PaintMsg.class);
                    return !ownDraft && paintMsg.getUserId() == AppGlobals.currentUser.getId();
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return false;
        }
        if(useCachedDraft){
            if(msg.is(LayerAction.ScaleAction.class)){
                return true;
            }
        }else if (msg.is(LayerAction.ScaleAction.class) && replayMode != PaintView.REPLAY_MODE.VIEW){
            return true;
        }

        return false;
    }

    /**
     * Queues the next step. selectionTask is chosen while any selection field is set and
     * replayTask otherwise; the timing rule is the same as for lineTask, and the choice is stored
     * in currentTask for resume.
     */
    private void scheduleNextAction() {
        int renderCount = paintView.getmCurRenderCount();
        if (selectionMove != null || selectionMoveV2 != null || selectionDeformation != null) {
            if (renderCount == 0) {
                handler.postDelayed(selectionTask, frameDelay);
            } else {
                paintView.queueEvent(selectionTask);
            }
            currentTask = selectionTask;
        } else {
            if (renderCount == 0) {
                handler.postDelayed(replayTask, frameDelay);
            } else {
                paintView.queueEvent(replayTask);
            }
            currentTask = replayTask;
        }
    }

    private ReplayListener progressListener;

    private int lastProgress;
    private LayerAction.LayerSelectionMove selectionMove;
    private LayerAction.LayerSelectionMoveV2 selectionMoveV2;
    private LayerAction.LayerSelectionDeformation selectionDeformation;

    private Runnable currentTask;

    private int selectionCursor;
    private List<Runnable> pendingTasks = new ArrayList<>();
    private SparseArray<HashSet<String>> userBrushIds = new SparseArray<>();


    /**
     * Ends the replay: restores the user's brush and line type, marks the state FINISHED, notifies
     * the listener, runs queued tasks once, and if logging is on records per-user brush counts.
     */
    private void finishReplay() {
        // The saved brush and line type from prepareReplay or resumeReplay are put back only when
        // those branches saved them: not in live other-user mode, and not for a replay draft.
        if ((!autoSaveReplay || ownDraft) && !paintView.isReplayDraft()) {
            AppGlobals.brushBuilders.put(paintView.MINE_KEY, savedBrushBuilder);
            paintView.setLineType(savedLineType, paintView.MINE_KEY);
        }
        replayState = ReplayState.FINISHED;
        if (progressListener != null) {
            progressListener.onFinished();
        }
        // Tasks added with addPendingTask run once here and are dropped; null entries are skipped.
        for(Runnable run : pendingTasks){
            if(run != null)
                run.run();
        }
        pendingTasks.clear();
        // One log item per user, holding the number of distinct tracked brush ids. An existing
        // item is updated in place and only a new item gets a timestamp.
        if (logEnabled) {
            for (int i = 0; i < userBrushIds.size(); i++) {
                int key = userBrushIds.keyAt(i);
                HashSet<String> brushIds = userBrushIds.valueAt(i);
                if (brushIds == null) {
                    continue;
                }
                BLogModel.BLogItem bLogItem = BLogManager.getInstance().getItem(AppGlobals.currentUser.getId(), workId, key);
                if (bLogItem == null) {
                    bLogItem = new BLogModel.BLogItem();
                    BLogManager.getInstance().addItem(AppGlobals.currentUser.getId(), bLogItem);
                    bLogItem.setTime(System.currentTimeMillis());
                }
                bLogItem.setUserId(key);
                bLogItem.setCount(brushIds.size());
                bLogItem.setWorkId(workId);
            }
            BLogManager.getInstance().save();
        }
    }


    /**
     * Reports whole-percent progress only when it rises. Example: 37 of 200 gives (int)18.5 = 18.
     * The 1f factor keeps the division in floating point.
     */
    private void updateProgress() {
        int normal = (int) (processedCount * 1f / totalCount * 100);
        if (normal > lastProgress) {
            lastProgress = normal;
            if (progressListener != null) {
                progressListener.onProgress(normal);
            }
        }
    }

    /**
     * Animates scale, translation and skew from start to target over duration ms and applies each
     * frame through setCanvasState with equal x and y scale. When the animation ends the next
     * action is scheduled.
     */
    private void animateCanvas(float scaleXStart, float targetScaleX, float transXStart, float targetTransX, float transYStart, float targetTransY, float skewXStart, float targetSkewX, float skewYStart, float targetSkewY, long duration) {
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(animScaleKey, scaleXStart, targetScaleX),
                PropertyValuesHolder.ofFloat(animTransXKey, transXStart, targetTransX),
                PropertyValuesHolder.ofFloat(animTransYKey, transYStart, targetTransY),
                PropertyValuesHolder.ofFloat(animSkewXKey, skewXStart, targetSkewX),
                PropertyValuesHolder.ofFloat(animSkewYKey, skewYStart, targetSkewY));
        anim.setDuration(duration);
        anim.addUpdateListener(animation -> {
            // If the mode switched to IMAGE meanwhile, the animation is cancelled and the canvas
            // reset to identity. ValueAnimator still calls onAnimationEnd after a cancel, so the
            // replay continues.
            if (replayMode == PaintView.REPLAY_MODE.IMAGE) {
                //当前已经是图片模式了，不设置Matrix
                anim.cancel();
                paintView.setCanvasState(1, 1, 0, 0, 0, 0);
                return;
            }
            float scaleX = (float) animation.getAnimatedValue(animScaleKey);
            float transX = (float) animation.getAnimatedValue(animTransXKey);
            float transY = (float) animation.getAnimatedValue(animTransYKey);

            float skewX = (float) animation.getAnimatedValue(animSkewXKey);
            float skewY = (float) animation.getAnimatedValue(animSkewYKey);
            paintView.setCanvasState(scaleX, scaleX, transX, transY, skewX, skewY);

        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleNextAction();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {

            }

            // Newer platforms call the two-argument onAnimationEnd and older ones the one-argument
            // form. This override doesn't delegate, so each end schedules the next action once.
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                scheduleNextAction();
            }
        });
        anim.start();
    }

    /**
     * Clears replay progress for a restart: layers, path, current line, cursors, progress, pointer
     * positions and action counts. Selection fields and pendingUndoAction are not cleared.
     */
    private void resetReplayState() {
        layerManager.resetLayers();
        pathBuilder.reset();
        currentLine = null;
        pointIndex = 0;
        pointCount = 0;
        currentTask = null;
        actionCursor = 0;
        processedCount = 0;
        lastProgress = 0;

        for (int i = 0; i < pointerStates.size(); i++) {
            PaintView.PointerState pointer = pointerStates.valueAt(i);
            pointer.hasPosition = false;
        }
        actionCounts.clear();
    }

    private int frameId;
    private boolean isFromOther;
    private Layer opacityLayer;
    private float skewXStart;
    private float targetSkewX;
    private float skewYStart;
    private float targetSkewY;
    private int opacityStartSelf;
    private BrushModel.Brush.Builder brushBuilder;
    private Any selectionAction;
    private List<Any> redoUndoList;
    private int allActionsCount;
    private int redoUndoCount;
    private BrushModel.Brush.Builder savedBrushBuilder;
    private DrawModel.DrawLine.LineType savedLineType;

    /**
     * Normal speed is the fixed setFastReplay(false) profile, not setReplaySpeed.
     */
    private void applyNormalSpeed() {
        setFastReplay(false);
    }

    /**
     * When a draft size is set, the auto-save data gets an opaque white visible background, the
     * canvas goes back to the size from the setters, and PaintView is resized to it times zoom.
     * Example: 1000×800 at zoom 1.5 gives 1500×1200. The initial rate type is used unless it is
     * Unknown.
     */
    private void applyDraftSize() {
        if (hasDraftSize) {
            DrawModel.DrawData.Builder builder = drawInfo.getAutoSaveDrawDataBuilder();
            builder.setBgColor(0xFFFFFFFF).setBgIsHide(false);
            canvasWidth = originalWidth;
            canvasHeight = originalHeight;
            DrawModel.DrawData.CanvasRateType rateType = builder.getInitRateType();
            if (rateType == DrawModel.DrawData.CanvasRateType.Unknown) {
                rateType = builder.getCanvasRateType();
            }
            paintView.setDraftSize((int) (canvasWidth * zoom), (int) (canvasHeight * zoom), rateType, false);
        }
    }

    /**
     * Appends a live action from another user. nextReplayAction reads it in live other-user mode.
     */
    public void addOtherReplayAction(Any action) {
        drawInfo.getAutoSaveDrawDataBuilder().addOtherReplayActions(action);
    }

    /**
     * Runs once when the replay finishes; see finishReplay.
     */
    public void addPendingTask(Runnable run){
        pendingTasks.add(run);
    }

    public interface ReplayListener {
        void onProgress(int progress);

        void onFinished();
    }

    /**
     * Restarts from the beginning at zoom w. Pause, reset and state change run inside
     * paintView.queueEvent so they don't interleave with a queued step.
     */
    public void startReplay(float w) {
        paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                pauseReplay();
                ReplayController.this.zoom = w;
                resetReplayState();
                replayState = ReplayState.RUNNING;
                startReplayThread(useCachedDraft, true);
            }
        });
    }

    public float getZoom() {
        return this.zoom;
    }

    public float getCanvasWidth() {
        return this.canvasWidth;
    }

    public float getCanvasHeight() {
        return this.canvasHeight;
    }

    public PaintView.REPLAY_MODE getReplayMode() {
        return this.replayMode;
    }

    /**
     * Sets up a replay: saves the user's brush for restore, resets the path, picks the speed (32
     * for the cached draft, else the current step), creates the main-looper handler and reads the
     * action counts. When start is true replayTask is posted 300 ms later.
     */
    public void prepareReplay(boolean useDraft, boolean start) {
        if (!paintView.isReplayDraft()) {
            this.savedBrushBuilder = AppGlobals.brushBuilders.get(paintView.MINE_KEY);
            this.savedLineType = paintView.getmLineType(paintView.MINE_KEY);
        }
        pathBuilder.reset();
        pointIndex = 0;
        pointCount = 0;
        this.useCachedDraft = useDraft;
        if (useDraft) {
            setReplaySpeed(32);
        } else {
            setReplaySpeed(replayStep);
        }
        handler = new Handler(Looper.getMainLooper());
        // The first step is posted before the counts below are read, so this method must finish on
        // the posting thread within those 300 ms for the task to see them.
        if (start) {
            replayState = ReplayState.RUNNING;
            handler.postDelayed(replayTask, 300L);
            currentTask = replayTask;
        }
        processedCount = 0;
        DrawModel.DrawData.Builder builder = null;
        if (this.useCachedDraft) {
            builder = drawInfo.getAutoSaveDrawDataBuilder();
        } else {
            builder = drawInfo.getDrawDataBuilder();
        }
        // Counts and redoUndoList come from the same builder that nextReplayAction reads for this
        // mode.
        allActionsCount = builder.getAllActionsCount();
        redoUndoCount = builder.getRedoUndoActionsCount();
        totalCount = allActionsCount + redoUndoCount;
        redoUndoList = builder.getRedoUndoActionsList();
        lastProgress = 0;
    }

    public boolean isAutoSaveReplay() {
        return this.autoSaveReplay;
    }

    /**
     * Resizes to the draft size and forces a render before preparing, so the first step draws on a
     * canvas of the right size.
     */
    public void startReplaying(boolean useDraft, boolean start) {
        applyDraftSize();
        paintView.requestRenderForce();
        prepareReplay(useDraft, start);
    }

    public boolean isReplayRunning() {
        return replayState == ReplayState.RUNNING;
    }

    /**
     * Only a running replay can pause. The main handler is emptied, and tasks already queued in
     * paintView return on their state check; currentTask is kept for resume.
     */
    public void pauseReplay() {
        if (replayState == ReplayState.RUNNING) {
            replayState = ReplayState.PAUSED;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Decodes one action and runs it on PaintView, then schedules the next step. Strokes, opacity
     * and scale actions hand off to their own tasks instead. The message is first scaled by the
     * relative zoom and unwrapped from PaintMsg to set user, layer key and frame id. If parsing
     * fails, nothing is scheduled and the replay stays on this action.
     */
    public void handleAction(Any message) {
        try {
            Any childMsg = null;
            if (zoom != baseZoom) {
                GeneratedMessageV3 zoomMsg = scaleMessage(message);
                if (zoomMsg != null) {
                    message = Any.pack(zoomMsg);
                }
            }
            boolean isPainting = false;

            if (message.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg paintMsg = message.unpack(LayerAction.PaintMsg.class);
                childMsg = paintMsg.getMsg();
                userId = paintMsg.getUserId();
                // Per-message layer keys are used only for multiplayer and multiplayer-history
                // drafts; every other draft draws into key 0.
                if (paintView.isMultiPlayerDraft() || paintView.isMPHistoryDraft()) {
                    layerKey = paintMsg.getKey();
                } else {
                    layerKey = 0;
                }
                frameId = paintMsg.getFrameId();
                if (paintView.shouldChangeGifSelFrame(frameId)) {
                    paintView.changeLayersInfoBySelFrameId(frameId);
                }
                isPainting = true;
            } else {
                // Bare actions belong to the local user, except during a selection deformation,
                // where the key and user from the PaintMsg that started it are kept.
                if (selectionDeformation == null) {
                    layerKey = paintView.MINE_KEY;
                    userId = AppGlobals.currentUser.getId();
                }
                frameId = 0;
                childMsg = message;
            }
            // fromOther tells PaintView the action came from someone else: either live other-user
            // mode, or an action taken from the redo/undo tail.
            boolean fromOther = (autoSaveReplay && !ownDraft) || isFromOther;
            if (countListener != null) {
                int count = actionCounts.get(userId);
                actionCounts.put(userId, count + 1);
                countListener.onCountsChanged(actionCounts);
            }
            // The first action for a key creates its render state, labelled with the user's nick
            // from the auto-save data or an empty name.
            if(layerStates.get(layerKey) == null){
                DrawModel.UserInfo user = drawInfo.getAutoSaveDrawDataBuilder().getUsersOrDefault(userId, null);
                String userName = "";
                if(user != null && user.getNick() != null ){
                    userName = user.getNick();
                }
                paintView.addRenderAssist(layerKey, userName, userId);
            }
            if (childMsg.is(DrawModel.DrawLine.class)) {
                pendingRect.setEmpty();
                pathBuilder.reset();
                currentLine = childMsg.unpack(DrawModel.DrawLine.class);
                paintView.setLineType(currentLine.getLineType(), layerKey);
                BrushModel.Brush.Builder newBrush = null;
                // The brush is looked up by the line's pen id in the auto-save brushes first, then
                // in the draft brushes. Without a brush the line is skipped.
                BrushModel.Brush tmpBrush = drawInfo.getBrushByCertificate(drawInfo.getAutoSaveBrushDataBuilder(), currentLine.getPenId());
                if (tmpBrush == null) {
                    tmpBrush = drawInfo.getBrushByCertificate(drawInfo.getBrushDataBuilder(), currentLine.getPenId());
                }
                if (tmpBrush != null) {
                    newBrush = tmpBrush.toBuilder();
                }
                brushBuilder = newBrush;
                if (brushBuilder != null) {
                    // Brush widths are scaled by the same relative zoom as the points, so strokes
                    // keep their proportions.
                    if (zoom != baseZoom) {
                        brushBuilder.setSmallWidth(brushBuilder.getSmallWidth() * getRelativeZoom());
                        brushBuilder.setWidth(brushBuilder.getWidth() * getRelativeZoom());
                    }
                    // Only tracked brushes in PaintMsg actions are counted for the log, one set of
                    // ids per user.
                    if (isPainting && logEnabled && BrushChecker.isTrackedBrush(brushBuilder)) {
                        HashSet<String> brushIds = userBrushIds.get(userId);
                        if (brushIds == null) {
                            brushIds = new HashSet<>();
                            userBrushIds.put(userId, brushIds);
                        }
                        brushIds.add(brushBuilder.getId());
                    }
                    Layer layer = getOrCreateLayer(layerKey, currentLine.getLayerId());
                    layerManager.setSelectedLayer(layerKey, layer);
                    AppGlobals.brushBuilders.put(layerKey, brushBuilder);
                    // Brushes without an rgbToAlpha value get it set to true before drawing.
                    if (!brushBuilder.hasRgbToAlpha()) {
                        brushBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(true));
                    }
                    // The line's recorded random seed is restored so textured and jittered brushes
                    // repeat the original stroke.
                    pathBuilder.setRandomSeed(currentLine.getRandomSeed(), brushBuilder.getUseTexOffset());
                    layerStates.get(layerKey).isDrawing = true;

                    // An out-of-range line is skipped, but the layer and brush set above stay
                    // selected and the key's isDrawing flag stays set.
                    if(isLineInBounds(currentLine)){
                        replayCurrentLine();
                    }else{
                        scheduleNextAction();
                    }

                    return;
                }
                scheduleNextAction();
                return;
            } else if (childMsg.is(LayerAction.AddLayerAction.class)) {
                LayerAction.AddLayerAction addLayerAction = childMsg.unpack(LayerAction.AddLayerAction.class);
                paintView.insertLayer(layerKey, userId, frameId, addLayerAction.getLayerId(), addLayerAction.getSrcLayerId(), fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction copyLayerAction = childMsg.unpack(LayerAction.CopyLayerAction.class);
                getOrCreateLayer(layerKey, copyLayerAction.getSrcLayerId());
                Layer layer = layerManager.getLayer(layerKey, copyLayerAction.getSrcLayerId());
                paintView.copyLayer(layerKey, userId, frameId, copyLayerAction.getLayerId(), layer, fromOther, copyLayerAction.getVer(), false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction deleteLayerAction = childMsg.unpack(LayerAction.DeleteLayerAction.class);
                Layer layer = layerManager.getLayer(layerKey, deleteLayerAction.getLayerId());
                if (layer != null) {
                    paintView.deleteLayer(layerKey, userId, frameId, deleteLayerAction.getClipMasklayerInfosList(), false, false, layer, fromOther, false);
                }
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ClearLayerAction.class)) {
                LayerAction.ClearLayerAction clearLayerAction = childMsg.unpack(LayerAction.ClearLayerAction.class);
                Layer layer = getOrCreateLayer(layerKey, clearLayerAction.getLayerId());
                paintView.clearLayer(layerKey, userId, frameId, layer, fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.PlacePhotoAction.class) || childMsg.is(LayerAction.PlacePhotoActionV2.class)) {
                if (childMsg.is(LayerAction.PlacePhotoAction.class)) {
                    LayerAction.PlacePhotoAction placePhotoAction = childMsg.unpack(LayerAction.PlacePhotoAction.class);
                    int version = placePhotoAction.getVersion();
                    Layer layer = getOrCreateLayer(layerKey, placePhotoAction.getLayerId());

                    float x = placePhotoAction.getLeft();
                    float y = placePhotoAction.getTop();
                    float endX = placePhotoAction.getWidth() + x;
                    float endY = placePhotoAction.getHeight() + y;
                    // Six vertices (x, y, z) forming two triangles, top-left/bottom-left/top-right
                    // and top-right/bottom-left/bottom-right. The rectangle is already zoomed by
                    // scaleMessage.
                    float[] points = new float[]{
                            x, y, 0,      //左上角
                            x, endY, 0,
                            endX, y, 0,
                            endX, y, 0,
                            x, endY, 0,
                            endX, endY, 0,    //右下角
                    };
                    // Types 0 and 1 load the image file; type 2 moves and scales the existing
                    // layer content with the same quad.
                    if (placePhotoAction.getType() == 0 || placePhotoAction.getType() == 1) {
                        String photoPath = drawInfo.getPhotoFolderPath() + File.separator + placePhotoAction.getImagePath();
                        if (isInPhotoFolder(photoPath, false) && new File(photoPath).exists()) {
                            paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, photoPath, points, version,false);
                        } else {
                            // A second try removes a fixed token from the path and checks it
                            // against the folder with the same token removed.
                            String photoPathDecrypt = photoPath.replace(StringCipher.decrypt(""), "");
                            if (isInPhotoFolder(photoPathDecrypt, true) && new File(photoPathDecrypt).exists()) {
                                paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, photoPathDecrypt, points, version,false);
                            }
                        }
                    } else if (placePhotoAction.getType() == 2) {
                        paintView.moveAndScaleLayerV3(layerKey, userId, frameId, null, layer, points,false);
                    }
                    layerManager.setSelectedLayer(layerKey, layer);
                } else {
                    LayerAction.PlacePhotoActionV2 placePhotoAction = childMsg.unpack(LayerAction.PlacePhotoActionV2.class);
                    Layer layer = getOrCreateLayer(layerKey, placePhotoAction.getLayerId());
                    // The nine values fill an Android Matrix in row-major order. The canvas
                    // corners are mapped through it and then multiplied by zoom, because V2 isn't
                    // scaled in scaleMessage. Example: identity matrix, 1000×800 canvas, zoom 2
                    // gives top-left (0,0), bottom-left (0,1600), top-right (2000,0).
                    float[] matrixVals = new float[]{
                            placePhotoAction.getScalex(),// 0
                            placePhotoAction.getSkewx(),// 1
                            placePhotoAction.getTransx(),// 2
                            placePhotoAction.getSkewy(),// 3
                            placePhotoAction.getScaley(),// 4
                            placePhotoAction.getTransy(),// 5
                            placePhotoAction.getPersp0(), // 6
                            placePhotoAction.getPersp1(), // 7
                            placePhotoAction.getPersp2(), // 8
                    };
                    Matrix matrix = new Matrix();
                    matrix.setValues(matrixVals);

                    float[] dst = new float[]{0, 0, 0, canvasHeight, canvasWidth, 0, canvasWidth, 0, 0, canvasHeight, canvasWidth, canvasHeight};
                    matrix.mapPoints(dst);
                    float[] points = new float[]{
                            dst[0] * zoom, dst[1] * zoom, 0,      //左上角
                            dst[2] * zoom, dst[3] * zoom, 0, //左下角
                            dst[4] * zoom, dst[5] * zoom, 0,      //右上角
                            dst[6] * zoom, dst[7] * zoom, 0,      //右上角
                            dst[8] * zoom, dst[9] * zoom, 0,//左下角
                            dst[10] * zoom, dst[11] * zoom, 0,    //右下角
                    };
                    if (placePhotoAction.getType() == 0 || placePhotoAction.getType() == 1) {
                        String photoPath = drawInfo.getPhotoFolderPath() + File.separator + placePhotoAction.getImagePath();
                        if (isInPhotoFolder(photoPath, false) && new File(photoPath).exists()) {
                            paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, photoPath, points, 1,false);
                        } else {
                            String photoPathDecrypt = photoPath.replace(StringCipher.decrypt(""), "");
                            if (isInPhotoFolder(photoPathDecrypt, true) && new File(photoPathDecrypt).exists()) {
                                paintView.loadBitmapToLayer(layerKey, userId, frameId, null, layer, photoPathDecrypt, points, 1,false);
                            }
                        }
                    } else if (placePhotoAction.getType() == 2) {
                        paintView.moveAndScaleLayerV3(layerKey, userId, frameId, null, layer, points,false);
                    } else if (placePhotoAction.getType() == 3) {
                        // Type 3 ends a selection move: the selected pixels get the quad, and
                        // clearing selectionMove sends scheduleNextAction back to replayTask.
                        if (selectionMove != null) {
                            paintView.moveAndScaleLayerSelection(layer, points, selectionMove.getMoveType());
                            this.selectionMove = null;
                        }
                    }
                    layerManager.setSelectedLayer(layerKey, layer);
                }
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.DeformationAction.class)) {
                LayerAction.DeformationAction deformationAction = childMsg.unpack(LayerAction.DeformationAction.class);
                Layer layer = getOrCreateLayer(layerKey, deformationAction.getLayerId());
                // Versions below 1 are treated as 1.
                int version = Math.max(1, deformationAction.getVersion());
                if (deformationAction.getType() == 0 || deformationAction.getType() == 1) {
                    boolean exists = false;
                    File file = null;
                    String photoPath = drawInfo.getPhotoFolderPath() + File.separator + deformationAction.getImagePath();
                    file = new File(photoPath);
                    if (isInPhotoFolder(photoPath, false) && file.exists()) {
                        exists = true;
                    } else {
                        photoPath = photoPath.replace(StringCipher.decrypt(""), "");
                        file = new File(photoPath);
                        if (isInPhotoFolder(photoPath, true) && file.exists()) {
                            exists = true;
                        } else {
                            photoPath = null;
                        }
                    }
                    // An image deformation runs only when the file exists inside the photo folder
                    // and its MD5 doesn't contradict the recorded one.
                    if (exists && !isMd5Mismatch(file, deformationAction.getMd5())) {
                        paintView.imgDeformation(message, layerKey, userId, frameId, deformationAction, layer, photoPath, version, fromOther, false);
                    }
                } else if (deformationAction.getType() == 2) {
                    paintView.layerDeformation(layerKey, userId, frameId, message, deformationAction, layer, fromOther, false);
                } else if (deformationAction.getType() == 3) {
                    // Type 3 completes a selection deformation with the action that opened it;
                    // clearing both fields ends the selection loop.
                    if (selectionDeformation != null) {
                        paintView.LayerSelectionDeformation(layerKey, userId, frameId,selectionAction, deformationAction, layer, selectionDeformation.getCopy(), fromOther, false);
                        selectionDeformation = null;
                        selectionAction = null;
                    }
                }
                layerManager.setSelectedLayer(layerKey, layer);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.PlacePhotoActionV3.class)) {
                LayerAction.PlacePhotoActionV3 placePhotoActionV3 = childMsg.unpack(LayerAction.PlacePhotoActionV3.class);
                Layer layer = getOrCreateLayer(layerKey, placePhotoActionV3.getLayerId());
                int version = Math.max(1, placePhotoActionV3.getVersion());

                // The four-point map from the canvas to the zoomed canvas is a plain scale by
                // zoom. Example: at zoom 1.5 the corner (200, 100) becomes (300, 150).
                Matrix matrix = new Matrix();

                float[] src = new float[]{
                        0.f, 0.f,
                        canvasWidth, 0.f,
                        canvasWidth, canvasHeight,
                        0.f, canvasHeight};
                float[] dst = new float[]{
                        0.f, 0.f,
                        canvasWidth * zoom, 0.f,
                        canvasWidth * zoom, canvasHeight * zoom,
                        0.f, canvasHeight * zoom};
                matrix.setPolyToPoly(src, 0, dst, 0, 4);

                src = new float[] {
                        placePhotoActionV3.getX1(), placePhotoActionV3.getY1(),
                        placePhotoActionV3.getX2(), placePhotoActionV3.getY2(),
                        placePhotoActionV3.getX3(), placePhotoActionV3.getY3(),
                        placePhotoActionV3.getX4(), placePhotoActionV3.getY4()
                };
                dst = new float[8];
                matrix.mapPoints(dst, src);

                // The corners give triangles p1-p2-p3 and p3-p2-p4, sharing the p2-p3 edge.
                float[] points = new float[]{
                        dst[0], dst[1], 0,
                        dst[2], dst[3], 0,
                        dst[4], dst[5], 0,
                        dst[4], dst[5], 0,
                        dst[2], dst[3], 0,
                        dst[6], dst[7], 0
                };
                if (placePhotoActionV3.getType() == 0 || placePhotoActionV3.getType() == 1) {
                    boolean exists = false;
                    File file = null;
                    String photoPath = drawInfo.getPhotoFolderPath() + File.separator + placePhotoActionV3.getImagePath();
                    file = new File(photoPath);
                    if (isInPhotoFolder(photoPath, false) && file.exists()) {
                        exists = true;
                    } else {
                        photoPath = photoPath.replace(StringCipher.decrypt(""), "");
                        file = new File(photoPath);
                        if (isInPhotoFolder(photoPath, true) && file.exists()) {
                            exists = true;
                        } else {
                            file = null;
                            photoPath = null;
                        }
                    }
                    if (exists && !isMd5Mismatch(file, placePhotoActionV3.getMd5())) {
                        paintView.loadBitmapToLayer(layerKey, userId, frameId, placePhotoActionV3, layer, photoPath, points, version,false);
                    }
                } else if (placePhotoActionV3.getType() == 2) {
                    paintView.moveAndScaleLayerV3(layerKey, userId, frameId, placePhotoActionV3, layer, points,false);
                    // Type 2 clears selectionMoveV2 whether or not a selection was active.
                    this.selectionMoveV2 = null;
                } else if (placePhotoActionV3.getType() == 3) {
                    if (selectionMoveV2 != null) {
                        paintView.moveAndScaleLayerSelectionV3(layerKey, userId, frameId, placePhotoActionV3, layer, points, selectionMoveV2.getMoveType(),false);
                        this.selectionMoveV2 = null;
                    }
                }

                layerManager.setSelectedLayer(layerKey, layer);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction reorderLayerAction = childMsg.unpack(LayerAction.ReorderLayerAction.class);
                paintView.swapLayer(layerKey, userId, frameId, message, reorderLayerAction, false, reorderLayerAction.getSrcLayerIndex(), reorderLayerAction.getDstLayerIndex(), true, fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ChangeLayerOpacityAction.class)) {
                LayerAction.ChangeLayerOpacityAction changeLayerOpacityAction = childMsg.unpack(LayerAction.ChangeLayerOpacityAction.class);
                Layer layer = getOrCreateLayer(layerKey, changeLayerOpacityAction.getLayerId());
                // The cached draft and auto-save replay set opacity at once. The recorded replay
                // hands off to opacityTask and does not schedule here; opacityTask returns to
                // replayTask when done.
                if (useCachedDraft || autoSaveReplay) {
                    paintView.changeLayerOpacity(layerKey, userId, layer, changeLayerOpacityAction.getOpacity(), fromOther, frameId, false, true);
                    scheduleNextAction();
                } else {
                    opacityLayer = layer;
                    currentOpacity = layer.getOpacity();
                    targetOpacity = changeLayerOpacityAction.getOpacity();
                    handler.post(opacityTask);
                    currentTask = opacityTask;
                    opacityStartSelf = frameId;
                }
            } else if (childMsg.is(LayerAction.ChangeLayerBlendModelAction.class)) {
                LayerAction.ChangeLayerBlendModelAction changeLayerBlendModelAction = childMsg.unpack(LayerAction.ChangeLayerBlendModelAction.class);
                Layer layer = getOrCreateLayer(layerKey, changeLayerBlendModelAction.getLayerId());
                DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.forNumber(changeLayerBlendModelAction.getDstBlendMode());
                paintView.changeLayerBlendMode(layerKey, userId, frameId, layer, blendMode, fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.HideShowAction.class)) {
                LayerAction.HideShowAction hideShowAction = childMsg.unpack(LayerAction.HideShowAction.class);
                Layer layer = layerManager.getLayer(layerKey, hideShowAction.getLayerId());
                if (layer != null) {
                    paintView.layerHideShow(layerKey, userId, layer, hideShowAction.getIsHide(), fromOther, frameId, false);
                }
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ScaleAction.class)) {
                // Scale actions don't move the canvas for the cached draft or auto-save replay.
                if ((useCachedDraft || autoSaveReplay)) {
                    scheduleNextAction();
                    return;
                }
                float[] matrix = paintView.getMatrixValues();
                scaleX = matrix[Matrix.MSCALE_X];
                float scaleY = matrix[Matrix.MSCALE_Y];
                transXStart = matrix[Matrix.MTRANS_X];
                transYStart = matrix[Matrix.MTRANS_Y];
                skewXStart = matrix[Matrix.MSKEW_X];
                skewYStart = matrix[Matrix.MSKEW_Y];
                {
                    LayerAction.ScaleAction scaleAction = childMsg.unpack(LayerAction.ScaleAction.class);
                    targetScaleX = scaleAction.getScalex();
                    scaleAction.getScaley();
                    //同样要适配View和张量的尺寸一致
                    float rate = 1;
                    // Recorded translations are converted by a view/canvas fit rate. Example: view
                    // 1080×1920, canvas 1000×2000: 0.5625 < 2, so rate = 1080/2000 = 0.54 and a
                    // recorded transx of 100 becomes 54.
                    if (viewWidth / viewHeight < canvasHeight / canvasWidth) {
                        rate = viewWidth / canvasHeight;
                    } else {
                        rate = viewHeight / canvasWidth;
                    }
                    targetTransX = scaleAction.getTransx() * rate;
                    targetTransY = scaleAction.getTransy() * rate;

                    targetSkewX = scaleAction.getSkewX();
                    targetSkewY = scaleAction.getSkewY();
                    // Zoom magnitude is the length of the (scaleX, skewY) column, so rotated
                    // canvases compare correctly. rateGap is the zoom ratio, always at least 1.
                    float startRate = (float) Math.sqrt(scaleX * scaleX + skewYStart * skewYStart);
                    float endRate = (float) Math.sqrt(targetScaleX * targetScaleX + targetSkewY * targetSkewY);
                    double rateGap = 1.0f;
                    if (endRate >= startRate) {
                        rateGap = endRate / startRate;
                    } else {
                        rateGap = startRate / endRate;
                    }
                    // Duration is the larger of a zoom term clamp((√rateGap − 1)·300, 300, 1200)
                    // and a pan term clamp(maxOff/15/√rateGap, 300, 1200). Example: rateGap 4 and
                    // a 12000 px pan give 12000/15/2 = 400 ms.
                    float minDuration = Math.max(Math.min((float) ((Math.sqrt(rateGap) - 1) * 300), 1200), 300);
                    float maxOffX = Math.abs(targetTransX - transXStart);
                    float maxOffY = Math.abs(targetTransY - transYStart);
                    float maxOff = maxOffX > maxOffY ? maxOffX : maxOffY;
                    float aniDuration = (float) ((maxOff / 15) / Math.sqrt(rateGap));
                    long duration = (long) Math.max(Math.max(Math.min(aniDuration, 1200), 300), minDuration);
                    // The animator is started through the main-looper handler. The next action is
                    // scheduled from the animator's end callback, not here.
                    handler.post(() -> animateCanvas(scaleX, targetScaleX, transXStart, targetTransX, transYStart, targetTransY, skewXStart, targetSkewX, skewYStart, targetSkewY, duration));
                }
            } else if (childMsg.is(LayerAction.FlipAction.class)) {
                LayerAction.FlipAction flipAction = childMsg.unpack(LayerAction.FlipAction.class);
                int flipValue = flipAction.getType();
                paintView.flipCanvas(layerKey, userId, frameId, fromOther, flipAction.getLayerId(), false, flipValue);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.MergeLayerDownAction.class)) {
                LayerAction.MergeLayerDownAction mergeLayerDownAction = childMsg.unpack(LayerAction.MergeLayerDownAction.class);
                Layer upLayer = layerManager.getLayer(layerKey, mergeLayerDownAction.getSrcLayerId());
                Layer downLayer = layerManager.getLayer(layerKey, mergeLayerDownAction.getDstLayerId());
                int version = mergeLayerDownAction.getVersion();
                paintView.mergeLayerDown(layerKey, userId, frameId, mergeLayerDownAction, false, upLayer, downLayer, version, false, fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.LockLayerAlphaAction.class)) {
                LayerAction.LockLayerAlphaAction lockLayerAlphaAction = childMsg.unpack(LayerAction.LockLayerAlphaAction.class);
                Layer layer = layerManager.getLayer(layerKey, lockLayerAlphaAction.getLayerId());
                if (layer != null) {
                    paintView.lockLayerAlpha(layerKey, userId, frameId, layer, lockLayerAlphaAction.getIsLock(), fromOther, false);
                }
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ChangeBgColorAction.class)) {
                LayerAction.ChangeBgColorAction changeBgColorAction = childMsg.unpack(LayerAction.ChangeBgColorAction.class);
                paintView.changeBgColor(layerKey, userId, frameId, changeBgColorAction.getNewColor(), fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ChangeBgVisibleAction.class)) {
                LayerAction.ChangeBgVisibleAction changeBgVisibleAction = childMsg.unpack(LayerAction.ChangeBgVisibleAction.class);
                // PaintView receives the negation of the recorded isVisible.
                paintView.changeBgVisible(layerKey, userId, frameId, !changeBgVisibleAction.getIsVisible(), fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.LayerSelectionMove.class)) {
                // Starting a selection stores it and resets selectionCursor. From then on
                // scheduleNextAction picks selectionTask until a later action clears the field.
                this.selectionMove = childMsg.unpack(LayerAction.LayerSelectionMove.class);
                paintView.beginLayerSelection(layerKey);
                selectionCursor = 0;
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.LayerSelectionMoveV2.class)) {
                this.selectionMoveV2 = childMsg.unpack(LayerAction.LayerSelectionMoveV2.class);
                paintView.beginLayerSelection(layerKey);
                selectionCursor = 0;
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.LayerSelectionDeformation.class)) {
                // The wrapping message is kept so the closing DeformationAction can pass it to
                // LayerSelectionDeformation.
                selectionAction = message;
                this.selectionDeformation = childMsg.unpack(LayerAction.LayerSelectionDeformation.class);
                paintView.beginLayerSelection(layerKey);
                selectionCursor = 0;
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.PaintPotAction.class)) {
                LayerAction.PaintPotAction paintPotAction = childMsg.unpack(LayerAction.PaintPotAction.class);
                Layer layer = getOrCreateLayer(layerKey, paintPotAction.getLayerId());
                int minX = paintPotAction.getMinX();
                int minY = paintPotAction.getMinY();
                int maxX = paintPotAction.getMaxX();
                int maxY = paintPotAction.getMaxY();
                paintView.paintPotFillColor(message, layerKey, userId, frameId, layer, layerStates.get(layerKey).painter, (int) paintPotAction.getX(), (int) paintPotAction.getY(), minX, minY, maxX, maxY, paintPotAction.getNewColor(),
                        paintPotAction.getSampleForAll(), fromOther, paintPotAction.getVer(), false, false, paintPotAction.getIsEraser(), paintPotAction.getExpandPixelCount(), paintPotAction.getAntiAlias());
                scheduleNextAction();

            } else if (childMsg.is(LayerAction.WindowSizeChangeAction.class)) {
                // Window size changes don't affect replay and are passed over.
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ChangeCanvasSize.class)) {
                LayerAction.ChangeCanvasSize canvasSize = childMsg.unpack(LayerAction.ChangeCanvasSize.class);
                CanvasSizeChangeRet canvasSizeChangeRet = new CanvasSizeChangeRet();
                // The new size is computed with the current zoom, and the canvas size used by
                // later photo actions is taken from the result.
                canvasSizeChangeRet.setValue(canvasSize, zoom);

                paintView.changeCanvasSize(layerKey, userId, canvasSizeChangeRet, fromOther, null, false);
                canvasWidth = canvasSizeChangeRet.width;
                canvasHeight = canvasSizeChangeRet.height;
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.FilterAction.class)) {
                LayerAction.FilterAction filterAction = childMsg.unpack(LayerAction.FilterAction.class);
                Layer layer = getOrCreateLayer(layerKey, filterAction.getLayerId());

                paintView.replaySettingFilter(layerKey, userId, message, layer, filterAction.getType(), filterAction.getParams(), fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ClipMaskAction.class)) {
                LayerAction.ClipMaskAction clipMaskAction = childMsg.unpack(LayerAction.ClipMaskAction.class);
                paintView.layerClipMask(layerKey, userId,frameId, message, clipMaskAction, false, null, false, fromOther, false);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.RedoUndoMsg.class)) {
                LayerAction.RedoUndoMsg redoUndoMsg = childMsg.unpack(LayerAction.RedoUndoMsg.class);
                boolean isSuccess = false;
                if (redoUndoMsg.getUndo()) {
                    isSuccess = paintView.undo(layerKey, false, true);
                } else {
                    isSuccess = paintView.redo(layerKey, false, true);
                }
                // A failed undo or redo is kept and retried by the next replayTask run before any
                // new action is read.
                if (!isSuccess) {
                    this.pendingUndoAction = message;
                }
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ModifyLayerNameAct.class)) {
                LayerAction.ModifyLayerNameAct modifyLayerNameAct = childMsg.unpack(LayerAction.ModifyLayerNameAct.class);
                paintView.modifyLayerName(layerKey, userId, modifyLayerNameAct.getLayerId(), modifyLayerNameAct.getName(), fromOther);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.AddFrameAction.class)) {
                LayerAction.AddFrameAction addFrameAction = childMsg.unpack(LayerAction.AddFrameAction.class);
                paintView.addNewGifFrame(layerKey, addFrameAction.getSrcFrameId(), addFrameAction.getFrameId(), null, addFrameAction.getBgVisible(), fromOther);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.DeleteFrameAction.class)) {
                LayerAction.DeleteFrameAction deleteFrameAction = childMsg.unpack(LayerAction.DeleteFrameAction.class);
                paintView.deleteGifFrame(layerKey, deleteFrameAction.getFrameId(), deleteFrameAction.getBgVisible(), fromOther);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.SwitchTouguangtaiAction.class)) {
                LayerAction.SwitchTouguangtaiAction action = childMsg.unpack(LayerAction.SwitchTouguangtaiAction.class);
                paintView.switchTouguangtai(layerKey, action.getOn(), fromOther);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.ReorderFrameAction.class)) {
                LayerAction.ReorderFrameAction reorderFrameAction = childMsg.unpack(LayerAction.ReorderFrameAction.class);
                paintView.swapGifFrame(layerKey, reorderFrameAction.getSrcIndex(), reorderFrameAction.getDstIndex(), false, fromOther);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.LayerVisibleInAllFramesAction.class)) {
                LayerAction.LayerVisibleInAllFramesAction action = childMsg.unpack(LayerAction.LayerVisibleInAllFramesAction.class);
                paintView.setLayerVisibleInAllFrames(layerKey, action.getLayerId(), action.getFrameIdsList(), action.getVisible(), fromOther);
                scheduleNextAction();
            } else if (childMsg.is(LayerAction.LayerToFrameAction.class)) {
                LayerAction.LayerToFrameAction action = childMsg.unpack(LayerAction.LayerToFrameAction.class);
                paintView.layerToFrames(layerKey, action.getSrcFrameId(), null, fromOther);
                scheduleNextAction();
            } else {
                scheduleNextAction();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }


    }

    /**
     * Continues after a pause or after reaching the end of the live queue. The user's own draft
     * runs at speed 16 and saves the user's brush for restore; other drafts use normal speed.
     */
    public void resumeReplay() {
        if (ownDraft) {
            setReplaySpeed(16);
            if (!paintView.isReplayDraft()) {
                this.savedBrushBuilder = AppGlobals.brushBuilders.get(paintView.MINE_KEY);
                this.savedLineType = paintView.getmLineType(paintView.MINE_KEY);
            }
        } else {
            applyNormalSpeed();
        }
        if (replayState != ReplayState.RUNNING) {
            replayState = ReplayState.RUNNING;
            if (currentTask == null) {
                currentTask = replayTask;
            }
            // With no task recorded yet, replay resumes from replayTask. run() only queues work on
            // paintView, so calling it from the caller's thread is enough.
            currentTask.run();
        }
    }

    public void setRenderer(BrushPainter brushPainter) {
        this.brushPainter = brushPainter;
    }

    public void setBrush(BrushModel.Brush brush) {
        this.brush = brush;
    }

    public ReplayController setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
        return this;
    }

    public ReplayController setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
        return this;
    }

    private float originalWidth;
    private float originalHeight;
    /**
     * The width is also kept as the original so applyDraftSize can restore it after
     * ChangeCanvasSize actions resize the canvas. setCanvasHeight does the same for height.
     */
    public ReplayController setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
        this.originalWidth = canvasWidth;
        return this;
    }

    public ReplayController setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
        this.originalHeight = canvasHeight;
        return this;
    }



    /**
     * IMAGE mode resets the canvas to identity at once and makes any running scale animation
     * cancel itself.
     */
    public void setReplayMode(PaintView.REPLAY_MODE replayMode) {
        this.replayMode = replayMode;
        if (replayMode == PaintView.REPLAY_MODE.IMAGE) {
            paintView.setCanvasState(1, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Derives the point budget, the frame delay and PaintView's render rate from the step.
     * Example: step 16 gives budget 122, delay 1 ms and render rate round(5.33) = 5; step 1 gives
     * 2, 16 ms and 1.
     */
    public void setReplaySpeed(int step) {
        replayStep = step;
        this.sampleCount = calcDelayFromSpeed(replayStep);
        frameDelay = (long) Math.max(Math.floor(1f / replayStep * 16),1);
        paintView.setmRenderRate(Math.max(Math.round(replayStep / 3f),1));
    }

    /**
     * Resizes and forces a render, then starts a QueueEventTask on a new thread with a weak
     * reference to the view.
     */
    public void startReplayThread(boolean useDraft, boolean start) {
        WeakReference<PaintView> weakPaintView = new WeakReference<>(paintView);
        applyDraftSize();
        paintView.requestRenderForce();
        new Thread(new QueueEventTask(this, weakPaintView, useDraft, start)).start();
    }

    /**
     * One of the ReplayState constants. It starts at 0, which matches none of them, so pause and
     * resume do nothing before the first start.
     */
    private int replayState;

    /**
     * Rebuilds the auto-save redo/undo tail from the existing tail plus the live queue. Actions
     * are grouped per layer key into undo and redo stacks. Once a key has more than
     * UndoConfig.MAX_UNDO_COUNT, its oldest actions are committed into all-actions, along with
     * view actions numbered at or before them. What is still undoable is stored back, sorted, as
     * the new redo/undo list, and the live queue is emptied.
     */
    public void rebuildRedoUndoActions() {
        SparseArray<List<ActionFragment>> userRedos = new SparseArray<>();
        SparseArray<List<ActionFragment>> userUndos = new SparseArray<>();
        SparseArray<List<ActionFragment>> beginActions = new SparseArray<>();
        SparseArray<List<ActionFragment>> userActions = new SparseArray<>();

        DrawModel.DrawData.Builder autoSaveBuilder = drawInfo.getAutoSaveDrawDataBuilder();
        List<Any> rawUndoList = autoSaveBuilder.getRedoUndoActionsList();
        List<Any> otherActionList = autoSaveBuilder.getOtherReplayActionsList();
        // Redo/undo entries come before live ones, so numbering follows that order.
        List<Any> combinedList = new ArrayList<>();
        combinedList.addAll(rawUndoList);
        combinedList.addAll(otherActionList);
        // Every message gets the next number, including non-PaintMsg ones, which are kept in no
        // list and so drop out of the rebuilt data.
        int actionNumber = 1;
        for (Any msg : combinedList) {
            if (msg.is(LayerAction.PaintMsg.class)) {
                try {
                    LayerAction.PaintMsg paintMsg = msg.unpack(LayerAction.PaintMsg.class);
                    Any childMsg = paintMsg.getMsg();
                    int key = paintMsg.getKey();
                    List<ActionFragment> userRedoList = userRedos.get(key);
                    if (userRedoList == null) {
                        userRedoList = new ArrayList<>();
                        userRedos.put(key, userRedoList);
                    }

                    List<ActionFragment> userUndoList = userUndos.get(key);
                    if (userUndoList == null) {
                        userUndoList = new ArrayList<>();
                        userUndos.put(key, userUndoList);
                    }

                    List<ActionFragment> pendingBegins = beginActions.get(key);
                    if (pendingBegins == null) {
                        pendingBegins = new ArrayList<>();
                        beginActions.put(key, pendingBegins);
                    }
                    List<ActionFragment> userCombined = userActions.get(key);
                    if (userCombined == null) {
                        userCombined = new ArrayList<>();
                        userActions.put(key, userCombined);
                    }
                    // Every PaintMsg, including undo and redo commands, is kept in the key's
                    // combined list; trimming later decides which of them stay.
                    ActionFragment fragment = new ActionFragment(null, actionNumber, msg);
                    userCombined.add(fragment);
                    // Undo moves the newest undoable action to the redo stack and redo moves it
                    // back. Example: draw 1, draw 2, undo gives undo [1], redo [2]; a new draw 4
                    // then clears redo, giving undo [1, 4]. With an empty stack the command has no
                    // effect.
                    if (childMsg.is(LayerAction.RedoUndoMsg.class)) {
                        LayerAction.RedoUndoMsg ruMsg = childMsg.unpack(LayerAction.RedoUndoMsg.class);
                        if (ruMsg.getUndo()) {
                            if (userUndoList.size() > 0) {
                                userRedoList.add(userUndoList.remove(userUndoList.size() - 1));
                            }
                        } else {
                            if (userRedoList.size() > 0) {
                                userUndoList.add(userRedoList.remove(userRedoList.size() - 1));
                            }
                        }
                    } else if (isViewAction(childMsg)) {
                        // View actions don't enter the undo stacks. They wait in pendingBegins
                        // until an older undoable action is committed.
                        pendingBegins.add(fragment);
                    } else {
                        // Any regular action clears the redo stack, as a new edit does.
                        userRedoList.clear();
                        userUndoList.add(fragment);
                        // The oldest undoable action is committed for as long as the two stacks
                        // together are over the limit.
                        while (userRedoList.size() + userUndoList.size() > UndoConfig.MAX_UNDO_COUNT) {
                            ActionFragment firstUndo = userUndoList.get(0);

                            //先清除View动作
                            while (pendingBegins.size() > 0) {
                                ActionFragment beginFragment = pendingBegins.get(0);
                                // View actions numbered up to the committed action are committed
                                // first, so their order relative to it is kept.
                                if (beginFragment.getNumber() > firstUndo.getNumber()) {
                                    break;
                                }
                                autoSaveBuilder.addAllActions(beginFragment.getAction());
                                pendingBegins.remove(0);
                            }

                            autoSaveBuilder.addAllActions(firstUndo.getAction());
                            userUndoList.remove(0);
                        }

                        // The oldest action still undoable: undo[0], or the last redo entry (the
                        // earliest one undone) when nothing is left to undo. Combined entries
                        // numbered below it are dropped because they are already committed.
                        int firstActionNumber = Integer.MAX_VALUE;
                        if (userUndoList.size() > 0) {
                            firstActionNumber = userUndoList.get(0).getNumber();
                        } else if (userRedoList.size() > 0) {
                            firstActionNumber = userRedoList.get(userRedoList.size() - 1).getNumber();
                        }

                        while (userCombined.size() > 0) {
                            ActionFragment frag = userCombined.get(0);
                            if (frag.getNumber() < firstActionNumber) {
                                userCombined.remove(0);
                            } else {
                                break;
                            }
                        }


                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            actionNumber++;
        }
        List<ActionFragment> redoUndoActions = new ArrayList<>();
        for (int i = 0; i < userActions.size(); i++) {
            List<ActionFragment> fragments = userActions.valueAt(i);
            redoUndoActions.addAll(fragments);
        }

        // Fragments from all keys are merged and ordered by PaintView's fragment comparator before
        // being written back.
        Collections.sort(redoUndoActions, paintView.mFragComparator);
        autoSaveBuilder.clearRedoUndoActions();
        //保存redoUndo动作
        for (ActionFragment fragment : redoUndoActions) {
            autoSaveBuilder.addRedoUndoActions(fragment.getAction());
        }
        //清空其他动作
        autoSaveBuilder.clearOtherReplayActions();

        // Counts and redoUndoList are refreshed so nextReplayAction and progress use the rebuilt
        // lists.
        allActionsCount = autoSaveBuilder.getAllActionsCount();
        redoUndoCount = autoSaveBuilder.getRedoUndoActionsCount();
        totalCount = allActionsCount + redoUndoCount;
        redoUndoList = autoSaveBuilder.getRedoUndoActionsList();

    }

    /**
     * Logging is on for a non-empty work id when the work isn't local or checkAutoSave is set.
     */
    public void setWorkId(String workId, boolean isWorkLocal, boolean checkAutoSave) {
        this.workId = workId;
        logEnabled = !isWorkLocal || checkAutoSave;
        logEnabled = logEnabled && !TextUtils.isEmpty(workId);
    }

    public boolean isReplayFinished() {
        return replayState == ReplayState.FINISHED;
    }

    /**
     * A paused replay resumes with its recorded task. A finished auto-save replay tries to
     * continue from the live queue, and a finished recorded replay restarts from the beginning.
     */
    public void onResume() {
        if (replayState == ReplayState.PAUSED) {
            if (currentTask != null) {
                replayState = ReplayState.RUNNING;
                currentTask.run();
            }
        } else if (replayState == ReplayState.FINISHED) {
            if (autoSaveReplay) {
                resumeReplay();
            } else {
                resetReplayState();
                replayState = ReplayState.RUNNING;
                startReplayThread(useCachedDraft, true);
            }
        }
    }

    /**
     * Sets actionCursor so the next read starts at this index. resetReplayState sets it back to 0.
     */
    public void setStartIndex(int index) {
        this.actionCursor = index;
    }

    public ReplayController setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Configures live auto-save replay: no progress listener, normal speed, and a fresh
     * main-looper handler. It doesn't start anything; resumeReplay does.
     */
    public void initReplay() {
        progressListener = null;
        pathBuilder.reset();
        pointIndex = 0;
        pointCount = 0;
        useCachedDraft = false;
        autoSaveReplay = true;
        applyNormalSpeed();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public interface CountListener {
        void onCountsChanged(SparseIntArray actionCounts);
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public void setOwnDraft(boolean ownDraft) {
        this.ownDraft = ownDraft;
    }

    public void setProgressListener(ReplayListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Fixed profiles: fast is step 8, budget 4, delay 10 ms, render rate 8; normal is step 1,
     * budget 8, delay 20 ms, render rate 1. In NORMAL lines the budget is still capped by
     * calcDelayFromSpeed(step), 2 at step 1.
     */
    public void setFastReplay(boolean fastReplay) {
        if (fastReplay) {
            replayStep = 8;
            sampleCount = 4;
            frameDelay = 10;
            paintView.setmRenderRate(8);
        } else {
            replayStep = 1;
            sampleCount = 8;
            frameDelay = 20;
            paintView.setmRenderRate(1);
        }
    }

    /**
     * Maps a replay step to a point budget: (4·step − 3)·2. Example: 1 gives 2, 16 gives 122, 32
     * gives 250.
     */
    private int calcDelayFromSpeed(int replayStep) {
        return (replayStep * 4 - 3) * 2;
    }

    private SparseArray<PaintView.PointerState> pointerStates;

    public void setPointerStates(SparseArray<PaintView.PointerState> pointerStates) {
        this.pointerStates = pointerStates;
    }
    private SparseArray<PaintView.LayerState> layerStates ;
    public void setLayerStates(SparseArray<PaintView.LayerState> layerStates) {
        this.layerStates = layerStates;
    }

    public ReplayController setHasDraftSize(boolean hasDraftSize) {
        this.hasDraftSize = hasDraftSize;
        return this;
    }

    /**
     * Plain int constants for replayState.
     */
    private static class ReplayState {
        static final int RUNNING = 1;
        static final int PAUSED = 2;
        static final int FINISHED = 3;
    }

    /**
     * True when the replayed draft belongs to the current user. It decides whether live actions
     * are replayed as someone else's and whether the user's brush is restored.
     */
    public boolean ownDraft;
    /**
     * Starts in IMAGE mode, in which scale animations reset the canvas instead of moving it.
     */
    private PaintView.REPLAY_MODE replayMode = PaintView.REPLAY_MODE.IMAGE;
    private float zoom;
    private float canvasWidth;
    private float canvasHeight;
    private boolean useCachedDraft;
    /**
     * Path points generated since the last render; reset to 0 after each render and compared with
     * the per-frame budget.
     */
    private int pointCount;
    /**
     * A larger step gives a larger budget and a shorter delay, through setReplaySpeed or
     * setFastReplay.
     */
    private int replayStep = 1;//回放加速比率
    private boolean autoSaveReplay;

    /**
     * baseZoom is never changed, so this is zoom itself; a zoom of 0 would make every scaled
     * coordinate 0.
     */
    private float getRelativeZoom(){
        return zoom / baseZoom;
    }


}
