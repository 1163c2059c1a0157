package net.melteria.draw.paint.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.protobuf.Any;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.model.DraftHelpInfo;
import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.PaintDataFiles;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.FileCopyUtils;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.AppPreferences;

import app.util.AppInfo;

import util.DirectoryUtils;

import app.state.AppState;

import app.database.DraftDao;

import layer.Layer;

import app.crypto.StringCipher;

public class DrawInfo {
    private static final String COVER_NAME_OLD = StringCipher.decrypt("");
    private static final String COVER_NAME = StringCipher.decrypt("");

    public static final String PAINT_DATA_NAME = StringCipher.decrypt("");

    public static final String BRUSH_DATA_NAME = StringCipher.decrypt("");

    public static final String AUDIO_DATA_NAME = StringCipher.decrypt("");

    public static final String PERSONAL_DATA_NAME = StringCipher.decrypt("");

    public static final String PERSONAL_DATA_TMP_NAME = StringCipher.decrypt("");
    private static final String PAINT_DATA_TMP_NAME = StringCipher.decrypt("");

    private static final String BRUSH_DATA_TMP_NAME = StringCipher.decrypt("");

    public static final String AUDIO_DATA_TMP_NAME = StringCipher.decrypt("");

    private static final String AUTO_SAVE_PAINT_DATA_NAME = StringCipher.decrypt("");

    private static final String AUTO_SAVE_BRUSH_DATA_NAME = StringCipher.decrypt("");

    private static final String AUTO_SAVE_PAINT_DATA_TMP_NAME = StringCipher.decrypt("");

    private static final String AUTO_SAVE_BRUSH_DATA_TMP_NAME = StringCipher.decrypt("");

    public static final String PHOTO_FOLDER_NAME = StringCipher.decrypt("");

    public static final String AUDIO_FOLDER_NAME = StringCipher.decrypt("");

    public static final String DRAFT_INFO_DATA_NAME = StringCipher.decrypt("");

    public static final String DRAFT_INFO_DATA_TMP_NAME = StringCipher.decrypt("");

    public static final String DRAFT_HELPER = StringCipher.decrypt("");
    private static final String SELF_DEFINE_TEX = StringCipher.decrypt("");

    private boolean isDownload;
    public boolean removeOtherReplayAction = false;

    public ExportDraftInfoModel.ExportDraftInfo.Builder getExportDraftInfo() {
        return exportDraftInfo;
    }

    private ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo;

    private DrawModel.DrawData.Builder drawDataBuilder;

    private BrushModel.BrushData.Builder brushDataBuilder;

    private DrawModel.DrawData.Builder autoSaveDrawDataBuilder;

    private BrushModel.BrushData.Builder autoSaveBrushDataBuilder;

    private DrawModel.PersonalInfo.Builder personalInfoBuilder;

    private String mFolderPath;

    private String mFolderNoMakeExistPath;

    private String textureFolderPath = null;

    public DrawModel.DrawData.Builder getDrawDataBuilder() {
        return drawDataBuilder;
    }

    public BrushModel.BrushData.Builder getBrushDataBuilder() {
        return brushDataBuilder;
    }

    public DrawModel.DrawData.Builder getAutoSaveDrawDataBuilder() {
        return autoSaveDrawDataBuilder;
    }

    public BrushModel.BrushData.Builder getAutoSaveBrushDataBuilder() {
        return autoSaveBrushDataBuilder;
    }

    public DrawModel.PersonalInfo.Builder getPersonalInfoBuilder() {
        return personalInfoBuilder;
    }

    public void setPersonalInfoBuilder(DrawModel.PersonalInfo.Builder personalInfoBuilder) {
        this.personalInfoBuilder = personalInfoBuilder;
    }

    public void setDrawDataBuilder(DrawModel.DrawData.Builder drawDataBuilder) {
        this.drawDataBuilder = drawDataBuilder;
    }

    public void setAutoSaveDrawDataBuilder(DrawModel.DrawData.Builder autoSaveDrawDataBuilder) {
        this.autoSaveDrawDataBuilder = autoSaveDrawDataBuilder;
    }

    public void setBrushDataBuilder(BrushModel.BrushData.Builder brushDataBuilder) {
        this.brushDataBuilder = brushDataBuilder;
    }

    public void setAutoSaveBrushDataBuilder(BrushModel.BrushData.Builder autoSaveBrushDataBuilder) {
        this.autoSaveBrushDataBuilder = autoSaveBrushDataBuilder;
    }

    public void addBrushInfo(String brushId, BrushModel.Brush brush) {
        autoSaveBrushDataBuilder.putBrushInfos(brushId, BrushModel.BrushInfo.newBuilder().setBrush(brush).setBrushCount(1).build());
    }

    public BrushModel.Brush getBrushByCertificate(BrushModel.BrushData.Builder brushDataBuilder, String from) {
        BrushModel.BrushInfo temp = brushDataBuilder.getBrushInfosOrDefault(from, null);
        if (temp == null) {
            return null;
        }
        return temp.getBrush();
    }

    public static DrawInfo createDrawInfo() {
        return createDrawInfo(0, 0);
    }

    public static DrawInfo createDrawInfo(int roomId, int mpVer) {
        return createDrawInfo(roomId, mpVer, null);
    }

    public static DrawInfo createDrawInfo(int roomId, int mpVer, String folderName) {
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.getExportDraftInfo().setFolderName(newFolderName(roomId, folderName));
        long currentTime = System.currentTimeMillis();
        drawInfo.getExportDraftInfo().setCreateTime(currentTime + "");
        drawInfo.getExportDraftInfo().setModifyTime(currentTime);
        drawInfo.getExportDraftInfo().setUserId(AppState.currentUser.getId());
        drawInfo.getExportDraftInfo().setCompressLayerData(true);
        drawInfo.getExportDraftInfo().setCompressLayerType(2);
        drawInfo.getExportDraftInfo().setIsExternal(true);
        drawInfo.getExportDraftInfo().setTitle("");
        drawInfo.getExportDraftInfo().setActiveId(-1);
        drawInfo.getExportDraftInfo().setActiveName("");
        drawInfo.getExportDraftInfo().setRateType(DrawModel.DrawData.CanvasRateType.SELF_DEFINE.ordinal());
        drawInfo.getExportDraftInfo().setPaintVer(32);
        drawInfo.getExportDraftInfo().setHasSetPicCount(true);
        drawInfo.getExportDraftInfo().setSyncPos(0);
        drawInfo.getExportDraftInfo().setRoomId(Math.max(roomId, 0));
        drawInfo.getExportDraftInfo().setMpVer(roomId <= 0 ? 0 : mpVer);
        String channel = AppState.getChannelTag();
        drawInfo.getExportDraftInfo().setStorageId(channel);
        DirectoryUtils.deleteDirectory(drawInfo.getFolderPathNotMakeExist());
        drawInfo.createFolder(channel);
        return drawInfo;
    }

    private boolean createFolder(String channel) {
        try {
            FileHelper.buildFolderPath(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(), channel, exportDraftInfo.getUserId());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public DrawInfo() {
        this(false);
    }

    public DrawInfo(Boolean enableDownload) {
        isDownload = enableDownload;
        exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo.newBuilder();
        exportDraftInfo.setPaintTime(0);

        drawDataBuilder = DrawModel.DrawData.newBuilder();
        brushDataBuilder = BrushModel.BrushData.newBuilder();
        autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
        autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();

        String device = AppInfo.getDeviceModel() + StringCipher.decrypt("") + AppInfo.getSystemVersion();
        drawDataBuilder.setBgColor(0xFFFFFFFF);
        drawDataBuilder.setDevice(device);
        drawDataBuilder.setHasSetPicCount(true);
        drawDataBuilder.setCreateVer(32);
        //auto save的创建数据
        autoSaveDrawDataBuilder.setBgColor(0xFFFFFFFF);
        autoSaveDrawDataBuilder.setDevice(device);
        autoSaveDrawDataBuilder.setHasSetPicCount(true);
        autoSaveDrawDataBuilder.setCreateVer(32);
    }

    public void setExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder exportBuilder) {
        exportDraftInfo = exportBuilder;
    }

    public void setDataFromExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo export) {
        if (export == null) {
            return;
        }
        exportDraftInfo.setTitle(export.getTitle());
        exportDraftInfo.setActiveName(export.getActiveName());
        exportDraftInfo.setActiveId(export.getActiveId());
        exportDraftInfo.setIsAutoSave(export.getIsAutoSave());
        exportDraftInfo.setCompressLayerData(export.getCompressLayerData());
        exportDraftInfo.setCompressLayerType(export.getCompressLayerType());
        exportDraftInfo.setCoverWidth(export.getCoverWidth());
        exportDraftInfo.setCoverHeight(export.getCoverHeight());
        exportDraftInfo.setRateType(export.getRateType());
        exportDraftInfo.setCanvasWidth(export.getCanvasWidth());
        exportDraftInfo.setCanvasHeight(export.getCanvasHeight());
        exportDraftInfo.setPaintVer(export.getPaintVer());
        exportDraftInfo.setFullScreen(export.getFullScreen());
        exportDraftInfo.setScreenWidth(export.getScreenWidth());
        exportDraftInfo.setScreenHeight(export.getScreenHeight());
        exportDraftInfo.setMaxLayerCount(export.getMaxLayerCount());
        exportDraftInfo.setLayerCount(export.getLayerCount());
        exportDraftInfo.setMaxMem(export.getMaxMem());
        exportDraftInfo.setFinalMem(export.getFinalMem());
        exportDraftInfo.setInitCanvasWidth(export.getInitCanvasWidth());
        exportDraftInfo.setInitCanvasHeight(export.getInitCanvasHeight());
        exportDraftInfo.setInitRateType(export.getInitRateType());
        exportDraftInfo.setMaxCanvasSize(export.getMaxCanvasSize());
        exportDraftInfo.setHasSetPicCount(export.getHasSetPicCount());
        exportDraftInfo.setPicCount(export.getPicCount());
        exportDraftInfo.setRoomId(export.getRoomId());
        exportDraftInfo.setSyncPos(export.getSyncPos());
        exportDraftInfo.setLastSaveSynPos(export.getLastSaveSynPos());
        exportDraftInfo.setMpVer(export.getMpVer());
        exportDraftInfo.setPaintTime(export.getPaintTime());
        exportDraftInfo.setIsOpenCopyrightProtection(export.getIsOpenCopyrightProtection());
        exportDraftInfo.setOwnerId(export.getOwnerId());
        exportDraftInfo.setMarketSellerId(export.getMarketSellerId());
        exportDraftInfo.setMarketSellerNick(export.getMarketSellerNick());
    }

    public static String newFolderName() {
        return newFolderName(0);
    }

    public static String newFolderName(int roomId) {
        return newFolderName(roomId, null);
    }

    public static String newFolderName(int roomId, String folderName) {
        if (roomId <= 0) {
            if (TextUtils.isEmpty(folderName)) {
                return generateDraftName();
            } else {
                if (DraftDao.getInstance().queryDrawInfo(folderName, true, -1) != null) {
                    return generateDraftName();
                }
                return folderName;
            }
        } else {
            return AppState.currentUser.getId() + StringCipher.decrypt("") + roomId;
        }
    }

    private static String generateDraftName() {
        return StringCipher.decrypt("") + UUID.randomUUID().toString().replaceAll(StringCipher.decrypt(""), "");
    }

    public void deleteFolder() {
        if (!TextUtils.isEmpty(getFolderName())) {
            FileHelper.deleteFolder(getFolderPath());
        }
    }

    public String getFolderPathNotMakeExist() {
        if (TextUtils.isEmpty(mFolderNoMakeExistPath)) {
            mFolderNoMakeExistPath = FileHelper.buildFolderPathNoCreate(exportDraftInfo.getFolderName(),
                    exportDraftInfo.getIsExternal(), exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
        }
        return mFolderNoMakeExistPath;
    }

    public String getFolderPath() {
        if (TextUtils.isEmpty(mFolderPath)) {
            mFolderPath = FileHelper.buildFolderPath(exportDraftInfo.getFolderName(), isDownload, exportDraftInfo.getIsExternal(),
                    exportDraftInfo.getStorageId(), exportDraftInfo.getUserId());
        }
        return mFolderPath;
    }

    public String getTexturesFolderPath() {
        if (textureFolderPath == null) {
            textureFolderPath = getFolderPath() + File.separator + SELF_DEFINE_TEX;
            if (isDownload) {
                if (!new File(textureFolderPath).exists()) {
                    textureFolderPath = getFolderPath();
                }
            } else {
                FileHelper.ensureDir(textureFolderPath);
            }
        }
        return textureFolderPath;
    }

    public String getPaintDataPath() {
        return getFolderPath() + File.separator + PAINT_DATA_NAME;
    }

    public String getPaintDataTmpPath() {
        return getFolderPath() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getPaintDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + PAINT_DATA_TMP_NAME;
    }

    public String getAutoSavePaintDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_NAME;
    }

    public String getAutoSavePaintDataTmpPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSavePaintDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + AUTO_SAVE_PAINT_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_NAME;
    }

    public String getAutoSaveBrushDataTmpPath() {
        return getFolderPath() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }

    public String getAutoSaveBrushDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + AUTO_SAVE_BRUSH_DATA_TMP_NAME;
    }

    public String getBrushDataPath() {

        return getFolderPath() + File.separator + BRUSH_DATA_NAME;
    }

    public String getCacheFolderPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + StringCipher.decrypt("");
    }

    public String getBrushDataTmpPath() {
        return getFolderPath() + File.separator + BRUSH_DATA_TMP_NAME;
    }

    public String getBrushDataTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + BRUSH_DATA_TMP_NAME;
    }

    public String getDraftInfoPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_NAME;
    }

    public String getDraftInfoTmpPath() {
        return getFolderPath() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }

    public String getDraftInfoTmpPathNotMakeExist() {
        return getFolderPathNotMakeExist() + File.separator + DRAFT_INFO_DATA_TMP_NAME;
    }

    /**
     * 是否是空草稿
     */
    public boolean isEmpty() {
        return drawDataBuilder.getAllActionsCount() == 0 && autoSaveDrawDataBuilder.getAllActionsCount() == 0;

    }

    public String getPersonalDataPath() {
        return getFolderPath() + File.separator + PERSONAL_DATA_NAME;
    }

    public String getPersonalDataTmpPath() {
        return getFolderPath() + File.separator + PERSONAL_DATA_TMP_NAME;
    }

    public void setCanvasInfo(int width, int height, int coverWidth, int coverHeight, int crt, boolean isCreate, boolean bool) {
        DrawModel.DrawData.CanvasRateType rateType = DrawModel.DrawData.CanvasRateType.forNumber(crt);
        autoSaveDrawDataBuilder.setCanvasRateType(rateType).setCanvasWidth(width).setCanvasHeight(height);
        if (isCreate) {
            exportDraftInfo.setInitCanvasWidth(width).setInitCanvasHeight(height).setInitRateType(crt)
                    .setCoverWidth(coverWidth).setCoverHeight(coverHeight).setCanvasWidth(width).setCanvasHeight(height)
                    .setRateType(crt);
            autoSaveDrawDataBuilder.setInitCanvasWidth(width).setInitCanvasHeight(height).setInitRateType(rateType).setPixelCanvas(bool);

        }
    }

    public String getCoverPath(boolean isNew) {
        String path = getFolderPath() + File.separator + COVER_NAME;
        if (isNew) {
            return path;
        }
        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        return getFolderPath() + File.separator + COVER_NAME_OLD;
    }

    public String getCoverPathNotMakeExists() {
        return getFolderPathNotMakeExist() + File.separator + COVER_NAME;
    }

    public int load(boolean isNotFullLoad) {
        File paintFile = new File(getPaintDataPath());
        File brushFile = new File(getBrushDataPath());
        File personalInfoFile = new File(getPersonalDataPath());


        boolean loadPaintData = false;
        if (paintFile.exists() && brushFile.exists()) {
            FileInputStream inputStream = null;
            FileInputStream brushInputStream = null;
            try {
                inputStream = new FileInputStream(paintFile);
                PaintDataFiles.FooterInfo footerInfo = PaintDataFiles.readFooter(inputStream);
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    // ignored
                }

                inputStream = new FileInputStream(paintFile);
                if (isNotFullLoad) {
                    if (footerInfo.isHasFooter()) {
                        CodedInputStream codedInputStream = CodedInputStream.newInstance(inputStream);
                        codedInputStream.setSizeLimit(footerInfo.getDataLength());
                        drawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(codedInputStream));
                    } else {
                        drawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(inputStream));
                    }
                } else if (!footerInfo.isHasFooter()) {
                    drawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(inputStream));
                } else {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return -1;
                }
                System.gc();
                System.runFinalization();
                brushInputStream = new FileInputStream(brushFile);
                brushDataBuilder = BrushModel.BrushData.parseFrom(brushInputStream).toBuilder();
                System.gc();
                System.runFinalization();
                loadPaintData = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (brushInputStream != null) {
                        brushInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (personalInfoFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(personalInfoFile);
                personalInfoBuilder = DrawModel.PersonalInfo.newBuilder(DrawModel.PersonalInfo.parseFrom(inputStream));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean loadAutoSaveData = false;
        if (exportDraftInfo.getIsAutoSave()) {
            File autoSavePaintFile = new File(getAutoSavePaintDataPath());
            File autoSaveBrushFile = new File(getAutoSaveBrushDataPath());
            FileInputStream inputStream = null;
            FileInputStream brushInputStream = null;
            try {
                inputStream = new FileInputStream(autoSavePaintFile);
                autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder(DrawModel.DrawData.parseFrom(inputStream));
                System.gc();
                System.runFinalization();

                brushInputStream = new FileInputStream(autoSaveBrushFile);
                autoSaveBrushDataBuilder = BrushModel.BrushData.parseFrom(brushInputStream).toBuilder();
                System.gc();
                System.runFinalization();
                loadAutoSaveData = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (brushInputStream != null) {
                        brushInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!loadPaintData) {
            drawDataBuilder = DrawModel.DrawData.newBuilder();
            brushDataBuilder = BrushModel.BrushData.newBuilder();
        } else if (!loadAutoSaveData) {
            autoSaveDrawDataBuilder = DrawModel.DrawData.newBuilder();
            autoSaveBrushDataBuilder = BrushModel.BrushData.newBuilder();
        }

        if (loadPaintData && !loadAutoSaveData) {
            //图层信息签名，直接赋值
            autoSaveDrawDataBuilder.setBgColor(drawDataBuilder.getBgColor());
            autoSaveDrawDataBuilder.setBgIsHide(drawDataBuilder.getBgIsHide());
            autoSaveDrawDataBuilder.setDevice(drawDataBuilder.getDevice());
            autoSaveDrawDataBuilder.setLayerCount(drawDataBuilder.getLayerCount());
            autoSaveDrawDataBuilder.setActiveLayer(drawDataBuilder.getActiveLayer());
            autoSaveDrawDataBuilder.setMaxLayerCount(drawDataBuilder.getMaxLayerCount());
            autoSaveDrawDataBuilder.setMaxMem(drawDataBuilder.getMaxMem());
            autoSaveDrawDataBuilder.setFinalMem(drawDataBuilder.getFinalMem());
            autoSaveDrawDataBuilder.setCanvasWidth(drawDataBuilder.getCanvasWidth());
            autoSaveDrawDataBuilder.setCanvasHeight(drawDataBuilder.getCanvasHeight());
            autoSaveDrawDataBuilder.setCanvasRateType(drawDataBuilder.getCanvasRateType());
            autoSaveDrawDataBuilder.setInitCanvasWidth(drawDataBuilder.getInitCanvasWidth());
            autoSaveDrawDataBuilder.setInitCanvasHeight(drawDataBuilder.getInitCanvasHeight());
            autoSaveDrawDataBuilder.setInitRateType(drawDataBuilder.getInitRateType());
            autoSaveDrawDataBuilder.setMaxCanvasSize(drawDataBuilder.getMaxCanvasSize());
            autoSaveDrawDataBuilder.setHasSetPicCount(drawDataBuilder.getHasSetPicCount());
            autoSaveDrawDataBuilder.setPicCount(drawDataBuilder.getPicCount());

            autoSaveDrawDataBuilder.putAllUsers(drawDataBuilder.getUsersMap());
            autoSaveDrawDataBuilder.putAllMpLayers(drawDataBuilder.getMpLayersMap());

            autoSaveDrawDataBuilder.clearTransferActions();
            autoSaveDrawDataBuilder.addAllTransferActions(drawDataBuilder.getTransferActionsList());
            autoSaveDrawDataBuilder.setTransferNumber(drawDataBuilder.getTransferNumber());
            autoSaveDrawDataBuilder.setTransferBeginNumber(drawDataBuilder.getTransferBeginNumber());
            autoSaveDrawDataBuilder.setTransferMarkNumber(drawDataBuilder.getTransferMarkNumber());

            autoSaveDrawDataBuilder.clearRedoUndoActions();
            autoSaveDrawDataBuilder.addAllRedoUndoActions(drawDataBuilder.getRedoUndoActionsList());
            autoSaveDrawDataBuilder.putAllReceiveNumbers(drawDataBuilder.getReceiveNumbersMap());
            autoSaveDrawDataBuilder.setCreateVer(drawDataBuilder.getCreateVer());
            autoSaveDrawDataBuilder.setPpi(drawDataBuilder.getPpi());
            autoSaveDrawDataBuilder.clearOtherReplayActions();
            autoSaveDrawDataBuilder.addAllOtherReplayActions(drawDataBuilder.getOtherReplayActionsList());
            autoSaveDrawDataBuilder.setTouguangtaiOn(drawDataBuilder.getTouguangtaiOn());
            autoSaveDrawDataBuilder.setLossProcess(drawDataBuilder.getLossProcess());
            autoSaveDrawDataBuilder.setGifMakeOpen(drawDataBuilder.getGifMakeOpen());
            autoSaveDrawDataBuilder.setPixelCanvas(drawDataBuilder.getPixelCanvas());

            autoSaveDrawDataBuilder.setD3Info(DrawModel.D3Info.newBuilder(drawDataBuilder.getD3Info()).build());
        }

        return (loadPaintData || loadAutoSaveData) ? 1 : 0;
    }

    public String getLayerFolderPath() {
        String layerPath = getFolderPath() + File.separator + StringCipher.decrypt("");
        FileHelper.ensureDir(layerPath);
        return layerPath;
    }

    public String getPhotoFolderPath() {
        String photoPath = getFolderPath() + File.separator + PHOTO_FOLDER_NAME;
        FileHelper.ensureDir(photoPath);
        return photoPath;
    }

    public String getPhotoFolderPathNotMakeEixist() {
        return getFolderPathNotMakeExist() + File.separator + PHOTO_FOLDER_NAME;
    }

    public String getAudioDataPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_DATA_NAME;
    }

    public String getAudioDataTmpPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_DATA_TMP_NAME;
    }

    public String getAudioFolderPath() {
        return getFolderPathNotMakeExist() + File.separator + AUDIO_FOLDER_NAME;
    }

    public String getFolderName() {
        return exportDraftInfo.getFolderName();
    }

    public String getHelpFilePath() {
        return getFolderPath() + File.separator + DRAFT_HELPER;
    }

    private boolean renameTo(Context context, String tmpPath, String realPath) {
        File tmpFile = new File(tmpPath);
        File realFile = new File(realPath);
        boolean result = false;
        if (tmpFile.exists()) {
            // The draft folder is app storage: a plain rename replaces the old file.
            result = (!realFile.exists() || realFile.delete()) && tmpFile.renameTo(realFile);
        }
        return result;
    }

    public void checkIfSaveFailedAndRecovery(Context context) {
        DraftHelpInfo helpInfo = JsonUtils.readJson(getHelpFilePath(), DraftHelpInfo.class);
        File paintTmpFile = new File(getPaintDataTmpPathNotMakeExist());
        File brushTmpFile = new File(getBrushDataTmpPathNotMakeExist());
        File autoSavePaintTmpFile = new File(getAutoSavePaintDataTmpPathNotMakeExist());
        File autoSaveBrushTmpFile = new File(getAutoSaveBrushDataTmpPathNotMakeExist());

        File draftInfoTmpFile = new File(getDraftInfoTmpPathNotMakeExist());
        boolean isContinue = false;
        boolean hasCheckedTmp = false;
        String ret1 = Md5Util.md5(getFolderPathNotMakeExist()) + StringCipher.decrypt("");
        String ret2 = ret1 + getDraftFilesInfoStr();

        if (helpInfo == null || (helpInfo.isTmpValid() == false && helpInfo.isTmpAutoValid() == false)) {
            FileCopyUtils.deleteFile(context, paintTmpFile);
            FileCopyUtils.deleteFile(context, brushTmpFile);
            FileCopyUtils.deleteFile(context, autoSavePaintTmpFile);
            FileCopyUtils.deleteFile(context, autoSaveBrushTmpFile);
            FileCopyUtils.deleteFile(context, draftInfoTmpFile);
        } else {
            int version = helpInfo.getVer();
            if (helpInfo.isTmpValid()) {
                if (paintTmpFile.exists() &&
                        paintTmpFile.length() > 0 && renameTo(context, getPaintDataTmpPath(), getPaintDataPath())) {
                    isContinue = true;
                }
                if (brushTmpFile.exists() &&
                        brushTmpFile.length() > 0 && renameTo(context, getBrushDataTmpPath(), getBrushDataPath())) {
                    isContinue = true;
                }
            } else {
                FileCopyUtils.deleteFile(context, paintTmpFile);
                FileCopyUtils.deleteFile(context, brushTmpFile);
            }
            if ((version == 0 && helpInfo.isTmpValid()) || helpInfo.isTmpAutoValid()) {
                if (autoSavePaintTmpFile.exists() &&
                        autoSavePaintTmpFile.length() > 0 && renameTo(context, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())) {
                    isContinue = true;
                }
                if (autoSaveBrushTmpFile.exists() &&
                        autoSaveBrushTmpFile.length() > 0 && renameTo(context, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())) {
                    isContinue = true;
                }
            } else {
                FileCopyUtils.deleteFile(context, autoSavePaintTmpFile);
                FileCopyUtils.deleteFile(context, autoSaveBrushTmpFile);
            }
            if ((helpInfo.isTmpValid() || helpInfo.isTmpAutoValid()) &&
                    draftInfoTmpFile.exists() &&
                    draftInfoTmpFile.length() > 0 && renameTo(context, getDraftInfoTmpPath(), getDraftInfoPath())) {
                isContinue = true;
            }
            if (isContinue) {
                InputStream inputStream = null;
                try {
                    inputStream = FileCopyUtils.openInputStream2(context, new File(getDraftInfoPath()));
                    exportDraftInfo = ExportDraftInfoModel.ExportDraftInfo
                            .newBuilder(ExportDraftInfoModel.ExportDraftInfo.parseFrom(inputStream));
                    DraftDao.getInstance().saveDrawInfo(this);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            helpInfo.setTmpValid(false);
            helpInfo.setTmpAutoValid(false);
            JsonUtils.writeFileJson(context, getHelpFilePath(), helpInfo);
            hasCheckedTmp = true;
        }

        ret2 += StringCipher.decrypt("");
        if (hasCheckedTmp) {
            ret2 += getDraftFilesInfoStr();
        }
        AppPreferences.setStringByKey(StringCipher.decrypt(""), ret2);
    }

    /**
     * 获取当前文件夹下所有文件信息
     */
    public String getDraftFilesInfoStr() {
        String retStr = "";
        String folderPath = getFolderPathNotMakeExist();
        if (TextUtils.isEmpty(folderPath)) {
            return retStr;
        }
        File draftFolderFile = new File(folderPath);
        if (!draftFolderFile.exists()) {
            return retStr;
        }
        if (!draftFolderFile.isDirectory()) {
            return retStr;
        }
        File[] files = draftFolderFile.listFiles();
        if (files != null && files.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (File f : files) {
                if (f.isFile()) {
                    sb.append(f.getName()).append(StringCipher.decrypt(""));
                }
            }
            String fileName = sb.toString();
            if (fileName.length() > 0) {
                BadDraftInfo badDraftInfo = new BadDraftInfo();
                badDraftInfo.setFiles(fileName);
                fileName = JsonUtils.toJson(badDraftInfo);
            }
            return fileName;
        }
        return retStr;
    }

    /**
     * 获取需要上传的错误草稿信息
     */
    public String getUploadDraftFilesInfoStr() {
        String ret = AppPreferences.getStringByKey(StringCipher.decrypt(""), "") + StringCipher.decrypt("");
        ret += getDraftFilesInfoStr();
        if (exportDraftInfo != null) {
            ret += StringCipher.decrypt("");
            ret += exportDraftInfo.getPaintVer();
            ret += StringCipher.decrypt("");
            ret += exportDraftInfo.getCreateTime();
        }
        return ret;
    }

    public static class SaveStorageData {
        DrawModel.DrawData drawData;
        BrushModel.BrushData brushData;
        boolean isAutoSave;
        boolean ifSaveExternal;
    }

    public static boolean isLineAction(Any action, SparseIntArray userLineCount) {
        boolean isLine = false;
        if (action.is(LayerAction.PaintMsg.class)) {
            LayerAction.PaintMsg msg = null;
            try {
                msg = Any.newBuilder(action).build().unpack(LayerAction.PaintMsg.class);
                if (msg.getMsg().is(DrawModel.DrawLine.class)) {
                    isLine = true;
                    if (userLineCount != null) {
                        int oldCount = userLineCount.get(msg.getUserId(), 0);
                        userLineCount.put(msg.getUserId(), oldCount + 1);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else if (action.is(DrawModel.DrawLine.class)) {
            isLine = true;
        }
        return isLine;
    }

    public int getDrawLineCount(SparseIntArray result, boolean isNeedAutoSaveCount) {
        int count = 0;
        for (Any action : drawDataBuilder.getAllActionsList()) {
            if (isLineAction(action, result)) {
                count++;
            }
        }

        if (isNeedAutoSaveCount) {
            for (Any action : autoSaveDrawDataBuilder.getAllActionsList()) {
                if (isLineAction(action, result)) {
                    count++;
                }
            }

            for (Any action : autoSaveDrawDataBuilder.getRedoUndoActionsList()) {
                if (isLineAction(action, result)) {
                    count++;
                }
            }
        }

        return count;
    }

    public int save(SaveStorageData data) {
        DrawApplication application = DrawApplication.getInstance();
        boolean isAutoSave = data.isAutoSave;
        DraftHelpInfo draftHelpInfo = JsonUtils.readJson(getHelpFilePath(), DraftHelpInfo.class);
        if (draftHelpInfo == null) {
            draftHelpInfo = new DraftHelpInfo();
        }
        draftHelpInfo.setVer(1);
        if (isAutoSave) {
            draftHelpInfo.setTmpAutoValid(false);
        } else {
            draftHelpInfo.setTmpValid(false);
        }
        if (!JsonUtils.writeFileJson(application, getHelpFilePath(), draftHelpInfo)) {
            return 1;
        }

        /// 保存Data Tmp文件
        if (!isAutoSave) {
            //保存绘画数据
            if (!FileHelper.writeProtoFile(application, getPaintDataTmpPath(), data.drawData)) {
                return 2;
            }
            if (!FileHelper.writeProtoFile(application, getBrushDataTmpPath(), data.brushData)) {
                return 4;
            }
        } else {
            //保存自动绘画数据
            if (!FileHelper.writeProtoFile(application, getAutoSavePaintDataTmpPath(), data.drawData)) {
                return 3;
            }
            if (!FileHelper.writeProtoFile(application, getAutoSaveBrushDataTmpPath(), data.brushData)) {
                return 5;
            }
        }
        if(data.ifSaveExternal) {
            if (!FileHelper.writeProtoFile(application, getDraftInfoTmpPath(), exportDraftInfo.build())) {
                return 6;
            }
        }
        /// Help 更新
        if (isAutoSave) {
            draftHelpInfo.setTmpAutoValid(true);
        } else {
            draftHelpInfo.setTmpValid(true);
        }
        if (!JsonUtils.writeFileJson(application, getHelpFilePath(), draftHelpInfo)) {
            return 7;
        }

        /// 重命名文件
        if (!isAutoSave) {
            if (!renameTo(application, getPaintDataTmpPath(), getPaintDataPath())) {
                return 8;
            }
            if (!renameTo(application, getBrushDataTmpPath(), getBrushDataPath())) {
                return 9;
            }
        } else {
            if (!renameTo(application, getAutoSavePaintDataTmpPath(), getAutoSavePaintDataPath())) {
                return 10;
            }
            if (!renameTo(application, getAutoSaveBrushDataTmpPath(), getAutoSaveBrushDataPath())) {
                return 11;
            }
        }
        if (data.ifSaveExternal) {
            if (!renameTo(application, getDraftInfoTmpPath(), getDraftInfoPath())) {
                return 12;
            }
        }
        // 保存草稿到数据库
        if (!DraftDao.getInstance().saveDrawInfo(this)) {
            return 13;
        }

        //重置help信息
        if (isAutoSave) {
            draftHelpInfo.setTmpAutoValid(false);
        } else {
            draftHelpInfo.setTmpValid(false);
        }
        if (!JsonUtils.writeFileJson(application, getHelpFilePath(), draftHelpInfo)) {
            return 14;
        }

        return 0;
    }

    public boolean saveAs(String untitled, String untitled1) {
        String oldPath = getFolderPath();
        ExportDraftInfoModel.ExportDraftInfo.Builder builder = ExportDraftInfoModel.ExportDraftInfo.newBuilder(exportDraftInfo.build());
        builder.setFolderName(untitled);
        builder.setTitle(untitled1);
        builder.setParentFolderId(exportDraftInfo.getParentFolderId());
        String channel = AppState.getChannelTag();
        builder.setStorageId(channel);
        builder.setUserId(AppState.currentUser.getId());
        String newPath = FileHelper.buildFolderPath(builder.getFolderName(), false, builder.getIsExternal(), channel, builder.getUserId());
        boolean isDraftCopied = false;
        try {
            if (DraftDao.getInstance().saveExportDraftInfo(builder)
                    && DirectoryUtils.copyDirectory(oldPath, newPath) &&
                    FileHelper.saveProto(newPath + File.separator + DRAFT_INFO_DATA_NAME, builder.build())) {
                isDraftCopied = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isDraftCopied) {
            DraftDao.getInstance().deleteDrawInfoByFolderName(untitled);
            DirectoryUtils.deleteDirectory(newPath);
        }
        return isDraftCopied;
    }

    public SaveStorageData saveData(int userId, ArrayList<ActionFragment> undoFragments, ArrayList<ActionFragment> redoFragments,
                                    ArrayDeque<ActionFragment> transferActionFragments,
                                    DrawModel.GifAllFrameData.Builder gifAllFrameData, LayerManager manager, boolean saveTmpToData) {
        DrawModel.DrawData.Builder builder;
        if (!saveTmpToData) {
            builder = drawDataBuilder;
            builder.addAllAllActions(autoSaveDrawDataBuilder.getAllActionsList());

            //图层信息签名，直接赋值
            builder.setBgColor(autoSaveDrawDataBuilder.getBgColor());
            builder.setBgIsHide(autoSaveDrawDataBuilder.getBgIsHide());
            builder.setDevice(autoSaveDrawDataBuilder.getDevice());
            builder.setLayerCount(autoSaveDrawDataBuilder.getLayerCount());
            builder.setCanvasWidth(autoSaveDrawDataBuilder.getCanvasWidth());
            builder.setCanvasHeight(autoSaveDrawDataBuilder.getCanvasHeight());
            builder.setCanvasRateType(autoSaveDrawDataBuilder.getCanvasRateType());
            builder.setActiveLayer(autoSaveDrawDataBuilder.getActiveLayer());
            builder.setMaxLayerCount(autoSaveDrawDataBuilder.getMaxLayerCount());
            builder.setMaxMem(autoSaveDrawDataBuilder.getMaxMem());
            builder.setFinalMem(autoSaveDrawDataBuilder.getFinalMem());

            builder.setInitCanvasWidth(autoSaveDrawDataBuilder.getInitCanvasWidth());
            builder.setInitCanvasHeight(autoSaveDrawDataBuilder.getInitCanvasHeight());
            builder.setInitRateType(autoSaveDrawDataBuilder.getInitRateType());
            builder.setMaxCanvasSize(autoSaveDrawDataBuilder.getMaxCanvasSize());
            builder.setHasSetPicCount(autoSaveDrawDataBuilder.getHasSetPicCount());
            builder.setPicCount(autoSaveDrawDataBuilder.getPicCount());

            builder.putAllUsers(autoSaveDrawDataBuilder.getUsersMap());
            builder.setTransferBeginNumber(autoSaveDrawDataBuilder.getTransferBeginNumber());
            builder.setTransferNumber(autoSaveDrawDataBuilder.getTransferNumber());
            builder.setTransferMarkNumber(autoSaveDrawDataBuilder.getTransferMarkNumber());
            builder.putAllReceiveNumbers(autoSaveDrawDataBuilder.getReceiveNumbersMap());
            builder.setCreateVer(autoSaveDrawDataBuilder.getCreateVer());
            builder.clearOtherReplayActions();
            builder.addAllOtherReplayActions(autoSaveDrawDataBuilder.getOtherReplayActionsList());
            builder.setPpi(autoSaveDrawDataBuilder.getPpi());
            builder.setTouguangtaiOn(autoSaveDrawDataBuilder.getTouguangtaiOn());
            builder.setGifAllFrameData(gifAllFrameData.build());
            builder.setLossProcess(autoSaveDrawDataBuilder.getLossProcess());
            builder.setGifMakeOpen(autoSaveDrawDataBuilder.getGifMakeOpen());
            builder.setPixelCanvas(autoSaveDrawDataBuilder.getPixelCanvas());
            DrawModel.D3Info d3Info = autoSaveDrawDataBuilder.getD3Info();
            if (d3Info != null) {
                builder.setD3Info(d3Info);
            }

            autoSaveDrawDataBuilder.clearAllActions();
        } else {
            builder = autoSaveDrawDataBuilder;

            int saveframeRate = gifAllFrameData.getFrameRate();
            int autoSaveFrameRate = builder.getGifAllFrameData().getFrameRate();

            //gif的帧率
            if (saveframeRate > 0 && saveframeRate != autoSaveFrameRate) {
                builder.setGifAllFrameData(builder.getGifAllFrameDataBuilder().setFrameRate(saveframeRate).build());
            }


            DrawModel.D3Info d3Info = autoSaveDrawDataBuilder.getD3Info();
            if (d3Info != null) {
                builder.setD3Info(d3Info);
            }
        }

        builder.clearLayers();
        builder.clearMpLayers();
        SparseArray<ArrayList<Layer>> layerMap = manager.getMpLayerMap();
        Layer layer = manager.getActiveLayer(userId);
        if (layer != null) {
            builder.setActiveLayer(manager.getActiveLayer(userId).getId());
        } else {
            ArrayList<Layer> layers = layerMap.get(userId);
            if (layers != null && layers.size() > 0) {
                builder.setActiveLayer(layers.get(0).getId());
            }
        }
        for (int i = 0; i < layerMap.size(); i++) {
            int id = layerMap.keyAt(i);
            ArrayList<Layer> layers = layerMap.valueAt(i);
            DrawModel.MpLayers.Builder layersBuilder = DrawModel.MpLayers.newBuilder();
            for (Layer l : layers) {
                layersBuilder.addLayers(l.build());
            }
            builder.putMpLayers(id, layersBuilder.build());
        }

        builder.clearRedoUndoActions();
        if (undoFragments != null && saveTmpToData) {
            for (ActionFragment fragment : undoFragments) {
                builder.addRedoUndoActions(fragment.getAction());
            }
        }

        if (redoFragments != null && !saveTmpToData) {
            for (ActionFragment fragment : redoFragments) {
                builder.addAllActions(fragment.getAction());
            }
        }

        builder.clearTransferActions();
        if (transferActionFragments != null && transferActionFragments.size() > 0) {
            for (ActionFragment fragment : transferActionFragments) {
                builder.addTransferActions(fragment.getAction());
            }
            builder.setTransferBeginNumber(transferActionFragments.getFirst().transferNumber);
            builder.setTransferMarkNumber(transferActionFragments.getLast().transferNumber);
        }

        DrawModel.DrawData drawData = builder.build();

        BrushModel.BrushData brushData;
        if (!saveTmpToData) {
            Map<String, BrushModel.BrushInfo> brushs = brushDataBuilder.getBrushInfosMap();
            Map<String, BrushModel.BrushInfo> autoSaveBrush = autoSaveBrushDataBuilder.getBrushInfosMap();
            for (String key : autoSaveBrush.keySet()) {
                if (brushs.containsKey(key)) {
                    BrushModel.BrushInfo.Builder infoBuilder = brushs.get(key).toBuilder();

                    brushDataBuilder.putBrushInfos(key, infoBuilder.build());
                } else {
                    brushDataBuilder.putBrushInfos(key, autoSaveBrush.get(key));
                }
            }
            autoSaveBrushDataBuilder.clearBrushInfos();
            brushData = brushDataBuilder.build();
        } else {
            brushData = autoSaveBrushDataBuilder.build();
        }

        boolean ifSaveExternal = exportDraftInfo.getIsExternal();
        if (ifSaveExternal) {
            exportDraftInfo.setIsAutoSave(saveTmpToData);
            exportDraftInfo.setModifyTime(System.currentTimeMillis());
            exportDraftInfo.setPaintVer(32);
        }

        SaveStorageData data = new SaveStorageData();
        data.brushData = brushData;
        data.drawData = drawData;
        data.isAutoSave = saveTmpToData;
        data.ifSaveExternal = ifSaveExternal;
        return data;
    }

    public boolean saveExportDraftInfo(Context context) {
        String tmpPath = getDraftInfoTmpPath();
        String realPath = getDraftInfoPath();
        if (!FileHelper.writeProtoFile(context, tmpPath, exportDraftInfo.build())) {
            return false;
        }
        if (!renameTo(context, tmpPath, realPath)) {
            return false;
        }
        return true;
    }

    public boolean savePersonalDraftInfo(Context context) {
        String tmpPath = getPersonalDataTmpPath();
        String realPath = getPersonalDataPath();
        if (!FileHelper.writeProtoFile(context, tmpPath, personalInfoBuilder.build())) {
            return false;
        }
        if (!renameTo(context, tmpPath, realPath)) {
            return false;
        }
        return true;
    }

}
