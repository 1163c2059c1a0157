/*
 * Keeps the ordered frames of a GIF animation in one GifAllFrameData builder, together with the
 * selected frame id and a frame rate that starts at 10. Each frame has an id, a background flag
 * and a map from layer id to VisLayerInfo. addFrame inserts after an anchor frame and seeds the
 * layer map from the caller, from the anchor, or from the live layers LayerManager returns for the
 * stored layer id; removeFrame moves the selection to a neighbour. Progress is the frame count
 * over the frame rate, and reset clears the frames and notifies the listener.
 */
package net.melteria.draw.paint;

import java.util.List;
import java.util.Map;

import layer.Layer;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.DrawModel.GifAllFrameData;
import net.melteria.draw.paint.model.DrawModel.GifFrameData;
import net.melteria.draw.paint.model.DrawModel.VisLayerInfo;

public class GifFrameManager {
    private GifFrameManager.FrameListener listener;
    /**
     * The single holder of frame state; after setData swaps in another builder, every method works
     * on that one.
     */
    private GifAllFrameData.Builder data;
    private LayerManager layerManager;
    /**
     * Layer group id passed to LayerManager.getLayers when a new frame is snapshotted from live
     * layers.
     */
    private int layerId;
    private int limit;
    private boolean running = false;


    public GifFrameManager(LayerManager lm, int lId) {
        layerManager = lm;
        layerId = lId;
        data = GifAllFrameData.newBuilder().setFrameRate(10);
    }

    public GifFrameManager.FrameListener getListener() {
        return listener;
    }

    /**
     * Empties the frames and sets the selection to 0, which no auto-numbered frame matches because
     * those start at 1. The frame rate is kept, and a set listener hears onReset last.
     */
    public void reset() {
        data.setSelFrameId(0);
        data.clearDatas();
        running = false;
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * A targetFrameId of -1 anchors on the current selection, and a newFrameId of -1 picks a fresh
     * id. The frame goes right after the anchor, and the stored selection is left unchanged, so
     * setSelectedFrameId must be called to select the new frame.
     */
    public GifFrameManager.NewFrameInfo addFrame(final int targetFrameId, final int newFrameId, Map<String, VisLayerInfo> visLayersInfo, boolean bgVisible) {
        GifFrameManager.NewFrameInfo result = new GifFrameManager.NewFrameInfo();
        int selectedFrameId = targetFrameId;
        if (targetFrameId == -1) {
            selectedFrameId = data.getSelFrameId();
        }
        result.selectedFrameId = selectedFrameId;

        int finalId = newFrameId;
        List<GifFrameData.Builder> frames = getFrames();
        // Stays 0 when no frame has the anchor id, so the frame is inserted at the front; if ids
        // repeat, the last match wins.
        int insertPos = 0;
        for (int index = 0; index < frames.size(); index++) {
            if (frames.get(index).getId() == selectedFrameId) {
                insertPos = index + 1;
            }
        }

        // The fresh id is one above the largest existing id and at least 1: ids 1, 4, 2 give 5,
        // and an empty list gives 1.
        if (finalId == -1) {
            finalId = 1;
            for (GifFrameData.Builder frame : frames) {
                if (frame.getId() >= finalId) {
                    finalId = frame.getId() + 1;
                }
            }
        }

        result.newFrameId = finalId;

        GifFrameData.Builder frameBuilder = GifFrameData.newBuilder();
        frameBuilder.setId(finalId);
        frameBuilder.setBgVisible(bgVisible);
        result.newFrame = frameBuilder;

        // Layer data comes from the caller's map when one is given. Otherwise it is copied from
        // the anchor frame, or snapshotted from live layers when the anchor id is 0 or below.
        if (visLayersInfo == null) {
            if (selectedFrameId <= 0) {
                for (Layer layer : layerManager.getLayers(layerId)) {
                    // Skips layers that are hidden at full opacity and records every other layer
                    // with its opacity and visibility, so a missing snapshot entry means hidden at
                    // opacity 1.
                    if (!layer.isVisible() && layer.getOpacity() == 1) continue;

                    VisLayerInfo info = VisLayerInfo
                            .newBuilder()
                            .setOpacity(layer.getOpacity())
                            .setVisible(layer.isVisible())
                            .build();

                    // For the map field allVisLayersInfo, putAllVisLayersInfo stores one entry
                    // keyed by layer id; putAllAllVisLayersInfo below merges a whole map.
                    frameBuilder.putAllVisLayersInfo(layer.getId(), info);
                }
            } else {
                // When a positive anchor id matches no frame, the new frame starts with an empty
                // layer map.
                for (GifFrameData frame : data.getDatasList()) {
                    if (frame.getId() == selectedFrameId) {
                        frameBuilder.putAllAllVisLayersInfo(frame.getAllVisLayersInfoMap());
                    }
                }
            }
        } else {
            frameBuilder.putAllAllVisLayersInfo(visLayersInfo);
        }

        data.addDatas(insertPos, frameBuilder);
        return result;
    }

    /**
     * Removes the first frame with the given id and returns null when there is none, so callers
     * must check the result. The selection then moves to the previous frame, or to the new first
     * frame when the first was removed, or to 0 when no frame is left.
     */
    public GifFrameManager.RemovedFrameResult removeFrame(final int targetFrameId) {
        List<GifFrameData.Builder> frames = getFrames();
        GifFrameManager.RemovedFrameResult result = null;
        int removedPos = -1;
        for (int index = 0; index < frames.size(); index++) {
            GifFrameData.Builder frame = frames.get(index);
            if (frame.getId() == targetFrameId) {
                removedPos = index;
                result = new GifFrameManager.RemovedFrameResult();
                // Taken before removeDatas so the result still holds the removed frame's content.
                result.removedFrame = data.getDatasBuilder(index);
                data.removeDatas(index);
                break;
            }
        }

        if (removedPos == 0) {
            // When the first frame is removed, the result reports 0 even though the stored
            // selection moves to the new first frame.
            result.selectedFrameId = 0;
            if (frames.size() > 0) {
                result.neighborFrame = frames.get(0);
                data.setSelFrameId(frames.get(0).getId());
            } else {
                data.setSelFrameId(0);
            }
        } else if (removedPos > 0) {
            result.neighborFrame = frames.get(removedPos - 1);
            data.setSelFrameId(frames.get(removedPos - 1).getId());
            result.selectedFrameId = data.getSelFrameId();
        }

        return result;
    }

    public boolean isFinished() {
        return getProgress() >= 1.0F;
    }

    /**
     * Frame count divided by frame rate: 5 frames at rate 10 give 0.5, and 10 frames give 1.0,
     * which isFinished counts as done. A rate of 0 gives Infinity, or NaN when there are no
     * frames.
     */
    public float getProgress() {
        return (float) data.getDatasBuilderList().size() * 1.0F / (float) data.getFrameRate();
    }


    public void setFrameRate(int rate) {
        data.setFrameRate(rate);
    }

    public List<GifFrameData.Builder> getFrames() {
        return data.getDatasBuilderList();
    }

    public int getFrameRate() {
        return data.getFrameRate();
    }


    public GifAllFrameData.Builder getData() {
        return data;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Linear search for the frame whose id equals the stored selection; returns null when none
     * matches, as after reset.
     */
    public GifFrameData.Builder getSelectedFrame() {
        int selectedFrameId = getSelectedFrameId();
        List<GifFrameData.Builder> frames = data.getDatasBuilderList();
        for (GifFrameData.Builder frame : frames) {
            if (frame.getId() == selectedFrameId) return frame;
        }
        return null;
    }

    public int getSelectedFrameId() {
        return data.getSelFrameId();
    }

    public boolean isRunning() {
        return running;
    }

    public void setData(GifAllFrameData.Builder d) {
        data = d;
    }

    public void setListener(GifFrameManager.FrameListener listener) {
        this.listener = listener;
    }

    public void setSelectedFrameId(int frameId) {
        data.setSelFrameId(frameId);
    }


    public void setRunning(boolean running) {
        this.running = running;
    }


    /**
     * Returns false and changes nothing when no frame carries the selected id.
     */
    public boolean setSelectedFrameBgVisible(boolean bgVisible) {
        List<GifFrameData.Builder> frames = getFrames();
        for (GifFrameData.Builder frame : frames) {
            if (frame.getId() == data.getSelFrameId()) {
                frame.setBgVisible(bgVisible);
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces the frame's whole layer map rather than merging into it; returns false when no
     * frame has frameId.
     */
    public boolean updateFrameLayers(int frameId, Map<String, VisLayerInfo> visLayerInfo) {
        List<GifFrameData.Builder> frames = getFrames();
        for (GifFrameData.Builder frame : frames) {
            if (frame.getId() == frameId) {
                frame.clearAllVisLayersInfo().putAllAllVisLayersInfo(visLayerInfo);
                return true;
            }
        }

        return false;
    }

    /**
     * Callbacks for frame events; within this class only onReset is fired, from reset.
     */
    public interface FrameListener {
        void onCleared();

        void onSelectionCleared();

        void onFrameRemoved(int frameId);

        void onFramesChanged();

        void onRecordStarted();

        void onPaused();

        void onStopped();

        void onFinished();

        void onAction();

        void onReset();

        void onFrameAdded(GifFrameData.Builder frame);

        void onFrameMoved(int oldPosition, int newPosition);
    }

    /**
     * Returned by addFrame: the id given to the new frame, the anchor id used for placement, and
     * the builder that was passed to addDatas.
     */
    public static class NewFrameInfo {
        public int newFrameId;
        public int selectedFrameId;
        public GifFrameData.Builder newFrame;
    }

    /**
     * Returned by removeFrame: the removed frame, the neighbour now selected (null when no frame
     * is left), and the selection id described at removeFrame.
     */
    public static class RemovedFrameResult {
        public int selectedFrameId;
        public GifFrameData.Builder neighborFrame;
        public GifFrameData.Builder removedFrame;
    }
}
