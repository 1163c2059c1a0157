/*
 * Loads the draft's saved data into the paint view and sets up the canvas from it. It waits for a
 * valid GL context, then acts on the result of load. A result of -1 shows a blocking error dialog
 * that closes the activity. A result of 0 either offers to rebuild the draft from its layer files
 * (single player), closes with a toast, or starts an empty multiplayer canvas. Any other value
 * fixes the GIF frame rate, fills in missing canvas size and memory statistics in both the export
 * info and the auto-save data, checks the size against the maximum texture size, then sizes the
 * canvas and recovers the draft.
 */
package net.melteria.draw.paint;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class DraftLoadTask implements Runnable {
    final LoadDraftRunnable loadDraftRunnable;

    DraftLoadTask(LoadDraftRunnable loadDraftRunnable) {
        this.loadDraftRunnable = loadDraftRunnable;
    }

    /**
     * Takes a View only to fit the sure-button listener used in showLoadErrorDialog; the view is
     * ignored.
     */
    private void finishOnDialogConfirm(View view) {
        this.loadDraftRunnable.view.finishActivity();
    }

    /**
     * Gravity 17 is Android's Gravity.CENTER. The dialog cannot be cancelled, so confirming it is
     * the only exit and that closes the activity.
     */
    private void showLoadErrorDialog() {
        new CommonDialog.Builder(this.loadDraftRunnable.view.mContext).setMessageText(StringCipher.decrypt("lvTeguzehdHjke3JmfXs"))
                .setMessageGravity(17).setSureButton(R.string.ok, this::finishOnDialogConfirm).setCancelable(false)
                .setCanceledOnTouchOutside(false).create().show();
    }

    @Override
    public void run() {
        PaintView paintView = this.loadDraftRunnable.view;
        // Without a valid GL context the load is retried later
        if (!paintView.checkGLContextValid()) {
            paintView.mPauseRunnable.add(this);
            return;
        }
        int load;
        // A null mDrawInfo counts as result 0, so every path that gets past the 0 check has a
        // non-null mDrawInfo.
        if (paintView.mDrawInfo != null) {
            load = paintView.mDrawInfo.load(paintView.paintVariables.getLoadMode() == 3);
        } else {
            load = 0;
        }
        if (load == -1) {
            // The dialog is posted to longHandler instead of being shown from this task's thread.
            paintView.longHandler.post(this::showLoadErrorDialog);
            return;
        }
        if (load == 0) {
            // Single-player drafts may be rebuilt from their layer files. Multiplayer ones drop
            // the broken data and start a fresh multiplayer canvas instead.
            if (!paintView.paintVariables.isMultiPlayer()) {
                if (paintView.mDrawInfo != null && paintView.mDrawInfo.getExportDraftInfo() != null) {
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = paintView.mDrawInfo.getExportDraftInfo();
                    int canvasWidth = exportDraftInfo.getCanvasWidth();
                    int canvasHeight = exportDraftInfo.getCanvasHeight();
                    DrawModel.DrawData.CanvasRateType type = DrawModel.DrawData.CanvasRateType.values()[exportDraftInfo.getRateType()];
                    String layerFolderPath = paintView.mDrawInfo.getLayerFolderPath();
                    File[] files = new File(layerFolderPath).listFiles();
                    // listFiles returns null when the folder is missing or is not a directory.
                    // Recovery is therefore offered only when both sides are positive and at least
                    // one layer file exists; otherwise the activity closes with a load-failed
                    // toast.
                    if (canvasWidth > 0 && canvasHeight > 0 && files != null && files.length > 0) {
                        paintView.longHandler.post(new ConfirmNewDraftTask(this, canvasWidth, canvasHeight, type, files));
                    } else {
                        ToastHelper.show(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
                        paintView.finishActivity();
                    }
                } else {
                    ToastHelper.show(ResourceHelper.getString(R.string.load_fail), ToastHelper.ToastType.ERROR);
                    paintView.finishActivity();
                }
            } else {
                paintView.dismissLoadingDialogOnUiThread();
                paintView.mHasInitMultiPlayerCanvas = false;
                paintView.initMultiPlayerCanvas(null, true);
            }
            return;
        }
        // Any result other than -1 and 0 arrives here. Because a null mDrawInfo yields 0,
        // mDrawInfo is not null from this point on.
        ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = paintView.mDrawInfo.getExportDraftInfo();
        DrawModel.DrawData.Builder drawDataBuilder = paintView.mDrawInfo.getDrawDataBuilder();
        DrawModel.DrawData.Builder autoSaveDrawDataBuilder = paintView.mDrawInfo.getAutoSaveDrawDataBuilder();
        // Course id and name are copied into the export info once. mCourseInfo is then cleared so
        // a later load does not copy them again.
        if (paintView.mCourseInfo != null) {
            exportDraftInfo.setLessonId(paintView.mCourseInfo.getId());
            exportDraftInfo.setLessonName(paintView.mCourseInfo.getName());
            paintView.mCourseInfo = null;
        }
        DrawModel.GifAllFrameData gifAllFrameData = drawDataBuilder.getGifAllFrameData();
        // The auto-save frame rate wins. The draw data's rate is used only when the auto-save one
        // is 0 or less.
        int frameRate = autoSaveDrawDataBuilder.getGifAllFrameData().getFrameRate();
        if (frameRate <= 0) {
            frameRate = gifAllFrameData.getFrameRate();
        }
        if (frameRate > 0) {
            paintView.mGifMakeData.setAllFrameData(gifAllFrameData.toBuilder().setFrameRate(frameRate));
        } else {
            // Older drafts only store the frame interval; derive a rate clamped to 1..24
            float frameIntervalTime = gifAllFrameData.getFrameIntervalTime();
            if (frameIntervalTime > 0.0F) {
                // An interval of 0.04 gives 25, which is clamped to 24; 0.5 gives 2; 3.0 gives
                // round(0.33) = 0, which is raised to 1. An interval of 0 or less leaves the GIF
                // frame data unset.
                int round = Math.round(1.0F / frameIntervalTime);
                if (round < 1) {
                    round = 1;
                } else if (round > 24) {
                    round = 24;
                }
                paintView.mGifMakeData.setAllFrameData(gifAllFrameData.toBuilder().setFrameRate(round));
            }
        }
        int canvasWidth;
        int canvasHeight;
        DrawModel.DrawData.CanvasRateType type;
        // An auto-save initial width of 0 selects this branch. It takes the size and rate type
        // from the export info and fills in the statistics both records keep. Otherwise the size
        // and type come from the draw data.
        if (autoSaveDrawDataBuilder.getInitCanvasWidth() == 0) {
            canvasWidth = exportDraftInfo.getCanvasWidth();
            canvasHeight = exportDraftInfo.getCanvasHeight();
            type = DrawModel.DrawData.CanvasRateType.values()[exportDraftInfo.getRateType()];
            // Only negative sides fall back to the window size here. A zero side is handled after
            // the texture-size check.
            if (canvasWidth < 0 || canvasHeight < 0) {
                canvasWidth = paintView.windowWidth;
                canvasHeight = paintView.windowHeight;
                exportDraftInfo.setCanvasWidth(canvasWidth);
                exportDraftInfo.setCanvasHeight(paintView.windowHeight);
            }
            autoSaveDrawDataBuilder.setCanvasWidth(canvasWidth);
            autoSaveDrawDataBuilder.setCanvasHeight(canvasHeight);
            int layersCount = drawDataBuilder.getLayersCount();
            // Four bytes per pixel per layer, computed as a long: 3 layers of 2000 by 1500 give 3
            // * 4 * 2000 * 1500 = 36,000,000. The 4L makes the product long, so it does not
            // overflow int on large canvases.
            long mem = layersCount * 4L * canvasWidth * canvasHeight;
            int max = Math.max(canvasWidth, canvasHeight);
            // Initial size and rate type are written only while unset, so they keep the first
            // values recorded.
            if (exportDraftInfo.getInitCanvasWidth() == 0) {
                exportDraftInfo.setInitCanvasWidth(canvasWidth);
            }
            if (exportDraftInfo.getInitCanvasHeight() == 0) {
                exportDraftInfo.setInitCanvasHeight(canvasHeight);
            }
            if (exportDraftInfo.getRateType() <= 0) {
                exportDraftInfo.setRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal());
            }
            if (exportDraftInfo.getInitRateType() <= 0) {
                exportDraftInfo.setInitRateType(exportDraftInfo.getRateType());
            }
            // Maximum layer count, memory and canvas side only ever grow. The current layer count
            // and final memory are overwritten on every load.
            if (exportDraftInfo.getMaxLayerCount() < layersCount) {
                exportDraftInfo.setMaxLayerCount(layersCount);
            }
            exportDraftInfo.setLayerCount(layersCount);
            if (exportDraftInfo.getMaxMem() < mem) {
                exportDraftInfo.setMaxMem(mem);
            }
            exportDraftInfo.setFinalMem(mem);
            if (exportDraftInfo.getMaxCanvasSize() < max) {
                exportDraftInfo.setMaxCanvasSize(max);
            }
            if (autoSaveDrawDataBuilder.getMaxLayerCount() < layersCount) {
                autoSaveDrawDataBuilder.setMaxLayerCount(layersCount);
            }
            if (autoSaveDrawDataBuilder.getMaxMem() < mem) {
                autoSaveDrawDataBuilder.setMaxMem(mem);
            }
            autoSaveDrawDataBuilder.setFinalMem(mem);
            if (autoSaveDrawDataBuilder.getInitCanvasWidth() == 0) {
                autoSaveDrawDataBuilder.setInitCanvasWidth(canvasWidth);
            }
            if (autoSaveDrawDataBuilder.getInitCanvasHeight() == 0) {
                autoSaveDrawDataBuilder.setInitCanvasHeight(canvasHeight);
            }
            DrawModel.DrawData.CanvasRateType canvasRateType = autoSaveDrawDataBuilder.getCanvasRateType();
            DrawModel.DrawData.CanvasRateType unknownType = DrawModel.DrawData.CanvasRateType.Unknown;
            // An Unknown rate type becomes SELF_DEFINE, and an Unknown initial type then copies
            // the current one. Neither is left Unknown after this.
            if (canvasRateType == unknownType) {
                autoSaveDrawDataBuilder.setCanvasRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE);
            }
            if (autoSaveDrawDataBuilder.getInitRateType() == unknownType) {
                autoSaveDrawDataBuilder.setInitRateType(autoSaveDrawDataBuilder.getCanvasRateType());
            }
            if (autoSaveDrawDataBuilder.getMaxCanvasSize() < max) {
                autoSaveDrawDataBuilder.setMaxCanvasSize(max);
            }
        } else {
            canvasWidth = drawDataBuilder.getCanvasWidth();
            canvasHeight = drawDataBuilder.getCanvasHeight();
            // In fix-draft mode the initial rate type is used instead of the current one.
            if (paintView.paintVariables.isFixDraft()) {
                type = drawDataBuilder.getInitRateType();
            } else {
                type = drawDataBuilder.getCanvasRateType();
            }
        }
        // A side larger than mMaxTextureSize cannot be loaded; the code after this block then
        // shows a toast and closes the activity.
        if (canvasWidth <= paintView.mMaxTextureSize && canvasHeight <= paintView.mMaxTextureSize) {
            // A zero side is replaced by the export info's initial size when both of its sides are
            // nonzero. Otherwise the auto-save initial size is used.
            if (canvasWidth == 0 || canvasHeight == 0) {
                if (exportDraftInfo.getInitCanvasWidth() != 0 && exportDraftInfo.getInitCanvasHeight() != 0) {
                    canvasWidth = exportDraftInfo.getInitCanvasWidth();
                    canvasHeight = exportDraftInfo.getInitCanvasHeight();
                } else {
                    canvasWidth = autoSaveDrawDataBuilder.getInitCanvasWidth();
                    canvasHeight = autoSaveDrawDataBuilder.getInitCanvasHeight();
                }
            }
            if (type == DrawModel.DrawData.CanvasRateType.Unknown) {
                type = autoSaveDrawDataBuilder.getInitRateType();
            }
            // The photo count is taken once and then flagged. Only the first list filled by
            // getPhotosPath is counted.
            if (!autoSaveDrawDataBuilder.getHasSetPicCount()) {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> list1 = new ArrayList<>();
                paintView.getPhotosPath(list, list1);
                autoSaveDrawDataBuilder.setHasSetPicCount(true);
                autoSaveDrawDataBuilder.setPicCount(list.size());
            }
            if (autoSaveDrawDataBuilder.getPixelCanvas()) {
                paintView.initPixelBrush();
            }
            // The canvas is sized before the listener hears onDraftLoaded and before recoverDraft
            // runs.
            paintView.setDraftSize(canvasWidth, canvasHeight, type, false);
            if (paintView.paintEventListener != null) {
                paintView.paintEventListener.onDraftLoaded();
            }
            paintView.recoverDraft();
            return;
        }
        ToastHelper.show(ResourceHelper.getString(R.string.tex_too_large_cant_load_t), ToastHelper.ToastType.ERROR);
        paintView.finishActivity();
    }
}
