package app.chat.util;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.message.ConversationItem;
import app.chat.message.SortableChatItem;

/**
 * The app's side of the chat conversations: conversation ids, paging, pinning, receive options,
 * unread counts, and the conversations the user deleted from the list.
 */
public class IMConversationManager {

    private static final int PAGE_SIZE = 100;

    private static volatile IMConversationManager instance;

    /** Conversation id -> when (seconds) the user deleted it from the list. */
    private final Map<String, Long> deletedItems = new HashMap<>();

    public static IMConversationManager getInstance() {
        if (instance == null) {
            synchronized (IMConversationManager.class) {
                if (instance == null) {
                    instance = new IMConversationManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        deletedItems.clear();
    }

    public String toC2CConvId(String userId) {
        return "c2c_" + userId;
    }

    public String getC2cConversationId(String userId) {
        return toC2CConvId(userId);
    }

    public String toGroupConvId(String groupId) {
        return "group_" + groupId;
    }

    /** One page of conversations from seq on; onFinish follows the last page. */
    public void fetchConversations(long seq, app.im.callback.ConversationCallback presenter, app.im.listener.ConversationCallback callback) {
        V2TIMManager.getConversationManager().getConversationList(seq, PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<V2TIMConversation> list = result.getConversationList();
                list.removeIf(c -> !consumeDeleteItem(c));
                if (presenter != null) {
                    presenter.onConversationsLoaded(list);
                }
                if (callback != null) {
                    callback.onConversations(result.getNextSeq(), list);
                    if (result.isFinished()) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** Reloads the item's conversation so that its unread count and last message are current. */
    public void updateUnreadConv(SortableChatItem item, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().getConversation(item.getDisplayText(), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                ((ConversationItem) item).setConversation(conversation);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public void deleteConversation(SortableChatItem item, V2TIMCallback callback) {
        if (item == null) {
            if (callback != null) {
                callback.onError(-1, "");
            }
            return;
        }
        String id = item.getDisplayText();
        deletedItems.put(id, System.currentTimeMillis() / 1000);
        V2TIMManager.getConversationManager().deleteConversation(id, callback);
    }

    public void removeDeleteItem(String conversationId) {
        deletedItems.remove(conversationId);
    }

    /**
     * Whether the conversation belongs in the list: yes unless the user deleted it and nothing
     * came in since; a conversation with a newer message comes back and is forgotten as deleted.
     */
    public boolean consumeDeleteItem(V2TIMConversation conversation) {
        Long deletedAt = deletedItems.get(conversation.getConversationID());
        if (deletedAt == null) {
            return true;
        }
        V2TIMMessage last = conversation.getLastMessage();
        if (last != null && last.getTimestamp() >= deletedAt) {
            deletedItems.remove(conversation.getConversationID());
            return true;
        }
        return false;
    }

    public void getTotalUnreadCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(callback);
    }

    public void setConversationPinned(String conversationId, boolean pinned, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().pinConversation(conversationId, pinned, callback);
    }

    /** Pins or unpins even a conversation without messages yet. */
    public void pinConversationForced(String conversationId, boolean pinned, V2TIMCallback callback) {
        setConversationPinned(conversationId, pinned, callback);
    }

    /** Takes the user's messages without notifying (true) or as usual (false). */
    public void setMessageNotReceive(String userId, boolean notReceive, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().setReceiveMessageOpt(toC2CConvId(userId),
                notReceive ? V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE : V2TIMMessage.V2TIM_RECEIVE_MESSAGE, callback);
    }

    /** The same for a group, by group id or group conversation id. */
    public void setGroupReceiveOpt(String groupOrConversationId, boolean notReceive, V2TIMCallback callback) {
        String id = !TextUtils.isEmpty(groupOrConversationId) && groupOrConversationId.startsWith("group_")
                ? groupOrConversationId : toGroupConvId(groupOrConversationId);
        V2TIMManager.getConversationManager().setReceiveMessageOpt(id,
                notReceive ? V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE : V2TIMMessage.V2TIM_RECEIVE_MESSAGE, callback);
    }
}
