package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.result.FontsResult;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.paint.model.ExportDraftInfoModel;
import net.melteria.draw.view.AtEditText;

import app.crypto.StringCipher;

/**
 * 草稿列表保存和读取
 */
public class DraftDao {

    private static volatile DraftDao instance = null;
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase database = null;

    private ArrayList<DraftFolderModel> draftFolders;

    private ArrayList<String> draftIds;

    private ContentValues toContentValues(DraftFolderModel model) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(StringCipher.decrypt(""), model.getId());
        initialValues.put(StringCipher.decrypt(""), model.getParentId());
        initialValues.put(StringCipher.decrypt(""), model.getName());
        initialValues.put(StringCipher.decrypt(""), model.getCreateTime());
        initialValues.put(StringCipher.decrypt(""), model.getModifyTime());
        initialValues.put(StringCipher.decrypt(""), model.getUserId());
        initialValues.put(StringCipher.decrypt(""), model.getStorageId());
        return initialValues;
    }

    private DraftFolderModel readFolder(Cursor cursor) {
        DraftFolderModel df = new DraftFolderModel();
        df.setModifyTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setCreateTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setParentId(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setId(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setStorageId(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setUserId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setRecycleTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setRecycleId(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        df.setShow(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        return df;
    }

    private DrawInfo readDrawInfo(Cursor cursor) {
        DrawInfo drawInfo = new DrawInfo();
        ExportDraftInfoModel.ExportDraftInfo.Builder builder = drawInfo.getExportDraftInfo();

        builder.setFolderName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setCreateTime(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCoverWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCoverHeight(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setRateType(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setIsAutoSave(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))) == 1);
        builder.setUserId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCompressLayerData(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setCompressLayerType(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        builder.setTitle(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setActiveId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setActiveName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setCanvasWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setCanvasHeight(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setPaintTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setIsExternal(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setPaintVer(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setFullScreen(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setScreenWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setScreenHeight(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxLayerCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setLayerCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxMem(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setFinalMem(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setInitCanvasWidth(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setInitCanvasHeight(cursor.getInt(
                cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setInitRateType(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMaxCanvasSize(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setHasSetPicCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
                        == 1);
        builder.setPicCount(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setSyncPos(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setLastSaveSynPos(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        builder.setRoomId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMpVer(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setStorageId(
                cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
        long modifyTime =
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))
                );
        if (modifyTime == 0) {//如果没有保存修改时间，就用创建时间来替代
            try {
                modifyTime = Long.parseLong(cursor.getString(
                        cursor.getColumnIndex(StringCipher.decrypt(""))
                ));
            } catch (NumberFormatException e) {
            }
        }
        builder.setModifyTime(modifyTime);
        builder.setParentFolderId(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        builder.setRecycleTime(
                cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt("")))
        );

        builder.setLessonName(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt("")))
        );

        builder.setLessonId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))
        );

        builder.setIsOpenCopyrightProtection(
                cursor.getInt(
                        cursor.getColumnIndex(StringCipher.decrypt(""))
                )
                        == 1);

        builder.setOwnerId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));

        builder.setMarketSellerId(
                cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
        builder.setMarketSellerNick(cursor.getString(
                cursor.getColumnIndex(StringCipher.decrypt("")))
        );
        return drawInfo;
    }

    public static DraftDao getInstance() {
        if (instance == null) {
            synchronized (DraftDao.class) {
                if (instance == null) {
                    instance = new DraftDao();
                }
            }
        }
        return instance;
    }

    private void initLists() {
        if (draftFolders == null) {
            draftFolders = new ArrayList<>();
        }
        if (draftIds == null) {
            draftIds = new ArrayList<>();
        }
    }

    /**
     * 更新文件夹的更新时间，每个文件夹只更新一次
     *
     * @param id 文件夹id
     * @param dfs 已更新过的文件夹id
     */
    private void updateModifyTime(String id, ArrayList<String> dfs) {
        if (!dfs.contains(id)) {
            dfs.add(id);
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), System.currentTimeMillis());
            database.update(StringCipher.decrypt(""), values,
                    StringCipher.decrypt(""), new String[] {id});
        }
    }

    /**
     * 放入回收站的文件夹的递归调用
     *
     * @param df 要放回收站的文件夹
     * @param id 回收站记录的id
     * @param isRoot 是否是递归的根节点
     * @param time 将文件放回收站的时间戳
     */
    private void markFolderRecycled(DraftFolderModel df, String id, boolean isRoot, long time) {
        if (df != null) {
            String dfid = df.getId();
            int userId = df.getUserId();
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), id);
            values.put(StringCipher.decrypt(""), time);//记录进回收站的时间戳
            values.put(StringCipher.decrypt(""), 0);
            values.put(StringCipher.decrypt(""), isRoot ? 1 : 0);//是否是根节点
            database.update(StringCipher.decrypt(""), values,
                    StringCipher.decrypt(""), new String[] {dfid});
            List<DraftFolderModel> children = queryDraftFolders(userId, true, dfid);
            if (children != null) {
                for (DraftFolderModel c : children) {
                    markFolderRecycled(c, id, false, time);
                }
            }
            List<DrawInfo> drawInfos = queryDrawInfos(userId, true, false, dfid);
            if (drawInfos != null) {
                for (DrawInfo i : drawInfos) {
                    if (i == null) {
                        continue;
                    }
                    ContentValues i_values = new ContentValues();
                    i_values.put(StringCipher.decrypt(""), id);
                    i_values.put(StringCipher.decrypt(""), time);//记录进回收站的时间戳
                    i_values.put(StringCipher.decrypt(""), 0);//不是根节点
                    database.update(StringCipher.decrypt(""), i_values,
                            StringCipher.decrypt(""),
                            new String[] {i.getExportDraftInfo().getFolderName()});
                }
            }
        }
    }

    /**
     * 从回收站恢复，恢复该文件夹与其所有子文件夹及草稿
     *
     * @param df 要恢复的文件夹
     */
    private void restoreFolder(DraftFolderModel df) {
        String dfid = df.getRecycleId();
        String parentid = df.getParentId();
        ContentValues values = new ContentValues();
        values.put(StringCipher.decrypt(""), "");
        values.put(StringCipher.decrypt(""), 0);
        values.put(StringCipher.decrypt(""), 0);
        values.put(StringCipher.decrypt(""), 1);
        database.update(StringCipher.decrypt(""), values,
                StringCipher.decrypt(""), new String[]{dfid});
        ContentValues i_values = new ContentValues();
        i_values.put(StringCipher.decrypt(""), "");
        i_values.put(StringCipher.decrypt(""), 0);
        i_values.put(StringCipher.decrypt(""), 0);
        database.update(StringCipher.decrypt(""), i_values,
                StringCipher.decrypt(""), new String[]{dfid});
        showAncestors(parentid);
    }

    /**
     * 逐级向上把仍在回收站中且隐藏的父文件夹重新显示
     */
    private void showAncestors(String id) {
        String recycled = StringCipher.decrypt(
                "");
        Cursor cursor = database.rawQuery(recycled, new String[] {id});
        while (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            int show = cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")));
            String recycleIdStr =
                    cursor.getString(cursor.getColumnIndex(StringCipher.decrypt("")));
            if (!TextUtils.isEmpty(recycleIdStr) && show != 1) {
                ContentValues values = new ContentValues();
                values.put(StringCipher.decrypt(""), 1);
                database.update(StringCipher.decrypt(""), values,
                        StringCipher.decrypt(""), new String[] {id});
                id = cursor.getString(
                        cursor.getColumnIndex(StringCipher.decrypt(""))
                );
                closeCursor(cursor);
                cursor = database.rawQuery(recycled, new String[] {id});
            } else {
                break;
            }
        }
        closeCursor(cursor);
    }

    /**
     * 保存字体
     */
    public void saveFontResults(List<FontsResult.FontResult> results, boolean isUpdate,
                                boolean isClear) {
        for (FontsResult.FontResult r : results) {
            saveFontDetails(r, isUpdate, isClear);
        }
    }

    /**
     * 保存@记录
     *
     * @param entry 要保存的数据
     */
    public void savePictureItem(AtEditText.AtEntry entry) {
        Cursor c = null;
        Cursor q = null;
        try {
            String userId = "" + entry.getId2();
            String[] userid2 = {userId};
            c = database.rawQuery(StringCipher.decrypt(
                    ""),
                    userid2);
            ContentValues values = new ContentValues();
            values.put(StringCipher.decrypt(""), entry.getId2());
            values.put(StringCipher.decrypt(""), entry.getNick());
            values.put(StringCipher.decrypt(""), "" + System.currentTimeMillis());
            values.put(StringCipher.decrypt(""), entry.getRemark());
            if (c != null && c.getCount() > 0) { //如果能查到用户的记录，那就去更新记录
                database.update(StringCipher.decrypt(""), values,
                        StringCipher.decrypt(""), userid2);
            } else { //否则插入新用户的数据
                database.insert(StringCipher.decrypt(""), null, values);
                q = database.rawQuery(StringCipher.decrypt(
                        ""),
                        null); //插入后再查询一遍记录数
                if (q != null && q.getCount() > 0) {
                    q.moveToFirst();
                    long count = q.getLong(0);
                    if (count > 30) {//只保留最多30条
                        database.delete(
                                StringCipher.decrypt(""),
                                StringCipher.decrypt(
                                        ""),
                                null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
            closeCursor(q);
        }
    }
}
