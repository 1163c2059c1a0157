package net.melteria.draw.paint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.crypto.StringCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebSocketDataEntity {

    public static final int STATUS_ERROR = 50;
    public static final int STATUS_SUCCESS = 0;
    public static final String ACTION_PAINT_BROADCAST = StringCipher.decrypt("");
    public static final String ACTION_SYSTEM_INFO = StringCipher.decrypt("");
    public static final String ACTION_SYSTEM_RESTART = StringCipher.decrypt("");
    public static final String ACTION_INIT_DATA = StringCipher.decrypt("");
    public static final String ACTION_OWNER_CHANGE = StringCipher.decrypt("");
    public static final String ACTION_LAYER_CHANGE = StringCipher.decrypt("");
    public static final String ACTION_NEW_JOIN = StringCipher.decrypt("");
    public static final String ACTION_USER_OFFLINE = StringCipher.decrypt("");
    public static final String ACTION_ROOM_EXPIRE = StringCipher.decrypt("");
    public static final String ACTION_ROOM_ERROR = StringCipher.decrypt("");
    public static final String ACTION_SYSTEM_BUSY = StringCipher.decrypt("");
    public static final String ACTION_EXTEND_DATE = StringCipher.decrypt("");
    public static final String ACTION_SYSTEM_SOCKDUP = StringCipher.decrypt("");
    public static final String ACTION_MEMBER_EXPIRE = StringCipher.decrypt("");
    public static final String ACTION_SYSTEM_PING = StringCipher.decrypt("");
    public static final String ACTION_KICK = StringCipher.decrypt("");

    public static final String ACTION_CONTROL_APPLY = StringCipher.decrypt("");
    public static final String ACTION_CONTROL_SUCCESS = StringCipher.decrypt("");
    public static final String ACTION_CONTROL_REFUSE = StringCipher.decrypt("");
    public static final String ACTION_CONTROL_RELEASE = StringCipher.decrypt("");
    public static final String ACTION_CONTROL_KEEP = StringCipher.decrypt("");

    public static final String MSG_TYPE_REQUEST = StringCipher.decrypt("");
    public static final String MSG_TYPE_BROADCAST = StringCipher.decrypt("");
    public static final String MSG_TYPE_RESPONSE = StringCipher.decrypt("");
    public static final String MSG_TYPE_NOTICE = StringCipher.decrypt("");

    public static final String DIRECTION_CLIENT_2_SERVER = StringCipher.decrypt("");
    public static final String DIRECTION_SERVER_2_CLIENT = StringCipher.decrypt("");


    public String msg;
    public Object data;
    public String responseFor;
    public String msgType;
    public int status = 0;
    public String direction = DIRECTION_SERVER_2_CLIENT;
    public String action;

    public static WebSocketDataEntity getError(String orginalAction, String msg) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        dataEntity.setMsg(msg);
        if (TextUtils.isEmpty(orginalAction)) {
            dataEntity.setMsgType(MSG_TYPE_NOTICE);
        } else {
            dataEntity.setMsgType(MSG_TYPE_RESPONSE);
        }
        dataEntity.setStatus(STATUS_ERROR);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setResponseFor(orginalAction);
        return dataEntity;
    }

    public static WebSocketDataEntity getInitData(Object data) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        dataEntity.setMsg(StringCipher.decrypt(""));
        dataEntity.setMsgType(MSG_TYPE_NOTICE);
        dataEntity.setAction(ACTION_INIT_DATA);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setData(data);
        return dataEntity;
    }

    public static WebSocketDataEntity getPaintBroadcast(String paintContent, int senderId, int paintSeq) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        dataEntity.setMsg(StringCipher.decrypt(""));
        dataEntity.setAction(ACTION_PAINT_BROADCAST);
        dataEntity.setMsgType(MSG_TYPE_BROADCAST);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setResponseFor(ACTION_PAINT_BROADCAST);
        PaintData data = new PaintData();
        data.setPaintContent(paintContent);
        data.setPaintSeq(paintSeq);
        data.setSenderId(senderId);
        dataEntity.setData(data);
        return dataEntity;
    }

    public static WebSocketDataEntity getOfflineMsg(int userId, int roomId) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        OffLineMsg data = new OffLineMsg();
        data.setUserId(userId);
        data.setRoomId(roomId);
        dataEntity.setMsg(StringCipher.decrypt(""));
        dataEntity.setMsgType(MSG_TYPE_NOTICE);
        dataEntity.setAction(ACTION_USER_OFFLINE);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setData(data);
        return dataEntity;
    }

    public static WebSocketDataEntity getMultiOpenError() {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        dataEntity.setMsg(StringCipher.decrypt(""));
        dataEntity.setAction(ACTION_SYSTEM_SOCKDUP);
        dataEntity.setMsgType(MSG_TYPE_NOTICE);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        return dataEntity;
    }

    public static WebSocketDataEntity getChangeOwner(int oldUserId, int newUserId) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        ChangeOwnerRet data = new ChangeOwnerRet();
        data.setOrgOwner(oldUserId);
        data.setChangeTo(newUserId);
        dataEntity.setMsg(StringCipher.decrypt(""));
        dataEntity.setMsgType(MSG_TYPE_NOTICE);
        dataEntity.setAction(ACTION_OWNER_CHANGE);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setData(data);
        return dataEntity;
    }

    public static WebSocketDataEntity getLayerChange(int targetUser, List<String> messages) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        JSONObject data = new JSONObject();
        try {
            data.put("targetUser", targetUser);
            data.put("messages", new JSONArray(messages));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataEntity.setMsg(StringCipher.decrypt(""));
        dataEntity.setMsgType(MSG_TYPE_NOTICE);
        dataEntity.setAction(ACTION_LAYER_CHANGE);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setData(data);
        return dataEntity;
    }

    public static WebSocketDataEntity getResponseFor(String actionFor, String msg, Object data) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        dataEntity.setMsg(msg);
        dataEntity.setMsgType(MSG_TYPE_RESPONSE);
        dataEntity.setData(data);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        dataEntity.setResponseFor(actionFor);
        return dataEntity;
    }

    public static WebSocketDataEntity getSystemRestartNotice(String msg) {
        WebSocketDataEntity dataEntity = new WebSocketDataEntity();
        dataEntity.setMsg(msg);
        dataEntity.setMsgType(MSG_TYPE_NOTICE);
        dataEntity.setAction(ACTION_SYSTEM_RESTART);
        dataEntity.setStatus(STATUS_SUCCESS);
        dataEntity.setDirection(DIRECTION_SERVER_2_CLIENT);
        return dataEntity;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    public String getDirection() {
        return direction;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getResponseFor() {
        return responseFor;
    }

    public int getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setResponseFor(String responseFor) {
        this.responseFor = responseFor;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        Field[] fields = WebSocketDataEntity.class.getFields();
        StringBuilder builder = new StringBuilder();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                Object vObj = f.get(this);
                builder.append(f.getName()+ StringCipher.decrypt("")+vObj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChangeOwnerRet {
        private int changeTo;

        private int orgOwner;

        public int getChangeTo() {
            return changeTo;
        }

        public int getOrgOwner() {
            return orgOwner;
        }

        public void setChangeTo(int changeTo) {
            this.changeTo = changeTo;
        }

        public void setOrgOwner(int orgOwner) {
            this.orgOwner = orgOwner;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ControlLayerInfo {
        private int id;
        private int layerId;

        private int roomId;
        private int status;
        private ReqControlUser targetUser;
        private int targetUserId;
        private ReqControlUser user;
        private int userId;

        public int getId() {
            return id;
        }

        public int getLayerId() {
            return layerId;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getStatus() {
            return status;
        }

        public ReqControlUser getTargetUser() {
            return targetUser;
        }

        public int getTargetUserId() {
            return targetUserId;
        }

        public ReqControlUser getUser() {
            return user;
        }

        public int getUserId() {
            return userId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTargetUser(ReqControlUser targetUser) {
            this.targetUser = targetUser;
        }

        public void setTargetUserId(int targetUserId) {
            this.targetUserId = targetUserId;
        }

        public void setUser(ReqControlUser user) {
            this.user = user;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ControlRet {
        private ReqControlUser answerUser;

        private ReqControlUser applyUser;

        private int layerId;
        private int roomId;

        public ReqControlUser getAnswerUser() {
            return answerUser;
        }

        public ReqControlUser getApplyUser() {
            return applyUser;
        }

        public int getLayerId() {
            return layerId;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setAnswerUser(ReqControlUser answerUser) {
            this.answerUser = answerUser;
        }

        public void setApplyUser(ReqControlUser applyUser) {
            this.applyUser = applyUser;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtendTimeRet {
        private int extendSecond;
        private int roomId;
        private int userId;

        public int getExtendSecond() {
            return extendSecond;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getUserId() {
            return userId;
        }

        public void setExtendSecond(int extendSecond) {
            this.extendSecond = extendSecond;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryPaintData {

        private ArrayList<HistoryPaintItem> data;

        private String msg;

        private int status;

        public ArrayList<HistoryPaintItem> getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

        public void setData(ArrayList<HistoryPaintItem> data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryPaintItem {

        private String msg;

        private int seq;

        private int type;

        private int userId;

        public String getMsg() {
            return msg;
        }

        public int getSeq() {
            return seq;
        }

        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OffLineMsg {
        private int roomId;
        private int userId;

        public int getRoomId() {
            return roomId;
        }

        public int getUserId() {
            return userId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaintData {
        private String paintContent;
        private int paintSeq;

        private int senderId;

        public static PaintData fromJsonMap(Object map) {
            try {
                PaintData response = new PaintData();
                LinkedHashMap hashMap = (LinkedHashMap) map;
                response.setPaintContent((String) hashMap.get(StringCipher.decrypt("")));
                response.setPaintSeq((int) hashMap.get(StringCipher.decrypt("")));
                response.setSenderId((int) hashMap.get(StringCipher.decrypt("")));
                return response;
            } catch (Exception e) {
                return null;
            }
        }

        public String getPaintContent() {
            return paintContent;
        }

        public int getPaintSeq() {
            return paintSeq;
        }

        public int getSenderId() {
            return senderId;
        }

        public void setPaintContent(String paintContent) {
            this.paintContent = paintContent;
        }

        public void setPaintSeq(int paintSeq) {
            this.paintSeq = paintSeq;
        }

        public void setSenderId(int senderId) {
            this.senderId = senderId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Member implements Parcelable {
        private String avatar;
        private String createTime;
        private int fansCount;
        private int id;
        private int layerId;
        private int memberId;
        private String nick;
        private int roomId;
        private int sex;
        private int tcpStatus;
        private ArrayList<UserPraSetting> profiles;

        public Member() {
        }

        protected Member(Parcel in) {
            createTime = in.readString();
            id = in.readInt();
            layerId = in.readInt();
            memberId = in.readInt();
            nick = in.readString();
            roomId = in.readInt();
            tcpStatus = in.readInt();
            avatar = in.readString();
            fansCount = in.readInt();
            sex = in.readInt();
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getId() {
            return id;
        }

        public int getLayerId() {
            return layerId;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getNick() {
            return nick;
        }

        public ArrayList<UserPraSetting> getProfiles() {
            return profiles;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getSex() {
            return sex;
        }

        public int getTcpStatus() {
            return tcpStatus;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setProfiles(ArrayList<UserPraSetting> profiles) {
            this.profiles = profiles;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setTcpStatus(int tcpStatus) {
            this.tcpStatus = tcpStatus;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createTime);
            dest.writeInt(id);
            dest.writeInt(layerId);
            dest.writeInt(memberId);
            dest.writeString(nick);
            dest.writeInt(roomId);
            dest.writeInt(tcpStatus);
            dest.writeString(avatar);
            dest.writeInt(fansCount);
            dest.writeInt(sex);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserPraSetting {
        private int columnType;
        private int columnValue;

        public int getColumnType() {
            return columnType;
        }

        public int getColumnValue() {
            return columnValue;
        }

        public void setColumnType(int columnType) {
            this.columnType = columnType;
        }

        public void setColumnValue(int columnValue) {
            this.columnValue = columnValue;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReleaseControlRet {
        private ArrayList<ControlLayerInfo> controls = new ArrayList<>();
        private int roomId;

        private ReqControlUser user;

        public ArrayList<ControlLayerInfo> getControls() {
            return controls;
        }

        public int getRoomId() {
            return roomId;
        }

        public ReqControlUser getUser() {
            return user;
        }

        public void setControls(ArrayList<ControlLayerInfo> controls) {
            this.controls = controls;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setUser(ReqControlUser user) {
            this.user = user;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReqControlNotice {
        private int applyId;
        private int layerId;
        private int roomId;

        private ReqControlUser user;

        public int getApplyId() {
            return applyId;
        }

        public int getLayerId() {
            return layerId;
        }

        public int getRoomId() {
            return roomId;
        }

        public ReqControlUser getUser() {
            return user;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setUser(ReqControlUser user) {
            this.user = user;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReqControlUser {
        private String avatar;
        private int id;
        private String nick;
        private int sex;

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public int getSex() {
            return sex;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Room implements Parcelable {
        public Room() {
        }

        private int allowWatch;
        private String avatar;
        private int canvasType;
        private String createTime;
        private int currOwnerId;
        private String desc;
        private String groupId;
        private int height;
        private int id;
        private int joinedUserCount;
        private int lastSecond;
        private String name;
        private String nick;
        private int paintVersion;
        private String pwd;
        private int status;
        private int type;
        private int userId;
        private int userLimit;
        private int width;

        protected Room(Parcel in) {
            allowWatch = in.readInt();
            createTime = in.readString();
            currOwnerId = in.readInt();
            id = in.readInt();
            name = in.readString();
            joinedUserCount = in.readInt();
            pwd = in.readString();
            status = in.readInt();
            type = in.readInt();
            userId = in.readInt();
            userLimit = in.readInt();
            paintVersion = in.readInt();
            lastSecond = in.readInt();
            groupId = in.readString();
            nick = in.readString();
            avatar = in.readString();
            desc = in.readString();
            canvasType = in.readInt();
            width = in.readInt();
            height = in.readInt();
        }

        public static final Creator<Room> CREATOR = new Creator<Room>() {
            @Override
            public Room createFromParcel(Parcel in) {
                return new Room(in);
            }

            @Override
            public Room[] newArray(int size) {
                return new Room[size];
            }
        };

        public int getAllowWatch() {
            return allowWatch;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCanvasType() {
            return canvasType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getCurrOwnerId() {
            return currOwnerId;
        }

        public String getDesc() {
            return desc;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public int getJoinedUserCount() {
            return joinedUserCount;
        }

        public int getLastSecond() {
            return lastSecond;
        }

        public String getName() {
            return name;
        }

        public String getNick() {
            return nick;
        }

        public int getPaintVersion() {
            return paintVersion;
        }

        public String getPwd() {
            return pwd;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public int getUserLimit() {
            return userLimit;
        }

        public int getWidth() {
            return width;
        }

        public void setAllowWatch(int allowWatch) {
            this.allowWatch = allowWatch;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCanvasType(int canvasType) {
            this.canvasType = canvasType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCurrOwnerId(int currOwnerId) {
            this.currOwnerId = currOwnerId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJoinedUserCount(int joinedUserCount) {
            this.joinedUserCount = joinedUserCount;
        }

        public void setLastSecond(int lastSecond) {
            this.lastSecond = lastSecond;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPaintVersion(int paintVersion) {
            this.paintVersion = paintVersion;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserLimit(int userLimit) {
            this.userLimit = userLimit;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(allowWatch);
            dest.writeString(createTime);
            dest.writeInt(currOwnerId);
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeInt(joinedUserCount);
            dest.writeString(pwd);
            dest.writeInt(status);
            dest.writeInt(type);
            dest.writeInt(userId);
            dest.writeInt(userLimit);
            dest.writeInt(paintVersion);
            dest.writeInt(lastSecond);
            dest.writeString(groupId);
            dest.writeString(nick);
            dest.writeString(avatar);
            dest.writeString(desc);
            dest.writeInt(canvasType);
            dest.writeInt(width);
            dest.writeInt(height);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoomInitData {
        private int maxPaintCount;
        private ArrayList<Member> members;
        private Room room;
        private ArrayList<ControlLayerInfo> controls = new ArrayList<>();

        public ArrayList<ControlLayerInfo> getControls() {
            return controls;
        }

        public int getMaxPaintCount() {
            return maxPaintCount;
        }

        public ArrayList<Member> getMembers() {
            return members;
        }

        public Room getRoom() {
            return room;
        }

        public void setControls(ArrayList<ControlLayerInfo> controls) {
            this.controls = controls;
        }

        public void setMaxPaintCount(int maxPaintCount) {
            this.maxPaintCount = maxPaintCount;
        }

        public void setMembers(ArrayList<Member> members) {
            this.members = members;
        }

        public void setRoom(Room room) {
            this.room = room;
        }

        public boolean valid() {
            return members != null && members.size() > 0 &&
                    room != null && room.getId() > 0;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SendPaintData {
        public String data;
        public int endId;

        public ArrayList<Integer> penIds;
        public int startId;
        public int type;

        public String getData() {
            return data;
        }

        public int getEndId() {
            return endId;
        }

        public ArrayList<Integer> getPenIds() {
            return penIds;
        }

        public int getStartId() {
            return startId;
        }

        public int getType() {
            return type;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setEndId(int endId) {
            this.endId = endId;
        }

        public void setPenIds(ArrayList<Integer> penIds) {
            this.penIds = penIds;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SendPaintDataResponse {
        public int type;
        public int roomId;
        public int startId;
        public int endId;
        public ArrayList<Integer> penIds;
        public int paintSeq;

        public int getEndId() {
            return endId;
        }

        public int getPaintSeq() {
            return paintSeq;
        }

        public ArrayList<Integer> getPenIds() {
            return penIds;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getStartId() {
            return startId;
        }

        public int getType() {
            return type;
        }

        public void setEndId(int endId) {
            this.endId = endId;
        }

        public void setPaintSeq(int paintSeq) {
            this.paintSeq = paintSeq;
        }

        public void setPenIds(ArrayList<Integer> penIds) {
            this.penIds = penIds;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
