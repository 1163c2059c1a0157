// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !LocalImServer.msgListeners.contains(listener)) {
            LocalImServer.msgListeners.add(listener);
        }
    }


    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem elem = new V2TIMTextElem();
        elem.setText(text);
        return LocalImServer.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, elem);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        elem.setDescription(description);
        elem.setExtension(extension);
        return LocalImServer.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, elem);
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        V2TIMFaceElem elem = new V2TIMFaceElem();
        elem.setIndex(index);
        elem.setData(data);
        return LocalImServer.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, elem);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return LocalImServer.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return LocalImServer.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }


    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return LocalImServer.newMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName));
    }

    /** The same message, marked for the listed users (or AT_ALL_TAG for everyone) in a group. */
    public V2TIMMessage createAtSignedGroupMessage(V2TIMMessage message, List<String> atUserList) {
        if (message == null) {
            return null;
        }
        message.groupAtUserList = atUserList == null ? new ArrayList<>() : new ArrayList<>(atUserList);
        return message;
    }

    /** Sends to userID (one-to-one) or groupID; returns the message id. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null) {
            LocalImServer.fail(callback, LocalImServer.ERR_INVALID, "message is null");
            return null;
        }
        message.offlinePushInfo = offlinePushInfo;
        // The message only goes into LocalImServer's in-memory store on this machine, and priority
        // is ignored; the real SDK sends it through Tencent's cloud service.
        int code = LocalImServer.send(message, receiver, groupID, onlineUserOnly);
        if (code != 0) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            LocalImServer.fail(callback, code, code == LocalImServer.ERR_MUTED ? "muted in this group" : "send failed");
        } else {
            if (callback != null) {
                // Progress is reported once, as 100, after the send. The real SDK reports upload
                // progress for media messages as the upload goes.
                LocalImServer.post(() -> callback.onProgress(100));
            }
            LocalImServer.ok(callback, message);
        }
        return message.msgID;
    }

    /** Newest first, older than option's last message (or seq) when one is given. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String convID = option.groupID != null && !option.groupID.isEmpty()
                    ? LocalImServer.groupConv(option.groupID) : LocalImServer.c2cConv(option.userID);
            List<V2TIMMessage> all = LocalImServer.history(me, convID);
            // Here getType only chooses older or newer messages. The cloud and local types read
            // the same in-memory history, while the real SDK fetches the cloud types from its
            // server.
            boolean newer = option.getType == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
                    || option.getType == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
            long anchor = option.lastMsg != null ? option.lastMsg.seq : option.lastMsgSeq;
            if (newer) {
                for (V2TIMMessage m : all) {
                    if ((anchor == 0 || m.seq > anchor) && result.size() < option.count) {
                        result.add(m);
                    }
                }
            } else {
                for (int i = all.size() - 1; i >= 0 && result.size() < option.count; i--) {
                    V2TIMMessage m = all.get(i);
                    boolean older = option.lastMsg != null ? m.seq < anchor : (anchor == 0 || m.seq <= anchor);
                    if (older) {
                        result.add(m);
                    }
                }
            }
        }
        LocalImServer.ok(callback, result);
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            for (String key : LocalImServer.histories.keySet()) {
                if (me != null && key.startsWith(me + "|")) {
                    for (V2TIMMessage m : LocalImServer.histories.get(key)) {
                        if (messageIDList != null && messageIDList.contains(m.msgID)) {
                            result.add(m);
                        }
                    }
                }
            }
        }
        LocalImServer.ok(callback, result);
    }

    /** Revokes a message the user sent (or, in a group, that a manager removes) for everyone. */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMUserFullInfo revoker;
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null || message == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            boolean mine = me.equals(message.sender);
            if (message.groupID != null) {
                LocalImServer.Group g = LocalImServer.groups.get(message.groupID);
                if (!mine && (g == null || !LocalImServer.isManager(g, me))) {
                    LocalImServer.fail(callback, LocalImServer.ERR_NO_PERMISSION, "no permission");
                    return;
                }
            } else if (!mine) {
                LocalImServer.fail(callback, LocalImServer.ERR_NO_PERMISSION, "no permission");
                return;
            }
            if (mine && LocalImServer.now() - message.timestamp > LocalImServer.REVOKE_SECONDS) {
                LocalImServer.fail(callback, LocalImServer.ERR_REVOKE_TIME_LIMIT, "too late to revoke");
                return;
            }
            revoker = LocalImServer.user(me).copy();
            // Revoking only marks the matching copies in every history; no listener is told here.
            // In the real SDK, the other users hear of it through onRecvMessageRevoked.
            for (List<V2TIMMessage> h : LocalImServer.histories.values()) {
                for (V2TIMMessage m : h) {
                    if (message.msgID != null && message.msgID.equals(m.msgID)) {
                        m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                        m.revokerInfo = revoker;
                    }
                }
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            message.revokerInfo = revoker;
        }
        LocalImServer.ok(callback);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null || message == null || message.msgID == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_INVALID, "no message");
                return;
            }
            for (String key : LocalImServer.histories.keySet()) {
                if (key.startsWith(me + "|")) {
                    LocalImServer.removeFromAll(LocalImServer.histories.get(key).iterator(), message.msgID);
                }
            }
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
        }
        LocalImServer.ok(callback);
    }

    /** Puts a message into the signed-in user's one-to-one chat with userID only, sent by sender. */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null || message == null || userID == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_INVALID, "not logged in");
                return null;
            }
            message.owner = me;
            message.sender = sender;
            message.userID = userID;
            message.groupID = null;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
            message.seq = System.nanoTime();
            message.read = true;
            String convID = LocalImServer.c2cConv(userID);
            V2TIMConversation c = LocalImServer.conversation(me, convID, true);
            LocalImServer.history(me, convID).add(message);
            c.lastMessage = message;
            c.orderKey = message.seq;
        }
        LocalImServer.ok(callback, message);
        return message.msgID;
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear(LocalImServer.c2cConv(userID), callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear(LocalImServer.groupConv(groupID), callback);
    }

    private void clear(String convID, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            LocalImServer.history(me, convID).clear();
            V2TIMConversation c = LocalImServer.conversation(me, convID, false);
            if (c != null) {
                c.lastMessage = null;
                c.unreadCount = 0;
                c.groupAtInfoList.clear();
            }
        }
        LocalImServer.ok(callback);
    }


}
