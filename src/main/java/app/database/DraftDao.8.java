package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import util.FileUtils2;

import app.crypto.StringCipher;

/**
 * Write and update operations on draft, brush and brush package records in the local database.
 */
public class DraftDao {
    private SQLiteDatabase database = null;

    /**
     * Resets a text field and two numeric fields of each draft record, then handles its parent folder.
     */
    public boolean resetDrawInfos(List<DrawInfo> list) {
        Integer zero = 0;
        if (list != null && !list.isEmpty()) {
            try {
                database.beginTransaction();
                for (DrawInfo info : list) {
                    ContentValues values = new ContentValues();
                    values.put(StringCipher.decode(""), "");
                    values.put(StringCipher.decode(""), zero);
                    values.put(StringCipher.decode(""), zero);
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfo = info.getExportDraftInfo();
                    database.update(StringCipher.decode(""), values, StringCipher.decode(""),
                            new String[]{exportDraftInfo.getFolderName()});
                    showAncestors(exportDraftInfo.getParentFolderId());
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
            }
            return true;
        }
        return false;
    }

    /**
     * 插入或更新导出草稿信息，已存在的记录仅在 updateExisting 为 true 时更新
     */
    public boolean upsertExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder builder, boolean updateExisting, boolean clearMark) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringCipher.decode(""),
                    new String[]{builder.getFolderName()});

            ContentValues values = new ContentValues();
            values.put(StringCipher.decode(""), builder.getCreateTime());
            values.put(StringCipher.decode(""), builder.getFolderName());

            values.put(StringCipher.decode(""), builder.getCoverWidth());
            values.put(StringCipher.decode(""), builder.getCoverHeight());
            values.put(StringCipher.decode(""), builder.getRateType());
            values.put(StringCipher.decode(""), builder.getIsAutoSave() ? 1 : 0);
            values.put(StringCipher.decode(""), builder.getUserId());

            values.put(StringCipher.decode(""), builder.getCompressLayerData() ? 1 : 0);
            values.put(StringCipher.decode(""), builder.getCompressLayerType());

            values.put(StringCipher.decode(""), builder.getTitle());

            values.put(StringCipher.decode(""), builder.getActiveId());
            values.put(StringCipher.decode(""), builder.getActiveName() == null ? "" : builder.getActiveName());

            values.put(StringCipher.decode(""), builder.getCanvasWidth());
            values.put(StringCipher.decode(""), builder.getCanvasHeight());
            values.put(StringCipher.decode(""), builder.getPaintTime());
            values.put(StringCipher.decode(""), builder.getIsExternal() ? 1 : 0);
            values.put(StringCipher.decode(""), builder.getModifyTime());
            values.put(StringCipher.decode(""), builder.getPaintVer());
            values.put(StringCipher.decode(""), builder.getFullScreen() ? 1 : 0);
            values.put(StringCipher.decode(""), builder.getScreenWidth());
            values.put(StringCipher.decode(""), builder.getScreenHeight());
            values.put(StringCipher.decode(""), builder.getMaxLayerCount());
            values.put(StringCipher.decode(""), builder.getLayerCount());
            values.put(StringCipher.decode(""), builder.getMaxMem());
            values.put(StringCipher.decode(""), builder.getFinalMem());
            values.put(StringCipher.decode(""), builder.getInitCanvasWidth());
            values.put(StringCipher.decode(""), builder.getInitCanvasHeight());
            values.put(StringCipher.decode(""), builder.getInitRateType());
            values.put(StringCipher.decode(""), builder.getMaxCanvasSize());
            values.put(StringCipher.decode(""), builder.getHasSetPicCount());
            values.put(StringCipher.decode(""), builder.getPicCount());
            values.put(StringCipher.decode(""), builder.getSyncPos());
            values.put(StringCipher.decode(""), builder.getLastSaveSynPos());
            values.put(StringCipher.decode(""), builder.getRoomId());
            values.put(StringCipher.decode(""), builder.getMpVer());

            if (clearMark) {
                values.put(StringCipher.decode(""), "");
            }

            if (!TextUtils.isEmpty(builder.getStorageId())) {
                values.put(StringCipher.decode(""), builder.getStorageId());
            } else {
                values.put(StringCipher.decode(""), "");
            }

            if (!TextUtils.isEmpty(builder.getParentFolderId())) {
                values.put(StringCipher.decode(""), builder.getParentFolderId());
            } else {
                values.put(StringCipher.decode(""), "");
            }
            values.put(StringCipher.decode(""), TextUtils.isEmpty(builder.getLessonName()) ? "" : builder.getLessonName());
            values.put(StringCipher.decode(""), builder.getLessonId());

            values.put(StringCipher.decode(""), builder.getIsOpenCopyrightProtection() ? 1 : 0);

            values.put(StringCipher.decode(""), builder.getOwnerId());
            values.put(StringCipher.decode(""), builder.getMarketSellerId());
            values.put(StringCipher.decode(""), builder.getMarketSellerNick() != null ? builder.getMarketSellerNick() : "");
            if (cursor == null || cursor.getCount() <= 0) {
                database.insert(StringCipher.decode(""), null, values);
            } else {
                if (updateExisting) {
                    cursor.moveToFirst();
                    database.update(StringCipher.decode(""), values, StringCipher.decode(""), new String[]{builder.getFolderName()});
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * 替换数据，包括创建时间等都更新
     */
    public boolean saveExportDraftInfo(ExportDraftInfoModel.ExportDraftInfo.Builder builder) {
        return upsertExportDraftInfo(builder, true, false);
    }


    /*
     * JSON存储
     */
    public synchronized void saveDraftFolders(List<DraftFolderModel> folders) {
        if (folders == null) {
            folders = new ArrayList<>();
        }

        String json = JsonUtils.toJson(folders);
        try {
            FileUtils2.writeFileJson(FileHelper.getDraftFolderJsonPath(), json, Boolean.FALSE);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void updateUserValue(LoginUser loginUser, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(StringCipher.decode(""), value);
            database.update(StringCipher.decode(""), values, StringCipher.decode(""),
                    new String[]{String.valueOf(loginUser.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean restoreDraftFolders() {
        File file = new File(FileHelper.getDraftFolderJsonPath());
        if (!file.exists()) {
            saveDraftFolders(null);
            return false;
        }
        String text = FileUtils2.readFileText(file, StringCipher.decode(""));

        List<DraftFolderModel> list = null;
        if (!TextUtils.isEmpty(text)) {
            list = JsonUtils.parseList(text, DraftFolderModel.class);
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DraftFolderModel model = list.get(i);
                model.setRecycleId("");
                model.setRecycleTime(0L);
                saveDraftFolder(model);
            }
            listDraftFolders();
        }
        return true;
    }

    public boolean updateBrushPkgId(BrushModel.Brush.Builder brush) {
        boolean updateSuccess = false;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{
                    brush.getId()};
            cursor = database.rawQuery(StringCipher.decode(""),
                    selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(StringCipher.decode(""), brush.getPkgId());
                int num = database.update(StringCipher.decode(""), values, StringCipher.decode(""), selectionArgs);
                if (num >= 1) {
                    updateSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return updateSuccess;
    }

    public boolean updateBrush(BrushModel.Brush.Builder brush) {
        boolean updateSuccess = false;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{
                    brush.getId()};
            cursor = database.rawQuery(StringCipher.decode(""),
                    selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = buildBrushDiffValues(brush, null);
                if (values.size() > 0) {
                    int num = database.update(StringCipher.decode(""), values, StringCipher.decode(""), selectionArgs);
                    if (num >= 1) {
                        updateSuccess = true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return updateSuccess;
    }

    /**
     * 更新笔刷，仅更新部分字段
     */
    public boolean updateBrushFields(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<ArrayList<String>> diffFieldList) {
        boolean success = false;
        if (brushes == null || diffFieldList == null || brushes.size() != diffFieldList.size()) {
            return success;
        }
        try {
            database.beginTransaction();
            for (int i = 0; i < brushes.size(); i++) {
                BrushModel.Brush.Builder builder = brushes.get(i);
                ArrayList<String> fields = diffFieldList.get(i);
                ContentValues values = new ContentValues();
                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getMinWidth());
                }
                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getMaxWidth());
                }
                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getSmallWidth());
                }
                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getVer());
                }
                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getContrast());
                }
                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getDepth());
                }

                if (fields.contains(StringCipher.decode(""))) {
                    values.put(StringCipher.decode(""), builder.getUseTexOffset() ? 1 : 0);
                }

                int size = values.size();
                if (size > 0) {
                    String[] selectionArgs = new String[]{builder.getId()};
                    database.update(StringCipher.decode(""), values, StringCipher.decode(""), selectionArgs);
                    database.update(StringCipher.decode(""), values, StringCipher.decode(""), selectionArgs);
                }
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            database.endTransaction();
        }
        return success;
    }

    public boolean saveDrawInfo(DrawInfo drawInfo) {
        return saveExportDraftInfo(drawInfo.getExportDraftInfo());
    }

    public void updatePackageField(BrushPackage pkg, String value) {
        if (pkg == null || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(StringCipher.decode(""), value);
            database.update(StringCipher.decode(""), values, StringCipher.decode(""),
                    new String[]{pkg.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
