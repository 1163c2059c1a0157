package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.ReplayCache;
import net.melteria.draw.model.SearchHistoryItem;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.view.AtEditText;

import app.crypto.StringCipher;

public class DraftDao {
    private SQLiteDatabase database = null;

    public void saveSearchHistory(SearchHistoryItem searchHistoryItem) {
        Cursor cursor = null;
        Cursor historyCountCursor = null;
        try {
            String[] selectionArgs = new String[]{searchHistoryItem.getSearchText()};
            cursor = database.rawQuery(StringCipher.decrypt(""), selectionArgs);

            ContentValues cv = new ContentValues();
            cv.put(StringCipher.decrypt(""), searchHistoryItem.getSearchDate());
            cv.put(StringCipher.decrypt(""), searchHistoryItem.getSearchText());

            if (cursor != null && cursor.getCount() > 0) {
                database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""), selectionArgs);
            } else {
                database.insert(StringCipher.decrypt(""), null, cv);
                historyCountCursor = database.rawQuery(StringCipher.decrypt(""), null);
                if (historyCountCursor != null && historyCountCursor.getCount() > 0) {
                    historyCountCursor.moveToFirst();
                    // trim the history once it holds more than 30 entries
                    if (historyCountCursor.getLong(0) > 30L) {
                        String whereClause = StringCipher.decrypt("");
                        database.delete(StringCipher.decrypt(""), whereClause, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(historyCountCursor);
        }
    }

    public long saveLoginUserInfo(LoginUser loginUser, int status) {
        long result = -1L;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringCipher.decrypt(""), new String[]{String.valueOf(loginUser.getId())});
            ContentValues cv = buildUserValues(loginUser, status);
            if (cursor == null || cursor.getCount() <= 0) {
                result = database.insert(StringCipher.decrypt(""), null, cv);
            } else {
                cursor.moveToFirst();
                result = database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""), new String[]{String.valueOf(loginUser.getId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    public void runCleanupSql() {
        try {
            database.execSQL(StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean moveDraftsToFolder(List<DraftFolderModel> folders,
                                      List<DrawInfo> drawInfos,
                                      String targetFolderId) {
        if ((folders == null || folders.isEmpty())
                && (drawInfos == null || drawInfos.isEmpty())) {
            return false;
        }

        try {
            database.beginTransaction();
            ArrayList<String> modifiedFolderIds = new ArrayList<>();
            updateModifyTime(targetFolderId, modifiedFolderIds);

            if (drawInfos != null) {
                for (DrawInfo drawInfo : drawInfos) {
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), targetFolderId);
                    database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""),
                            new String[]{drawInfo.getExportDraftInfo().getFolderName()});
                    updateModifyTime(drawInfo.getExportDraftInfo().getParentFolderId(), modifiedFolderIds);
                }
            }

            if (folders != null) {
                for (DraftFolderModel folder : folders) {
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), targetFolderId);
                    database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""),
                            new String[]{folder.getId()});
                    updateModifyTime(folder.getParentId(), modifiedFolderIds);
                }
            }

            if (drawInfos != null || folders != null) {
                listDraftFolders();
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public void runTempCleanupSql() {
        try {
            database.execSQL(StringCipher.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllRows() {
        try {
            database.delete(StringCipher.decrypt(""), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean runMigrationSteps() {
        String[] sqlList = {
                StringCipher.decrypt(""),
                StringCipher.decrypt(""),
                StringCipher.decrypt("")
        };

        try {
            database.beginTransaction();
            for (String sql : sqlList) {
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public boolean removeLoginUser(int userId, LoginUser loginUser, int status) {
        long deletedCount = 0L;
        try {
            database.beginTransaction();
            deletedCount = database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{String.valueOf(userId)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }

        long savedCount = deletedCount;
        if (deletedCount >= 1L) {
            savedCount = saveLoginUserInfo(loginUser, status);
        }

        return savedCount >= 1L;
    }

    public boolean deleteDrawInfos(List<DrawInfo> drawInfos) {
        if (drawInfos == null || drawInfos.isEmpty()) {
            return false;
        }

        try {
            database.beginTransaction();
            for (DrawInfo drawInfo : drawInfos) {
                database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{drawInfo.getExportDraftInfo().getFolderName()});
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public boolean deleteBrushPackage(BrushPackage brushWrapper) {
        if (brushWrapper == null || brushWrapper.getBrushesUser() == null) {
            return false;
        }

        try {
            database.beginTransaction();
            String[] whereArgs = new String[1];
            Iterator<BrushModel.Brush.Builder> iter = brushWrapper.getBrushesUser().iterator();
            while (iter.hasNext()) {
                BrushModel.Brush.Builder brush = iter.next();
                whereArgs[0] = brush.getId();
                database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
                database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
            }
            whereArgs[0] = brushWrapper.getId();
            database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return false;
    }

    public boolean deleteBrushById(String id) {
        boolean success = false;
        try {
            String[] whereArgs = new String[]{id};
            int deletedRows = database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs);
            success = false;
            if (deletedRows > 0
                    && database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), whereArgs) > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public boolean deleteDrawInfoByFolderName(String folderName) {
        int rowCount = 0;
        try {
            rowCount = database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{folderName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount >= 1;
    }

    public void saveFolderVisibility(List<DraftFolderModel> folderList) {
        if (folderList == null || folderList.isEmpty()) {
            return;
        }

        try {
            database.beginTransaction();
            for (DraftFolderModel folder : folderList) {
                String folderId = folder.getId();
                if (folder.isShow()) {
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), "");
                    cv.put(StringCipher.decrypt(""), 0);
                    cv.put(StringCipher.decrypt(""), 0);
                    cv.put(StringCipher.decrypt(""), 0);
                    database.update(StringCipher.decrypt(""), cv, StringCipher.decrypt(""), new String[]{folderId});
                } else {
                    database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{folderId});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteReplayCache(ReplayCache replayCache) {
        try {
            database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{replayCache.getFilePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deleteRowsWhere(String whereClause) {
        int deletedRows = 0;
        try {
            deletedRows = database.delete(StringCipher.decrypt(""), StringCipher.decrypt("") + whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedRows > 0;
    }

    public void deleteSearchHistory(String searchText) {
        try {
            database.delete(StringCipher.decrypt(""), StringCipher.decrypt(""), new String[]{searchText});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DrawInfo> queryDrawInfos(int filterValue, boolean ignoreFilter, boolean hasValidDate, String folderId) {
        Cursor cursor = null;
        List resultList = null;

        try {
            cursor = null;

            // -1 means no filter on this value
            if (filterValue == -1) {
                ignoreFilter = true;
            }

            String baseSql = StringCipher.decrypt("");
            String filterSql = null;

            if (hasValidDate) {
                filterSql = baseSql + StringCipher.decrypt("");
            } else {
                filterSql = baseSql + StringCipher.decrypt("");
            }

            filterSql = filterSql + StringCipher.decrypt("");

            if (folderId != null) {
                filterSql = filterSql + StringCipher.decrypt("");
            }

            if (ignoreFilter) {
                if (folderId == null) {
                    cursor = database.rawQuery(filterSql, null);
                } else {
                    cursor = database.rawQuery(filterSql, new String[]{folderId});
                }
            } else {
                filterSql = filterSql + StringCipher.decrypt("");
                String selection = filterSql;

                if (folderId == null) {
                    String[] args = new String[]{"" + filterValue};
                    cursor = database.rawQuery(selection, args);
                } else {
                    String[] args = new String[]{folderId, "" + filterValue};
                    cursor = database.rawQuery(selection, args);
                }
            }

            if (cursor != null && cursor.getCount() > 0) {
                resultList = new ArrayList();

                while (cursor.moveToNext()) {
                    resultList.add(readDrawInfo(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return resultList;
    }

    public List<AtEditText.AtEntry> queryAtUsers() {
        List<AtEditText.AtEntry> result = new ArrayList<>();

        Cursor cursor = null;

        try {
            String selectSql = StringCipher.decrypt("");
            cursor = database.rawQuery(selectSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int userId = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
                    String nickName = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    String alias = cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
                    result.add(new AtEditText.AtEntry(userId, nickName, alias));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    public List<DraftFolderModel> listDraftFolders() {
        return loadDraftFolders(true);
    }
}
