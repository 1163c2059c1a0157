/*
 * Keeps the undo, redo and replay history of a paint session as ActionFragments, each holding a
 * numbered, protobuf-packed action. It keeps three groups: per-key layer histories in a
 * SparseArray, an "own" group (myActions, myRedoActions, otherActions) and a "pending" group with
 * the same three roles. Each public builder method follows the same path: it builds a LayerAction
 * message, takes the next fragment number, wraps the packed message and bounds in a fragment, and
 * files it through recordAction, addOwnAction or addPendingAction. Adding a new undoable entry
 * hands that group's redo list to flushActions, and undo and redo move fragments between paired
 * lists. The listener hears about each change.
 */
package app.resource;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.protobuf.Any;
import com.google.protobuf.GeneratedMessageV3;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.LayerAction;

import layer.Layer;

import app.gl.FileExecutor;

public class ActionHistory {
    /**
     * One LayerHistory per key, usually a painter key that callers pass as otherKey. recordAction
     * drops fragments whose key has no entry, so ensureLayerHistory must run first for a new key.
     * clearAll empties the entries but keeps them.
     */
    private SparseArray<LayerHistory> layerHistories = new SparseArray<>();

    /**
     * Fragments that addOwnAction files without its flush flag. They aren't undoable, but
     * collectMyActions merges them with myActions by number.
     */
    private final ArrayList<ActionFragment> otherActions = new ArrayList<>();
    /**
     * Undo list of the own group, oldest first. The last element is what undoMine removes and what
     * canUndoMine inspects.
     */
    private final ArrayList<ActionFragment> myActions = new ArrayList<>();
    /**
     * Fragments that undoMine took off myActions. redoMine pops the last one back, and a new own
     * action passes the whole list to flushActions.
     */
    private final ArrayList<ActionFragment> myRedoActions = new ArrayList<>();
    /**
     * Non-undoable pending fragments. collectPendingActions merges them with pendingMineActions,
     * and flushPending clears them.
     */
    private final ArrayList<ActionFragment> pendingOtherActions = new ArrayList<>();
    /**
     * Undo list of the pending group. Its order by fragment number is what the merge in
     * collectPendingActions relies on.
     */
    private final ArrayList<ActionFragment> pendingMineActions = new ArrayList<>();
    /**
     * Fragments undone from pendingMineActions. They wait here for redoPending until the next new
     * pending action or flushPending passes them to flushActions.
     */
    private final ArrayList<ActionFragment> pendingRedoActions = new ArrayList<>();

    private HistoryListener listener;
    /**
     * Source of fragment numbers. nextFragmentNumber pre-increments it, so the first number is 1.
     * clearAll doesn't reset it, so numbers keep rising across a clear.
     */
    private int fragmentCounter = 0;
    /**
     * Public counter that other code may read or bump. In this class clearAll is the only place
     * that touches it, setting it back to 0.
     */
    public AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Gates transfer marks. recordAction gives a fragment a transferNumber and queues it only
     * while this is true.
     */
    private boolean transferEnabled;
    /**
     * Supplies MINE_KEY, which decides listener calls and transfer marks. createFragment also uses
     * it to forward a fragment's action to the view.
     */
    private PaintView paintView;

    public ActionHistory(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Files a fragment in the own group. With flush set it is a new undoable step, so stale redo
     * entries are flushed before it joins myActions and onMineChanged fires. Without flush it only
     * joins otherActions and no listener call is made.
     */
    private void addOwnAction(DrawInfo autoSaveInfo, ActionFragment fragment, boolean flush) {
        if (flush) {
            flushActions(StorageManager2.getCacheDirReady(), autoSaveInfo.getPhotoFolderPath(), myRedoActions, true);
            myActions.add(fragment);
            if (listener != null) {
                listener.onMineChanged();
            }
        } else {
            otherActions.add(fragment);
        }
    }

    // Merges both lists into one, ordered by fragment number
    private void collectPendingActions(ArrayList<Any> actions) {
        // This is a two-pointer merge that assumes both lists are in ascending number order, which
        // holds because numbers rise and undo and redo only move the tail. For example, mine [2,5]
        // and other [3,4] give 2,3,4,5. On equal numbers the other list's fragment comes first,
        // since the test is strict less-than.
        int mineIdx = 0, mlen = pendingMineActions.size(),
                othIdx = 0, olen = pendingOtherActions.size();
        // The loop runs until both lists are used up. When one list runs out, the remaining tail
        // of the other list is copied in order. Two empty lists leave actions unchanged.
        while (mineIdx < mlen || othIdx < olen) {
            if (mineIdx < mlen && othIdx < olen) {
                ActionFragment af1 = pendingMineActions.get(mineIdx);
                ActionFragment af2 = pendingOtherActions.get(othIdx);
                if (af1.getNumber() < af2.getNumber()) {
                    actions.add(af1.getAction());
                    mineIdx++;
                } else {
                    actions.add(af2.getAction());
                    othIdx++;
                }
            } else if (mineIdx < mlen) {
                actions.add(pendingMineActions.get(mineIdx++).getAction());
            } else {
                actions.add(pendingOtherActions.get(othIdx++).getAction());
            }
        }
    }

    // Merges both lists into one, ordered by fragment number
    private void collectMyActions(ArrayList<Any> actions) {
        // This is the same merge as collectPendingActions, run over myActions and otherActions.
        // Only the action Any of each fragment is appended, so numbers and bounds are not part of
        // the result.
        int mineIdx = 0, mlen = myActions.size(),
                othIdx = 0, olen = otherActions.size();
        while (mineIdx < mlen || othIdx < olen) {
            if (mineIdx < mlen && othIdx < olen) {
                ActionFragment af1 = myActions.get(mineIdx);
                ActionFragment af2 = otherActions.get(othIdx);
                if (af1.getNumber() < af2.getNumber()) {
                    actions.add(af1.getAction());
                    mineIdx++;
                } else {
                    actions.add(af2.getAction());
                    othIdx++;
                }
            } else if (mineIdx < mlen) {
                actions.add(myActions.get(mineIdx++).getAction());
            } else {
                actions.add(otherActions.get(othIdx++).getAction());
            }
        }
    }

    /**
     * Files a fragment in the pending group, mirroring addOwnAction. With flush set, the pending
     * redo list is flushed, the fragment is appended to pendingMineActions and onPendingChanged
     * fires. Without flush, it only goes into pendingOtherActions.
     */
    private void addPendingAction(DrawInfo autoSaveInfo, ActionFragment fragment, boolean flush) {
        if (flush) {
            flushActions(StorageManager2.getCacheDirReady(), autoSaveInfo.getPhotoFolderPath(), pendingRedoActions, true);
            pendingMineActions.add(fragment);
            if (listener != null) {
                listener.onPendingChanged();
            }
        } else {
            pendingOtherActions.add(fragment);
        }
    }

    // Empties the list and processes its fragments on the file executor
    private void flushActions(final String cacheDir, final String photoPath, final ArrayList<ActionFragment> actionFragments, final boolean clear) {
        // An empty list returns before any task is scheduled, so repeated flushes of already empty
        // lists cost nothing.
        if (actionFragments.isEmpty()) {
            return;
        }
        // The copy lets the live list be cleared at once on the calling thread. The background
        // task then iterates its own snapshot, which later adds to the live list cannot disturb.
        final ArrayList<ActionFragment> tmps = new ArrayList<>(actionFragments);
        actionFragments.clear();
        FileExecutor.INSTANCE.executeTracked(this, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < tmps.size(); i++) {
                    ActionFragment actionFragment = tmps.get(i);
                    // Each fragment is handed to StorageManager2 with the cache directory in turn,
                    // on the executor thread and not the caller's.
                    StorageManager2.getFragmentSize(cacheDir, actionFragment);
                }
            }
        });
    }

    /**
     * Returns the builder unbuilt so that deformLayer can still set an image path and
     * deformSelection can nest it. Layer id and opacity are read from the layer at call time.
     */
    private LayerAction.DeformationAction.Builder buildDeformationAction(Layer layer,
                                                                         int deformationType,
                                                                         ArrayList<PointDef> points,
                                                                         LayerAction.DeformationParams deformationParams,
                                                                         boolean newLayer,
                                                                         String newLayerId,
                                                                         int ver) {
        ArrayList<LayerAction.MsgPoint> msgPoints = new ArrayList<>();
        // Each PointDef is read as a PointF, and only its x and y are copied into a MsgPoint, in
        // list order. An empty list gives a message without points.
        for (PointF pointF : points) {
            LayerAction.MsgPoint msgPoint =
                    LayerAction.MsgPoint.newBuilder()
                            .setX(pointF.x)
                            .setY(pointF.y)
                            .build();
            msgPoints.add(msgPoint);
        }
        return LayerAction.DeformationAction.newBuilder()
                .setLayerId(layer.getId())
                .setType(deformationType)
                .setLayerOpacity(layer.getOpacity())
                .setNewLayer(newLayer)
                .setNewLayerId(newLayerId)
                .setVersion(ver)
                .addAllPoints(msgPoints)
                .setDeforParams(deformationParams);
    }

    /**
     * Idempotent: an existing history for the key is kept with all its stacks. Without this call,
     * every recordAction for a new key returns without storing anything.
     */
    public void ensureLayerHistory(int key) {
        if (layerHistories.get(key) == null) {
            layerHistories.put(key, new LayerHistory());
        }
    }

    /**
     * The line is packed bare, not inside a PaintMsg, so it carries no key, frame or layer. It
     * joins the pending undo list and flushes pending redo. The bounds are copied, so the caller
     * may reuse its Rect.
     */
    public ActionFragment addDrawLine(DrawInfo autoSaveInfo, DrawModel.DrawLine line, Rect bounds) {
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(bounds), number, packAction(line, false, 0, 0, 0));
        addPendingAction(autoSaveInfo, fragment, true);
        return fragment;
    }

    /**
     * A null srcLayerId is stored as an empty string, because protobuf string setters reject null.
     * An empty source id makes recordAction treat the fragment as a non-layer action, so it
     * reaches the key's otherActions and not its undo stack. A non-empty id makes it undoable.
     */
    public ActionFragment addAddLayer(DrawInfo info, Layer layer, String srcLayerId, int otherKey, int frameIndex, int layerIndex, boolean addMark) {
        LayerAction.AddLayerAction addLayer = LayerAction.AddLayerAction.newBuilder()
                .setLayerId(layer.getId())
                .setSrcLayerId(srcLayerId == null ? "" : srcLayerId).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(addLayer, true, otherKey, frameIndex, layerIndex));
        if (TextUtils.isEmpty(srcLayerId)) {
            recordAction(otherKey, info, fragment, false, addMark);
        } else {
            recordAction(otherKey, info, fragment, true, addMark);
        }
        return fragment;
    }

    /**
     * The line is wrapped in a PaintMsg with key, frame and layer. It is recorded as an undoable
     * layer action, which flushes that key's redo stack.
     */
    public ActionFragment addDrawLineToLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, DrawModel.DrawLine line, Rect bounds, boolean addMark) {
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(bounds), number, packAction(line, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * A painter key's line (drawn by userId on frameId) as a layer step of the key; the line goes into the
     * canvas's document too.
     */
    public ActionFragment createFragment(int key, int userId, int frameId, DrawInfo autoSaveInfo, DrawModel.DrawLine line, Rect bounds, boolean addMark) {
        // Run first so that the recordAction reached through addDrawLineToLayer finds a history
        // even for a key seen for the first time.
        ensureLayerHistory(key);
        // packAction puts its frameIndex into the message's userId and its layerIndex into frameId.
        ActionFragment fragment = addDrawLineToLayer(key, userId, frameId, autoSaveInfo, line, bounds, addMark);
        // Done after recording, so the view gets the same packed Any that the history now holds.
        paintView.recordAction(fragment.getAction());
        return fragment;
    }

    /**
     * Unlike addDrawLine, this files the bare line in the own group through addOwnAction. It joins
     * myActions and clears myRedoActions by flushing it.
     */
    public ActionFragment addDrawLinePending(DrawInfo autoSaveInfo, DrawModel.DrawLine line, Rect bounds) {
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(bounds), number, packAction(line, false, 0, 0, 0));
        addOwnAction(autoSaveInfo, fragment, true);
        return fragment;
    }


    /**
     * The replay trim at the top runs before the history lookup, so it happens even for a key
     * without a history. Filing then follows isLayerAction: layer actions flush the key's redo
     * stack and join undoStack. Other fragments join the key's otherActions only when their
     * redoUndoType is 0. Every fragment that gets past the null check lands in allActions.
     */
    public void recordAction(int otherKey, DrawInfo autoSaveInfo, ActionFragment fragment, boolean isLayerAction, boolean addMark) {
        // One-shot flag: at most one entry, the first replay action in the autosave builder, is
        // removed, and the flag is cleared even when the list was already empty.
        if (autoSaveInfo.removeOtherReplayAction) {
            if (autoSaveInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList().size() > 0) {
                autoSaveInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
            }
            autoSaveInfo.removeOtherReplayAction = false;
        }
        LayerHistory history = layerHistories.get(otherKey);
        // No history means the fragment is created and returned to the caller but kept in no list
        // here, and it gets no transfer mark.
        if (history == null) {
            return;
        }
        if (isLayerAction) {
            flushActions(StorageManager2.getCacheDirReady(), autoSaveInfo.getPhotoFolderPath(), history.redoStack, true);
            history.undoStack.add(fragment);
            // Only the local painter's key triggers onLayerChanged here. Undo and redo on any key
            // still notify through undoLayer and redoLayer.
            if (otherKey == paintView.MINE_KEY && listener != null) {
                listener.onLayerChanged();
            }
        } else if (fragment.redoUndoType == 0) {
            history.otherActions.add(fragment);
        }
        history.allActions.add(fragment);
        // Transfer numbers are one above the builder's stored mark, and the builder is updated to
        // match. A mark of 7 gives the fragment 8 and stores 8. The fragment is then appended to
        // the key's transferQueue in that order.
        if (addMark && otherKey == paintView.MINE_KEY && transferEnabled) {
            fragment.transferNumber = autoSaveInfo.getAutoSaveDrawDataBuilder().getTransferMarkNumber() + 1;
            autoSaveInfo.getAutoSaveDrawDataBuilder().setTransferMarkNumber(fragment.transferNumber);
            history.transferQueue.add(fragment);
        }
    }

    public boolean hasPendingRedo() {
        return pendingRedoActions.size() > 0;
    }

    /**
     * False on an empty list, and also when the newest fragment has hasDelete set. Only the top
     * fragment is checked, not earlier ones.
     */
    public boolean canUndoPending() {
        if (pendingMineActions.isEmpty()) {
            return false;
        }
        int idx = pendingMineActions.size() - 1;
        ActionFragment action = pendingMineActions.get(idx);
        return !action.hasDelete;
    }

    /**
     * The same rule as canUndoPending, applied to myActions: it is false when empty or when the
     * newest fragment has hasDelete set.
     */
    public boolean canUndoMine() {
        if (myActions.isEmpty()) {
            return false;
        }
        int idx = myActions.size() - 1;
        ActionFragment action = myActions.get(idx);
        return !action.hasDelete;
    }

    public boolean canRedoMine() {
        return myRedoActions.size() > 0;
    }

    /**
     * An unknown key gives false, not an exception. This is the guard callers need before
     * undoLayer, which pops redoStack without checking size.
     */
    public boolean canRedoLayer(int otherKey) {
        LayerHistory history = layerHistories.get(otherKey);
        return history != null && history.redoStack.size() > 0;
    }

    /**
     * An unknown key, a null or empty undo stack, or a top fragment with hasDelete set all give
     * false.
     */
    public boolean canUndoLayer(int otherKey) {
        LayerHistory history = layerHistories.get(otherKey);
        if (history == null || history.undoStack == null || history.undoStack.isEmpty()) {
            return false;
        }
        int idx = history.undoStack.size() - 1;
        ActionFragment action = history.undoStack.get(idx);
        return !action.hasDelete;
    }

    /**
     * The message holds both old and new colors, so it can be played in either direction. It is
     * recorded as an undoable layer action for the given key.
     */
    public ActionFragment changeBgColor(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, int srcColor, int dstColor, boolean addMark) {
        LayerAction.ChangeBgColorAction bgColorAction = LayerAction.ChangeBgColorAction.newBuilder()
                .setOldColor(srcColor)
                .setNewColor(dstColor).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(bgColorAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Packed bare, without a PaintMsg envelope, yet always recorded under MINE_KEY as an undoable
     * layer action, whatever key the caller works with. The old and new size, offsets and rate
     * types all go into one message.
     */
    public ActionFragment changeCanvasSize(DrawInfo autoSaveInfo, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int startX, int startY, int imgWidth, int imgHeight, int cx, int cy, DrawModel.DrawData.CanvasRateType srcRatio, DrawModel.DrawData.CanvasRateType dstRatio, boolean cropImage, boolean addMark) {
        LayerAction.ChangeCanvasSize canvasAction =
                LayerAction.ChangeCanvasSize.newBuilder()
                        .setOldWidth(srcWidth)
                        .setOldHeight(srcHeight)
                        .setNewWidth(dstWidth)
                        .setNewHeight(dstHeight)
                        .setSrcStartX(startX)
                        .setSrcStartY(startY)
                        .setImgWidth(imgWidth)
                        .setImgHeight(imgHeight)
                        .setDstStartX(cx)
                        .setDstStartY(cy)
                        .setOldRateType(srcRatio)
                        .setNewRateType(dstRatio)
                        .setImage(cropImage).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(canvasAction, false, 0, 0, 0));
        recordAction(paintView.MINE_KEY, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Recorded with isLayerAction false, so it goes to the key's otherActions when redoUndoType is
     * 0, never to undoStack. It also leaves the redo stack alone.
     */
    public ActionFragment changeBgVisible(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, boolean isVisible, boolean addMark) {
        LayerAction.ChangeBgVisibleAction bgVisibleAction = LayerAction.ChangeBgVisibleAction.newBuilder()
                .setIsVisible(isVisible).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(bgVisibleAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, false, addMark);
        return fragment;
    }

    /**
     * Redo entries are flushed first, then the undo list, so both pending lists end empty.
     * pendingOtherActions is only cleared, never handed to the executor.
     */
    public void flushPending(String cacheDir, String photoDir) {
        flushActions(cacheDir, photoDir, pendingRedoActions, true);
        flushActions(cacheDir, photoDir, pendingMineActions, false);
        pendingOtherActions.clear();
    }

    /**
     * The source opacity comes from the argument and the new one from the layer as it is now. The
     * caller must therefore apply the change to the layer before calling.
     */
    public ActionFragment changeLayerOpacity(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, float srcOpacity, boolean addMark) {
        LayerAction.ChangeLayerOpacityAction alphaAction = LayerAction.ChangeLayerOpacityAction.newBuilder()
                .setLayerId(layer.getId())
                .setSrcOpacity(srcOpacity)
                .setOpacity(layer.getOpacity()).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(alphaAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Both blend modes are stored as their enum numbers. The destination is read from the layer,
     * so the layer must already hold the new mode.
     */
    public ActionFragment changeLayerBlendMode(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, DrawModel.LayerInfo.BlendMode srcMode, boolean addMark) {
        int type1 = srcMode.getNumber();
        int type2 = layer.getBlendMode().getNumber();
        LayerAction.ChangeLayerBlendModelAction blendModeAction
                = LayerAction.ChangeLayerBlendModelAction.newBuilder()
                .setLayerId(layer.getId())
                .setSrcBlendMode(type1)
                .setDstBlendMode(type2).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(blendModeAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Every list is emptied in place. Per-key entries stay in the SparseArray, so keys keep a
     * usable history. Each key's transferQueue and fragmentCounter are not touched, and sequence
     * goes back to 0.
     */
    public void clearAll() {
        for (int i = 0; i < layerHistories.size(); i++) {
            LayerHistory history = layerHistories.valueAt(i);
            history.otherActions.clear();
            history.undoStack.clear();
            history.redoStack.clear();
            history.allActions.clear();
        }
        otherActions.clear();
        myActions.clear();
        myRedoActions.clear();
        pendingOtherActions.clear();
        pendingMineActions.clear();
        pendingRedoActions.clear();
        sequence.set(0);
    }

    /**
     * For each key the redo stack is flushed, then the undo stack, and the non-undoable list is
     * simply cleared. The own and pending groups are then flushed through flushMineRedo and
     * flushPending.
     */
    public void flushAll(String cacheDir, String photoDir, boolean flush) {
        for (int i = 0; i < layerHistories.size(); i++) {
            LayerHistory history = layerHistories.valueAt(i);
            flushActions(cacheDir, photoDir, history.redoStack, true);
            flushActions(cacheDir, photoDir, history.undoStack, flush);
            history.otherActions.clear();
        }
        flushMineRedo(cacheDir, photoDir);
        flushPending(cacheDir, photoDir);
    }

    /**
     * Flushes own redo entries, then own undo entries, then clears otherActions without scheduling
     * work for it. After this call nothing in the own group can be undone.
     */
    public void flushMineRedo(String cacheDir, String photoDir) {
        flushActions(cacheDir, photoDir, myRedoActions, true);
        flushActions(cacheDir, photoDir, myActions, false);
        otherActions.clear();
    }

    /**
     * The fragment's bounds are built from the layer's size, starting at the origin. The message
     * carries only the layer id.
     */
    public ActionFragment clearLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, boolean addMark) {
        LayerAction.ClearLayerAction clearAction = LayerAction.ClearLayerAction.newBuilder()
                .setLayerId(layer.getId()).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, layer.getHeight(), layer.getWidth()), number, packAction(clearAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * The clip-mask infos and version travel with the copy so that replay can rebuild the clipping
     * relations. It is recorded as an undoable layer action.
     */
    public ActionFragment copyLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, String srcLayerId, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipMaskLayerInfos, int ver, boolean addMark) {
        LayerAction.CopyLayerAction copyLayer = LayerAction.CopyLayerAction.newBuilder()
                .setLayerId(layer.getId())
                .setSrcLayerId(srcLayerId)
                .addAllClipMasklayerInfos(clipMaskLayerInfos)
                .setVer(ver).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(copyLayer, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Carries only the list of clip-mask layer infos. Layer, frame and key travel in the PaintMsg
     * envelope.
     */
    public ActionFragment clipMask(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipMaskLayerInfos, boolean addMark) {
        LayerAction.ClipMaskAction clipMaskAction = LayerAction.ClipMaskAction.newBuilder()
                .addAllClipMasklayerInfos(clipMaskLayerInfos).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(clipMaskAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    public ActionFragment deformLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, int deformationType, ArrayList<PointDef> points, LayerAction.DeformationParams deformationParams, boolean newLayer, String newLayerId, int ver, Rect bounds, boolean addMark) {

        LayerAction.DeformationAction.Builder builder =
                buildDeformationAction(layer,
                        deformationType,
                        points, deformationParams,
                        newLayer,
                        newLayerId, ver);
        int number = nextFragmentNumber();
        // The fragment is made before its action because types 0 and 1 store the fragment's own
        // photo data name as the image path. Type 2 stores an empty path instead.
        ActionFragment fragment = new ActionFragment(bounds, number);
        switch (deformationType) {
            case 0:
            case 1:
                LayerAction.DeformationAction deformationAction = builder.setImagePath(fragment.getPhotoDataName()).build();
                fragment.setAction(packAction(deformationAction, true, otherKey, frameIndex, layerIndex));
                break;
            case 2:
                deformationAction = builder.setImagePath("").build();
                fragment.setAction(packAction(deformationAction, true, otherKey, frameIndex, layerIndex));
                break;
        }
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * A full LayerInfo snapshot of the layer goes into the message, so that replaying the step
     * backwards can recreate the deleted layer with its settings.
     */
    public ActionFragment deleteLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, String srcLayerId, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipMaskLayerInfos, boolean addMark) {
        DrawModel.LayerInfo layerInfo = DrawModel.LayerInfo.newBuilder(layer.build()).build();
        LayerAction.DeleteLayerAction deleteLayer = LayerAction.DeleteLayerAction
                .newBuilder()
                .setLayerId(layer.getId())
                .setSrcLayerId(srcLayerId)
                .setLayerInfo(layerInfo)
                .addAllClipMasklayerInfos(clipMaskLayerInfos).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, layer.getHeight(), layer.getWidth()), number, packAction(deleteLayer, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * The source layer's full info and the destination's opacity are stored, so the merge can be
     * reversed. Only the destination's id and alpha are kept from dstLayer.
     */
    public ActionFragment mergeLayerDown(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo,
                                         Layer srcLayer, Layer dstLayer, int ver, boolean addMark) {
        DrawModel.LayerInfo layerInfo = DrawModel.LayerInfo.newBuilder(srcLayer.build()).build();
        LayerAction.MergeLayerDownAction mergeLayerDownAction = LayerAction.MergeLayerDownAction
                .newBuilder()
                .setSrcLayerId(srcLayer.getId())
                .setDstLayerId(dstLayer.getId())
                .setLayerInfo(layerInfo)
                .setDstLayerAlpha(dstLayer.getOpacity())
                .setVersion(ver).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(mergeLayerDownAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * In pen mode the filter embeds every pending action, from both pending lists merged by
     * number. Otherwise the action list stays empty.
     */
    public ActionFragment applyFilter(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, LayerAction.FilterAction.FilterType filterType, Any params, boolean penMode, Rect bounds, boolean addMark) {
        LayerAction.FilterAction.Builder filterBuilder =
                LayerAction.FilterAction.newBuilder()
                        .setLayerId(layer.getId())
                        .setType(filterType)
                        .setParams(params)
                        .setPenMode(penMode);
        ArrayList<Any> actions = new ArrayList<>();
        if (penMode) {
            collectPendingActions(actions);
            filterBuilder.addAllAllActions(actions);
        }
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(bounds, number, packAction(filterBuilder.build(), true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Takes a layer id string rather than a Layer. flipType is passed through as the message type
     * unchanged.
     */
    public ActionFragment flipLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, String layerId, boolean addMark, int flipType) {
        LayerAction.FlipAction flipAction = LayerAction.FlipAction.newBuilder().setLayerId(layerId).setType(flipType).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(flipAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Returns the live SparseArray, not a copy, so changes made by callers affect this history
     * directly.
     */
    public SparseArray<LayerHistory> getLayerHistories() {
        return layerHistories;
    }

    /**
     * Pre-increment, so each call returns a new number one above the last. For example, 0 gives 1,
     * then 2. It is not synchronized.
     */
    public int nextFragmentNumber() {
        return ++fragmentCounter;
    }

    /**
     * Returns the live list. Callers that modify it bypass the listener and the redo flushing done
     * in addOwnAction.
     */
    public ArrayList<ActionFragment> getMyActions() {
        return myActions;
    }

    /**
     * The deformation builder is nested as the move params of a selection message with doubleRedo
     * always true. The image path is never set here, unlike in deformLayer.
     */
    public ActionFragment deformSelection(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, boolean copy, Layer layer, int deformationType, ArrayList<PointDef> points, LayerAction.DeformationParams deformationParams, boolean newLayer, String newLayerId, int ver, Rect bounds, boolean addMark) {
        LayerAction.LayerSelectionDeformation.Builder selectionBuilder =
                LayerAction.LayerSelectionDeformation.newBuilder()
                        .setCopy(copy)
                        .setDoubleRedo(true);
        LayerAction.DeformationAction.Builder builder =
                buildDeformationAction(layer, deformationType,
                        points, deformationParams, newLayer,
                        newLayerId, ver);

        selectionBuilder.setMoveParams(builder);
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(bounds, number, packAction(selectionBuilder.build(), true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * isHide is the inverse of the layer's current visibility, so the layer must already be
     * toggled. The step is recorded as non-undoable, going to otherActions and not undoStack.
     */
    public ActionFragment hideLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, boolean addMark) {
        LayerAction.HideShowAction hideAction = LayerAction.HideShowAction.newBuilder().setLayerId(layer.getId()).setIsHide(!layer.isVisible()).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(hideAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, false, addMark);
        return fragment;
    }

    /**
     * Filed through addOwnAction without flush, so it only joins otherActions. It causes no
     * listener call and no redo flush, but collectMyActions still merges it into liquefy's action
     * list.
     */
    public ActionFragment applyScale(DrawInfo autoSaveInfo, float scaleX, float scaleY, float transX, float transY, float skewX, float skewXY) {
        LayerAction.ScaleAction scaleAction = LayerAction.ScaleAction.newBuilder()
                .setScalex(scaleX)
                .setScaley(scaleY)
                .setTransx(transX)
                .setTransy(transY)
                .setSkewX(skewX)
                .setSkewY(skewXY)
                .build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(scaleAction, false, 0, 0, 0));
        addOwnAction(autoSaveInfo, fragment, false);
        return fragment;
    }

    /**
     * Recorded as a non-layer action, so the lock toggle reaches the key's otherActions when
     * redoUndoType is 0 and never the undo stack.
     */
    public ActionFragment lockLayerAlpha(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, boolean isLock, boolean addMark) {
        LayerAction.LockLayerAlphaAction lockLayerAction = LayerAction.LockLayerAlphaAction.newBuilder()
                .setLayerId(layer.getId())
                .setIsLock(isLock).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(lockLayerAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, false, addMark);
        return fragment;
    }

    /**
     * Packed bare without an envelope, recorded as undoable, and with addMark forced to false, so
     * frame adds never enter the transfer queue.
     */
    public ActionFragment addFrame(int otherKey, DrawInfo autoSaveInfo, int index, int srcIndex, boolean sbgVisible) {
        LayerAction.AddFrameAction addFrameAction = LayerAction.AddFrameAction
                .newBuilder()
                .setFrameId(index)
                .setSrcFrameId(srcIndex)
                .setBgVisible(sbgVisible)
                .build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(addFrameAction, false, 0, 0, 0));
        recordAction(otherKey, autoSaveInfo, fragment, true, false);
        return fragment;
    }

    /**
     * width and height are stored as MaxX and MaxY as given, without adding left or top. penMode
     * is stored as the eraser flag.
     */
    public ActionFragment paintPot(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, Layer layer, Rect bounds, float normalizeX, float normalizeY, int left, int top, int width, int height, int fillColor, boolean sameColor, int ver, boolean addMark, boolean penMode, int expandPixelCount, boolean antiAlias, int tolerance) {
        LayerAction.PaintPotAction paintPotAction = LayerAction.PaintPotAction.newBuilder()
                .setLayerId(layer.getId())
                .setX(normalizeX)
                .setY(normalizeY)
                .setMinX(left)
                .setMinY(top)
                .setMaxX(width)
                .setMaxY(height)
                .setNewColor(fillColor)
                .setSampleForAll(sameColor)
                .setVer(ver)
                .setIsEraser(penMode)
                .setExpandPixelCount(expandPixelCount)
                .setAntiAlias(antiAlias)
                .setTolerance(tolerance)
                .build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(bounds), number, packAction(paintPotAction, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * With paintMsg false, the action is packed directly. Otherwise it is packed inside a PaintMsg
     * that carries otherKey as key, and the PaintMsg is packed again. Unpacking then takes two
     * steps, first the PaintMsg and then its msg.
     */
    public Any packAction(GeneratedMessageV3 action, boolean paintMsg, int otherKey, int frameIndex, int layerIndex) {
        if (paintMsg) {
            return Any.pack(LayerAction.PaintMsg.newBuilder().setMsg(Any.pack(action)).setUserId(frameIndex).setKey(otherKey).setFrameId(layerIndex)
                    .build());
        } else {
            return Any.pack(action);
        }
    }

    /**
     * For actions the caller has already packed. The Any is stored unchanged and recorded as an
     * undoable layer action.
     */
    public ActionFragment addRawAction(int otherKey, DrawInfo autoSaveInfo, Any action, Rect bounds, boolean addMark) {
        ActionFragment fragment = new ActionFragment(bounds, nextFragmentNumber());
        fragment.setAction(action);
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * The old selection edges are kept so it can be restored, and the same Rect, copied, becomes
     * the fragment's bounds. doubleUndo is passed through unchanged.
     */
    public ActionFragment clearSelection(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, boolean doubleUndo, boolean addMark, Layer layer, Rect oldSelectionRect) {
        LayerAction.ClearSelectionArea clearSelectionArea = LayerAction.ClearSelectionArea
                .newBuilder()
                .setOldLeft(oldSelectionRect.left)
                .setOldTop(oldSelectionRect.top)
                .setOldRight(oldSelectionRect.right)
                .setOldBottom(oldSelectionRect.bottom)
                .setDoubleUndo(doubleUndo)
                .build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(new Rect(oldSelectionRect), number, packAction(clearSelectionArea, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Packed bare with the frame list and source index. It is recorded as undoable with addMark
     * false, so it gets no transfer number.
     */
    public ActionFragment layerToFrame(int otherKey, DrawInfo autoSaveInfo, List<LayerAction.AddFrameAction> frames, int srcIndex) {
        LayerAction.LayerToFrameAction layerToFrameAction = LayerAction.LayerToFrameAction
                .newBuilder()
                .addAllFrames(frames)
                .setSrcFrameId(srcIndex)
                .build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(layerToFrameAction, false, 0, 0, 0));
        recordAction(otherKey, autoSaveInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Embeds every own-group action, undoable and not, merged by number, so the liquefy step
     * carries what it needs to rebuild its result. An empty own group gives an empty list.
     */
    public ActionFragment liquefy(int otherKey, int ver, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, String layerId, Rect bounds, boolean addMark) {
        LayerAction.LiquefyAction.Builder liquefyAction = LayerAction.LiquefyAction
                .newBuilder()
                .setVer(ver)
                .setLayerId(layerId);
        ArrayList<Any> actions = new ArrayList<>();
        collectMyActions(actions);
        liquefyAction.addAllAllActions(actions);
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(bounds, number, packAction(liquefyAction.build(), true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Filed in the own group with flush, not in a layer history: it joins myActions, flushes
     * myRedoActions and fires onMineChanged.
     */
    public ActionFragment liquefyRecreate(float percent, int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, String layerId, Rect bounds, boolean addMark) {
        LayerAction.LiquefyRecreate.Builder liquefyAction = LayerAction.LiquefyRecreate
                .newBuilder()
                .setLayerId(layerId)
                .setPercent(percent);
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(bounds, number, packAction(liquefyAction.build(), true, otherKey, frameIndex, layerIndex));
        addOwnAction(autoSaveInfo, fragment, true);
        return fragment;
    }

    /**
     * Follows the same path as liquefyRecreate. The reset joins myActions and flushes own redo
     * entries.
     */
    public ActionFragment liquefyReset(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, String layerId, Rect bounds, boolean addMark) {
        LayerAction.LiquefyReset.Builder liquefyAction = LayerAction.LiquefyReset
                .newBuilder()
                .setLayerId(layerId);
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(bounds, number, packAction(liquefyAction.build(), true, otherKey, frameIndex, layerIndex));
        addOwnAction(autoSaveInfo, fragment, true);
        return fragment;
    }

    /**
     * Recorded as non-undoable and without a transfer mark. The rename therefore never reaches
     * undoStack or transferQueue.
     */
    public ActionFragment renameLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, String layerId, String newName) {
        LayerAction.ModifyLayerNameAct act = LayerAction
                .ModifyLayerNameAct
                .newBuilder()
                .setLayerId(layerId)
                .setName(newName).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(act, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, false, false);
        return fragment;
    }

    /**
     * Packed bare with source and destination index. It is recorded as undoable and is never
     * transfer-marked.
     */
    public ActionFragment reorderFrame(int otherKey, DrawInfo autoSaveInfo, int srcIndex, int index) {
        LayerAction.ReorderFrameAction action = LayerAction.ReorderFrameAction
                .newBuilder()
                .setSrcIndex(srcIndex)
                .setDstIndex(index).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(action, false, 0, 0, 0));
        recordAction(otherKey, autoSaveInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Stores the old and new selection edges, so the change can be reversed. The bounds are built
     * from the layer's size, not from either selection.
     */
    public ActionFragment reverseSelection(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, boolean addMark, Rect oldSelectionRect, Rect reverseSelectionRect, Layer layer) {
        LayerAction.ReverseSelectionArea area = LayerAction.ReverseSelectionArea
                .newBuilder()
                .setOldLeft(oldSelectionRect.left)
                .setOldTop(oldSelectionRect.top)
                .setOldRight(oldSelectionRect.right)
                .setOldBottom(oldSelectionRect.bottom)
                .setNewLeft(reverseSelectionRect.left)
                .setNewTop(reverseSelectionRect.top)
                .setNewRight(reverseSelectionRect.right)
                .setNewBottom(reverseSelectionRect.bottom)
                .build();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, layer.getHeight(), layer.getWidth()), nextFragmentNumber(), packAction(area, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * Packed bare and recorded as non-undoable with no mark, so the toggle reaches only
     * otherActions and allActions of the key.
     */
    public ActionFragment switchTransparency(int otherKey, DrawInfo autoSaveInfo, boolean on) {
        LayerAction.SwitchTouguangtaiAction action = LayerAction.SwitchTouguangtaiAction.newBuilder().setOn(on).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(action, false, 0, 0, 0));
        recordAction(otherKey, autoSaveInfo, fragment, false, false);
        return fragment;
    }

    /**
     * Each listed frame id is stored with a single visibility value. The step is recorded as
     * undoable and never transfer-marked.
     */
    public ActionFragment layerVisibleInAllFrames(int otherKey, DrawInfo autoSaveInfo, String layerId, List<Integer> frames, boolean visible) {
        LayerAction.LayerVisibleInAllFramesAction allFramesAction = LayerAction.LayerVisibleInAllFramesAction
                .newBuilder()
                .setLayerId(layerId)
                .addAllFrameIds(frames)
                .setVisible(visible).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(allFramesAction, false, 0, 0, 0));
        recordAction(otherKey, autoSaveInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Takes the last fragment of redoStack and moves it to undoStack. With an empty redoStack,
     * remove(-1) throws, so callers must check canRedoLayer first. An unknown key returns null.
     */
    public ActionFragment undoLayer(int otherKey) {
        LayerHistory history = layerHistories.get(otherKey);
        if (history == null) {
            return null;
        }
        ArrayList<ActionFragment> stack = history.redoStack;
        int idx = stack.size() - 1;
        ActionFragment action = stack.remove(idx);
        history.undoStack.add(action);
        if (listener != null) {
            listener.onLayerChanged();
        }
        return action;
    }

    /**
     * There is no empty check, so callers must check canRedoMine first. The fragment returns to
     * the end of myActions, which keeps its ascending number order.
     */
    public ActionFragment redoMine() {
        int idx = myRedoActions.size() - 1;
        ActionFragment action = myRedoActions.remove(idx);
        myActions.add(action);
        if (listener != null) {
            listener.onMineChanged();
        }
        return action;
    }

    /**
     * Same precondition as redoMine, here hasPendingRedo, since an empty pendingRedoActions makes
     * remove(-1) throw.
     */
    public ActionFragment redoPending() {
        int idx = pendingRedoActions.size() - 1;
        ActionFragment action = pendingRedoActions.remove(idx);
        pendingMineActions.add(action);
        if (listener != null) {
            listener.onPendingChanged();
        }
        return action;
    }

    /**
     * Packed bare and recorded under MINE_KEY as non-undoable, unlike applyScale, which files into
     * the own group.
     */
    public ActionFragment scaleMine(DrawInfo autoSaveInfo, float scaleX, float scaleY, float transX, float transY, float skewX, float skewXY, boolean addMark) {
        LayerAction.ScaleAction scaleAction = LayerAction.ScaleAction.newBuilder()
                .setScalex(scaleX)
                .setScaley(scaleY)
                .setTransx(transX)
                .setTransy(transY)
                .setSkewX(skewX)
                .setSkewY(skewXY)
                .build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, Any.pack(scaleAction));
        recordAction(paintView.MINE_KEY, autoSaveInfo, fragment, false, addMark);
        return fragment;
    }

    public void setTransferEnabled(boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    /**
     * Packed bare with the visibility map of the frame's layers, so the frame can be restored. It
     * is recorded as undoable with no transfer mark.
     */
    public ActionFragment deleteFrame(int otherKey, DrawInfo autoSaveInfo, Map<String, DrawModel.VisLayerInfo> visLayerInfoMap, int srcIndex, int index, boolean sbgVisible) {
        LayerAction.DeleteFrameAction deleteFrame = LayerAction.DeleteFrameAction.newBuilder()
                .putAllVisLayersInfo(visLayerInfoMap)
                .setSrcFrameId(srcIndex)
                .setFrameId(index)
                .setBgVisible(sbgVisible).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, Any.pack(deleteFrame));
        recordAction(otherKey, autoSaveInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Moves the top of undoStack onto redoStack. Unlike undoLayer, it returns null for an empty
     * stack instead of throwing.
     */
    public ActionFragment redoLayer(int otherKey) {
        LayerHistory history = layerHistories.get(otherKey);
        if (history == null) {
            return null;
        }
        ArrayList<ActionFragment> stack = history.undoStack;
        int idx = stack.size() - 1;
        if (idx < 0) return null;
        ActionFragment action = stack.remove(idx);
        history.redoStack.add(action);
        if (listener != null) {
            listener.onLayerChanged();
        }
        return action;
    }

    /**
     * Returns null when nothing is pending. Otherwise the newest pending fragment moves to
     * pendingRedoActions and onPendingChanged fires.
     */
    public ActionFragment undoPending() {
        int idx = pendingMineActions.size() - 1;
        if (idx < 0) {
            return null;
        }
        ActionFragment action = pendingMineActions.remove(idx);
        pendingRedoActions.add(action);
        if (listener != null) {
            listener.onPendingChanged();
        }
        return action;
    }

    /**
     * Returns null on an empty list. Otherwise the newest own fragment moves to myRedoActions,
     * where redoMine can restore it.
     */
    public ActionFragment undoMine() {
        int idx = myActions.size() - 1;
        if (idx < 0) {
            return null;
        }
        ActionFragment action = myActions.remove(idx);
        myRedoActions.add(action);
        if (listener != null) {
            listener.onMineChanged();
        }
        return action;
    }

    /**
     * Only one listener is held, and a later call replaces it. Null is allowed, since every
     * notification checks for it first.
     */
    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public ActionFragment reorderLayer(int otherKey, int frameIndex, int layerIndex, DrawInfo autoSaveInfo, int oldIndex, int index, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipMaskLayerInfos, boolean addMark) {
        // Clip-mask infos travel with the indices, so clipping can be rebuilt after the move.
        LayerAction.ReorderLayerAction layer_index = LayerAction.ReorderLayerAction.newBuilder().setSrcLayerIndex(oldIndex).setDstLayerIndex(index).addAllClipMasklayerInfos(clipMaskLayerInfos).build();
        int number = nextFragmentNumber();
        ActionFragment fragment = new ActionFragment(null, number, packAction(layer_index, true, otherKey, frameIndex, layerIndex));
        recordAction(otherKey, autoSaveInfo, fragment, true, addMark);
        return fragment;
    }

    /**
     * onLayerChanged fires for MINE_KEY recordings and for every undoLayer and redoLayer call.
     * onMineChanged covers the own group and onPendingChanged the pending group. All calls come on
     * the thread that changed the history.
     */
    public interface HistoryListener {
        void onLayerChanged();

        void onPendingChanged();

        void onMineChanged();
    }

    /**
     * Lists for one key. undoStack and redoStack hold undoable steps, otherActions holds
     * non-undoable ones, allActions keeps every recorded fragment in order, and transferQueue
     * holds fragments marked for transfer. Only transferQueue survives clearAll.
     */
    public static class LayerHistory {
        public ArrayDeque<ActionFragment> transferQueue = new ArrayDeque<>();
        public ArrayList<ActionFragment> undoStack = new ArrayList<>();
        public ArrayList<ActionFragment> redoStack = new ArrayList<>();
        public ArrayList<ActionFragment> otherActions = new ArrayList<>();
        public ArrayList<ActionFragment> allActions = new ArrayList<>();
    }
}
