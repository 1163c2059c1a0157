package net.melteria.draw.paint;

import android.content.Context;
import android.util.AttributeSet;

import app.gl.MemoryUtil;
import app.resource.ReplayController;

import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.PaintVariables;

/**
 * The canvas of the replay screen: it opens a draft (a local one, or a work's drawing once its file is
 * downloaded) and plays its actions back through the replay controller.
 */
public class ReplayPaintView extends PaintView {
    private ReplayController replayManager;
    private ReplayController.ProgressListener replayListener;
    private REPLAY_MODE replayMode = REPLAY_MODE.DEFAULT;
    private int replaySpeed = 1;
    /** The work being replayed, or null for a local draft. */
    private Picture picture;

    public ReplayPaintView(Context context) {
        super(context);
    }

    public ReplayPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintVariables(PaintVariables variables) {
        paintVariables = variables;
    }

    /** A local draft to replay; it starts at once. Null when a work is replayed instead. */
    public void setDrawInfo(DrawInfo drawInfo) {
        if (drawInfo != null) {
            startReplay(drawInfo);
        }
    }

    /** The work to replay; its drawing comes with notifyDownloadEnd. */
    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    /** The canvas size before the drawing is read: the work's picture size when one is replayed. */
    private PaintVariables replayVariables() {
        // When paintVariables was set, this object itself gets the work's size, so the variables
        // passed in change too. A zero or negative picture size keeps the size they already had.
        PaintVariables variables = paintVariables != null ? paintVariables : new PaintVariables();
        if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
            variables.setWidth(picture.getWidth()).setHeight(picture.getHeight());
        }
        return variables;
    }

    /** The work's drawing is downloaded into the draft folder of that name: open it and replay it. */
    public void notifyDownloadEnd(String folderName) {
        DrawInfo drawInfo = new DrawInfo(true);
        drawInfo.getExportDraftInfo().setIsAutoSave(false);
        drawInfo.getExportDraftInfo().setFolderName(folderName);
        // Any result other than 1 leaves the view with no replay and no callback to its listener.
        if (drawInfo.load(false) != 1) {
            return;
        }
        // startReplay reads getWidth() and getHeight() and builds the controller, so it goes
        // through post to run on the view's UI thread.
        post(() -> startReplay(drawInfo));
    }

    private void startReplay(DrawInfo drawInfo) {
        initDraft(drawInfo, replayVariables());
        ReplayController controller = new ReplayController();
        controller.setPaintView(this);
        // not initReplay(): that is a room draft's replay of others' actions (no progress); this plays the draft's own
        controller.setDrawInfo(drawInfo);
        controller.setLayerManager(layerManager);
        controller.setRenderStates(mRenderStates);
        controller.setCursorStates(mCursorStates);
        controller.setViewWidth(getWidth()).setViewHeight(getHeight()).setDraftWidth(mWidth).setDraftHeight(mHeight);
        // The listener, mode and speed saved by the setters are applied here, so whatever was
        // chosen before the drawing arrived still takes effect.
        controller.setProgressListener(replayListener);
        controller.setReplayMode(replayMode);
        replayManager = controller;
        controller.setReplaySpeed(replaySpeed);
        // from an empty canvas, at the draft's own scale
        controller.startReplayAtScale(1f);
    }

    /** This canvas only replays drawings. */
    @Override
    public boolean isReplayDraft() {
        return true;
    }

    public ReplayController getReplayManager() {
        return replayManager;
    }

    public void setOnReplayListener(ReplayController.ProgressListener listener) {
        replayListener = listener;
        if (replayManager != null) {
            replayManager.setProgressListener(listener);
        }
    }

    public void pauseReplay() {
        if (replayManager != null) {
            queueEvent(replayManager::pauseReplay);
        }
    }

    public void resumeReplay() {
        if (replayManager != null) {
            queueEvent(replayManager::resumeReplay);
        }
    }

    /** Plays speed times faster than normal. */
    public void speedReplay(int speed) {
        replaySpeed = speed;
        if (replayManager != null) {
            replayManager.setReplaySpeed(speed);
        }
    }

    public void setReplayMode(REPLAY_MODE mode) {
        replayMode = mode;
        if (replayManager != null) {
            replayManager.setReplayMode(mode);
        }
    }

    /**
     * The largest scale the drawing can be replayed at: the scaled canvas, with its layers and two
     * buffers of 4 bytes a pixel, has to fit in the memory left. Never below 1.
     */
    public float getReplayMaxScale() {
        int layers = layerManager == null ? 1 : Math.max(layerManager.getLayerCount(), 1);
        // Example: a 1000x1000 canvas with 3 layers needs 1,000,000 * 4 * (3 + 2) = 20,000,000
        // bytes. With 80,000,000 available, sqrt(4) gives a scale of 2.0. A zero size or an empty
        // layer manager counts as 1, so there is no division by zero.
        double bytes = (double) Math.max(mWidth, 1) * Math.max(mHeight, 1) * 4 * (layers + 2);
        double scale = Math.sqrt(MemoryUtil.getAvailableMemory() / bytes);
        // Rounds down to one decimal, so 1.57 gives 1.5 and the result never asks for more memory
        // than was measured.
        return (float) Math.max(1.0, Math.floor(scale * 10) / 10);
    }

    /** Stops the replay and lets the canvas go; with finishing set the view is not used again. */
    public void dispose(boolean finishing) {
        if (replayManager != null) {
            // The listener is cleared so no progress reaches the screen after this. Without
            // finishing the controller is kept, so resumeReplay can go on later.
            replayManager.pauseReplay();
            replayManager.setProgressListener(null);
            if (finishing) {
                replayManager = null;
            }
        }
        if (finishing && layerManager != null) {
            // Frees every layer's pixels, so the canvas cannot be drawn again after this.
            layerManager.resetLayers();
        }
    }
}
