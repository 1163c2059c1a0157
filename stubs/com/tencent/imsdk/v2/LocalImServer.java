// Stand-in for the chat SDK's cloud service (not served by Maven Central, no cloud on this machine).
// Keeps users, conversations, messages and groups in this JVM, so that users who sign in one
// after the other in one run can talk to each other. The public static methods are what the app's
// server stand-in calls where the real server would use the chat service's REST interface.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalImServer {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID = 6017;
    static final int ERR_NOT_FOUND = 6013;
    static final int ERR_NO_PERMISSION = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    static final int ERR_GROUP_FULL = 10014;
    static final int ERR_NOT_MEMBER = 10015;
    static final int ERR_MUTED = 10017;
    static final int ERR_JOIN_FORBIDDEN = 10016;
    static final int ERR_REVOKE_TIME_LIMIT = 20016;

    static final long REVOKE_SECONDS = 120;

    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final LinkedHashMap<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
        final Map<String, String> attributes = new HashMap<>();
        final List<V2TIMGroupApplication> applications = new ArrayList<>();
    }

    static final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    /** owner -> conversation id -> conversation */
    static final Map<String, LinkedHashMap<String, V2TIMConversation>> conversations = new HashMap<>();
    /** owner + conversation id -> messages, oldest first */
    static final Map<String, List<V2TIMMessage>> histories = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final Map<String, String> userSigs = new HashMap<>();

    static String loginUser;
    static final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    private static long lastSeq;
    private static long lastMsgId;
    private static long lastGroupId;

    private LocalImServer() {
    }

    // ---- what the app's server stand-in calls ----

    /** Drops everything: users, messages, groups and the signed-in user. */
    public static synchronized void reset() {
        users.clear();
        conversations.clear();
        histories.clear();
        groups.clear();
        userSigs.clear();
        loginUser = null;
    }

    /** Makes the user known with its name and face, as the server does at sign-up. */
    public static synchronized void registerUser(String userID, String nickName, String faceUrl) {
        V2TIMUserFullInfo u = user(userID);
        u.nickName = nickName;
        u.faceUrl = faceUrl;
    }

    /**
     * Issues the signature a user signs in with. A user whose signature was issued here must
     * sign in with it; others sign in with any non-empty one.
     */
    public static synchronized String issueUserSig(String userID) {
        // The signature is random and never expires, unlike the chat service's UserSig, which is
        // signed with the app's secret key and carries an expiry time.
        String sig = Long.toHexString(Double.doubleToLongBits(Math.random())) + userID.hashCode();
        userSigs.put(userID, sig);
        return sig;
    }

    /** Creates a group owned by ownerID and returns its id. */
    public static synchronized String createGroup(String ownerID, String groupType, String name, String introduction, String faceUrl) {
        Group g = new Group();
        String id = "@TGS#" + (++lastGroupId) + Long.toString(System.nanoTime() % 100000, 36);
        g.info.groupID = id;
        // Any type string is taken as it is, while the chat service rejects a group type it does
        // not know.
        g.info.groupType = groupType;
        g.info.groupName = name;
        g.info.introduction = introduction;
        g.info.faceUrl = faceUrl;
        g.info.owner = ownerID;
        g.info.createTime = now();
        if ("ChatRoom".equals(groupType) || "AVChatRoom".equals(groupType)) {
            // the chat service's chat rooms take anyone who joins
            g.info.groupAddOpt = V2TIMGroupInfo.V2TIM_GROUP_ADD_ANY;
        }
        groups.put(id, g);
        V2TIMGroupMemberFullInfo owner = addMember(g, ownerID);
        owner.role = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
        conversation(ownerID, groupConv(id), true);
        if (ownerID.equals(loginUser)) {
            for (V2TIMGroupListener l : groupListeners) {
                post(() -> l.onGroupCreated(id));
            }
        }
        return id;
    }

    /** Adds a user to a group as the server does after an invitation; false when already in. */
    public static synchronized boolean addGroupMember(String groupID, String userID) {
        Group g = groups.get(groupID);
        if (g == null || g.members.containsKey(userID)) {
            return false;
        }
        V2TIMGroupMemberFullInfo m = addMember(g, userID);
        V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE, groupID, memberInfo(g, g.info.owner));
        tips.memberList.add(m.copy());
        sendTips(g, g.info.owner, tips);
        notifyGroup(g, l -> l.onMemberInvited(groupID, tips.opMember, tips.memberList));
        return true;
    }

    /** Changes a group's name, introduction and face as its owner (null leaves one as it is). */
    public static synchronized boolean updateGroup(String groupID, String name, String introduction, String faceUrl) {
        Group g = groups.get(groupID);
        if (g == null) {
            return false;
        }
        V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, groupID, memberInfo(g, g.info.owner));
        if (name != null && !name.equals(g.info.groupName)) {
            g.info.groupName = name;
            tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, name, false));
        }
        if (introduction != null && !introduction.equals(g.info.introduction)) {
            g.info.introduction = introduction;
            tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, introduction, false));
        }
        if (faceUrl != null && !faceUrl.equals(g.info.faceUrl)) {
            g.info.faceUrl = faceUrl;
            tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, faceUrl, false));
        }
        for (String member : g.members.keySet()) {
            V2TIMConversation c = conversation(member, groupConv(groupID), false);
            if (c != null) {
                c.showName = g.info.groupName;
                c.faceUrl = g.info.faceUrl;
            }
        }
        if (!tips.groupChangeInfoList.isEmpty()) {
            sendTips(g, g.info.owner, tips);
            List<V2TIMGroupChangeInfo> changes = new ArrayList<>(tips.groupChangeInfoList);
            notifyGroup(g, l -> l.onGroupInfoChanged(groupID, changes));
        }
        return true;
    }

    /** Dismisses a group: every member loses it. */
    public static synchronized boolean dismissGroup(String groupID) {
        Group g = groups.remove(groupID);
        if (g == null) {
            return false;
        }
        V2TIMGroupMemberInfo op = memberInfo(g, g.info.owner);
        if (loginUser != null && g.members.containsKey(loginUser)) {
            for (V2TIMGroupListener l : groupListeners) {
                post(() -> l.onGroupDismissed(groupID, op));
            }
        }
        return true;
    }

    /**
     * Makes exactly the listed members the group's admins, as the server does when the owner saves the admin
     * list (api/tim/updateAdmins); the owner stays owner, ids that are not members are skipped. False for an
     * unknown group.
     */
    public static synchronized boolean setGroupAdmins(String groupID, List<String> adminIDs) {
        Group g = groups.get(groupID);
        if (g == null) {
            return false;
        }
        List<V2TIMGroupMemberInfo> granted = new ArrayList<>();
        List<V2TIMGroupMemberInfo> revoked = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            if (m.getUserID().equals(g.info.owner)) {
                continue;
            }
            boolean admin = adminIDs.contains(m.getUserID());
            int role = admin ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN : V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
            if (m.role != role) {
                m.role = role;
                (admin ? granted : revoked).add(m.copy());
            }
        }
        roleTips(g, granted, true);
        roleTips(g, revoked, false);
        return true;
    }

    private static void roleTips(Group g, List<V2TIMGroupMemberInfo> changed, boolean admin) {
        if (changed.isEmpty()) {
            return;
        }
        String groupID = g.info.groupID;
        V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(admin ? V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN
                : V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN, groupID, memberInfo(g, g.info.owner));
        tips.memberList.addAll(changed);
        sendTips(g, g.info.owner, tips);
        notifyGroup(g, l -> {
            if (admin) {
                l.onGrantAdministrator(groupID, tips.opMember, changed);
            } else {
                l.onRevokeAdministrator(groupID, tips.opMember, changed);
            }
        });
    }

    /** The ids of a group's members, owner first; empty for an unknown group. */
    public static synchronized List<String> groupMemberIds(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members.keySet());
    }

    /** How many groups the user owns. */
    public static synchronized int countGroupsOwnedBy(String userID) {
        int n = 0;
        for (Group g : groups.values()) {
            if (userID.equals(g.info.owner)) {
                n++;
            }
        }
        return n;
    }

    /** The ids of the groups whose name contains the keyword. */
    public static synchronized List<String> findGroups(String keyword) {
        List<String> ids = new ArrayList<>();
        for (Group g : groups.values()) {
            if (keyword != null && g.info.groupName != null && g.info.groupName.contains(keyword)) {
                ids.add(g.info.groupID);
            }
        }
        return ids;
    }

    /** A copy of the group's information (name, intro, face, owner, members, join rule), null when unknown. */
    public static synchronized V2TIMGroupInfo groupInfo(String groupID) {
        Group g = groups.get(groupID);
        return g == null ? null : groupInfoFor(g, g.info.owner);
    }

    // ---- inside the SDK ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String c2cConv(String userID) {
        return "c2c_" + userID;
    }

    static String groupConv(String groupID) {
        return "group_" + groupID;
    }

    static V2TIMUserFullInfo user(String userID) {
        V2TIMUserFullInfo u = users.get(userID);
        if (u == null) {
            u = new V2TIMUserFullInfo();
            u.userID = userID;
            u.nickName = "";
            u.faceUrl = "";
            users.put(userID, u);
        }
        return u;
    }

    static V2TIMGroupMemberFullInfo addMember(Group g, String userID) {
        V2TIMUserFullInfo u = user(userID);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = userID;
        m.nickName = u.nickName;
        m.faceUrl = u.faceUrl;
        m.joinTime = now();
        g.members.put(userID, m);
        g.info.memberCount = g.members.size();
        return m;
    }

    static V2TIMGroupMemberInfo memberInfo(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        if (m != null) {
            return m.copy();
        }
        V2TIMUserFullInfo u = user(userID);
        V2TIMGroupMemberFullInfo info = new V2TIMGroupMemberFullInfo();
        info.userID = userID;
        info.nickName = u.nickName;
        info.faceUrl = u.faceUrl;
        return info;
    }

    static int role(Group g, String userID) {
        V2TIMGroupMemberFullInfo m = g.members.get(userID);
        return m == null ? 0 : m.role;
    }

    static boolean isManager(Group g, String userID) {
        return role(g, userID) >= V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
    }

    static V2TIMGroupInfo groupInfoFor(Group g, String userID) {
        V2TIMGroupInfo i = new V2TIMGroupInfo();
        V2TIMGroupInfo s = g.info;
        i.groupID = s.groupID;
        i.groupType = s.groupType;
        i.groupName = s.groupName;
        i.introduction = s.introduction;
        i.notification = s.notification;
        i.faceUrl = s.faceUrl;
        i.owner = s.owner;
        i.groupAddOpt = s.groupAddOpt;
        i.memberCount = g.members.size();
        i.memberMaxCount = s.memberMaxCount;
        i.allMuted = s.allMuted;
        i.createTime = s.createTime;
        i.role = role(g, userID);
        V2TIMConversation c = conversation(userID, groupConv(s.groupID), false);
        i.recvOpt = c == null ? 0 : c.recvOpt;
        i.changed = 0;
        return i;
    }

    static V2TIMConversation conversation(String owner, String convID, boolean create) {
        if (owner == null || convID == null) {
            return null;
        }
        LinkedHashMap<String, V2TIMConversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(owner, mine);
        }
        V2TIMConversation c = mine.get(convID);
        if (c == null && create) {
            c = new V2TIMConversation();
            c.conversationID = convID;
            if (convID.startsWith("group_")) {
                c.type = V2TIMConversation.V2TIM_GROUP;
                c.groupID = convID.substring(6);
                Group g = groups.get(c.groupID);
                if (g != null) {
                    c.groupType = g.info.groupType;
                    c.showName = g.info.groupName;
                    c.faceUrl = g.info.faceUrl;
                }
            } else {
                c.type = V2TIMConversation.V2TIM_C2C;
                c.userID = convID.startsWith("c2c_") ? convID.substring(4) : convID;
                V2TIMUserFullInfo u = user(c.userID);
                c.showName = u.nickName;
                c.faceUrl = u.faceUrl;
            }
            mine.put(convID, c);
        }
        return c;
    }

    static List<V2TIMMessage> history(String owner, String convID) {
        String key = owner + "|" + convID;
        List<V2TIMMessage> h = histories.get(key);
        if (h == null) {
            h = new ArrayList<>();
            histories.put(key, h);
        }
        return h;
    }

    static V2TIMMessage newMessage(int type, V2TIMElem elem) {
        V2TIMMessage m = new V2TIMMessage(type, elem);
        m.msgID = "local-" + (++lastMsgId);
        m.sender = loginUser;
        m.owner = loginUser;
        m.timestamp = now();
        return m;
    }

    /**
     * Fails with a code, or returns 0 and delivers the message to each side. An online-only message is kept
     * nowhere: it only reaches the listeners there now (those in this run), as the other side receives it.
     */
    static synchronized int send(V2TIMMessage msg, String userID, String groupID, boolean onlineOnly) {
        if (loginUser == null) {
            return ERR_NOT_LOGGED_IN;
        }
        if ((userID == null || userID.isEmpty()) == (groupID == null || groupID.isEmpty())) {
            return ERR_INVALID;
        }
        String sender = loginUser;
        V2TIMUserFullInfo me = user(sender);
        List<String> receivers = new ArrayList<>();
        Group g = null;
        if (groupID != null && !groupID.isEmpty()) {
            g = groups.get(groupID);
            if (g == null) {
                return ERR_GROUP_NOT_FOUND;
            }
            V2TIMGroupMemberFullInfo m = g.members.get(sender);
            if (m == null) {
                return ERR_NOT_MEMBER;
            }
            if (!isManager(g, sender) && (g.info.allMuted || m.muteUntil > now())) {
                return ERR_MUTED;
            }
            receivers.addAll(g.members.keySet());
            msg.nameCard = m.nameCard;
            msg.groupID = groupID;
            msg.userID = null;
        } else {
            receivers.add(sender);
            if (!userID.equals(sender)) {
                receivers.add(userID);
            }
            msg.userID = userID;
            msg.groupID = null;
        }
        msg.sender = sender;
        msg.owner = sender;
        msg.nickName = me.nickName;
        msg.faceUrl = me.faceUrl;
        msg.timestamp = now();
        // One counter numbers the messages of every conversation, so the seq values seen in one
        // group leave gaps, while the chat service numbers each group's messages on their own.
        msg.seq = ++lastSeq;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        msg.read = true;
        deliver(msg, receivers, g, onlineOnly);
        return 0;
    }

    static void deliver(V2TIMMessage msg, List<String> receivers, Group g, boolean onlineOnly) {
        for (String owner : receivers) {
            V2TIMMessage copy = owner.equals(msg.sender) ? msg : msg.copyFor(owner);
            if (g == null) {
                // in one-to-one chats the conversation is named after the other user
                copy.userID = owner.equals(msg.sender) ? msg.userID : msg.sender;
            }
            if (onlineOnly) {
                if (!owner.equals(msg.sender)) {
                    for (V2TIMAdvancedMsgListener l : msgListeners) {
                        post(() -> l.onRecvNewMessage(copy));
                    }
                    return;
                }
                continue;
            }
            // Messages of an AVChatRoom group get a conversation and a history like any other
            // group's, whereas the chat service lists no conversation for that group type.
            String convID = g != null ? groupConv(g.info.groupID) : c2cConv(copy.userID);
            V2TIMConversation c = conversation(owner, convID, true);
            history(owner, convID).add(copy);
            c.lastMessage = copy;
            c.orderKey = copy.seq;
            boolean fromOther = !owner.equals(msg.sender);
            if (fromOther && msg.elemType != V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                c.unreadCount++;
                if (g != null) {
                    boolean atAll = msg.groupAtUserList.contains(V2TIMGroupAtInfo.AT_ALL_TAG);
                    boolean atMe = msg.groupAtUserList.contains(owner);
                    if (atAll || atMe) {
                        c.groupAtInfoList.add(new V2TIMGroupAtInfo(copy.seq, atAll && atMe ? V2TIMGroupAtInfo.AT_ALL_AT_ME
                                : atAll ? V2TIMGroupAtInfo.AT_ALL : V2TIMGroupAtInfo.AT_ME));
                    }
                }
            }
            if (owner.equals(loginUser)) {
                boolean isNew = history(owner, convID).size() == 1;
                notifyConversation(c, isNew);
                if (fromOther || msg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                    for (V2TIMAdvancedMsgListener l : msgListeners) {
                        post(() -> l.onRecvNewMessage(copy));
                    }
                }
            }
        }
    }

    static void notifyConversation(V2TIMConversation c, boolean isNew) {
        List<V2TIMConversation> list = Collections.singletonList(c);
        long total = totalUnread(loginUser);
        for (V2TIMConversationListener l : convListeners) {
            post(() -> {
                if (isNew) {
                    l.onNewConversation(list);
                } else {
                    l.onConversationChanged(list);
                }
                l.onTotalUnreadMessageCountChanged(total);
            });
        }
    }

    static long totalUnread(String owner) {
        long total = 0;
        LinkedHashMap<String, V2TIMConversation> mine = conversations.get(owner);
        if (mine != null) {
            for (V2TIMConversation c : mine.values()) {
                total += c.unreadCount;
            }
        }
        return total;
    }

    static void sendTips(Group g, String opUser, V2TIMGroupTipsElem tips) {
        tips.memberCount = g.members.size();
        V2TIMMessage m = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS, tips);
        m.msgID = "local-" + (++lastMsgId);
        m.sender = opUser;
        m.owner = opUser;
        m.groupID = g.info.groupID;
        m.timestamp = now();
        m.seq = ++lastSeq;
        m.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        List<String> receivers = new ArrayList<>(g.members.keySet());
        for (V2TIMGroupMemberInfo gone : tips.memberList) {
            if (!receivers.contains(gone.userID)) {
                receivers.add(gone.userID);
            }
        }
        deliver(m, receivers, g, false);
    }

    interface GroupEvent {
        void fire(V2TIMGroupListener l);
    }

    static void notifyGroup(Group g, GroupEvent event) {
        if (loginUser != null && g.members.containsKey(loginUser)) {
            for (V2TIMGroupListener l : groupListeners) {
                post(() -> event.fire(l));
            }
        }
    }

    /** Every result reaches the app on the main thread, after the call returned, as the SDK does. */
    static void post(Runnable r) {
        Looper main;
        try {
            main = Looper.getMainLooper();
        } catch (RuntimeException e) {
            main = null;
        }
        // Where getMainLooper throws or gives null, as in plain JVM tests, the callback runs at
        // once on the caller's thread, before the call returns, unlike the SDK.
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    static <T> void fail(V2TIMValueCallback<T> cb, int code, String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    static void copyFile(String from, String to, V2TIMDownloadCallback callback) {
        if (from == null || to == null) {
            if (callback != null) {
                post(() -> callback.onError(ERR_INVALID, "no file"));
            }
            return;
        }
        File src = new File(from.startsWith("file://") ? from.substring(7) : from);
        File dst = new File(to);
        try {
            if (!src.getCanonicalPath().equals(dst.getCanonicalPath())) {
                if (dst.getParentFile() != null) {
                    dst.getParentFile().mkdirs();
                }
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            // Progress is reported once, at the full size, just before success, whereas the SDK
            // reports progress repeatedly during a download.
            long size = src.length();
            if (callback != null) {
                post(() -> {
                    callback.onProgress(new V2TIMElem.V2ProgressInfo(size, size));
                    callback.onSuccess();
                });
            }
        } catch (Exception e) {
            if (callback != null) {
                post(() -> callback.onError(ERR_NOT_FOUND, String.valueOf(e.getMessage())));
            }
        }
    }

    static void removeFromAll(Iterator<V2TIMMessage> it, String msgID) {
        while (it.hasNext()) {
            if (msgID.equals(it.next().msgID)) {
                it.remove();
            }
        }
    }
}
