package app.im.callback;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface ConversationCallback {
    void onConversationListRefreshed(List<V2TIMConversation> conversationList, boolean isFinished);

    void onConversationDeleted(List<String> conversationIdList);

    void onConversationsLoaded(List<V2TIMConversation> conversationList);

    void onTotalUnreadChanged(int totalUnreadCount);

    void onMessageReceived(V2TIMMessage msg, boolean isOnline);
}
