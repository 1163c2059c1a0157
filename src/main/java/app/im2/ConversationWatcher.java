package app.im2;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import app.state.AppConstants;

import app.config2.ImSession;

import app.chat.message.ConversationItem;

import app.im.callback.ConversationCallback;

import app.chat.util.IMConversationManager;

import app.crypto.StringCipher;

import app.log.Logger;

public class ConversationWatcher {

    private static volatile ConversationWatcher instance;

    // 回調接口
    private ConversationCallback callback;
    private long lastUnreadTime = 0;

    // 設定後，之後的未讀數變化會立即通知
    private boolean unreadNotified = false;

    private ConversationWatcher() {}

    public static ConversationWatcher getInstance() {
        if (instance == null) {
            synchronized (ConversationWatcher.class) {
                if (instance == null) {
                    instance = new ConversationWatcher();
                }
            }
        }
        return instance;
    }

    public void start(ConversationCallback callback) {
        this.callback = callback;
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
        // 初始化時主動查詢一次未讀數，並手動通知
        IMConversationManager.getInstance().getTotalUnreadCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                conversationListener.onTotalUnreadMessageCountChanged(aLong);
            }

            @Override
            public void onError(int code, String desc) {
                // 失敗時忽略
            }
        });
    }

    public void stop() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        instance = null;
    }

    // 真正監聽實作
    private final V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            super.onConversationChanged(conversationList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + conversationList.size());
            int conversationCount = conversationList.size();
            boolean hasMore = false;
            if (conversationCount > 0) {
                List<ConversationItem> items = new ArrayList<>();
                for (int i = 0; i < conversationCount; i++) {
                    V2TIMConversation conversation = conversationList.get(i);
                    IMConversationManager manager = IMConversationManager.getInstance();
                    if (manager.consumeDeleteItem(conversation)) {
                        ConversationItem v2Conversation = new ConversationItem(conversation);
                        items.add(v2Conversation);
                    }
                }
                if (ImSession.getInstance().listeners == null) {
                    ImSession.getInstance().listeners = new ArrayList<>();
                    ImSession.getInstance().listeners.addAll(items);
                    hasMore = true;
                } else {
                    List<ConversationItem> moreItems = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ConversationItem cur = items.get(i);
                        int count = 0;
                        for (int j = 0; j < ImSession.getInstance().listeners.size(); j++) {
                            ConversationItem exist = ImSession.getInstance().listeners.get(j);
                            if (exist.getDisplayText().equals(cur.getDisplayText())) {
                                count = 1;
                                break;
                            }
                        }

                        if (count == 0) {
                            moreItems.add(cur);
                        }
                    }

                    ImSession.getInstance().listeners.addAll(moreItems);
                    if (moreItems.size() > 0) {
                        hasMore = true;
                    }
                }

                if (callback != null) {
                    callback.onConversationListRefreshed(conversationList, hasMore);
                }
            }

        }
        @Override
        public void onConversationDeleted(List<String> conversationIDList) {
            super.onConversationDeleted(conversationIDList);
            int conversationCount = conversationIDList.size();
            if (conversationCount > 0 && callback != null) {
                callback.onConversationDeleted(conversationIDList);
            }
        }
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            super.onNewConversation(conversationList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + conversationList.size());
            if (conversationList.size() > 0 && callback != null) {
                callback.onConversationsLoaded(conversationList);
            }
        }
        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            AppConstants.unreadCountReceived = true;
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + totalUnreadCount);
            long now = System.currentTimeMillis();
            if (lastUnreadTime == 0) {
                // 記錄第一次收到未讀數的時間
                lastUnreadTime = now;
            }

            if (callback != null && (unreadNotified || Math.abs(now - lastUnreadTime) > 1000)) {
                unreadNotified = true;
                callback.onTotalUnreadChanged((int) totalUnreadCount);
            }
        }
    };
}
