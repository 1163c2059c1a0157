/*
 * Holds one brush package's identity, version and UI expansion flags, together with brush builder
 * lists loaded from DraftDao. reload() queries the package id twice, once with true for built-in
 * brushes and once with false for user brushes, then splits the user brushes into normal and
 * eraser lists. getNormalBrushes and getEraserBrushes rebuild that split lazily, only while the
 * dirty flag is set, so code that changes brushesUser must call setDirty(true) or reload() before
 * reading them. Fields and getters marked JsonIgnore are left out of Jackson serialization.
 */
package net.melteria.draw.paint.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

import app.database.DraftDao;

public class BrushPackage {
    String id; //笔刷包ID
    String name; //笔刷包名称
    String folderName;
    int version; //版本号
    boolean isBuildin; //是否内建笔刷包，系统提供的笔刷包
    /**
     * Expansion flags for the brush, choose, smear and eraser lists; getExpandState picks among
     * three of them, and JsonIgnore keeps them out of JSON.
     */
    @JsonIgnore
    boolean expandBrush = false;

    @JsonIgnore
    boolean expandChoose = false;

    @JsonIgnore
    boolean expandSmear = false;
    @JsonIgnore
    boolean expandEraser = false;

    @JsonIgnore
    boolean lastSelectInHistory = false;

    //<editor-fold desc="引用数据库中的笔刷数据,添加、删除、修改画笔时需要重新获得刷新数据">
    ArrayList<BrushJson> brushesDefaultJson = new ArrayList<>(); //内建笔刷包中笔刷
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder> brushesDefault = new ArrayList<>(); //从数据库中查询出内建笔刷包Model
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder> brushesUser = new ArrayList<>(); //从数据库中查询出用户添加的笔刷Model
    /**
     * Set by reload() or setDirty(true) to mark mNormalBrushes and mEraserBrushes as stale;
     * cleared only after they have been rebuilt.
     */
    @JsonIgnore
    boolean dirty = false;
    //</editor-fold>

    //<editor-fold desc="将从数据库中查询出的笔刷归类到普通笔刷和橡皮笔刷中">
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder> mNormalBrushes = new ArrayList<>();
    @JsonIgnore
    ArrayList<BrushModel.Brush.Builder> mEraserBrushes = new ArrayList<>();
    //</editor-fold>

    public BrushPackage() {
    }

    /**
     * Rebuilds the split only when dirty. Both lists are cleared, and each builder in brushesUser
     * goes to mEraserBrushes if getEraser() is true and to mNormalBrushes otherwise;
     * brushesDefault is not looked at. Clearing dirty afterwards lets repeated getter calls return
     * the same lists without rescanning.
     */
    private void refreshNormalAndEraserBrushes() {
        if (dirty) {
            mNormalBrushes.clear();
            mEraserBrushes.clear();
            for (BrushModel.Brush.Builder brush: brushesUser) {
                if (brush.getEraser()) {
                    mEraserBrushes.add(brush);
                } else {
                    mNormalBrushes.add(brush);
                }
            }
            dirty = false;
        }
    }


    public ArrayList<BrushModel.Brush.Builder> getBrushesDefault() {
        return brushesDefault;
    }

    public ArrayList<BrushJson> getBrushesDefaultJson() {
        return brushesDefaultJson;
    }

    public ArrayList<BrushModel.Brush.Builder> getBrushesUser() {
        return brushesUser;
    }

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> getEraserBrushes() {
        refreshNormalAndEraserBrushes();
        return mEraserBrushes;
    }

    /**
     * Type 1 returns the brush flag, 2 the eraser flag, and any other value, such as 0 or 3, the
     * smear flag; expandChoose is never read here.
     */
    @JsonIgnore
    public boolean getExpandState(int brushListType) {
        if (brushListType == 1) {
            return  isExpandBrush();
        }else if (brushListType == 2){
            return  isExpandEraser();
        }
        return isExpandSmear();
    }
    public String getFolderName() {
        return folderName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @JsonIgnore
    public ArrayList<BrushModel.Brush.Builder> getNormalBrushes() {
        refreshNormalAndEraserBrushes();
        return mNormalBrushes;
    }

    public int getVersion() {
        return version;
    }

    public boolean isBuildin() {
        return isBuildin;
    }

    public boolean isExpandBrush() {
        return expandBrush;
    }

    public boolean isExpandChoose() {
        return expandChoose;
    }

    public boolean isExpandEraser() {
        return expandEraser;
    }

    public boolean isExpandSmear() {
        return expandSmear;
    }

    public boolean isLastSelectInHistory() {
        return lastSelectInHistory;
    }

    /**
     * Does nothing when id is null or empty, leaving the lists as they were. Both lists are
     * cleared and refilled in place rather than replaced, so callers already holding them see the
     * new builders; dirty is set first so the refresh that follows rebuilds the normal and eraser
     * split.
     */
    public void reload() {
        if (!TextUtils.isEmpty(id)) {
            brushesDefault.clear();
            brushesDefault.addAll(DraftDao.getInstance().queryBrushBuilders(id, true));
            brushesUser.clear();
            brushesUser.addAll(DraftDao.getInstance().queryBrushBuilders(id, false));
            dirty = true;
            refreshNormalAndEraserBrushes();
        }
    }

    public void setBrushesDefault(ArrayList<BrushModel.Brush.Builder> brushesDefault) {
        this.brushesDefault = brushesDefault;
    }

    public void setBrushesDefaultJson(ArrayList<BrushJson> brushesDefaultJson) {
        this.brushesDefaultJson = brushesDefaultJson;
    }

    /**
     * Swaps the list reference without setting dirty, so the normal and eraser lists keep their
     * old contents until setDirty(true) or reload() is called.
     */
    public void setBrushesUser(ArrayList<BrushModel.Brush.Builder> brushesUser) {
        this.brushesUser = brushesUser;
    }

    public void setBuildin(boolean buildin) {
        isBuildin = buildin;
    }

    @JsonIgnore
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setExpandBrush(boolean expandBrush) {
        this.expandBrush = expandBrush;
    }

    public void setExpandChoose(boolean expandChoose) {
        this.expandChoose = expandChoose;
    }

    public void setExpandEraser(boolean expandEraser) {
        this.expandEraser = expandEraser;
    }

    public void setExpandSmear(boolean expandSmear) {
        this.expandSmear = expandSmear;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastSelectInHistory(boolean lastSelectInHistory) {
        this.lastSelectInHistory = lastSelectInHistory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The list set here is cleared and refilled from brushesUser by the next refresh that runs
     * while dirty is set.
     */
    public void setmNormalBrushes(ArrayList<BrushModel.Brush.Builder> mNormalBrushes) {
        this.mNormalBrushes = mNormalBrushes;
    }
}
