package app.im.listener;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

public interface ConversationCallback {

    /**
     * 返回会话列表
     */
    void onConversations(long nextSeq, List<V2TIMConversation> conversations);

    /**
     * 会话列表加载结束
     */
    void onFinish();

    /**
     * 出错了
     */
    void onError(int code, String desc);
}
