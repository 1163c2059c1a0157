package app.resource;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.protobuf.Any;
import com.google.protobuf.BoolValue;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.melteria.draw.model.CanvasSizeChangeRet;
import net.melteria.draw.paint.HSJPath;
import net.melteria.draw.paint.BrushRenderer;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.DrawModel.DrawLine.BrushType;
import net.melteria.draw.paint.model.DrawModel.DrawLine.LineType;
import net.melteria.draw.paint.model.DrawModel.LayerInfo;
import net.melteria.draw.paint.model.DrawModel.MirrorInfo;
import net.melteria.draw.paint.model.LayerAction;

import app.util.FileUtils2;

import app.state.AppState;

import layer.Layer;

import app.crypto.StringCipher;

public class ReplayController {

    private final HSJPath brushPath = new HSJPath();
    private DrawModel.DrawLine currentLine;
    private int currentUserId;
    private int currentKey;
    private int currentFrameId;
    private BrushModel.Brush.Builder brushBuilder;
    private BrushModel.Brush currentBrush;
    private LayerAction.LayerSelectionMove pendingSelectionMove;
    private LayerAction.LayerSelectionMoveV2 pendingSelectionMoveV2;
    private LayerAction.LayerSelectionDeformation pendingSelectionDeformation;
    private Any pendingDeformationAny;
    private int pointIndex;
    private int sampledCount;
    private PaintView paintView;
    private PaintView.REPLAY_MODE replayMode = PaintView.REPLAY_MODE.DEFAULT;
    private LayerManager layerManager;
    private boolean isDraftReplay = false;
    private DrawInfo drawInfo;
    private float draftWidth;
    private float draftHeight;
    private float canvasScale;
    private float sourceWidth;
    private float sourceHeight;
    private SparseArray<PaintView.CursorState> cursorStates;
    private SparseArray<PaintView.RenderState> renderStates;
    private SparseIntArray pointCounts = new SparseIntArray();
    private int renderRate = 1;
    private int sampleStep;
    private long frameDelay;
    private boolean fromOtherActions = false;
    private SparseArray<HashSet<String>> brushIdsByUser = new SparseArray<>();
    private String draftId;
    private boolean usesDraftId;
    private List<Runnable> finishCallbacks = new ArrayList<>();
    private ProgressListener progressListener;
    private PointCountListener selectionListener;
    private BrushRenderer drawBuffer;
    private boolean isPreviewReplay = false;
    private int actionIndex = 0;
    private int historyBaseCount;
    private int redoUndoCount;
    private float viewWidth;
    private float viewHeight;
    private float transX0;
    private float transY0;
    private float scaleX0;
    private float scaleY0;
    private float skewX0;
    private float skewY0;
    private float transXTarget;
    private float transYTarget;
    private float scaleXTarget;
    private float scaleYTarget;
    private float skewXTarget;
    private float skewY;
    private int selectionActionIndex = 0;
    private int replayState = 0;
    private LayerAction.LiquefyAction pendingLiquefy;
    private Any pendingLiquefyAny;
    private Layer liquefyLayer;
    private LayerAction.FilterAction pendingFilter;
    private Any pendingFilterAny;
    private Layer filterLayer;
    private int filterKey;
    private int filterUserId;
    private int liquefyLayerKey;
    private int liquefyUserId;
    private int processedCount;
    private int totalCount;
    private int reportedPercent;
    private Handler handler = null;
    private Any lastOtherAction = null;
    private boolean autoSaveDraft;
    public boolean ownedByLocal;
    private Any deferredAction = null;
    private Rect lineDirtyRect = new Rect();
    private Rect dirtyRect = new Rect();
    private Rect totalDirtyRect = new Rect();
    private BrushModel.Brush.Builder savedBrushBuilder;
    private DrawModel.DrawLine.LineType savedLineType;
    private Layer opacityLayer;
    private float targetOpacity;
    private int opacityFrameId;
    private float currentOpacity;
    private List<Any> redoUndoActions;
    private Runnable pendingTask;
    private Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            if (replayState != 1) return;

            if (paintView.checkGLContextValid()) {

                Any act;
                boolean deferred = true;

                if (deferredAction != null) {
                    act = deferredAction;
                    deferredAction = null;
                } else {
                    act = nextReplayAction();
                    processedCount++;
                    while (act != null && shouldSkipAction(act)) {
                        act = nextReplayAction();
                        processedCount++;
                    }
                    deferred = false;
                }

                if (act == null) {
                    completeReplay();
                    return;
                }

                if (!isDraftReplay) {
                    updateProgress();
                }
                replayAction(act, deferred);

            } else {
                Runnable task = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(task);
                    }
                }, 300);
            }
        }
    };
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                drawTask.run();
            } else {
                paintView.queueEvent(drawTask);
            }
        }
    };
    private Runnable filterTask = new Runnable() {
        @Override
        public void run() {
            if (replayState != 1) return;

            if (paintView.checkGLContextValid()) {
                Any act = nextFilterAction();
                while (act != null && shouldSkipAction(act)) {
                    act = nextFilterAction();
                }

                if (act == null) {
                    boolean localReplay = (isDraftReplay && !ownedByLocal) || fromOtherActions;
                    renderStates.get(currentKey).filterActive = false;
                    if (!pendingFilter.getPenMode()) {
                        paintView.replaySettingFilter(currentKey, currentUserId, pendingFilterAny, filterLayer, pendingFilter.getType(), pendingFilter.getParams(), 0, false, null);
                    }
                    paintView.endSettingFilter(pendingFilterAny, pendingFilter.getPenMode(), filterKey, true, localReplay);

                    pendingFilterAny = null;
                    pendingFilter = null;
                    filterLayer = null;
                    processedCount++;
                    updateProgress();
                    scheduleNextTask();
                } else {
                    replayAction(act, false);
                }
            } else {
                Runnable task = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(task);
                    }
                }, 300);
            }
        }
    };
    private Runnable filterDispatchTask = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                filterTask.run();
            } else {
                paintView.queueEvent(filterTask);
            }
        }
    };
    private Runnable liquefyTask = new Runnable() {
        @Override
        public void run() {
            if (replayState != 1) return;

            if (paintView.checkGLContextValid()) {
                Any act = nextLiquefyAction();
                while (act != null && shouldSkipAction(act)) {
                    act = nextLiquefyAction();
                }

                if (act == null) {
                    boolean localReplay = (isDraftReplay && !ownedByLocal) || fromOtherActions;
                    paintView.liquefyEnd(pendingLiquefyAny, liquefyLayer, liquefyLayerKey, liquefyUserId, true, true, localReplay);
                    pendingLiquefy = null;
                    liquefyLayer = null;
                    pendingLiquefyAny = null;
                    processedCount++;
                    updateProgress();
                    scheduleNextTask();
                } else {
                    replayAction(act, false);
                }
            } else {
                Runnable task = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(task);
                    }
                }, 300);
            }
        }
    };
    private Runnable liquefyDispatchTask = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                liquefyTask.run();
            } else {
                paintView.queueEvent(liquefyTask);
            }
        }
    };
    private Runnable selectionMoveTask = new Runnable() {
        @Override
        public void run() {
            if (replayState != 1) return;

            if (paintView.checkGLContextValid()) {
                Any act = nextSelectionAction();
                while (act != null && shouldSkipAction(act)) {
                    act = nextSelectionAction();
                }

                if (act == null) {
                    if (pendingSelectionMove != null) {
                        act = pendingSelectionMove.getMoveParams();
                    } else if (pendingSelectionMoveV2 != null) {
                        act = pendingSelectionMoveV2.getMoveParams();
                    } else if (pendingSelectionDeformation != null) {
                        act = Any.pack(pendingSelectionDeformation.getMoveParams());
                    }
                    processedCount++;
                    updateProgress();
                }
                replayAction(act, false);
            } else {
                Runnable task = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(task);
                    }
                }, 300);
            }
        }
    };
    private Runnable selectionMoveDispatchTask = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                selectionMoveTask.run();
            } else {
                paintView.queueEvent(selectionMoveTask);
            }
        }
    };
    private Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            if (replayState != 1) return;

            if (paintView.checkGLContextValid()) {
                replayCurrentLine();
            } else {
                Runnable task = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        paintView.queueEvent(task);
                    }
                }, 300);
            }
        }
    };
    private Runnable renderDispatchTask = new Runnable() {
        @Override
        public void run() {
            if (paintView.glThread()) {
                renderTask.run();
            } else {
                paintView.queueEvent(renderTask);
            }
        }
    };
    private Runnable opacityTask = new Runnable() {
        @Override
        public void run() {
            paintView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (replayState != 1) return;

                    if (paintView.checkGLContextValid()) {
                        boolean end = false;
                        if (currentOpacity < targetOpacity) {
                            currentOpacity += 0.1f;
                            if (currentOpacity >= targetOpacity) {
                                currentOpacity = targetOpacity;
                                end = true;
                            } else {
                                end = false;
                            }
                        } else {
                            currentOpacity -= 0.1f;
                            if (currentOpacity <= targetOpacity) {
                                currentOpacity = targetOpacity;
                                end = true;
                            } else {
                                end = false;
                            }
                        }

                        paintView.changeLayerOpacity(currentKey, currentUserId, opacityLayer, targetOpacity, false, opacityFrameId, false, end);
                        if (!end) {
                            handler.post(opacityTask);
                            pendingTask = opacityTask;
                        } else {
                            handler.post(startTask);
                            pendingTask = startTask;
                        }

                    } else {
                        Runnable task = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                paintView.queueEvent(task);
                            }
                        }, 300);
                    }
                }
            });
        }
    };
    private float baseCanvasScale = 1.0f;

    private final RectF unboundedRect = new RectF(-50000.0F, -50000.0F, 50000.0F, 50000.0F);

    private final String scaleKey = StringCipher.decrypt("");
    private final String skewXKey = StringCipher.decrypt("");
    private final String transXKey = StringCipher.decrypt("");
    private final String transYKey = StringCipher.decrypt("");
    private final String skewYKey = StringCipher.decrypt("");

    private GeneratedMessageV3 scaleMessage(Any act) {
        try {
            GeneratedMessageV3 newMsg = null;
            LayerAction.PaintMsg.Builder paintMsgBuilder = null;
            Any msgAny;
            if (act.is(LayerAction.PaintMsg.class)) {
                paintMsgBuilder = Any.newBuilder(act).build().unpack(LayerAction.PaintMsg.class).toBuilder();
                msgAny = paintMsgBuilder.getMsg();
            } else {
                msgAny = Any.newBuilder(act).build();
            }

            if (msgAny.is(DrawModel.DrawLine.class)) {
                final float scaleFactor = getScaleFactor();
                DrawModel.DrawLine.Builder lineBuilder = msgAny.unpack(DrawModel.DrawLine.class).toBuilder();
                final Iterator<DrawModel.DrawPoint.Builder> pointIterator = lineBuilder.getPointsBuilderList().iterator();
                DrawModel.DrawPoint.Builder point;
                while (pointIterator.hasNext()) {
                    point = pointIterator.next();
                    point.setX(point.getX() * scaleFactor);
                    point.setY(point.getY() * scaleFactor);
                }
                newMsg = lineBuilder.build();
            } else if (msgAny.is(LayerAction.PlacePhotoAction.class)) {
                final float scaleFactor = getScaleFactor();
                LayerAction.PlacePhotoAction.Builder actBuilder = msgAny.unpack(LayerAction.PlacePhotoAction.class).toBuilder();
                actBuilder.setLeft(actBuilder.getLeft() * scaleFactor);
                actBuilder.setTop(actBuilder.getTop() * scaleFactor);
                actBuilder.setWidth(actBuilder.getWidth() * scaleFactor);
                actBuilder.setHeight(actBuilder.getHeight() * scaleFactor);
                newMsg = actBuilder.build();
            } else if (msgAny.is(LayerAction.LayerSelectionMove.class)) {
                return null;
            } else if (msgAny.is(LayerAction.LayerSelectionMoveV2.class)) {
                return null;
            } else if (msgAny.is(LayerAction.LayerSelectionDeformation.class)) {
                return null;
            } else if (msgAny.is(LayerAction.PaintPotAction.class)) {
                final float scaleFactor = getScaleFactor();
                LayerAction.PaintPotAction.Builder actBuilder = msgAny.unpack(LayerAction.PaintPotAction.class).toBuilder();
                actBuilder.setX(actBuilder.getX() * scaleFactor);
                actBuilder.setY(actBuilder.getY() * scaleFactor);
                actBuilder.setMinX((int) (actBuilder.getMinX() * scaleFactor));
                actBuilder.setMinY((int) (actBuilder.getMinY() * scaleFactor));
                actBuilder.setMaxX((int) (actBuilder.getMaxX() * scaleFactor));
                actBuilder.setMaxY((int) (actBuilder.getMaxY() * scaleFactor));
                actBuilder.setExpandPixelCount(Math.round(actBuilder.getExpandPixelCount() * scaleFactor));
                newMsg = actBuilder.build();
            } else if (msgAny.is(LayerAction.DeformationAction.class)) {
                final float scaleFactor = getScaleFactor();
                LayerAction.DeformationAction.Builder actBuilder = msgAny.unpack(LayerAction.DeformationAction.class).toBuilder();
                LayerAction.DeformationParams.Builder paramBuilder = actBuilder.getDeforParams().toBuilder();
                paramBuilder.setBmH(paramBuilder.getBmH() * scaleFactor);
                paramBuilder.setBmW(paramBuilder.getBmW() * scaleFactor);
                paramBuilder.setCanvasH(paramBuilder.getCanvasH() * scaleFactor);
                paramBuilder.setCanvasW(paramBuilder.getCanvasW() * scaleFactor);
                paramBuilder.setLeft(paramBuilder.getLeft() * scaleFactor);
                paramBuilder.setRight(paramBuilder.getRight() * scaleFactor);
                paramBuilder.setTop(paramBuilder.getTop() * scaleFactor);
                paramBuilder.setBottom(paramBuilder.getBottom() * scaleFactor);
                actBuilder.setDeforParams(paramBuilder);

                final Iterator<LayerAction.MsgPoint.Builder> pointIterator = actBuilder.getPointsBuilderList().iterator();
                LayerAction.MsgPoint.Builder point;
                while (pointIterator.hasNext()) {
                    point = pointIterator.next();
                    point.setX(point.getX() * scaleFactor);
                    point.setY(point.getY() * scaleFactor);
                }

                newMsg = actBuilder.build();
            } else {
                return null;
            }
            if (paintMsgBuilder != null && newMsg != null)
                return paintMsgBuilder.setMsg(Any.pack(newMsg)).build();
            return newMsg;
        } catch (InvalidProtocolBufferException e) {

        }
        return null;
    }

    private boolean isLayerSettingAction(Any act) {
        return act.is(LayerAction.ScaleAction.class)
                || act.is(LayerAction.HideShowAction.class)
                || act.is(LayerAction.LockLayerAlphaAction.class)
                || act.is(LayerAction.ChangeBgVisibleAction.class);
    }

    private boolean isLiquefyLayerId(String layerId) {
        return StringCipher.decrypt("").equals(layerId);
    }

    private boolean isSelectionLayerId(String layerId) {
        return StringCipher.decrypt("").equals(layerId)
                || pendingSelectionDeformation != null
                || pendingSelectionMove != null
                || pendingSelectionMoveV2 != null;
    }

    private boolean shouldSkipAction(Any act) {
        if (isDraftReplay) {
            if (act.is(LayerAction.PaintMsg.class)) {
                try {
                    final LayerAction.PaintMsg paintMsg = Any.newBuilder(act).build().unpack(LayerAction.PaintMsg.class);
                    if (!ownedByLocal && paintMsg.getUserId() == AppState.currentUser.getId()){
                        return true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        } else if (isPreviewReplay) {
            // 预览模式不播放缩放
            if (act.is(LayerAction.ScaleAction.class)) {
                return true;
            }
        } else {
            if (replayMode != PaintView.REPLAY_MODE.SKIP_SCALE && act.is(LayerAction.ScaleAction.class)) {
                return true;
            }
        }
        return false;
    }

    private void animateScaleStep(long duration) {
        animateCanvasState(scaleX0, scaleXTarget, transX0, transXTarget, transY0, transYTarget, skewX0, skewXTarget, skewY0, skewY, duration);
    }

    private void onScaleAnimationUpdate(ValueAnimator animation, ValueAnimator valueAnimator) {
        if (replayMode == PaintView.REPLAY_MODE.DEFAULT) {
            animation.cancel();
            paintView.setCanvasState(1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        } else {
            float newScale = (float) valueAnimator.getAnimatedValue(scaleKey);
            float newSkewX = (float) valueAnimator.getAnimatedValue(skewXKey);
            float newTransX = (float) valueAnimator.getAnimatedValue(transXKey);
            float newTransY = (float) valueAnimator.getAnimatedValue(transYKey);
            float newSkewY = (float) valueAnimator.getAnimatedValue(skewYKey);
            paintView.setCanvasState(newScale, newScale, newSkewX, newTransX, newTransY, newSkewY);
        }
    }

    private void completeReplay() {
        if (!isDraftReplay || ownedByLocal) {
            if (!paintView.isReplayDraft()) {
                AppState.brushBuilders.put(paintView.MINE_KEY, savedBrushBuilder);
                paintView.setLineType(savedLineType, paintView.MINE_KEY);
            }
            paintView.endLayerSelectionState(paintView.MINE_KEY);
        }
        replayState = 3;
        if (progressListener != null) {
            progressListener.onComplete();
        }
        for (Runnable task : finishCallbacks) {
            if (task != null) task.run();
        }
        finishCallbacks.clear();
    }

    private void animateCanvasState(float startScale, float endScale,
                                    float startTransX, float endTransX,
                                    float startTransY, float endTransY,
                                    float startSkewX, float endSkewX,
                                    float startSkewY, float endSkewY,
                                    long duration) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(scaleKey, startScale, endScale),
                PropertyValuesHolder.ofFloat(skewXKey, startTransX, endTransX),
                PropertyValuesHolder.ofFloat(transXKey, startTransY, endTransY),
                PropertyValuesHolder.ofFloat(transYKey, startSkewX, endSkewX),
                PropertyValuesHolder.ofFloat(skewYKey, startSkewY, endSkewY)
        );
        animator.setDuration(duration);

        animator.addUpdateListener(valueAnimator -> onScaleAnimationUpdate(animator, valueAnimator));
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleNextTask();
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

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                scheduleNextTask();
            }
        });
        animator.start();
    }

    private void resetRenderSpeed() {
        setRenderSpeed(false);
    }

    private void scheduleNextTask() {
        final int renderCount = paintView.getmCurRenderCount();
        boolean hasSelectionAction = (pendingSelectionMove != null || pendingSelectionMoveV2 != null || pendingSelectionDeformation != null);
        boolean hasLiquefyAction = (pendingLiquefy != null);
        boolean hasFilterAction = (pendingFilter != null);
        if (hasSelectionAction) {
            if (renderCount == 0) {
                handler.postDelayed(selectionMoveDispatchTask, frameDelay);
            } else {
                paintView.queueEvent(selectionMoveDispatchTask);
            }
            pendingTask = selectionMoveDispatchTask;
        } else if (hasLiquefyAction) {
            if (renderCount == 0) {
                handler.postDelayed(liquefyDispatchTask, frameDelay);
            } else {
                paintView.queueEvent(liquefyDispatchTask);
            }
            pendingTask = liquefyDispatchTask;
        } else if (hasFilterAction) {
            if (renderCount == 0) {
                handler.postDelayed(filterDispatchTask, frameDelay);
            } else {
                paintView.queueEvent(filterDispatchTask);
            }
            pendingTask = filterDispatchTask;
        } else {
            if (renderCount == 0) {
                handler.postDelayed(startTask, frameDelay);
            } else {
                paintView.queueEvent(startTask);
            }
            pendingTask = startTask;
        }
    }

    private void applyAutoSaveDraftSize() {
        if (autoSaveDraft) {
            final DrawModel.DrawData.Builder drawDataBuilder = drawInfo.getAutoSaveDrawDataBuilder();
            drawDataBuilder.setBgColor(-1).setBgIsHide(false);
            draftWidth = sourceWidth;
            draftHeight = sourceHeight;
            DrawModel.DrawData.CanvasRateType rateType = drawDataBuilder.getInitRateType();
            if (rateType == DrawModel.DrawData.CanvasRateType.Unknown) {
                rateType = drawDataBuilder.getCanvasRateType();
            }
            paintView.setDraftSize((int) (draftWidth * canvasScale), (int) (draftHeight * canvasScale), rateType, false);
        }
    }

    private void resetReplayState() {
        layerManager.clear();
        brushPath.reset();

        currentLine = null;
        pointIndex = 0;
        sampledCount = 0;
        pendingTask = null;
        actionIndex = 0;
        processedCount = 0;
        reportedPercent = 0;
        for (int i = 0; i < cursorStates.size(); i++) {
            cursorStates.valueAt(i).hasPosition = false;
        }
        pointCounts.clear();
        paintView.endLayerSelectionState(currentKey);
        paintView.clearSelectionArea(currentKey, currentUserId, 0, false, false, false);
    }

    private void updateProgress() {
        int progress = (int) (processedCount * 1.0f / totalCount * 100);
        if (progress > reportedPercent) {
            reportedPercent = progress;
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
        }
    }

    private boolean isFilterLayerId(String layerId) {
        return StringCipher.decrypt("").equals(layerId);
    }

    private boolean isLineWithinBounds(DrawModel.DrawLine line) {
        if (line == null) {
            return false;
        } else {
            Iterator<DrawModel.DrawPoint> pointIterator = line.getPointsList().iterator();
            DrawModel.DrawPoint point;
            do {
                if (!pointIterator.hasNext()) {
                    return true;
                }
                point = pointIterator.next();
            } while (unboundedRect.contains(point.getX(), point.getY()));
            return false;
        }
    }

    private void replayFilterOnRect(DrawModel.DrawLine.BrushType brushType, boolean justSalix, Rect dirtyRect) {
        if (pendingFilter != null) {
            int brushMode = 0;
            if (pendingFilter.getPenMode()) {
                BrushModel.Brush.Builder brushBuilder = AppState.brushBuilders.get(currentKey);
                brushMode = (brushType == DrawModel.DrawLine.BrushType.BRU_SMEAR ? 3 : (brushBuilder.getEraser() ? 2 : 1));
            }

            paintView.replaySettingFilter(currentKey, currentUserId, pendingFilterAny, filterLayer, pendingFilter.getType(), pendingFilter.getParams(), brushMode, justSalix, dirtyRect);
        }
    }

    private void replayCurrentLine() {
        if (currentLine != null) {
            final PaintView.RenderState state = renderStates.get(currentKey);
            final BrushRenderer strokeBuffer = state.strokeBuffer;
            final BrushRenderer tempBuffer = state.tempBuffer;
            final BrushRenderer previewBuffer = state.previewBuffer;
            final Layer activeLayer = getOrCreateLayer(currentKey, ""+currentLine.getLayerId(), true);
            final boolean isSelectionLayer = isSelectionLayerId(""+currentLine.getLayerId());
            // 判断是像素画模式
            final boolean isPixelCanvas = paintView.isPixelCanvas();
            final boolean isFirstSegment = pointIndex == 0;
            int prevRenderRate = renderRate;

            float paintWidth = brushBuilder.getWidth();
            boolean useDynamicSpread = brushBuilder.getSpread();
            int spreadPoints = Math.max(1, brushBuilder.getSpreadPoints());
            int sampleStepScale = (useDynamicSpread && spreadPoints > 4 && brushBuilder.getSpacing() < 0.2F) ? 1 : 0;
            if (pendingFilter != null || sampleStepScale != 0) {
                if (paintWidth < 50.0F) {
                    if (renderRate > 16) {
                        setReplaySpeed(16);
                    }
                } else if (paintWidth < 100.0F) {
                    if (renderRate > 8) {
                        setReplaySpeed(8);
                    }
                } else if (paintWidth < 200.0F) {
                    if (renderRate > 4) {
                        setReplaySpeed(4);
                    }
                } else if (paintWidth < 400.0F) {
                    if (renderRate > 2) {
                        setReplaySpeed(2);
                    }
                } else if (renderRate > 1) {
                    setReplaySpeed(1);
                }
            }

            lineDirtyRect.setEmpty();
            DrawModel.DrawLine.LineType lineType = currentLine.getLineType();
            MirrorInfo.Builder mirrorInfoBuilder = null;
            if (currentLine.getMirror() != null && currentLine.getMirror().getMirrorType() != 0) {
                mirrorInfoBuilder = currentLine.getMirror().toBuilder();
                mirrorInfoBuilder.setCenterX(mirrorInfoBuilder.getCenterX() * canvasScale);
                mirrorInfoBuilder.setCenterY(mirrorInfoBuilder.getCenterY() * canvasScale);
            }
            BrushType brushType;
            brushType = currentLine.getBrushType();
            renderStates.get(currentKey).lastBrushType = brushType;
            boolean isSmudge = brushType == BrushType.BRU_SMEAR;
            boolean isBrushLine = (brushType.ordinal() >= 2 && brushType.ordinal() <= 7);
            if ((isSmudge || isBrushLine) && isFirstSegment) {
                AppState.getSettings().updateCanvasSize(activeLayer.getHeight(), activeLayer.getWidth(), true);
                tempBuffer.drawSurfaceRect(activeLayer.getNativeLayer().getSurface(), 1.0F, false, PaintView.BlitType.NORMAL, 0);
            }
            dirtyRect.setEmpty();
            boolean replaced = false;
            // 本段最后处理到的位置，用于更新用户光标
            float latestX = 0.0F;
            float latestY = 0.0F;

            if (currentLine.hasMagicStick()) {
                try {
                    strokeBuffer.flush();

                    final DrawModel.MagicStickInfo info = currentLine.getMagicStick().unpack(DrawModel.MagicStickInfo.class);
                    final int minX = (int) (info.getMinX() * canvasScale);
                    final int minY = (int) (info.getMinY() * canvasScale);
                    final int maxX = (int) (info.getMaxX() * canvasScale);
                    final int maxY = (int) (info.getMaxY() * canvasScale);
                    final float potX = info.getPotX() * canvasScale;
                    final float potY = info.getPotY() * canvasScale;
                    latestX = potX;
                    latestY = potY;
                    final int expandPixels = (int) (info.getExpand() * canvasScale);
                    final Layer srcLayer = layerManager.getLayer(currentKey, info.getLayerId());
                    if (srcLayer != null) {
                        Rect rect = paintView.paintPotFillColor(null, currentKey, currentUserId, currentFrameId, srcLayer, strokeBuffer,
                                (int) potX, (int) potY, minX, minY, maxX, maxY, -1, info.getSampleForAll(), false,
                                info.getVer(), false, false, info.getIsEraser(), expandPixels, info.getTolerance(), false, true, false, true);
                        if (rect != null) {
                            dirtyRect.union(rect);
                        }
                    }
                    pointIndex = currentLine.getPointsCount();
                    replaced = true;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            } else {
                int pointsCount = sampleStep;
                if (lineType == LineType.NORMAL) {
                    double spacing = Math.max(brushBuilder.getSpacing(), 1.0f / paintWidth);
                    pointsCount = (int) Math.round(2.0 * 400 * 400 / ((1.0 / spacing + 1.0) * paintWidth * paintWidth) * (paintWidth / 400) * sampleStep);
                    int maxPoints = getSampleStep(renderRate);
                    if (pointsCount > maxPoints) {
                        pointsCount = maxPoints;
                    } else if (pointsCount < 1) {
                        pointsCount = 1;
                    }
                }
                if (isSmudge || isBrushLine) {
                    pointsCount = 1;
                }
                int ver = currentLine.getVer();
                if (lineType == LineType.NORMAL || lineType == LineType.SALIXLEAF || lineType == LineType.SALIXLEAF_SOLID) {
                    if (pointIndex == 0) {
                        DrawModel.DrawPoint drawPoint = currentLine.getPoints(0);
                        int currentSampleCount = brushPath.getSampleCount();
                        brushPath.addPoint(drawPoint.getX(), drawPoint.getY(), drawPoint.getPressure());
                        if (currentLine.getPointsCount() == 1) {
                            float newPressure = currentLine.getVer() < 1 ? 100 : drawPoint.getPressure();
                            float x = drawPoint.getX();
                            float y = drawPoint.getY();
                            latestX = x;
                            latestY = y;
                            if (isBrushLine) {
                                brushPath.addBrushPoint(x, y, paintWidth, brushType);
                            } else {
                                brushPath.addPointVersioned(x, y, ver, newPressure);
                            }
                        }
                        ++pointIndex;
                        int newSampleCount = brushPath.getSampleCount();
                        sampledCount += (newSampleCount - currentSampleCount);
                    }

                    boolean khmDefaultShape = currentLine.hasPerspLineInfo();
                    while (pointIndex < currentLine.getPointsCount() && sampledCount < pointsCount) {
                        int currentSampleCount = brushPath.getSampleCount();
                        // nextPoint上一个点  prevPoint当前点
                        DrawModel.DrawPoint prevPoint = currentLine.getPoints(pointIndex);
                        DrawModel.DrawPoint nextPoint = currentLine.getPoints(pointIndex - 1);
                        if (khmDefaultShape) {
                            float x = prevPoint.getX();
                            float y = prevPoint.getY();
                            latestX = x;
                            latestY = y;
                            brushPath.addPointVersioned(x, y, ver, prevPoint.getPressure());
                        } else if (pointIndex == 1) {
                            float midX = (nextPoint.getX() + prevPoint.getX()) / 2;
                            float midY = (nextPoint.getY() + prevPoint.getY()) / 2;
                            latestX = midX;
                            latestY = midY;
                            if (ver <= 2) {
                                float newPressure = prevPoint.getPressure();
                                float currentX = prevPoint.getX();
                                float currentY = prevPoint.getY();
                                if (isBrushLine) {
                                    brushPath.addBrushPoint(currentX, currentY, paintWidth, brushType);
                                } else {
                                    brushPath.addPointVersioned(midX, midY, ver, newPressure);
                                }
                            }
                        } else if (pointIndex == currentLine.getPointsCount() - 1) {
                            float currentX = prevPoint.getX();
                            float currentY = prevPoint.getY();
                            latestX = currentX;
                            latestY = currentY;
                            if (ver <= 3) {
                                float newPressure = prevPoint.getPressure();
                                if (isBrushLine) {
                                    brushPath.addBrushPoint(currentX, currentY, paintWidth, brushType);
                                } else {
                                    brushPath.addPointVersioned(currentX, currentY, ver, newPressure);
                                }
                            } else {
                                if (isBrushLine) {
                                    brushPath.addBrushPoint(currentX, currentY, paintWidth, brushType);
                                } else {
                                    brushPath.addCurvePoint(nextPoint.getX(), nextPoint.getY(), currentX, currentY, prevPoint.getPressure(), ver);
                                }
                            }
                        } else {
                            float midX = (nextPoint.getX() + prevPoint.getX()) / 2;
                            float midY = (nextPoint.getY() + prevPoint.getY()) / 2;
                            latestX = midX;
                            latestY = midY;
                            if (ver >= 6) {
                                float pressure = (nextPoint.getPressure() + prevPoint.getPressure()) / 2;
                                float currentX = prevPoint.getX();
                                float currentY = prevPoint.getY();
                                if (isBrushLine) {
                                    brushPath.addBrushPoint(currentX, currentY, paintWidth, brushType);
                                } else {
                                    brushPath.addCurvePoint(nextPoint.getX(), nextPoint.getY(), midX, midY, pressure, ver);
                                }
                            } else {
                                float newPressure = prevPoint.getPressure();
                                float currentX = prevPoint.getX();
                                float currentY = prevPoint.getY();
                                if (isBrushLine) {
                                    brushPath.addBrushPoint(currentX, currentY, paintWidth, brushType);
                                } else {
                                    brushPath.addCurvePoint(nextPoint.getX(), nextPoint.getY(), midX, midY, newPressure, ver);
                                }
                            }
                        }
                        ++pointIndex;
                        int newSampleCount = brushPath.getSampleCount();
                        sampledCount += (newSampleCount - currentSampleCount);
                    }

                    if (sampledCount >= pointsCount || pointIndex >= currentLine.getPointsCount()) {
                        if (lineType != LineType.NORMAL) {
                            Rect mirrorRect;
                            if (pointIndex >= currentLine.getPointsCount()) {
                                mirrorRect = strokeBuffer.drawMirrorStroke(lineType.getNumber(),
                                        brushBuilder, brushPath, currentBrush.toBuilder(), tempBuffer, true, previewBuffer, ver, mirrorInfoBuilder, null);
                            } else {
                                mirrorRect = strokeBuffer.drawMirrorStroke(lineType.getNumber(),
                                        brushBuilder, brushPath, currentBrush.toBuilder(), tempBuffer, false, previewBuffer, ver, mirrorInfoBuilder, null);
                            }
                            lineDirtyRect = mirrorRect;
                        } else {
                            lineDirtyRect = (strokeBuffer.drawStrokePath(tempBuffer, brushPath,
                                    brushBuilder, drawInfo.getTexturesFolderPath(), 1.0F, true, isPixelCanvas, mirrorInfoBuilder, brushType, false, state.texturePaths.isEmpty() ? false : true, state.maskLayer, true, false, null));
                        }
                        dirtyRect.union(lineDirtyRect.left, lineDirtyRect.top, lineDirtyRect.right, lineDirtyRect.bottom);

                        paintView.processMirrorRect(currentKey, mirrorInfoBuilder, lineDirtyRect, totalDirtyRect, brushType);
                        replaced = true;
                    }
                } else {
                    if (pointIndex == 0) {
                        brushPath.reset();
                        strokeBuffer.flush();
                    }
                    boolean hasShapeInfo = false;
                    int pointsCount1 = currentLine.getPointsCount();
                    if (currentLine.hasShapeInfo()) {
                        try {
                            DrawModel.ShapeInfo shapeInfo = currentLine.getShapeInfo().unpack(DrawModel.ShapeInfo.class);
                            if (lineType == LineType.ELLIPSE) {
                                if (currentLine.getPointsCount() == 4) {
                                    brushPath.addEllipse(ver, currentLine.getPoints(0).getX(),
                                            currentLine.getPoints(0).getY(),
                                            currentLine.getPoints(1).getX(),
                                            currentLine.getPoints(1).getY(),
                                            currentLine.getPoints(2).getX(),
                                            currentLine.getPoints(2).getY(),
                                            currentLine.getPoints(3).getX(),
                                            currentLine.getPoints(3).getY());
                                }
                            } else if (lineType == LineType.CURVES) {
                                if (currentLine.getPointsCount() == 2) {
                                    brushPath.moveTo(currentLine.getPoints(0).getX(), currentLine.getPoints(0).getY());
                                    brushPath.lineTo(currentLine.getPoints(1).getX(), currentLine.getPoints(1).getY(), ver);
                                } else if (currentLine.getPointsCount() > 2) {
                                    List<PointF> curvePoints = new ArrayList<>();
                                    for (int j = 0; j < currentLine.getPointsCount(); j++) {
                                        DrawModel.DrawPoint point = currentLine.getPoints(j);
                                        curvePoints.add(new PointF(point.getX(), point.getY()));
                                    }
                                    brushPath.addCurve(curvePoints, 1F, shapeInfo.getClosed(), null);
                                }
                            } else {
                                hasShapeInfo = true;
                                if (currentLine.getPointsCount() > 0) {
                                    DrawModel.DrawPoint firstPoint = currentLine.getPoints(0);
                                    if (pointIndex == 0) {
                                        brushPath.moveTo(firstPoint.getX(), firstPoint.getY());
                                        ++pointIndex;
                                    }
                                    if (pointIndex < currentLine.getPointsCount()) {
                                        DrawModel.DrawPoint point = currentLine.getPoints(pointIndex);
                                        brushPath.lineTo(point.getX(), point.getY(), ver);
                                        ++pointIndex;
                                    }
                                    if (pointIndex >= currentLine.getPointsCount() && (lineType == LineType.RECTANGLE || lineType == LineType.POLYGON)) {
                                        brushPath.lineTo(firstPoint.getX(), firstPoint.getY(), ver);
                                    }
                                }
                            }
                            lineDirtyRect = strokeBuffer.drawStrokePath(tempBuffer, brushPath, brushBuilder,
                                    drawInfo.getTexturesFolderPath(), 1.0f, true, isPixelCanvas, mirrorInfoBuilder, brushType, false, state.texturePaths.isEmpty() ? false : true, state.maskLayer, true, false, null);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DrawModel.DrawPoint firstPoint = currentLine.getPoints(0);
                        DrawModel.DrawPoint lastPoint = currentLine.getPoints(pointsCount1 - 1);
                        if (!isSelectionLayer) {
                            brushPath.moveTo(firstPoint.getX(), firstPoint.getY());
                            brushPath.addShape(brushBuilder.getVer(), lineType, HSJPath.SHAPE_STYLE.DEFAULT, lastPoint.getX(), lastPoint.getY(), ver);
                            latestX = lastPoint.getX();
                            latestY = lastPoint.getY();
                            lineDirtyRect = strokeBuffer.drawStrokePath(tempBuffer, brushPath, brushBuilder,
                                    drawInfo.getTexturesFolderPath(), 1.0F, true, isPixelCanvas, mirrorInfoBuilder, brushType, false, state.texturePaths.isEmpty() ? false : true, state.maskLayer, true, false, null);
                        } else {
                            if (lineType == LineType.RECTANGLE) {
                                lineDirtyRect.set(strokeBuffer.fillRect(firstPoint, lastPoint, brushBuilder));
                            } else if (lineType == LineType.ELLIPSE) {
                                lineDirtyRect.set(strokeBuffer.drawSelectionRect(firstPoint, lastPoint, brushBuilder));
                            }
                        }
                    }
                    dirtyRect.union(lineDirtyRect);
                    paintView.processMirrorRect(currentKey, mirrorInfoBuilder, lineDirtyRect, totalDirtyRect, brushType);
                    replaced = true;
                    if (!hasShapeInfo) {
                        pointIndex = pointsCount1;
                    }
                }
            }
            paintView.alignPaintRectToBorder(dirtyRect);
            totalDirtyRect.union(dirtyRect);
            if (pointIndex >= currentLine.getPointsCount()) {
                PaintView.CursorState cursorState = cursorStates.get(currentUserId);
                if (cursorState != null) {
                    cursorState.x = latestX;
                    cursorState.y = latestY;
                    cursorState.hasPosition = true;
                    // 调整光标
                    if (!ownedByLocal && isDraftReplay) {
                        paintView.setUserLabelPos(currentUserId, latestX, latestY);
                    }
                }
                if ((isDraftReplay && !ownedByLocal) || fromOtherActions) {
                    if (pendingSelectionDeformation == null && pendingLiquefy == null && pendingFilter == null) {
                        ActionFragment actionFragment = paintView.getActionManager().createFragment(currentKey, currentUserId, currentFrameId,
                                paintView.getDrawInfo(), currentLine, totalDirtyRect, false);
                        paintView.saveRectDataSync(currentKey, actionFragment, actionFragment.getPreDataName(), activeLayer, totalDirtyRect, false);
                        paintView.autoSaveDraft();
                    }
                }
                if (replaced) {
                    boolean justSalix = lineType == LineType.SALIXLEAF || lineType == LineType.SALIXLEAF_SOLID;
                    replayFilterOnRect(brushType, justSalix, totalDirtyRect);
                }
                paintView.mergeLineToLayer(currentKey, strokeBuffer, tempBuffer, drawBuffer, brushBuilder, totalDirtyRect, currentLine.getLineType(), isSmudge, isBrushLine, isSelectionLayer, activeLayer, (pendingFilter != null));
                if (isBrushLine) {
                    state.rangeDirtyRect.union(totalDirtyRect);
                }
                if (pendingFilter != null) {
                    state.filterDirty.union(totalDirtyRect);
                }
                totalDirtyRect.setEmpty();
                strokeBuffer.flush();
                tempBuffer.flush();
                pointIndex = 0;
                if (replaced) {
                    paintView.requestRender(dirtyRect, currentKey);
                    sampledCount = 0;
                }
                scheduleNextTask();
                currentLine = null;
                renderStates.get(currentKey).lineActive = false;
            } else {
                if (replaced) {
                    boolean justSalix = lineType == LineType.SALIXLEAF || lineType == LineType.SALIXLEAF_SOLID;
                    replayFilterOnRect(brushType, justSalix, dirtyRect);

                    paintView.requestRender(dirtyRect, currentKey);
                    sampledCount = 0;
                }
                if (paintView.getmCurRenderCount() == 0) {
                    handler.postDelayed(renderDispatchTask, frameDelay);
                } else {
                    paintView.queueEvent(renderDispatchTask);
                }
                pendingTask = renderDispatchTask;
            }

            if (prevRenderRate != renderRate) {
                setReplaySpeed(prevRenderRate);
            }
        }
    }

    private Any nextFilterAction() {
        if (pendingFilter != null && selectionActionIndex < pendingFilter.getAllActionsCount()) {
            return pendingFilter.getAllActions(selectionActionIndex++);
        }
        return null;
    }

    private Any nextReplayAction() {
        Any sourceAction;
        if (!isDraftReplay || ownedByLocal) {
            final DrawModel.DrawData.Builder drawBuilder = !isPreviewReplay && !isDraftReplay
                    ? drawInfo.getDrawDataBuilder() : drawInfo.getAutoSaveDrawDataBuilder();
            sourceAction = actionIndex < historyBaseCount ? drawBuilder.getAllActionsList().get(actionIndex) : null;
            if (sourceAction != null) {
                fromOtherActions = false;
            } else {
                if (actionIndex < historyBaseCount + redoUndoCount) {
                    sourceAction = redoUndoActions.get(actionIndex - historyBaseCount);
                    fromOtherActions = true;
                }
            }
        } else {
            DrawModel.DrawData.Builder autoSaveBuilder = drawInfo.getAutoSaveDrawDataBuilder();
            List<Any> otherReplayActions = autoSaveBuilder.getOtherReplayActionsList();
            if (otherReplayActions.size() > 0) {
                Any first = otherReplayActions.get(0);
                // 队首动作上次已经取出过，移除后取下一个
                if (lastOtherAction != null && lastOtherAction == first) {
                    autoSaveBuilder.removeOtherReplayActions(0);
                    List<Any> currentReplayActions = autoSaveBuilder.getOtherReplayActionsList();
                    if (currentReplayActions.size() > 0) {
                        sourceAction = currentReplayActions.get(0);
                    } else {
                        actionIndex++;
                        sourceAction = null;
                    }
                } else {
                    sourceAction = first;
                }
                if (sourceAction != null) {
                    drawInfo.removeOtherReplayAction = true;
                }
            } else {
                sourceAction = null;
            }
            fromOtherActions = false;
        }
        if (sourceAction != null) {
            actionIndex++;
        }
        lastOtherAction = sourceAction;
        return sourceAction;
    }

    private Layer getReplayLayer(int key, String layerId) {
        return getOrCreateLayer(key, layerId, false);
    }

    private Any nextLiquefyAction() {
        if (pendingLiquefy != null && selectionActionIndex < pendingLiquefy.getAllActionsCount()) {
            return pendingLiquefy.getAllActions(selectionActionIndex++);
        }
        return null;
    }

    private Any nextSelectionAction() {
        if (pendingSelectionMove != null) {
            if (selectionActionIndex < pendingSelectionMove.getAllActionsCount()) {
                return Any.pack(com.google.protobuf.Int32Value.of(pendingSelectionMove.getAllActions(selectionActionIndex++)));
            }
        } else if (pendingSelectionMoveV2 != null) {
            if (selectionActionIndex < pendingSelectionMoveV2.getAllActionsCount()) {
                return Any.pack(com.google.protobuf.Int32Value.of(pendingSelectionMoveV2.getAllActions(selectionActionIndex++)));
            }
        } else if (pendingSelectionDeformation != null) {
            if (selectionActionIndex < pendingSelectionDeformation.getAllActionsCount()) {
                return Any.pack(com.google.protobuf.Int32Value.of(pendingSelectionDeformation.getAllActions(selectionActionIndex++)));
            }
        }
        return null;
    }

    private float getScaleFactor() {
        return canvasScale / baseCanvasScale;
    }

    private boolean isFileMd5Changed(File file, String recordedMd5) {
        String md5 = FileUtils2.computeMd5(file);
        return !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(recordedMd5) && !md5.equals(recordedMd5);
    }

    private Layer getOrCreateLayer(int key, String layerId, boolean isActing) {
        if (isLiquefyLayerId(layerId)) {
            return paintView.getLiquefyLayer(key);
        }
        if (isSelectionLayerId(layerId) && isActing) {
            paintView.beginLayerSelection(key, true);
            return paintView.getSelectionLayer(key);
        }
        if (isFilterLayerId(layerId)) {
            return paintView.getFilterLayer(key);
        }
        paintView.endLayerSelectionState(key);
        Layer layer = layerManager.getLayer(key, layerId);
        if (layer == null) {
            layer = layerManager.createLayer(key, paintView.mHSJCanvasBufferManager, layerId);
            if (layerManager.getLayerCount() == 1) {
                paintView.requestRenderForce();
            }
        }
        return layer;
    }

    public void addFinishCallback(Runnable callback) {
        finishCallbacks.add(callback);
    }

    public void addOtherReplayAction(Any act) {
        drawInfo.getAutoSaveDrawDataBuilder().addOtherReplayActions(act);
    }

    public void startReplayAtScale(float scale) {
        paintView.queueEvent(new Runnable() {
            @Override
            public void run() {
                pauseReplay();
                canvasScale = scale;
                resetReplayState();
                replayState = 1;
                startReplayThread(isPreviewReplay, true);
            }
        });

    }

    public void setDrawBuffer(BrushRenderer drawBuffer) {
        this.drawBuffer = drawBuffer;
    }

    public void resumeReplay() {
        if (ownedByLocal) {
            setReplaySpeed(16);
            if (!paintView.isReplayDraft()) {
                savedBrushBuilder = AppState.brushBuilders.get(paintView.MINE_KEY);
                savedLineType = paintView.getmLineType(paintView.MINE_KEY);
            }
        } else {
            resetRenderSpeed();
        }
        if (replayState == 1) return;

        replayState = 1;
        if (pendingTask == null) {
            pendingTask = startTask;
        }
        pendingTask.run();
    }

    public boolean isReplayingDraft() {
        return isDraftReplay;
    }

    public boolean isReplaying() {
        return replayState == 1;
    }

    public void pauseReplay() {
        if (replayState != 1) return;

        replayState = 2;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void startDraftReplay(boolean useAutoSave, boolean startImmediately) {
        applyAutoSaveDraftSize();
        paintView.requestRenderForce();
        prepareReplay(useAutoSave, startImmediately);
    }

    public void replayAction(Any sourceAction, boolean deferredReplay) {
        try {
            if (canvasScale != baseCanvasScale && !deferredReplay) {
                GeneratedMessageV3 scaledMessage = scaleMessage(sourceAction);
                if (scaledMessage != null) {
                    sourceAction = Any.pack(scaledMessage);
                }
            }
            Any msgAny;
            boolean deferApply = false;
            if (sourceAction.is(LayerAction.PaintMsg.class)) {
                LayerAction.PaintMsg paintMsg = Any.newBuilder(sourceAction).build().unpack(LayerAction.PaintMsg.class);
                msgAny = paintMsg.getMsg();
                currentUserId = paintMsg.getUserId();
                if (paintView.isMultiPlayerDraft() || paintView.isMPHistoryDraft()) {
                    currentKey = (int) paintMsg.getKey();
                } else {
                    currentKey = 0;
                }
                deferApply = true;
                currentFrameId = paintMsg.getFrameId();
                if (paintView.shouldChangeGifSelFrame(currentFrameId)) {
                    paintView.changeLayersInfoBySelFrameId(currentFrameId);
                }
            } else {
                msgAny = Any.newBuilder(sourceAction).build();
                if (pendingSelectionDeformation == null) {
                    currentKey = paintView.MINE_KEY;
                    currentUserId = AppState.currentUser.getId();
                }
                currentFrameId = 0;
                deferApply = false;
            }
            boolean isDeferredReplay = (isDraftReplay && !ownedByLocal) || fromOtherActions;
            if (selectionListener != null) {
                int count = pointCounts.get(currentUserId);
                count++;
                pointCounts.put(currentUserId, count);
                selectionListener.onPointCountChanged(pointCounts);
            }
            if (renderStates.get(currentKey) == null) {
                DrawModel.UserInfo u = drawInfo.getAutoSaveDrawDataBuilder().getUsersOrDefault(currentUserId, null);
                String nick = "";
                if (u != null && u.getNick() != null) {
                    nick = u.getNick();
                }
                paintView.addRenderAssist(currentKey, nick, currentUserId);
            }
            if (msgAny.is(DrawModel.DrawLine.class)) {
                totalDirtyRect.setEmpty();
                brushPath.reset();
                currentLine = msgAny.unpack(DrawModel.DrawLine.class);
                paintView.setLineType(currentLine.getLineType(), currentKey);
                BrushModel.Brush targetBrush = drawInfo.getBrushByCertificate(drawInfo.getAutoSaveBrushDataBuilder(), ""+currentLine.getPenId());
                if (targetBrush == null) {
                    targetBrush = drawInfo.getBrushByCertificate(drawInfo.getBrushDataBuilder(), ""+currentLine.getPenId());
                }
                brushBuilder = targetBrush != null ? targetBrush.toBuilder() : null;
                if (brushBuilder == null) {
                    scheduleNextTask();
                    return;
                }
                if (canvasScale != baseCanvasScale) {
                    brushBuilder.setSmallWidth(brushBuilder.getSmallWidth() * getScaleFactor());
                    brushBuilder.setWidth(brushBuilder.getWidth() * getScaleFactor());
                }
                // 存放所有笔刷ID 的集合
                if (deferApply && usesDraftId) {
                    if (net.melteria.draw.paint.BrushConverter.hasCustomTex(brushBuilder)) {
                        HashSet<String> brushIds = brushIdsByUser.get(currentUserId);
                        if (brushIds == null) {
                            brushIds = new HashSet<>();
                            brushIdsByUser.put(currentUserId, brushIds);
                        }
                        brushIds.add(brushBuilder.getId());
                    }
                }
                boolean layerSelection = paintView.isLayerSelection(currentKey);
                Layer activeLayer = getOrCreateLayer(currentKey, ""+currentLine.getLayerId(), true);
                boolean isSelectionLayer = isSelectionLayerId(""+currentLine.getLayerId());
                if (!isSelectionLayer && !isLiquefyLayerId(""+currentLine.getLayerId()) && !isFilterLayerId(""+currentLine.getLayerId())) {
                    layerManager.touchLayer(currentKey, activeLayer);
                }
                if (isSelectionLayer && !layerSelection) {
                    deferredAction = sourceAction;
                    scheduleNextTask();
                    return;
                }
                AppState.brushBuilders.put(currentKey, brushBuilder);

                if (!brushBuilder.hasRgbToAlpha()) {
                    brushBuilder.setRgbToAlpha(BoolValue.newBuilder().setValue(true));
                }
                brushPath.setRandomSeed(currentLine.getRandomSeed(), brushBuilder.getUseTexOffset());
                renderStates.get(currentKey).lineActive = true;
                if (isLineWithinBounds(currentLine)) {
                    replayCurrentLine();
                    return;
                }
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LiquefyAction.class)) {
                pendingLiquefyAny = sourceAction;
                pendingLiquefy = msgAny.unpack(LayerAction.LiquefyAction.class);
                liquefyLayerKey = currentKey;
                liquefyUserId = currentUserId;
                liquefyLayer = getReplayLayer(liquefyLayerKey, pendingLiquefy.getLayerId());
                selectionActionIndex = 0;
                paintView.liquefyBegin(liquefyLayer, currentKey, pendingLiquefy.getVer(), true);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LiquefyReset.class)) {
                msgAny.unpack(LayerAction.LiquefyReset.class);
                paintView.liquefyResetEnd(liquefyLayerKey, liquefyUserId, true, isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LiquefyRecreate.class)) {
                LayerAction.LiquefyRecreate recreate = msgAny.unpack(LayerAction.LiquefyRecreate.class);
                paintView.liquefyRecreateDecide(true, recreate.getPercent(), liquefyLayerKey, liquefyUserId, true, isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.AddLayerAction.class)) {
                LayerAction.AddLayerAction addLayer = msgAny.unpack(LayerAction.AddLayerAction.class);
                paintView.insertLayer(currentKey, currentUserId, currentFrameId, addLayer.getLayerId(), addLayer.getSrcLayerId(), isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.CopyLayerAction.class)) {
                LayerAction.CopyLayerAction copyLayer = msgAny.unpack(LayerAction.CopyLayerAction.class);
                getReplayLayer(currentKey, copyLayer.getSrcLayerId());
                final Layer layer = layerManager.getLayer(currentKey, copyLayer.getSrcLayerId());
                paintView.copyLayer(currentKey, currentUserId, currentFrameId, copyLayer.getLayerId(), layer, isDeferredReplay, copyLayer.getVer(), false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.DeleteLayerAction.class)) {
                LayerAction.DeleteLayerAction deleteLayer = msgAny.unpack(LayerAction.DeleteLayerAction.class);
                final Layer layer = layerManager.getLayer(currentKey, deleteLayer.getLayerId());
                if (layer != null)
                    paintView.deleteLayer(currentKey, currentUserId, currentFrameId, deleteLayer.getClipMasklayerInfosList(), false, false, layer, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ClearLayerAction.class)) {
                LayerAction.ClearLayerAction clearLayer = msgAny.unpack(LayerAction.ClearLayerAction.class);
                final Layer layer = getReplayLayer(currentKey, clearLayer.getLayerId());
                paintView.clearLayer(currentKey, currentUserId, currentFrameId, layer, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.PlacePhotoAction.class) || msgAny.is(LayerAction.PlacePhotoActionV2.class)) {
                Layer layer;
                if (msgAny.is(LayerAction.PlacePhotoAction.class)) {
                    LayerAction.PlacePhotoAction photoAction = msgAny.unpack(LayerAction.PlacePhotoAction.class);
                    final int version = photoAction.getVersion();
                    layer = getReplayLayer(currentKey, ""+photoAction.getLayerId());
                    final float left = photoAction.getLeft();
                    final float top = photoAction.getTop();
                    final float right = left + photoAction.getWidth();
                    final float bottom = top + photoAction.getHeight();
                    float[] vertices = new float[18];
                    vertices[0] = left;
                    vertices[1] = top;
                    vertices[2] = 0;
                    vertices[3] = left;
                    vertices[4] = bottom;
                    vertices[5] = 0;
                    vertices[6] = right;
                    vertices[7] = top;
                    vertices[8] = 0;
                    vertices[9] = right;
                    vertices[10] = top;
                    vertices[11] = 0;
                    vertices[12] = left;
                    vertices[13] = bottom;
                    vertices[14] = 0;
                    vertices[15] = right;
                    vertices[16] = bottom;
                    vertices[17] = 0;
                    if (photoAction.getType() == 0 || photoAction.getType() == 1) {
                        final String photoUrl = drawInfo.getPhotoFolderPath() + File.separator + photoAction.getImagePath();
                        File photoFile = new File(photoUrl);
                        String realPath = null;
                        if (photoFile.exists()) {
                            realPath = photoUrl;
                            paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, layer, realPath, vertices, version, false);
                        } else {
                            final String oldPath = photoUrl.replace(StringCipher.decrypt(""), "");
                            photoFile = new File(oldPath);
                            if (photoFile.exists()) {
                                realPath = oldPath;
                                paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, layer, realPath, vertices, version, false);
                            }
                        }
                    } else if (photoAction.getType() == 2) {
                        paintView.moveAndScaleLayerV3(currentKey, currentUserId, currentFrameId, null, layer, vertices, false);
                    }
                } else {
                    LayerAction.PlacePhotoActionV2 photoAction = msgAny.unpack(LayerAction.PlacePhotoActionV2.class);
                    layer = getReplayLayer(currentKey, ""+photoAction.getLayerId());
                    final float[] values = new float[9];
                    values[0] = photoAction.getScalex();
                    values[1] = photoAction.getSkewx();
                    values[2] = photoAction.getTransx();
                    values[3] = photoAction.getSkewy();
                    values[4] = photoAction.getScaley();
                    values[5] = photoAction.getTransy();
                    values[6] = photoAction.getPersp0();
                    values[7] = photoAction.getPersp1();
                    values[8] = photoAction.getPersp2();
                    final Matrix matrix = new Matrix();
                    matrix.setValues(values);
                    final float[] points = new float[12];
                    points[0] = 0;
                    points[1] = 0;
                    points[2] = 0;
                    points[3] = draftHeight;
                    points[4] = draftWidth;
                    points[5] = 0;
                    points[6] = draftWidth;
                    points[7] = 0;
                    points[8] = 0;
                    points[9] = draftHeight;
                    points[10] = draftWidth;
                    points[11] = draftHeight;
                    matrix.mapPoints(points);

                    final float[] vertices = new float[18];
                    vertices[0] = points[0] * canvasScale;
                    vertices[1] = points[1] * canvasScale;
                    vertices[2] = 0;
                    vertices[3] = points[2] * canvasScale;
                    vertices[4] = points[3] * canvasScale;
                    vertices[5] = 0;
                    vertices[6] = points[4] * canvasScale;
                    vertices[7] = points[5] * canvasScale;
                    vertices[8] = 0;
                    vertices[9] = points[6] * canvasScale;
                    vertices[10] = points[7] * canvasScale;
                    vertices[11] = 0;
                    vertices[12] = points[8] * canvasScale;
                    vertices[13] = points[9] * canvasScale;
                    vertices[14] = 0;
                    vertices[15] = points[10] * canvasScale;
                    vertices[16] = points[11] * canvasScale;
                    vertices[17] = 0;
                    if (photoAction.getType() == 0 || photoAction.getType() == 1) {
                        final String photoUrl = drawInfo.getPhotoFolderPath() + File.separator + photoAction.getImagePath();
                        File photoFile = new File(photoUrl);
                        String realPath = null;
                        if (photoFile.exists()) {
                            realPath = photoUrl;
                            paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, layer, realPath, vertices, 1, false);
                        } else {
                            final String oldPath = photoUrl.replace(StringCipher.decrypt(""), "");
                            photoFile = new File(oldPath);
                            if (photoFile.exists()) {
                                realPath = oldPath;
                                paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, null, layer, realPath, vertices, 1, false);
                            }
                        }
                    } else if (photoAction.getType() == 2) {
                        paintView.moveAndScaleLayerV3(currentKey, currentUserId, currentFrameId, null, layer, vertices, false);
                    } else if (photoAction.getType() == 3) {
                        if (pendingSelectionMove != null) {
                            paintView.moveAndScaleLayerSelection(layer, vertices, pendingSelectionMove.getMoveType());
                            pendingSelectionMove = null;
                        }
                    }
                }
                layerManager.touchLayer(currentKey, layer);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.DeformationAction.class)) {
                LayerAction.DeformationAction deformationAction = msgAny.unpack(LayerAction.DeformationAction.class);
                final Layer layer = getReplayLayer(currentKey, deformationAction.getLayerId());
                final int version = Math.max(1, deformationAction.getVersion());
                if (deformationAction.getType() == 0 || deformationAction.getType() == 1) {
                    final String photoUrl = drawInfo.getPhotoFolderPath() + File.separator + deformationAction.getImagePath();
                    File photoFile = new File(photoUrl);
                    String realPath = null;
                    if (photoFile.exists()) {
                        realPath = photoUrl;
                    } else {
                        final String oldPath = photoUrl.replace(StringCipher.decrypt(""), "");
                        photoFile = new File(oldPath);
                        if (photoFile.exists()) {
                            realPath = oldPath;
                        }
                    }
                    paintView.imgDeformation(sourceAction, currentKey, currentUserId, currentFrameId, deformationAction, layer, realPath, version, isDeferredReplay, false);
                } else if (deformationAction.getType() == 2) {
                    paintView.layerDeformation(currentKey, currentUserId, currentFrameId, sourceAction, deformationAction, layer, isDeferredReplay, false);
                } else if (deformationAction.getType() == 3) {
                    if (pendingSelectionDeformation != null) {
                        paintView.LayerSelectionDeformation(currentKey, currentUserId, currentFrameId, pendingDeformationAny, deformationAction, layer, pendingSelectionDeformation.getCopy(), isDeferredReplay, false);
                        if (pendingSelectionDeformation.getAllActionsCount() > 0) {
                            paintView.endLayerSelection(currentKey, currentUserId, currentFrameId, true, true, false, true, false);
                        }
                        pendingSelectionDeformation = null;
                        pendingDeformationAny = null;
                    }
                }
                Layer newLayer = layer;
                if (deformationAction.getNewLayer()) {
                    newLayer = getReplayLayer(currentKey, deformationAction.getNewLayerId());
                }
                layerManager.touchLayer(currentKey, newLayer);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.PlacePhotoActionV3.class)) {
                LayerAction.PlacePhotoActionV3 photoActionV3 = msgAny.unpack(LayerAction.PlacePhotoActionV3.class);
                final Layer layer = getReplayLayer(currentKey, ""+photoActionV3.getLayerId());
                final int version = Math.max(1, photoActionV3.getVersion());

                float srcTransform[] = {0, 0, draftWidth, 0, draftWidth, draftHeight, 0, draftHeight};
                float dstTransform[] = {0, 0, draftWidth * canvasScale, 0, draftWidth * canvasScale, draftHeight * canvasScale, 0, draftHeight * canvasScale};

                Matrix matrix = new Matrix();
                matrix.setPolyToPoly(srcTransform, 0, dstTransform, 0, 4);

                float[] points = new float[8];
                matrix.mapPoints(points, new float[]{photoActionV3.getX1(), photoActionV3.getY1(),
                        photoActionV3.getX2(), photoActionV3.getY2(),
                        photoActionV3.getX3(), photoActionV3.getY3(),
                        photoActionV3.getX4(), photoActionV3.getY4()});
                float[] vertices = new float[18];
                vertices[0] = points[0];
                vertices[1] = points[1];
                vertices[2] = 0;
                vertices[3] = points[2];
                vertices[4] = points[3];
                vertices[5] = 0;
                vertices[6] = points[4];
                vertices[7] = points[5];
                vertices[8] = 0;
                vertices[9] = points[4];
                vertices[10] = points[5];
                vertices[11] = 0;
                vertices[12] = points[2];
                vertices[13] = points[3];
                vertices[14] = 0;
                vertices[15] = points[6];
                vertices[16] = points[7];
                vertices[17] = 0;

                if (photoActionV3.getType() == 0 || photoActionV3.getType() == 1) {
                    final String photoUrl = drawInfo.getPhotoFolderPath() + File.separator + photoActionV3.getImagePath();
                    File photoFile = new File(photoUrl);
                    String realPath = null;
                    boolean fileExist = false;
                    if (photoFile.exists()) {
                        fileExist = true;
                        realPath = photoUrl;
                    } else {
                        final String oldPath = photoUrl.replace(StringCipher.decrypt(""), "");
                        photoFile = new File(oldPath);
                        if (photoFile.exists()) {
                            fileExist = true;
                            realPath = oldPath;
                        }
                    }
                    if (fileExist && !isFileMd5Changed(photoFile, photoActionV3.getMd5())){
                        paintView.loadBitmapToLayer(currentKey, currentUserId, currentFrameId, photoActionV3, layer, realPath, vertices, version, false);
                    }
                } else if (photoActionV3.getType() == 2) {
                    paintView.moveAndScaleLayerV3(currentKey, currentUserId, currentFrameId, photoActionV3, layer, vertices, false);
                    pendingSelectionMoveV2 = null;
                } else if (photoActionV3.getType() == 3) {
                    if (pendingSelectionMoveV2 != null) {
                        paintView.moveAndScaleLayerSelectionV3(currentKey, currentUserId, currentFrameId, photoActionV3, layer, vertices, pendingSelectionMoveV2.getMoveType(), false);
                        pendingSelectionMoveV2 = null;
                    }
                }
                layerManager.touchLayer(currentKey, layer);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ReorderLayerAction.class)) {
                LayerAction.ReorderLayerAction orderAction = msgAny.unpack(LayerAction.ReorderLayerAction.class);
                paintView.swapLayer(currentKey, currentUserId, currentFrameId, sourceAction, orderAction, false, orderAction.getSrcLayerIndex(), orderAction.getDstLayerIndex(), true, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ChangeLayerOpacityAction.class)) {
                LayerAction.ChangeLayerOpacityAction opacityAction = msgAny.unpack(LayerAction.ChangeLayerOpacityAction.class);
                final Layer layer = getReplayLayer(currentKey, opacityAction.getLayerId());
                if (isPreviewReplay) {
                    paintView.changeLayerOpacity(currentKey, currentUserId, layer, opacityAction.getOpacity(), isDeferredReplay, currentFrameId, false, true);
                    scheduleNextTask();
                    return;
                }
                if (isDraftReplay) {
                    paintView.changeLayerOpacity(currentKey, currentUserId, layer, opacityAction.getOpacity(), isDeferredReplay, currentFrameId, false, true);
                    scheduleNextTask();
                    return;
                }
                opacityLayer = layer;
                currentOpacity = opacityLayer.getOpacity();
                targetOpacity = opacityAction.getOpacity();
                handler.post(opacityTask);
                pendingTask = opacityTask;
                opacityFrameId = currentFrameId;
                return;
            }
            if (msgAny.is(LayerAction.ChangeLayerBlendModelAction.class)) {
                LayerAction.ChangeLayerBlendModelAction blendModelAction = msgAny.unpack(LayerAction.ChangeLayerBlendModelAction.class);
                final Layer layer = getReplayLayer(currentKey, blendModelAction.getLayerId());
                LayerInfo.BlendMode dstBlendMode;
                if(blendModelAction.getDstBlendMode() >= LayerInfo.BlendMode.values().length-1){
                    dstBlendMode = LayerInfo.BlendMode.NORMAL;
                }else{
                    dstBlendMode = LayerInfo.BlendMode.forNumber(blendModelAction.getDstBlendMode());
                }
                paintView.changeLayerBlendMode(currentKey, currentUserId, currentFrameId, layer, dstBlendMode, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.HideShowAction.class)) {
                LayerAction.HideShowAction hideAction = msgAny.unpack(LayerAction.HideShowAction.class);
                final Layer activeLayer = layerManager.getLayer(currentKey, hideAction.getLayerId());
                if (activeLayer != null) {
                    paintView.layerHideShow(currentKey, currentUserId, activeLayer, hideAction.getIsHide(), isDeferredReplay, currentFrameId, false);
                }
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ScaleAction.class)) {
                if (isPreviewReplay || isDraftReplay) {
                    scheduleNextTask();
                    return;
                }
                float[] values = paintView.getMatrixValues();
                scaleX0 = values[Matrix.MSCALE_X];
                scaleY0 = values[Matrix.MSCALE_Y];
                transX0 = values[Matrix.MTRANS_X];
                transY0 = values[Matrix.MTRANS_Y];
                skewX0 = values[Matrix.MSKEW_X];
                skewY0 = values[Matrix.MSKEW_Y];
                LayerAction.ScaleAction scaleAction = msgAny.unpack(LayerAction.ScaleAction.class);
                scaleXTarget = scaleAction.getScalex();
                scaleYTarget = scaleAction.getScaley();
                // 1.判断长(宽)的比例
                // 2.以长(宽)作为比例基数
                float rateBase;
                if (viewWidth / viewHeight < draftHeight / draftWidth) {
                    rateBase = viewWidth / draftHeight;
                } else {
                    rateBase = viewHeight / draftWidth;
                }
                transXTarget = scaleAction.getTransx() * rateBase;
                transYTarget = scaleAction.getTransy() * rateBase;
                skewXTarget = scaleAction.getSkewX();
                skewY = scaleAction.getSkewY();

                float length0 = (float) Math.sqrt(scaleX0 * scaleX0 + skewY0 * skewY0);
                float length1 = (float) Math.sqrt(scaleXTarget * scaleXTarget + skewY * skewY);
                double lengthRatio;
                if (length1 >= length0) {
                    lengthRatio = (length1 / length0);
                } else {
                    lengthRatio = (length0 / length1);
                }
                float factorD = Math.max(Math.min((float) ((Math.sqrt(lengthRatio) - 1) * 300), 1200), 300);
                float transRatio1 = Math.max(Math.abs(transXTarget - transX0), Math.abs(transYTarget - transY0)) / 15.0f;

                lengthRatio = (Math.sqrt(lengthRatio));
                long duration = (long) Math.max(Math.max(Math.min((float) (transRatio1 / lengthRatio), 1200), 300), factorD);
                handler.post(() -> animateScaleStep(duration));
                return;
            }
            if (msgAny.is(LayerAction.FlipAction.class)) {
                LayerAction.FlipAction flipAction = msgAny.unpack(LayerAction.FlipAction.class);
                int type = flipAction.getType();
                paintView.flipCanvas(currentKey, currentUserId, currentFrameId, isDeferredReplay, flipAction.getLayerId(), false, type);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.MergeLayerDownAction.class)) {
                LayerAction.MergeLayerDownAction mergeAction = msgAny.unpack(LayerAction.MergeLayerDownAction.class);
                final Layer srcLayer = layerManager.getLayer(currentKey, mergeAction.getSrcLayerId());
                final Layer dstLayer = layerManager.getLayer(currentKey, mergeAction.getDstLayerId());
                final int version = mergeAction.getVersion();
                paintView.mergeLayerDown(currentKey, currentUserId, currentFrameId, mergeAction, false, srcLayer, dstLayer, version, false, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LockLayerAlphaAction.class)) {
                LayerAction.LockLayerAlphaAction lockAction = msgAny.unpack(LayerAction.LockLayerAlphaAction.class);
                final Layer activeLayer = layerManager.getLayer(currentKey, lockAction.getLayerId());
                if (activeLayer != null)
                    paintView.lockLayerAlpha(currentKey, currentUserId, currentFrameId, activeLayer, lockAction.getIsLock(), isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ChangeBgColorAction.class)) {
                LayerAction.ChangeBgColorAction bgColorAction = msgAny.unpack(LayerAction.ChangeBgColorAction.class);
                paintView.changeBgColor(currentKey, currentUserId, currentFrameId, bgColorAction.getNewColor(), isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ChangeBgVisibleAction.class)) {
                LayerAction.ChangeBgVisibleAction bgVisibleAction = msgAny.unpack(LayerAction.ChangeBgVisibleAction.class);
                paintView.changeBgVisible(currentKey, currentUserId, currentFrameId, !bgVisibleAction.getIsVisible(), isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LayerSelectionMove.class)) {
                pendingSelectionMove = msgAny.unpack(LayerAction.LayerSelectionMove.class);
                paintView.beginLayerSelection(currentKey, true);
                selectionActionIndex = 0;
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LayerSelectionMoveV2.class)) {
                pendingSelectionMoveV2 = msgAny.unpack(LayerAction.LayerSelectionMoveV2.class);
                paintView.beginLayerSelection(currentKey, true);
                selectionActionIndex = 0;
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LayerSelectionDeformation.class)) {
                pendingDeformationAny = sourceAction;
                pendingSelectionDeformation = msgAny.unpack(LayerAction.LayerSelectionDeformation.class);
                paintView.beginLayerSelection(currentKey, true);
                selectionActionIndex = 0;
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.PaintPotAction.class)) {
                LayerAction.PaintPotAction paintPotAction = msgAny.unpack(LayerAction.PaintPotAction.class);
                final Layer activeLayer = getOrCreateLayer(currentKey, paintPotAction.getLayerId(), true);
                final int minX = paintPotAction.getMinX();
                final int minY = paintPotAction.getMinY();
                final int maxX = paintPotAction.getMaxX();
                final int maxY = paintPotAction.getMaxY();
                paintView.paintPotFillColor(sourceAction,
                        currentKey, currentUserId, currentFrameId, activeLayer, renderStates.get(currentKey).strokeBuffer, (int) paintPotAction.getX(), (int) paintPotAction.getY(), minX, minY, maxX, maxY, paintPotAction.getNewColor(),
                        paintPotAction.getSampleForAll(), isDeferredReplay, paintPotAction.getVer(), false, false, paintPotAction.getIsEraser(), paintPotAction.getExpandPixelCount(), paintPotAction.getTolerance(), paintPotAction.getAntiAlias(), true, false, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.WindowSizeChangeAction.class)) {
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ChangeCanvasSize.class)) {
                LayerAction.ChangeCanvasSize changeSizeAction = msgAny.unpack(LayerAction.ChangeCanvasSize.class);
                CanvasSizeChangeRet ret = new CanvasSizeChangeRet();
                ret.setValue(changeSizeAction, canvasScale);
                paintView.changeCanvasSize(currentKey, currentUserId, ret, isDeferredReplay, null, false);
                draftWidth = ret.width;
                draftHeight = ret.height;
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.FilterAction.class)) {
                pendingFilterAny = sourceAction;
                pendingFilter = msgAny.unpack(LayerAction.FilterAction.class);
                filterKey = currentKey;
                filterUserId = currentUserId;
                filterLayer = getReplayLayer(filterKey, pendingFilter.getLayerId());
                layerManager.touchLayer(currentKey, filterLayer);
                paintView.beginFilter(currentKey);
                renderStates.get(currentKey).filterActive = true;
                paintView.beginReplaySettingFilter(currentKey, filterLayer, pendingFilter.getType(), pendingFilter.getParams(), pendingFilter.getPenMode());
                selectionActionIndex = 0;
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ClipMaskAction.class)) {
                LayerAction.ClipMaskAction clipMaskAction = msgAny.unpack(LayerAction.ClipMaskAction.class);
                paintView.layerClipMask(currentKey, currentUserId, currentFrameId, sourceAction, clipMaskAction, false, null, false, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.RedoUndoMsg.class)) {
                LayerAction.RedoUndoMsg redoUndoMsg = msgAny.unpack(LayerAction.RedoUndoMsg.class);
                final boolean undo = redoUndoMsg.getUndo();
                boolean finish = true;
                if (undo) {
                    finish = paintView.undo(currentKey, false, true, false);
                } else {
                    finish = paintView.redo(currentKey, false, true, false);
                }
                if (!finish) {
                    deferredAction = sourceAction;
                }
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ModifyLayerNameAct.class)) {
                LayerAction.ModifyLayerNameAct modifyLayerName = msgAny.unpack(LayerAction.ModifyLayerNameAct.class);
                paintView.modifyLayerName(currentKey, currentUserId, modifyLayerName.getLayerId(), modifyLayerName.getName(), isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.AddFrameAction.class)) {
                LayerAction.AddFrameAction modifyLayerName = msgAny.unpack(LayerAction.AddFrameAction.class);
                paintView.addNewGifFrame(currentKey, modifyLayerName.getSrcFrameId(), modifyLayerName.getFrameId(), null, modifyLayerName.getBgVisible(), isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.DeleteFrameAction.class)) {
                LayerAction.DeleteFrameAction modifyLayerName = msgAny.unpack(LayerAction.DeleteFrameAction.class);
                paintView.deleteGifFrame(currentKey, modifyLayerName.getFrameId(), modifyLayerName.getBgVisible(), isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.SwitchTouguangtaiAction.class)) {
                LayerAction.SwitchTouguangtaiAction switchTouguangtaiAction = msgAny.unpack(LayerAction.SwitchTouguangtaiAction.class);
                paintView.switchTouguangtai(currentKey, switchTouguangtaiAction.getOn(), isDeferredReplay);
                scheduleNextTask();
                return;
            }

            if (msgAny.is(LayerAction.ReorderFrameAction.class)) {
                LayerAction.ReorderFrameAction reorderFrameAction = msgAny.unpack(LayerAction.ReorderFrameAction.class);
                paintView.swapGifFrame(currentKey, reorderFrameAction.getSrcIndex(), reorderFrameAction.getDstIndex(), false, isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LayerVisibleInAllFramesAction.class)) {
                LayerAction.LayerVisibleInAllFramesAction layerVisibleInAllFramesAction = msgAny.unpack(LayerAction.LayerVisibleInAllFramesAction.class);
                paintView.setLayerVisibleInAllFrames(currentKey, layerVisibleInAllFramesAction.getLayerId(), layerVisibleInAllFramesAction.getFrameIdsList(),
                        layerVisibleInAllFramesAction.getVisible(), isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.LayerToFrameAction.class)) {
                LayerAction.LayerToFrameAction layerToFrameAction = msgAny.unpack(LayerAction.LayerToFrameAction.class);
                paintView.layerToFrames(currentKey, layerToFrameAction.getSrcFrameId(), null, isDeferredReplay);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ClearSelectionArea.class)) {
                LayerAction.ClearSelectionArea clearSelectionArea = msgAny.unpack(LayerAction.ClearSelectionArea.class);
                paintView.clearSelectionArea(currentKey, currentUserId, currentFrameId, clearSelectionArea.getDoubleUndo(), isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            if (msgAny.is(LayerAction.ReverseSelectionArea.class)) {
                getOrCreateLayer(currentKey, StringCipher.decrypt(""), true);
                LayerAction.ReverseSelectionArea reverseSelectionArea = msgAny.unpack(LayerAction.ReverseSelectionArea.class);
                final Rect originalSelectionRect;
                originalSelectionRect = new Rect(reverseSelectionArea.getNewLeft(), reverseSelectionArea.getNewTop(), reverseSelectionArea.getNewRight(), reverseSelectionArea.getNewBottom());
                paintView.reverseSelectionArea(originalSelectionRect, currentKey, currentUserId, currentFrameId, isDeferredReplay, false);
                scheduleNextTask();
                return;
            }
            scheduleNextTask();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public ReplayController setScaleFactor(float scaleFactor) {
        this.canvasScale = scaleFactor;
        return this;
    }

    public void resumeOrRestart() {
        if (replayState == 2) {
            if (pendingTask != null) {
                replayState = 1;
                pendingTask.run();
            }
        } else if (replayState == 3) {
            if (isDraftReplay) {
                resumeReplay();
            } else {
                resetReplayState();
                replayState = 1;
                startReplayThread(isPreviewReplay, true);
            }
        }
    }

    public ReplayController setAutoSaveEnabled(boolean autoSave) {
        this.autoSaveDraft = autoSave;
        return this;
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public void setLayerManager(LayerManager layerManager) {
        this.layerManager = layerManager;
    }

    public void initReplay() {
        progressListener = null;
        brushPath.reset();
        pointIndex = 0;
        sampledCount = 0;
        isPreviewReplay = false;
        isDraftReplay = true;
        resetRenderSpeed();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setRenderSpeed(boolean fast) {
        if (fast) {
            renderRate = 8;
            sampleStep = 4;
            frameDelay = 10;
            paintView.setmRenderRate(8);
        } else {
            renderRate = 1;
            sampleStep = 8;
            frameDelay = 20;
            paintView.setmRenderRate(1);
        }
    }

    public void setCursorStates(SparseArray<PaintView.CursorState> cursorStates) {
        this.cursorStates = cursorStates;
    }

    public void setRenderStates(SparseArray<PaintView.RenderState> renderStates) {
        this.renderStates = renderStates;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setPaintView(PaintView paintView) {
        this.paintView = paintView;
    }

    public void setOwnedByLocal(boolean ownedByLocal) {
        this.ownedByLocal = ownedByLocal;
    }

    // ------------------------------
    // 依赖注入与配置
    // ------------------------------

    public void setSelectionListener(PointCountListener listener) {
        this.selectionListener = listener;
    }

    public void setDraftId(String draftId, boolean isMine, boolean usesDraftId) {
        this.draftId = draftId;
        this.usesDraftId = ((usesDraftId || !isMine)
                && !TextUtils.isEmpty(draftId));

    }

    public void setCurrentBrush(BrushModel.Brush currentBrush) {
        this.currentBrush = currentBrush;
    }

    public ReplayController setViewWidth(float width) {
        this.viewWidth = width;
        return this;
    }

    public ReplayController setViewHeight(float height) {
        this.viewHeight = height;
        return this;
    }

    public ReplayController setDraftHeight(float height) {
        this.draftHeight = height;
        this.sourceHeight = height;
        return this;
    }

    public void startReplayThread(boolean useAutoSave, boolean startImmediately) {
        WeakReference<PaintView> ref = new WeakReference<>(paintView);
        applyAutoSaveDraftSize();
        paintView.requestRenderForce();
        new Thread(new ViewPoster(this, ref, useAutoSave, startImmediately)).start();
    }

    public void setReplayMode(PaintView.REPLAY_MODE mode) {
        this.replayMode = mode;
        if (mode == PaintView.REPLAY_MODE.DEFAULT) {
            paintView.setCanvasState(1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public void rebuildActionFragments() { // 将所有图层 画的片段 放到撤销新建的缓存中重新排序，再取出来放到 redoUndoBuilder
        SparseArray<List<ActionFragment>> redoUndoActionsSparseArray = new SparseArray<>();
        SparseArray<List<ActionFragment>> delayRedoUndoSparseArray = new SparseArray<>();
        final SparseArray<List<ActionFragment>> fragmentsByCanvas = new SparseArray<>();
        SparseArray<List<ActionFragment>> otherFragmentsByCanvas = new SparseArray<>();

        int actionId = 1;
        final DrawModel.DrawData.Builder builder = drawInfo.getAutoSaveDrawDataBuilder();
        final List<Any> redoUndoActions = builder.getRedoUndoActionsList();
        final List<Any> otherReplayActions = builder.getOtherReplayActionsList();
        List<Any> allActs = new ArrayList<>();
        allActs.addAll(redoUndoActions);
        allActs.addAll(otherReplayActions);
        for (Any act : allActs) {
            if (act.is(LayerAction.PaintMsg.class)) {
                try {
                    final LayerAction.PaintMsg paintMsg = Any.newBuilder(act).build().unpack(LayerAction.PaintMsg.class);
                    final Any msgAny = paintMsg.getMsg();
                    final int key = (int) paintMsg.getKey();
                    List<ActionFragment> candidates = delayRedoUndoSparseArray.get(key);
                    if (candidates == null) {
                        candidates = new ArrayList<>();
                        delayRedoUndoSparseArray.put(key, candidates);
                    }
                    List<ActionFragment> actions = redoUndoActionsSparseArray.get(key);
                    if (actions == null) {
                        actions = new ArrayList<>();
                        redoUndoActionsSparseArray.put(key, actions);
                    }
                    List<ActionFragment> others = otherFragmentsByCanvas.get(key);
                    if (others == null) {
                        others = new ArrayList<>();
                        otherFragmentsByCanvas.put(key, others);
                    }
                    List<ActionFragment> all = fragmentsByCanvas.get(key);
                    if (all == null) {
                        all = new ArrayList<>();
                        fragmentsByCanvas.put(key, all);
                    }
                    // actionId 方便排序 找到对应关系
                    ActionFragment newFg = new ActionFragment(null, actionId, act);
                    all.add(newFg);
                    if (msgAny.is(LayerAction.RedoUndoMsg.class)) {
                        final LayerAction.RedoUndoMsg undoMsg = msgAny.unpack(LayerAction.RedoUndoMsg.class);
                        if (undoMsg.getUndo()) {
                            if (actions.size() > 0) {
                                ActionFragment ff = actions.remove(actions.size() - 1);
                                candidates.add(ff);
                            }
                        } else {
                            if (candidates.size() > 0) {
                                ActionFragment ff = candidates.remove(candidates.size() - 1);
                                actions.add(ff);
                            }
                        }
                    } else if (isLayerSettingAction(msgAny)) {
                        others.add(newFg);
                    } else {
                        candidates.clear();
                        actions.add(newFg);
                        // 撤销堆栈满
                        while (candidates.size() + actions.size() > StorageManager2.retainCount) {
                            ActionFragment head = actions.get(0);
                            while (others.size() > 0) {
                                final ActionFragment sfg = others.get(0);
                                if (sfg.getNumber() <= head.getNumber()) {
                                    builder.addAllActions(sfg.getAction());
                                    others.remove(0);
                                } else {
                                    break;
                                }
                            }
                            builder.addAllActions(head.getAction());
                            actions.remove(0);
                        }

                        long minId = Integer.MAX_VALUE;
                        if (actions.size() > 0) {
                            minId = actions.get(0).getNumber();
                        } else if (candidates.size() > 0) {
                            ActionFragment minFragment = candidates.get(candidates.size() - 1);
                            minId = minFragment.getNumber();
                        }
                        while (all.size() > 0) {
                            final ActionFragment other = all.get(0);
                            if (other.getNumber() < minId) {
                                all.remove(0);
                            } else {
                                break;
                            }
                        }
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            actionId++;
        }
        List<ActionFragment> allFragments = new ArrayList<>();
        for (int i = 0; i < fragmentsByCanvas.size(); i++) {
            allFragments.addAll(fragmentsByCanvas.valueAt(i));
        }
        Collections.sort(allFragments, paintView.mFragComparator);
        builder.clearRedoUndoActions();
        for (ActionFragment f : allFragments) {
            builder.addRedoUndoActions(f.getAction());
        }
        builder.clearOtherReplayActions();
        historyBaseCount = builder.getAllActionsCount();
        redoUndoCount = builder.getRedoUndoActionsCount();
        totalCount = historyBaseCount + redoUndoCount;
        this.redoUndoActions = builder.getRedoUndoActionsList();
    }

    public ReplayController setDraftWidth(float width) {
        this.draftWidth = width;
        this.sourceWidth = width;
        return this;
    }

    public void setReplaySpeed(int rate) {
        renderRate = rate;
        sampleStep = getSampleStep(renderRate);
        frameDelay = (long) Math.max(Math.floor(1.0f / renderRate * 16), 1);
        paintView.setmRenderRate(Math.max(Math.round(renderRate / 3.0f), 1));
    }

    public float getCanvasScale() {
        return canvasScale;
    }

    public void prepareReplay(boolean useAutoSave, boolean startImmediately) {
        if (!paintView.isReplayDraft()) {
            savedBrushBuilder = AppState.brushBuilders.get(paintView.MINE_KEY);
            savedLineType = paintView.getmLineType(paintView.MINE_KEY);
        }
        brushPath.reset();
        pointIndex = 0;
        sampledCount = 0;
        isPreviewReplay = useAutoSave;
        if (isPreviewReplay) {
            setReplaySpeed(32);
        } else {
            setReplaySpeed(renderRate);
        }
        handler = new Handler(Looper.getMainLooper());
        if (startImmediately) {
            replayState = 1;
            handler.postDelayed(startTask, 300);
            pendingTask = startTask;
        }
        processedCount = 0;
        DrawModel.DrawData.Builder builder1;
        if (isPreviewReplay) {
            builder1 = drawInfo.getAutoSaveDrawDataBuilder();
        } else {
            builder1 = drawInfo.getDrawDataBuilder();
        }
        historyBaseCount = builder1.getAllActionsCount();
        redoUndoCount = builder1.getRedoUndoActionsCount();
        totalCount = historyBaseCount + redoUndoCount;
        redoUndoActions = builder1.getRedoUndoActionsList();
        reportedPercent = 0;
    }

    public boolean isReplayFinished() {
        return replayState == 3;
    }

    public float getDraftWidth() {
        return this.draftWidth;
    }

    public PaintView.REPLAY_MODE getReplayMode() {
        return replayMode;
    }

    public float getDraftHeight() {
        return this.draftHeight;
    }

    private int getSampleStep(int rate) {
        return (rate * 4 - 3) * 2;
    }

    // ------------------------------
    // 回调接口
    // ------------------------------

    public interface PointCountListener {
        void onPointCountChanged(SparseIntArray counts);
    }

    public interface ProgressListener {
        void onProgress(int percent);

        void onComplete();
    }
}
