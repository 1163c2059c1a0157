package app.conversation;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import net.melteria.draw.im.model.BaseChatMessage;

import org.greenrobot.eventbus.EventBus;
import app.chat.util.ChatMessageManager;
import app.event.IntBox3;
import app.im.listener.ResultCallback;
import app.im2.MessageNotifier;

class SendMessageTask implements Runnable {
    final BaseChatMessage message;
    final ResultCallback callback;
    final ChatMessagePresenter p;

    SendMessageTask(ChatMessagePresenter p, BaseChatMessage message, ResultCallback callback) {
        this.p = p;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!p.checkMediaFile(message)) {
            return;
        }
        final V2TIMMessage originalMessage = message.getMessage();
        message.hideStatus = true;
        boolean isC2C = (p.conversation.getType() != V2TIMConversation.V2TIM_GROUP);
        String receiverId = isC2C ? p.conversation.getUserID() : "";
        String groupId = isC2C ? "" : p.conversation.getGroupID();
        if (!isC2C)
            p.conversation.getGroupType();

        ChatMessageManager.getInstance().sendMessage2(originalMessage, !isC2C, receiverId, groupId, false, new SendMessageCallback(this, originalMessage));

        MessageNotifier.getInstance().notifyMessageChanged(message);
        EventBus.getDefault().post(new IntBox3(4));
    }
}
