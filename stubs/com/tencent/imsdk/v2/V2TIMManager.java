// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    private boolean initialized;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    /**
     * Ignores context, sdkAppID and config and always returns true, unlike the real SDK, which
     * sets itself up for that app ID and can report failure with false.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = true;
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !LocalImServer.sdkListeners.contains(listener)) {
            LocalImServer.sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        LocalImServer.sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !LocalImServer.groupListeners.contains(listener)) {
            LocalImServer.groupListeners.add(listener);
        }
    }


    /** Signs userID in; a user already signed in on this device is signed out, as on another device. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
                LocalImServer.fail(callback, LocalImServer.ERR_INVALID, "userID or userSig is empty");
                return;
            }
            // A userSig is checked only against one the local server issued for this userID, and
            // any non-empty userSig is accepted when none was issued; the real SDK has its server
            // verify the signature.
            String issued = LocalImServer.userSigs.get(userID);
            if (issued != null && !issued.equals(userSig)) {
                LocalImServer.fail(callback, 70001, "userSig is not valid");
                return;
            }
            LocalImServer.user(userID);
            LocalImServer.loginUser = userID;
        }
        LocalImServer.ok(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            LocalImServer.loginUser = null;
        }
        LocalImServer.ok(callback);
    }

    public String getLoginUser() {
        return LocalImServer.loginUser;
    }


    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        synchronized (LocalImServer.class) {
            if (userIDList != null) {
                for (String id : userIDList) {
                    if (id != null && !id.isEmpty()) {
                        list.add(LocalImServer.user(id).copy());
                    }
                }
            }
        }
        LocalImServer.ok(callback, list);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        V2TIMUserFullInfo me;
        synchronized (LocalImServer.class) {
            if (LocalImServer.loginUser == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            me = LocalImServer.user(LocalImServer.loginUser);
            if (info.nickName != null) {
                me.nickName = info.nickName;
            }
            if (info.faceUrl != null) {
                me.faceUrl = info.faceUrl;
            }
            if (info.selfSignature != null) {
                me.selfSignature = info.selfSignature;
            }
            for (LocalImServer.Group g : LocalImServer.groups.values()) {
                V2TIMGroupMemberFullInfo m = g.members.get(me.userID);
                if (m != null) {
                    m.nickName = me.nickName;
                    m.faceUrl = me.faceUrl;
                }
            }
            me = me.copy();
        }
        final V2TIMUserFullInfo updated = me;
        for (V2TIMSDKListener l : LocalImServer.sdkListeners) {
            LocalImServer.post(() -> l.onSelfInfoUpdated(updated));
        }
        LocalImServer.ok(callback);
    }

    /** Joins by the group's rule: anyone gets in, an application waits for a manager, or no one gets in. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (g.members.containsKey(me)) {
                LocalImServer.fail(callback, LocalImServer.ERR_ALREADY_MEMBER, "already a member");
                return;
            }
            if (g.members.size() >= g.info.memberMaxCount) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_FULL, "group is full");
                return;
            }
            switch (g.info.groupAddOpt) {
                case V2TIMGroupInfo.V2TIM_GROUP_ADD_FORBID:
                    LocalImServer.fail(callback, LocalImServer.ERR_JOIN_FORBIDDEN, "group does not take members");
                    return;
                case V2TIMGroupInfo.V2TIM_GROUP_ADD_AUTH:
                    V2TIMGroupApplication a = new V2TIMGroupApplication();
                    a.groupID = groupID;
                    a.fromUser = me;
                    a.fromUserNickName = LocalImServer.user(me).nickName;
                    a.requestMsg = message;
                    g.applications.add(a);
                    LocalImServer.ok(callback);
                    return;
                default:
                    V2TIMGroupMemberFullInfo m = LocalImServer.addMember(g, me);
                    LocalImServer.conversation(me, LocalImServer.groupConv(groupID), true);
                    V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN, groupID, m.copy());
                    tips.memberList.add(m.copy());
                    LocalImServer.sendTips(g, me, tips);
                    LocalImServer.ok(callback);
            }
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (me == null || !g.members.containsKey(me)) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_MEMBER, "not a member");
                return;
            }
            if (me.equals(g.info.owner)) {
                LocalImServer.fail(callback, LocalImServer.ERR_NO_PERMISSION, "the owner cannot quit the group");
                return;
            }
            V2TIMGroupMemberInfo info = LocalImServer.memberInfo(g, me);
            g.members.remove(me);
            g.info.memberCount = g.members.size();
            V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT, groupID, info);
            tips.memberList.add(info);
            LocalImServer.sendTips(g, me, tips);
            for (V2TIMGroupListener l : LocalImServer.groupListeners) {
                LocalImServer.post(() -> l.onQuitFromGroup(groupID));
            }
        }
        LocalImServer.ok(callback);
    }
}
