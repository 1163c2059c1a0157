package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import java.util.ArrayList;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.ReplayCache;
import net.melteria.draw.model.result.FontsResult;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;

import app.crypto.StringDecoder;

public class DraftDao {
    private static volatile DraftDao instance;
    private SQLiteDatabase database = null;
    private ArrayList<DraftFolderModel> draftFolders;
    private ArrayList<String> draftIds;

    public boolean saveBrush(BrushModel.Brush.Builder bulder, ArrayList<BrushModel.Brush.Builder> updateItems, int type) {
        boolean insertSuccess;
        Exception e;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{bulder.getId()};
            if (type == 1) {
                cursor = this.database.rawQuery(StringDecoder.decode(""), selectionArgs);
                ContentValues values;
                if (cursor == null || cursor.getCount() <= 0) {
                    values = buildBrushDiffValues(bulder, null);
                    if (values.size() > 0) {
                        this.database.insert(StringDecoder.decode(""), null, values);
                    }
                    insertSuccess = true;
                } else {
                    cursor.moveToFirst();
                    values = buildBrushDiffValues(bulder, brushFromCursor(cursor));
                    if (values.size() > 0) {
                        this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), selectionArgs);
                    }
                    insertSuccess = false;
                }
                closeCursor(cursor);
                cursor = this.database.rawQuery(StringDecoder.decode(""), selectionArgs);
                if (cursor == null || cursor.getCount() <= 0) {
                    // A diff against the stored row is not a full row; rebuild it for insertion.
                    if (!insertSuccess) {
                        values = buildBrushDiffValues(bulder, null);
                    }
                    if (values.size() > 0) {
                        this.database.insert(StringDecoder.decode(""), null, values);
                    }
                    if (updateItems == null) {
                        return true;
                    }
                    updateItems.add(bulder);
                    return true;
                }
                cursor.moveToFirst();
                if (values.size() > 0) {
                    this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), selectionArgs);
                }
            } else if (type == 2) {
                ContentValues contentValues = buildBrushDiffValues(bulder, null);
                if (contentValues.size() > 0) {
                    cursor = this.database.rawQuery(StringDecoder.decode(""), selectionArgs);
                    if (cursor != null && cursor.getCount() > 0) {
                        this.database.update(StringDecoder.decode(""), contentValues, StringDecoder.decode(""), selectionArgs);
                    }
                }
            }
            return true;
        } catch (Exception e2) {
            e = e2;
            boolean bl = false;
            e.printStackTrace();
            return bl;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean updateSortIndexes(ArrayList<BrushModel.Brush.Builder> brushes) {
        int i = 0;
        try {
            this.database.beginTransaction();
            while (i < brushes.size()) {
                BrushModel.Brush.Builder brush = brushes.get(i);
                String[] selectionArgs = new String[]{brush.getId()};
                Cursor cursor = this.database.rawQuery(StringDecoder.decode(""), selectionArgs);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int oldIndex = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                            String oldPkgId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                            if (!(brush.getSortIndex() == oldIndex && oldPkgId.equals(brush.getPkgId()))) {
                                ContentValues values = new ContentValues();
                                values.put(StringDecoder.decode(""), Integer.valueOf(brush.getSortIndex()));
                                values.put(StringDecoder.decode(""), brush.getPkgId());
                                this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), selectionArgs);
                            }
                        }
                        closeCursor(cursor);
                    }
                }
                cursor = this.database.rawQuery(StringDecoder.decode(""), selectionArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int reservedIndex = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                        String oldReservedPkgId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        if (!(brush.getSortIndex() == reservedIndex && oldReservedPkgId.equals(brush.getPkgId()))) {
                            ContentValues values = new ContentValues();
                            values.put(StringDecoder.decode(""), Integer.valueOf(brush.getSortIndex()));
                            values.put(StringDecoder.decode(""), brush.getPkgId());
                            this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), selectionArgs);
                        }
                    }
                    closeCursor(cursor);
                }
                i++;
            }
            this.database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.database.endTransaction();
        }
    }

    public boolean saveBrushPackage(BrushPackage brushPackage) {
        Exception e;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(StringDecoder.decode(""), new String[]{brushPackage.getId()});
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), brushPackage.getId());
            values.put(StringDecoder.decode(""), brushPackage.getFolderName());
            values.put(StringDecoder.decode(""), brushPackage.getName());
            values.put(StringDecoder.decode(""), Integer.valueOf(brushPackage.getVersion()));
            values.put(StringDecoder.decode(""), Integer.valueOf(brushPackage.isBuildin() ? 1 : 0));
            values.put(StringDecoder.decode(""), Integer.valueOf(brushPackage.isExpandBrush() ? 1 : 0));
            values.put(StringDecoder.decode(""), Integer.valueOf(brushPackage.isExpandEraser() ? 1 : 0));
            values.put(StringDecoder.decode(""), Integer.valueOf(brushPackage.isExpandSmear() ? 1 : 0));
            if (cursor == null || cursor.getCount() <= 0) {
                this.database.insert(StringDecoder.decode(""), null, values);
            } else {
                this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[]{brushPackage.getId()});
            }
            return true;
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveDraftFolder(DraftFolderModel draftFolderModel) {
        Exception e;
        Cursor cursor = null;
        try {
            ArrayList<DraftFolderModel> resultModels = new ArrayList<>();
            updateModifyTime(draftFolderModel.getParentId(), resultModels);
            cursor = this.database.rawQuery(StringDecoder.decode(""), new String[]{draftFolderModel.getId()});
            ContentValues contentValues = toContentValues(draftFolderModel);
            boolean ret;
            if (cursor.getCount() > 0) {
                if (this.database.update(StringDecoder.decode(""), contentValues, StringDecoder.decode(""), new String[]{draftFolderModel.getId()}) > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            } else {
                if (this.database.insert(StringDecoder.decode(""), null, contentValues) > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            return ret;
        } catch (Exception e2) {
            e = e2;
            boolean bl = false;
            e.printStackTrace();
            return bl;
        } finally {
            closeCursor(cursor);
        }
    }

    public boolean saveBrushes(ArrayList<BrushModel.Brush.Builder> brushes, ArrayList<BrushModel.Brush.Builder> updateItems, int type) {
        boolean bRet = false;
        if (brushes == null) {
            return false;
        }
        try {
            this.database.beginTransaction();
            bRet = true;
            for (int i = 0; i < brushes.size(); i++) {
                if (!saveBrush(brushes.get(i), updateItems, type)) {
                    bRet = false;
                }
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            this.database.endTransaction();
        }
        return bRet;
    }

    public void saveFont(FontsResult.FontResult fontResult, boolean isUpgrade) {
        saveFontDetails(fontResult, isUpgrade, false);
    }

    public void saveFontDetails(FontsResult.FontResult fontResult, boolean isUpgrade, boolean noDownloadData) {
        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), fontResult.getId());
            values.put(StringDecoder.decode(""), fontResult.getName());
            values.put(StringDecoder.decode(""), fontResult.getFilePath());
            values.put(StringDecoder.decode(""), fontResult.getFileSize());
            values.put(StringDecoder.decode(""), Integer.valueOf(fontResult.getDownloadState()));
            values.put(StringDecoder.decode(""), fontResult.getLocalPath());
            String[] selectionArgs = new String[]{fontResult.getId()};
            cursor = this.database.rawQuery(StringDecoder.decode(""), selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                if (!isUpgrade) {
                    this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), selectionArgs);
                } else if (noDownloadData) {
                    cursor.moveToFirst();
                    String oldName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String oldPath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String oldSize = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    ContentValues updateContentValues = new ContentValues();
                    boolean isUpdate = false;
                    if (!(TextUtils.isEmpty(fontResult.getName()) || fontResult.getName().equals(oldName))) {
                        updateContentValues.put(StringDecoder.decode(""), fontResult.getName());
                        isUpdate = true;
                    }
                    if (!(TextUtils.isEmpty(fontResult.getFilePath()) || fontResult.getFilePath().equals(oldPath))) {
                        updateContentValues.put(StringDecoder.decode(""), fontResult.getFilePath());
                        isUpdate = true;
                    }
                    if (!(TextUtils.isEmpty(fontResult.getFileSize()) || fontResult.getFileSize().equals(oldSize))) {
                        updateContentValues.put(StringDecoder.decode(""), fontResult.getFileSize());
                        isUpdate = true;
                    }
                    if (isUpdate) {
                        this.database.update(StringDecoder.decode(""), updateContentValues, StringDecoder.decode(""), selectionArgs);
                    }
                }
            } else {
                if (!(!isUpgrade || fontResult.getId().equals(StringDecoder.decode("")))) {
                    values.put(StringDecoder.decode(""), Integer.valueOf(0));
                }
                this.database.insert(StringDecoder.decode(""), null, values);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public void saveReplayCache(net.melteria.draw.model.ReplayCache replayCache) {
        Exception e;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(StringDecoder.decode(""), new String[]{replayCache.getFilePath()});
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), replayCache.getCreateTime());
            values.put(StringDecoder.decode(""), replayCache.getFilePath());
            values.put(StringDecoder.decode(""), Long.valueOf(replayCache.getFileLength()));
            if (cursor == null || cursor.getCount() <= 0) {
                this.database.insert(StringDecoder.decode(""), null, values);
            } else {
                this.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[]{replayCache.getFilePath()});
            }
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }
}
