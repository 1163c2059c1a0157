/*
 * Serializable bundle of settings for opening the paint canvas: how a draft is loaded, multiplayer
 * room details, canvas size, ppi and type, and source paths. Most setters return this so calls can
 * be chained, while setPicPath, setRoomPwd, setVip and setWorkId return nothing. isEditDraft and
 * isReplayDraft group the five load-mode constants, and adjustCanvasWidth and adjustCanvasHeight
 * clamp a requested size to the bounds of the canvas type passed in.
 */
package net.melteria.draw.paint.model;

import java.io.Serializable;

public class PaintVariables implements Serializable {
    /**
     * Sentinels meaning no active id or no room; -1 is also the starting value of activeId and
     * roomNum.
     */
    public static final int ACTIVE_ID_NONE = -1;
    /**
     * ACTIVE_NAME_NONE is null, while activeName starts as an empty string rather than this
     * constant.
     */
    public static final String ACTIVE_NAME_NONE = null;
    public static final int ROOM_NUM_NONE = -1;
    public static final int LOAD_MODE_CREATE_NEW_DRAFT = 1; //创建新页面
    public static final int LOAD_MODE_LOAD_DRAFT = 2;  //从本地草稿加载
    public static final int LOAD_MODE_REPLAY_EXTERNAL_DRAFT = 3; //重绘外部草稿
    public static final int LOAD_MODE_REPLAY_LOCAL_DRAFT = 4; //从本地草稿重绘
    public static final int LOAD_MODE_EDIT_PICTURE = 5;//创建新页面（编辑来源图片）

    /**
     * Static and not final, so these bounds are shared by every instance and a change affects all
     * later clamps; Java serialization does not write static fields.
     */
    public static int PixelCanvasMinSize = 64;
    public static int PixelCanvasMaxSize = 512;
    public static int NormalCanvasMinSize = 720;
    public static int NormalCanvasMaxSize = 1440;
    public static int sizeMaxLengthPixel = 256;
    public static int sideMaxLength = 1280;

    private String parentFolderId = "";
    private int activeId = ACTIVE_ID_NONE;
    private boolean isFixDraft = false;
    private String activeName = "";
    /**
     * Starts as creating a new draft; the five LOAD_MODE values are the ones isEditDraft and
     * isReplayDraft recognise.
     */
    private int loadMode = LOAD_MODE_CREATE_NEW_DRAFT; //加载草稿模式
    private int roomNum = ROOM_NUM_NONE; //房间号
    private boolean multiPlayer = false; //多人模式
    private boolean firstJoinRoom = false; //首次进入房间
    private String roomPwd = ""; //房间密码
    private boolean vip = false;
    private String workId = ""; //作品id
    /**
     * Width, height and ppi defaults are used as they are; the setters store whatever they receive
     * without clamping.
     */
    private int width = 1080; //画布的宽

    private int height = 1080; //画布的高
    private int ppi = 300;
    private String imgPath = ""; //选择图片模式(选中的照片路径)
    private String wsAddr;
    private int userLimit = 0; //用户数量限制
    private int paintVer; //绘制版本号
    private String groupId;
    private boolean isMpRoomHistory = false; //是否为多人房间历史记录
    private boolean isAdmin = false; //是否有管理权限
    private String picPath;
    /**
     * Starts at 1; the adjust methods take their own canvasType argument and do not read this
     * field.
     */
    private int canvasType = 1;

    /**
     * canvasType 2 uses the pixel bounds 64 to 512 and any other value the normal bounds 720 to
     * 1440; sizes below the minimum rise to it and sizes above the maximum drop to it. Example:
     * 2000 with type 1 gives 1440, 30 with type 2 gives 64, and 800 with type 1 stays 800.
     */
    private int adjustCanvasSize(int size, int canvasType) {
        int minSize = NormalCanvasMinSize;
        int maxSize = NormalCanvasMaxSize;
        if (canvasType == 2) {
            minSize = PixelCanvasMinSize;
            maxSize = PixelCanvasMaxSize;
        }
        if (size < minSize) {
            size = minSize;
        } else if (size > maxSize) {
            size = maxSize;
        }
        return size;
    }

    /**
     * Zero or negative input skips clamping and returns 1280 for any canvas type; for example 0
     * gives 1280, while 900 with type 2 gives 512.
     */
    public int adjustCanvasHeight(int size, int canvasType) {
        if (size > 0) {
            return adjustCanvasSize(size, canvasType);
        }
        return 1280;
    }

    /**
     * Works like the height case but falls back to 720 for zero or negative input, so 0 and -5
     * both give 720.
     */
    public int adjustCanvasWidth(int size, int canvasType) {
        if (size > 0) {
            return adjustCanvasSize(size, canvasType);
        }
        return 720;
    }

    public int getActiveId() {
        return activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public int getCanvasType() {
        return canvasType;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getHeight() {
        return height;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public int getPaintVer() {
        return paintVer;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getPpi() {
        return ppi;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public int getUserLimit() {
        return userLimit;
    }

    public int getWidth() {
        return width;
    }

    public String getWorkId() {
        return workId;
    }

    public String getWsAddr() {
        return wsAddr;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * True for modes 1, 2 and 5; isReplayDraft covers 3 and 4, so any other loadMode value makes
     * both return false.
     */
    public boolean isEditDraft() {
        return loadMode == PaintVariables.LOAD_MODE_CREATE_NEW_DRAFT
                || loadMode == PaintVariables.LOAD_MODE_LOAD_DRAFT
                || loadMode == PaintVariables.LOAD_MODE_EDIT_PICTURE;
    }

    public boolean isFirstJoinRoom() {
        return firstJoinRoom;
    }

    public boolean isFixDraft() {
        return isFixDraft;
    }

    public boolean isMpRoomHistory() {
        return isMpRoomHistory;
    }

    public boolean isMultiPlayer() {
        return multiPlayer;
    }

    public boolean isReplayDraft() {
        return loadMode == PaintVariables.LOAD_MODE_REPLAY_EXTERNAL_DRAFT
                || loadMode == PaintVariables.LOAD_MODE_REPLAY_LOCAL_DRAFT;
    }

    public boolean isVip() {
        return vip;
    }

    public PaintVariables setActiveId(int activeId) {
        this.activeId = activeId;
        return this;
    }

    public PaintVariables setActiveName(String activeName) {
        this.activeName = activeName;
        return this;
    }

    public PaintVariables setAdmin(boolean admin) {
        isAdmin = admin;
        return this;
    }

    public PaintVariables setCanvasType(int canvasType) {
        this.canvasType = canvasType;
        return this;
    }

    public PaintVariables setFirstJoinRoom(boolean firstJoinRoom) {
        this.firstJoinRoom = firstJoinRoom;
        return this;
    }

    public PaintVariables setFixDraft(boolean fixDraft) {
        isFixDraft = fixDraft;
        return this;
    }

    public PaintVariables setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public PaintVariables setHeight(int height) {
        this.height = height;
        return this;
    }

    public PaintVariables setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    public PaintVariables setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PaintVariables setMpRoomHistory(boolean mpRoomHistory) {
        isMpRoomHistory = mpRoomHistory;
        return this;
    }

    public PaintVariables setMultiPlayer(boolean multiPlayer) {
        this.multiPlayer = multiPlayer;
        return this;
    }

    public PaintVariables setPaintVer(int paintVer) {
        this.paintVer = paintVer;
        return this;
    }

    public PaintVariables setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
        return this;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public PaintVariables setPpi(int ppi) {
        this.ppi = ppi;
        return this;
    }

    public PaintVariables setRoomNum(int roomNum) {
        this.roomNum = roomNum;
        return this;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public PaintVariables setUserLimit(int userLimit) {
        this.userLimit = userLimit;
        return this;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public PaintVariables setWidth(int width) {
        this.width = width;
        return this;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public PaintVariables setWsAddr(String wsAddr) {
        this.wsAddr = wsAddr;
        return this;
    }
}
