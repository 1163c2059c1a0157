package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.ReplayCache;
import net.melteria.draw.model.SearchHistoryItem;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.paint.model.DrawInfo;

import app.crypto.StringCipher;

public class DraftDao {

    private SQLiteDatabase db = null;
    private ArrayList<DraftFolderModel> draftFolders;
    private ArrayList<String> draftIds;

    public List<DraftFolderModel> queryDraftFolders(int parentId, boolean isRoot, String userId) {
        ArrayList<DraftFolderModel> folderList = null;
        Cursor draftFolderCursor = null;
        if (parentId == -1) {
            isRoot = true;
        }
        try {
            String queryDraftFolderSQL = StringCipher.decrypt("")
                    + StringCipher.decrypt(
                            "");
            if (isRoot) {
                draftFolderCursor = db.rawQuery(queryDraftFolderSQL, new String[]{userId});
            } else {
                queryDraftFolderSQL = queryDraftFolderSQL + StringCipher.decrypt("");
                draftFolderCursor = db.rawQuery(queryDraftFolderSQL,
                        new String[]{userId, "" + parentId});
            }
            if (draftFolderCursor != null && draftFolderCursor.getCount() > 0) {
                folderList = new ArrayList<>();
                while (draftFolderCursor.moveToNext()) {
                    DraftFolderModel draftFolder = readFolder(draftFolderCursor);
                    folderList.add(draftFolder);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(draftFolderCursor);
        }
        return folderList;
    }

    public DrawInfo queryDrawInfo(String aId, boolean isRoot, int folderId) {
        DrawInfo drawInfo = null;
        Cursor draftTimingCursor = null;
        try {
            String sqlPiece = StringCipher.decrypt(
                    "");
            String[] argsPiece;
            if (isRoot) {
                argsPiece = new String[]{aId};
            } else {
                sqlPiece = sqlPiece + StringCipher.decrypt("");
                argsPiece = new String[]{aId, "" + folderId};
            }
            draftTimingCursor = db.rawQuery(sqlPiece, argsPiece);
            if (draftTimingCursor != null && draftTimingCursor.getCount() > 0) {
                draftTimingCursor.moveToNext();
                drawInfo = readDrawInfo(draftTimingCursor);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(draftTimingCursor);
        }
        return drawInfo;
    }

    public List<DraftFolderModel> loadDraftFolders(boolean forSaving) {
        initLists();
        draftFolders.clear();
        draftIds.clear();
        ArrayList<DraftFolderModel> draftFolders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryTimingSQL = StringCipher.decrypt(
                    "");
            cursor = db.rawQuery(queryTimingSQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DraftFolderModel folder = readFolder(cursor);
                    draftFolders.add(folder);
                    this.draftFolders.add(folder);
                    draftIds.add(folder.getId());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        if (forSaving) {
            saveDraftFolders(this.draftFolders);
        }
        return draftFolders;
    }

    public ArrayList<ReplayCache> queryReplayCaches() {
        ArrayList<ReplayCache> caches = new ArrayList<>();
        Cursor cursor = null;
        try {
            String queryTimingSQL = StringCipher.decrypt(
                    "");
            cursor = db.rawQuery(queryTimingSQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ReplayCache cache = new ReplayCache();
                    cache.setCreateTime(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    cache.setFilePath(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    cache.setFileLength(
                            cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    caches.add(cache);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return caches;
    }

    public ArrayList<SearchHistoryItem> querySearchHistory() {
        ArrayList<SearchHistoryItem> items = null;
        Cursor cursor = null;
        try {
            String querySQL = StringCipher.decrypt(
                    "");
            cursor = db.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SearchHistoryItem item = new SearchHistoryItem();
                    item.setSearchDate(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    item.setSearchText(
                            cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    public ArrayList<BrushPackage> queryBrushPackages(String userId) {
        ArrayList<BrushPackage> list = null;
        Cursor cursor = null;
        try {
            String querySQL = StringCipher.decrypt(
                    "");
            cursor = db.rawQuery(querySQL, new String[]{userId});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BrushPackage brushPackage = new BrushPackage();
                    brushPackage.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setFolderName(cursor.getString(cursor.getColumnIndex(
                            StringCipher.decrypt(""))));
                    brushPackage.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage
                            .setVersion(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setBuildin(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandBrush(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandEraser(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandSmear(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    list.add(brushPackage);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public ArrayList<BrushPackage> queryAllBrushPackages() {
        ArrayList<BrushPackage> list = null;
        Cursor cursor = null;
        try {
            String querySQL = StringCipher.decrypt(
                    "");
            cursor = db.rawQuery(querySQL, null);
            if (cursor != null && cursor.getCount() > 0) {

                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BrushPackage brushPackage = new BrushPackage();
                    brushPackage.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setFolderName(cursor.getString(cursor.getColumnIndex(
                            StringCipher.decrypt(""))));
                    brushPackage.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage
                            .setVersion(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    brushPackage.setBuildin(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandBrush(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandSmear(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    brushPackage.setExpandEraser(
                            cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
                    list.add(brushPackage);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    public int countBrushes(String query, boolean isExact, boolean isBuildin) {
        int count = 0;
        Cursor cursor = null;
        try {
            String param = StringCipher.decrypt(isBuildin ? "" : "");
            String[] args = new String[]{query, param};
            if (isExact) {
                cursor = db.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            } else {
                cursor = db.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    public ArrayList<BrushModel.Brush.Builder> queryBrushBuilders(String query, boolean isExact) {
        ArrayList<BrushModel.Brush.Builder> builders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] args = new String[]{query};
            if (isExact) {
                cursor = db.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            } else {
                cursor = db.rawQuery(StringCipher.decrypt(
                        ""),
                        args);
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BrushModel.Brush.Builder builder = brushFromCursor(cursor);
                    builders.add(builder);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return builders;
    }

    public int countDraftItems(int parentId, boolean isRoot, boolean isLocalMode, String aId) {
        int total = 0;
        Cursor countCursor = null;
        Cursor countRootCursor = null;
        if (parentId == -1) {
            isRoot = true;
        }
        try {
            String countDraftSQL;
            if (isRoot) {
                countDraftSQL = StringCipher.decrypt(
                        "");
                if (!isLocalMode) {
                    countDraftSQL = countDraftSQL + StringCipher.decrypt("");
                }
                countCursor = db.rawQuery(countDraftSQL, new String[]{aId});
            } else {
                countDraftSQL = StringCipher.decrypt(
                        "");
                if (!isLocalMode) {
                    countDraftSQL = countDraftSQL + StringCipher.decrypt("");
                }
                countCursor = db.rawQuery(countDraftSQL, new String[]{aId, "" + parentId});
            }
            // second count query, over the same root / folder selection
            if (isRoot) {
                countDraftSQL = StringCipher.decrypt(
                        "");
                countRootCursor = db.rawQuery(countDraftSQL, new String[]{aId});
            } else {
                countDraftSQL = StringCipher.decrypt(
                        "");
                countRootCursor = db.rawQuery(countDraftSQL, new String[]{aId, "" + parentId});
            }
            countCursor.moveToFirst();
            countRootCursor.moveToFirst();
            int countRoot = countCursor.getInt(0);
            int rootCount = countRootCursor.getInt(0);
            total = countRoot + rootCount;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(countCursor);
            closeCursor(countRootCursor);
        }
        return total;
    }

    public ArrayList<String> getDraftIds() {
        initLists();
        return draftIds;
    }

}
