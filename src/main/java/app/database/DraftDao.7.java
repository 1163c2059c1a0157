package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.ReplayCache;
import net.melteria.draw.model.TokenInfo;
import net.melteria.draw.model.result.FontsResult;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.IdGenerator;

import app.crypto.StringCipher;

public class DraftDao {
    private DatabaseHelper dbHelper = null;
    private SQLiteDatabase database = null;

    public List<FontsResult.FontResult> getFontList(){
        List<FontsResult.FontResult> fonts = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    null
            );
            if(cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FontsResult.FontResult font = new FontsResult.FontResult();
                    font.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setFilePath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setFileSize(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setDownloadState(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    font.setLocalPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                    fonts.add(font);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return fonts;
    }

    public LoginUser getLoginUser(){
        LoginUser loginUser = new LoginUser();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    null
            );
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                loginUser.setId(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setSrcType(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setNick(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setRealName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setCreateTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setAvatar(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setSex(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setAddr(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setInstruction(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setFansCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setAttentionCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setWorksCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setFactionCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setPhone(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));

                loginUser.setPaintAlbumCount(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipId(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipLevel(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipStartTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setVipExpireTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setBackgroundUrl(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setZone(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setLevel(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setHeadBox(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));

                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.setToken(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                tokenInfo.setLoginType(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                loginUser.setTokeninfo(tokenInfo);
                // profile
                ArrayList<HHUser.UserPrivateItem> profiles = new ArrayList<>();
                HHUser.UserPrivateItem profile = new HHUser.UserPrivateItem();
                profile.setType(17);
                profile.setVal(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt("")))+"");
                profiles.add(profile);
                loginUser.setProfile(profiles);

            } else {
                loginUser = null;
            }
        } catch (Exception e){
            e.printStackTrace();
            loginUser = null;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return loginUser;
    }

    public List<DrawInfo> getDrawInfos(int folderId, boolean isRecycleBin, long exceptOldTimeMills){
        List<DrawInfo> draws = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql;
            String[] queryArgs;
            if(isRecycleBin){
                sql = StringCipher.decrypt(
                        "" +
                                ""
                );
                if(exceptOldTimeMills > 0){
                    sql = sql + StringCipher.decrypt("");
                    queryArgs = new String[]{exceptOldTimeMills+""};
                } else {
                    queryArgs = null;
                }
            } else {
                sql = StringCipher.decrypt(
                        "" +
                                ""
                );
                if(exceptOldTimeMills > 0){
                    sql = sql + StringCipher.decrypt("");
                    queryArgs = new String[]{folderId+"", exceptOldTimeMills+""};
                } else {
                    queryArgs = new String[]{folderId+""};
                }
            }
            cursor = database.rawQuery(sql, queryArgs);
            if(cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    DrawInfo draw = readDrawInfo(cursor);
                    draws.add(draw);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return draws;
    }

    public List<DraftFolderModel> getDraftFolders(int parentId, boolean deleted, long exceptOldTimeMills){
        List<DraftFolderModel> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = deleted ? StringCipher.decrypt("") : StringCipher.decrypt("");
            String[] args = null;
            if(exceptOldTimeMills > 0){
                sql = sql +StringCipher.decrypt("");
                if(deleted){
                    args = new String[]{""+exceptOldTimeMills};
                } else {
                    args = new String[]{""+parentId, "" + exceptOldTimeMills};
                }
            } else {
                if(!deleted){
                    args = new String[]{""+parentId};
                }
            }
            cursor = database.rawQuery(
                    sql,
                    args
            );
            if(cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    DraftFolderModel folder = readFolder(cursor);
                    folders.add(folder);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return folders;
    }

    public List<DraftFolderModel> getDraftFoldersByParent(String parentId) {
        List<DraftFolderModel> folders = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    new String[]{parentId}
            );
            if (cursor != null && cursor.getCount() > 0) {
                folders = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DraftFolderModel folder = readFolder(cursor);
                    folders.add(folder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return folders;
    }

    public List<DrawInfo> getDrawInfosByFolder(String folderId) {
        List<DrawInfo> drawInfos = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    new String[]{folderId}
            );
            if (cursor != null && cursor.getCount() > 0) {
                drawInfos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DrawInfo drawInfo = readDrawInfo(cursor);
                    drawInfos.add(drawInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return drawInfos;
    }

    public boolean markDrawInfosDeleted(List<DrawInfo> draws){
        if(draws == null || draws.isEmpty()){
            return false;
        }
        try {
            long deleteTime = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> parentFolders = new ArrayList<>();
            for(DrawInfo draw : draws){
                if (draw != null) {
                    String folderId = IdGenerator.generate();
                    ContentValues cv = new ContentValues();
                    cv.put(StringCipher.decrypt(""), folderId);
                    cv.put(StringCipher.decrypt(""), deleteTime);
                    cv.put(StringCipher.decrypt(""), 1);
                    database.update(
                            StringCipher.decrypt(""),
                            cv,
                            StringCipher.decrypt(""),
                            new String[]{
                                    draw.getExportDraftInfo().getFolderName()
                            }
                    );
                    updateModifyTime(draw.getExportDraftInfo().getParentFolderId(), parentFolders);
                }
            }
            database.setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
       return true;
    }

    public boolean markDraftFoldersDeleted(List<DraftFolderModel> folders) {
        if(folders == null || folders.isEmpty()){
            return false;
        }
        try {
            long deleteTime = System.currentTimeMillis();
            database.beginTransaction();
            ArrayList<String> parentFolders = new ArrayList<>();
            for (DraftFolderModel folder : folders) {
                String folderId = IdGenerator.generate();
                markFolderRecycled(folder, folderId, true, deleteTime);
                updateModifyTime(folder.getParentId(), parentFolders);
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

    public FontsResult.FontResult getFontById(String fontId){
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    StringCipher.decrypt(""),
                    new String[]{fontId}
            );
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToNext();
                FontsResult.FontResult font = new FontsResult.FontResult();
                font.setId(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setName(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setFilePath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setFileSize(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setDownloadState(cursor.getInt(cursor.getColumnIndex(StringCipher.decrypt(""))));
                font.setLocalPath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                return font;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    public ReplayCache getReplayCache(String localPath){
        ReplayCache cache = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                StringCipher.decrypt(""),
                    new String[]{localPath}
            );
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToNext();
                cache = new ReplayCache();
                cache.setCreateTime(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                cache.setFilePath(cursor.getString(cursor.getColumnIndex(StringCipher.decrypt(""))));
                cache.setFileLength(cursor.getLong(cursor.getColumnIndex(StringCipher.decrypt(""))));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return cache;
    }

    public void open(Context context){
        if(database == null) {
            dbHelper = new DatabaseHelper(context);
            database = dbHelper.getWritableDatabase();
            database.enableWriteAheadLogging();
        }
    }

    public boolean deleteDraftFolders(List<DraftFolderModel> folders) {
        if (folders == null || folders.isEmpty()) {
            return false;
        }
        try {
            database.beginTransaction();
            for (DraftFolderModel folder : folders) {
                if (folder == null) continue;
                restoreFolder(folder);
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

}
