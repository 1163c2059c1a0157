// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class V2TIMConversationManager {

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !LocalImServer.convListeners.contains(listener)) {
            LocalImServer.convListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        LocalImServer.convListeners.remove(listener);
    }

    /** The signed-in user's conversation of that id; an empty one when there were no messages yet. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation c;
        synchronized (LocalImServer.class) {
            if (LocalImServer.loginUser == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            c = LocalImServer.conversation(LocalImServer.loginUser, conversationID, true);
        }
        LocalImServer.ok(callback, c);
    }

    /**
     * Conversations with messages or a draft, pinned first, then newest first; nextSeq is the
     * index to go on from, and the result's last element is followed by nothing when finished.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        boolean finished;
        long next;
        synchronized (LocalImServer.class) {
            if (LocalImServer.loginUser == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMConversation> all = sorted(LocalImServer.loginUser);
            int from = (int) Math.max(0, nextSeq);
            int to = Math.min(all.size(), from + Math.max(1, count));
            if (from < to) {
                page.addAll(all.subList(from, to));
            }
            finished = to >= all.size();
            next = to;
        }
        LocalImServer.ok(callback, new V2TIMConversationResult(next, finished, page));
    }

    static List<V2TIMConversation> sorted(String owner) {
        List<V2TIMConversation> all = new ArrayList<>();
        LinkedHashMap<String, V2TIMConversation> mine = LocalImServer.conversations.get(owner);
        if (mine != null) {
            for (V2TIMConversation c : mine.values()) {
                if (c.lastMessage != null || (c.draftText != null && !c.draftText.isEmpty())) {
                    all.add(c);
                }
            }
        }
        all.sort((a, b) -> {
            if (a.pinned != b.pinned) {
                return a.pinned ? -1 : 1;
            }
            return Long.compare(b.orderKey, a.orderKey);
        });
        return all;
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total;
        synchronized (LocalImServer.class) {
            total = LocalImServer.loginUser == null ? 0 : LocalImServer.totalUnread(LocalImServer.loginUser);
        }
        LocalImServer.ok(callback, total);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            remove(me, conversationID, true);
        }
        LocalImServer.ok(callback);
    }

    public void deleteConversationList(List<String> conversationIDList, boolean clearMessage,
                                       V2TIMValueCallback<List<V2TIMConversationOperationResult>> callback) {
        List<V2TIMConversationOperationResult> results = new ArrayList<>();
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : conversationIDList) {
                boolean found = remove(me, id, clearMessage);
                results.add(new V2TIMConversationOperationResult(id, found ? 0 : LocalImServer.ERR_NOT_FOUND, found ? "" : "no such conversation"));
            }
        }
        LocalImServer.ok(callback, results);
    }

    private static boolean remove(String me, String conversationID, boolean clearMessage) {
        LinkedHashMap<String, V2TIMConversation> mine = LocalImServer.conversations.get(me);
        V2TIMConversation c = mine == null ? null : mine.remove(conversationID);
        if (clearMessage) {
            LocalImServer.history(me, conversationID).clear();
        }
        if (c != null) {
            List<String> ids = new ArrayList<>();
            ids.add(conversationID);
            long total = LocalImServer.totalUnread(me);
            for (V2TIMConversationListener l : LocalImServer.convListeners) {
                LocalImServer.post(() -> {
                    l.onConversationDeleted(ids);
                    l.onTotalUnreadMessageCountChanged(total);
                });
            }
        }
        return c != null;
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            if (LocalImServer.loginUser == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = LocalImServer.conversation(LocalImServer.loginUser, conversationID, true);
            c.draftText = draftText;
            c.draftTimestamp = draftText == null ? 0 : LocalImServer.now();
        }
        LocalImServer.ok(callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            if (LocalImServer.loginUser == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = LocalImServer.conversation(LocalImServer.loginUser, conversationID, true);
            c.pinned = isPinned;
            LocalImServer.notifyConversation(c, false);
        }
        LocalImServer.ok(callback);
    }

    /** Clears the unread count of one conversation, or of all when the id is empty. */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            LinkedHashMap<String, V2TIMConversation> mine = LocalImServer.conversations.get(me);
            if (mine != null) {
                for (V2TIMConversation c : mine.values()) {
                    if (conversationID == null || conversationID.isEmpty() || conversationID.equals(c.conversationID)) {
                        if (c.unreadCount > 0 || !c.groupAtInfoList.isEmpty()) {
                            c.unreadCount = 0;
                            c.groupAtInfoList.clear();
                            for (V2TIMMessage m : LocalImServer.history(me, c.conversationID)) {
                                m.read = true;
                            }
                            LocalImServer.notifyConversation(c, false);
                        }
                    }
                }
            }
        }
        LocalImServer.ok(callback);
    }

    /** How the signed-in user takes a conversation's messages: V2TIMMessage.V2TIM_RECEIVE_MESSAGE and the like. */
    public void setReceiveMessageOpt(String conversationID, int opt, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            if (LocalImServer.loginUser == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            LocalImServer.conversation(LocalImServer.loginUser, conversationID, true).recvOpt = opt;
        }
        LocalImServer.ok(callback);
    }
}
