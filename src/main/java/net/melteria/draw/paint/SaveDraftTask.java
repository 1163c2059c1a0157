/*
 * Writes the draft to storage once its cover bitmap has been captured. It runs under
 * SaveWorker.lock and retries itself after 500 ms while replay is busy. It then updates the export
 * info and statistics, has DrawInfo build and save the storage data, and tidies photos, auto-save
 * files and unused textures. A manual compressed save also writes the cover image and dumps each
 * layer's pixels in row chunks into cache files. An auto-save instead copies the data files to
 * their auto-save paths, records the draft in the database and deletes the layer folder and cover.
 * Results reach the callback through longHandler, and the finally block restores the view's saving
 * state.
 */
package net.melteria.draw.paint;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.paint.model.WebSocketDataEntity;
import net.melteria.draw.utils.FileCopyUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;
import app.database.DraftDao;
import app.gl.CacheFile;
import app.gl.MemoryUtil;
import layer.Layer;
import app.resource.SaveWorker;
import app.resource.StorageManager2;
import app.state.AppState;
import app.util.ErrorLogger;
import app.util.FileUtils2;

class SaveDraftTask implements Runnable {
    final DraftSaveListener listener;
    /**
     * Size and bitmap of the captured cover. The size goes into the export info; the bitmap is
     * written only for manual compressed saves.
     */
    final int coverWidth;
    final int coverHeight;
    final Bitmap coverBitmap;

    SaveDraftTask(DraftSaveListener draftSaveListener, int i, int i2, Bitmap bitmap) {
        this.listener = draftSaveListener;
        this.coverWidth = i;
        this.coverHeight = i2;
        this.coverBitmap = bitmap;
    }

    /**
     * Code 199 marks an exception during the save. Each notify helper ignores a null callback.
     */
    private static void notifyError(PaintView.SaveStateCallback saveStateCallback) {
        if (saveStateCallback != null) {
            saveStateCallback.onFailed(199);
        }
    }

    /**
     * Code 0 marks a save cancelled because the GL context was not valid.
     */
    private static void notifyCanceled(PaintView.SaveStateCallback saveStateCallback) {
        if (saveStateCallback != null) {
            saveStateCallback.onFailed(0);
        }
    }

    private static void notifyFailed(PaintView.SaveStateCallback saveStateCallback, int code) {
        if (saveStateCallback != null) {
            saveStateCallback.onFailed(code);
        }
    }

    private static void notifySuccess(PaintView.SaveStateCallback saveStateCallback) {
        if (saveStateCallback != null) {
            saveStateCallback.onSuccess();
        }
    }

    private static void notifyFinish(PaintView.SaveStateCallback saveStateCallback) {
        if (saveStateCallback != null) {
            saveStateCallback.onFinish();
        }
    }

    @Override
    public void run() {
        // Incoming messages are held off and the view is marked as saving before anything else.
        // Both flags are restored in the finally block, but mReadyToReceiveMsg is restored only
        // for non-auto saves.
        this.listener.view.mReadyToReceiveMsg = false;
        this.listener.view.mIsSaveDraft = true;
        if (this.listener.view.replayManager != null) {
            this.listener.view.replayManager.setSaving(true);
        }
        this.listener.view.mAutoSaveManager.cancel();
        // Everything from here holds SaveWorker.lock, so it cannot overlap other code synchronized
        // on that lock.
        synchronized (SaveWorker.lock) {
            PaintView paintView = this.listener.view;
            // Replay is still busy: try again on the GL thread a little later
            if (paintView.replayManager != null && !paintView.replayManager.isIdle()) {
                PaintView paintView2 = this.listener.view;
                // On this retry path no callback is notified. The flags set above stay set until
                // the queued run completes.
                paintView2.longHandler.postDelayed(new QueuedRunnable(this, this), 500L);
                return;
            }
            final PaintView.SaveStateCallback saveStateCallback = this.listener.callback;
            try {
                // Without a valid GL context, the save is cancelled with a warning toast and
                // onFailed(0).
                if (this.listener.view.checkGLContextValid()) {
                    PaintView paintView3 = this.listener.view;
                    // Unless the draft is multiplayer, any non-empty selection of the local user
                    // is cleared first.
                    if (!paintView3.isMultiPlayerDraft() && !this.listener.view.mPaintParams.paramsMap.get(this.listener.view.MINE_KEY).selectionArea.isEmpty()) {
                        PaintView paintView4 = this.listener.view;
                        paintView4.clearSelectionArea(paintView4.MINE_KEY, paintView4.mMineUserId, this.listener.view.getGifMakeData().getSelFrameId(), false, true, false);
                    }
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = this.listener.view.mDrawInfo.getExportDraftInfo();
                    exportDraftInfo.setIsAutoSave(false);
                    exportDraftInfo.setModifyTime(System.currentTimeMillis());
                    exportDraftInfo.setPaintVer(32);
                    // Layer compression is recorded only for manual saves that asked for it.
                    if (!this.listener.autoSave && this.listener.compress) {
                        exportDraftInfo.setCompressLayerData(true);
                        exportDraftInfo.setCompressLayerType(2);
                    }
                    exportDraftInfo.setCanvasWidth(this.listener.view.mWidth);
                    exportDraftInfo.setCanvasHeight(this.listener.view.mHeight);
                    exportDraftInfo.setCoverWidth(this.coverWidth);
                    exportDraftInfo.setCoverHeight(this.coverHeight);
                    DrawModel.DrawData.Builder autoSaveDrawDataBuilder = this.listener.view.mDrawInfo.getAutoSaveDrawDataBuilder();
                    // The layer count comes from the live layer manager. The other statistics are
                    // copied from the auto-save data, so the export info matches it.
                    int i = this.listener.view.layerManager.getLayerCount();
                    long finalMem = autoSaveDrawDataBuilder.getFinalMem();
                    long maxMem = autoSaveDrawDataBuilder.getMaxMem();
                    int maxCanvasSize = autoSaveDrawDataBuilder.getMaxCanvasSize();
                    int maxLayerCount = autoSaveDrawDataBuilder.getMaxLayerCount();
                    autoSaveDrawDataBuilder.setCanvasWidth(this.listener.view.mWidth);
                    autoSaveDrawDataBuilder.setCanvasHeight(this.listener.view.mHeight);
                    exportDraftInfo.setLayerCount(i);
                    exportDraftInfo.setMaxLayerCount(maxLayerCount);
                    exportDraftInfo.setFinalMem(finalMem);
                    exportDraftInfo.setMaxMem(maxMem);
                    exportDraftInfo.setMaxCanvasSize(maxCanvasSize);
                    exportDraftInfo.setLastSaveSynPos(exportDraftInfo.getSyncPos());
                    DrawInfo drawInfo = this.listener.view.mDrawInfo;
                    DrawInfo.SaveStorageData saveStorageDataSaveData = drawInfo.saveData(this.listener.view.MINE_KEY, this.listener.view.getRedoUndoActionFragments(this.listener.view.MINE_KEY, false), this.listener.view.getLastActionFragments(), this.listener.view.getTransferActionFragments(), this.listener.view.mGifMakeData.getAllFrameData(), this.listener.view.layerManager, false);
                    // A nonzero result is passed to onFailed as the error code, and codes of 4 or
                    // more also reset the replay save step. The finally block still runs after
                    // this return.
                    int iSave = this.listener.view.mDrawInfo.save(saveStorageDataSaveData);
                    if (iSave != 0) {
                        this.listener.view.longHandler.post(() -> notifyFailed(saveStateCallback, iSave));
                        if (iSave >= 4 && this.listener.view.replayManager != null) {
                            this.listener.view.replayManager.setSaveStep(0);
                        }
                        return;
                    }
                    if (this.listener.view.replayManager != null) {
                        this.listener.view.replayManager.setSaveStep(0);
                    }
                    this.listener.view.actionManager.savePhotos(StorageManager2.getCacheDirReady(), this.listener.view.mDrawInfo.getPhotoFolderPath(), false);
                    this.listener.view.actionManager.clearCache();
                    // The auto-save brush and paint files are deleted here. An auto-save recreates
                    // them further down by copying.
                    FileHelper.deleteFile(this.listener.view.mDrawInfo.getAutoSaveBrushDataPath());
                    FileHelper.deleteFile(this.listener.view.mDrawInfo.getAutoSavePaintDataPath());
                    // Remove texture files no longer referenced by any brush
                    try {
                        // Any error in this cleanup is caught and ignored, so texture cleanup
                        // cannot fail the save.
                        String texturesFolderPath = this.listener.view.mDrawInfo.getTexturesFolderPath();
                        String[] strArrList = new File(texturesFolderPath).list();
                        if (strArrList != null) {
                            ArrayList arrayList = new ArrayList();
                            // A mask texture is kept when its brush uses a shape with a custom
                            // mask. A texture is kept when its brush uses texture with a custom
                            // texture. Every other file in the folder is deleted.
                            for (BrushModel.BrushInfo brushInfo : this.listener.view.mDrawInfo.getBrushDataBuilder().getBrushInfosMap().values()) {
                                String maskTexPath = brushInfo.getBrush().getMaskTexPath();
                                if (brushInfo.getBrush().getUseShape() && BrushConverter.hasCustomMaskBrush(brushInfo.getBrush())) {
                                    arrayList.add(maskTexPath);
                                }
                                String texPath = brushInfo.getBrush().getTexPath();
                                if (brushInfo.getBrush().getUseTex() && BrushConverter.hasCustomTexBrush(brushInfo.getBrush())) {
                                    arrayList.add(texPath);
                                }
                            }
                            for (String str : strArrList) {
                                if (!arrayList.contains(str)) {
                                    File file = new File(texturesFolderPath + File.separator + str);
                                    FileCopyUtils.deleteFile(DrawApplication.getInstance(), file);
                                }
                            }
                        }
                    } catch (Exception unused) {
                    }
                    this.listener.view.clearNoUseFiles();
                    if (!this.listener.autoSave && this.listener.compress) {
                        if (this.coverBitmap != null) {
                            // A failed cover write only shows a toast. The bitmap is recycled
                            // either way and must not be used afterwards.
                            if (!FileHelper.saveBitmap(this.listener.view.mDrawInfo.getCoverPath(true), this.coverBitmap, false, 72, 95)) {
                                ToastHelper.show(StringCipher.decrypt("lN7zgczohNnvnfzSlevfi8DQmNXMgcjtmN/Hh83kh+/EjMPshPLYl8jUjfbEh/HBkfHWmMbSi8D+n93o"), ToastHelper.ToastType.ERROR);
                            }
                            this.coverBitmap.recycle();
                        }
                        long availableMemory = MemoryUtil.getAvailableMemory();
                        // Example with width 2000 and an available-memory value of 1,073,741,824:
                        // 30% is 322,122,547, which allows 40,265 rows of 8000 bytes. The floor of
                        // 500 keeps that, but the cap of 9,000,000 / 2000 = 4500 rows wins, so
                        // each chunk has 4500 rows.
                        long j = (long) (availableMemory * 0.3);
                        // Rows read per chunk, bounded by memory and by a fixed pixel budget
                        int iMax = (int) Math.min(Math.max((int) (j / (this.listener.view.mWidth * 4)), 500), 9E06F / this.listener.view.mWidth);
                        // One buffer, sized for at most iMax rows at the view width, is reused for
                        // every chunk of every layer. With the example above it holds 2000 * 4500
                        // * 4 = 36,000,000 bytes.
                        ByteBuffer byteBufferAllocate = ByteBuffer.allocate(this.listener.view.mWidth * Math.min(this.listener.view.mHeight, iMax) * 4);
                        String layerFolderPath = this.listener.view.mDrawInfo.getLayerFolderPath();
                        SparseArray<ArrayList<Layer>> arrayListSparseArray = this.listener.view.layerManager.getAllLayers();
                        for (int i2 = 0; i2 < arrayListSparseArray.size(); i2++) {
                            ArrayList<Layer> arrayListValueAt = arrayListSparseArray.valueAt(i2);
                            for (Layer layer : arrayListValueAt) {
                                String str2 = layerFolderPath + File.separator + layer.getFileName();
                                CacheFile cacheFile = new CacheFile();
                                CacheFile.Header header = new CacheFile.Header();
                                // The header stores the layer width as pageCount and its height as
                                // pageSize.
                                header.version = 1;
                                header.pageCount = layer.getWidth();
                                header.pageSize = layer.getHeight();
                                header.enabled = true;
                                cacheFile.writeHeader(str2, header);
                                int i3 = 0;
                                // A layer of height 10,000 with iMax 4500 is written as rows 0 to
                                // 4499, then 4500 to 8999, then a last chunk of 1000 rows from
                                // 9000.
                                while (i3 < layer.getHeight()) {
                                    int iMin = Math.min(iMax, layer.getHeight() - i3);
                                    cacheFile.writeChunk(layer.getNativeLayer().readPixels(0, i3, layer.getWidth(), iMin, byteBufferAllocate), 0, i3, layer.getWidth(), iMin);
                                    i3 += iMax;
                                }
                                cacheFile.closeWriter();
                                // Pending rendering is finished after each layer file is closed.
                                AppState.finishRendering();
                            }
                        }
                    }
                    // An auto-save copies the main brush and paint files to the auto-save paths
                    // and flags the export info as auto-saved. It then stores the draw info
                    // through DraftDao and removes the layer folder and cover.
                    if (this.listener.autoSave) {
                        FileUtils2.copyFile(this.listener.view.mDrawInfo.getBrushDataPath(), this.listener.view.mDrawInfo.getAutoSaveBrushDataPath());
                        FileUtils2.copyFile(this.listener.view.mDrawInfo.getPaintDataPath(), this.listener.view.mDrawInfo.getAutoSavePaintDataPath());
                        this.listener.view.mDrawInfo.getExportDraftInfo().setIsAutoSave(true);
                        DraftDao.getInstance().saveDrawInfo(this.listener.view.mDrawInfo);
                        FileUtils2.deleteFolder(this.listener.view.mDrawInfo.getLayerFolderPath());
                        FileUtils2.deleteFile(this.listener.view.mDrawInfo.getCoverPath(false));
                    }
                    // A save-as request makes a copy under a new folder name with the requested
                    // title. Its result only shows a toast and does not change what the callback
                    // receives.
                    if (this.listener.view.mSaveAsDraftCommon) {
                        if (this.listener.view.mDrawInfo.saveAs(DrawInfo.newFolderName(), this.listener.view.mSaveAsDraftTitle)) {
                            ToastHelper.show(ResourceHelper.getString(R.string.backup_success), ToastHelper.ToastType.SUCCESS);
                        } else {
                            ToastHelper.show(ResourceHelper.getString(R.string.backup_failed_error_code), ToastHelper.ToastType.ERROR);
                        }
                    }
                    // mSaveNumber records the highest action number at the time of this save.
                    this.listener.view.longHandler.post(() -> notifySuccess(saveStateCallback));
                    PaintView paintView5 = this.listener.view;
                    paintView5.mSaveNumber = paintView5.getAllActionsMaxNumber();
                } else {
                    ToastHelper.showRes(R.string.cancel_save_draft, ToastHelper.ToastType.WARNING);
                    this.listener.view.longHandler.post(() -> notifyCanceled(saveStateCallback));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e, ResourceHelper.getString(R.string.sdcard_root_folder));
                this.listener.view.longHandler.post(() -> notifyError(saveStateCallback));
            } finally {
                // Posted last, onFinish follows onFailed or onSuccess on longHandler, including
                // after the early return on a failed save.
                this.listener.view.longHandler.post(() -> notifyFinish(saveStateCallback));
                this.listener.view.mIsSaveDraft = false;
                // Only non-auto saves apply the buffered paint data, whose entries may be
                // PaintData or HistoryPaintItem; other entries are skipped. The buffer is cleared
                // before receiving resumes.
                if (!this.listener.autoSave) {
                    // Apply paint data that arrived while saving
                    if (!this.listener.view.mHisPDatas.isEmpty()) {
                        for (Object obj : this.listener.view.mHisPDatas) {
                            if (obj instanceof PaintView.PaintData) {
                                this.listener.view.addPaintData((PaintView.PaintData) obj);
                            } else if (obj instanceof WebSocketDataEntity.HistoryPaintItem) {
                                this.listener.view.addPaintData((WebSocketDataEntity.HistoryPaintItem) obj);
                            }
                        }
                    }
                    this.listener.view.mHisPDatas.clear();
                    this.listener.view.mReadyToReceiveMsg = true;
                    this.listener.view.addAllPaintDataReceiveWhenNotReady(true);
                }
                if (this.listener.view.replayManager != null) {
                    PaintView paintView6 = this.listener.view;
                    paintView6.replayManager.setSaving(false);
                }
                // The save-as request is cleared on every run, so it applies to one save only.
                PaintView paintView7 = this.listener.view;
                paintView7.mSaveAsDraftCommon = false;
                paintView7.mSaveAsDraftTitle = null;
            }
        }
    }
}
