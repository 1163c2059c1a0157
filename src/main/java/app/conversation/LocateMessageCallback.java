package app.conversation;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.im.model.BaseChatMessage;

import app.chat.message.MessageFactory;
import app.crypto.StringCipher;

class LocateMessageCallback implements V2TIMValueCallback<List<V2TIMMessage>> {

    final ChatMessagePresenter presenter;
    final V2TIMValueCallback resultCallback;
    final V2TIMMessage message;

    LocateMessageCallback(ChatMessagePresenter presenter, V2TIMValueCallback resultCallback, V2TIMMessage message) {
        this.presenter = presenter;
        this.resultCallback = resultCallback;
        this.message = message;
    }

    @Override
    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
        if (v2TIMMessages != null && v2TIMMessages.size() != 0) {
            List<BaseChatMessage> messageInfoList = new ArrayList<>();
            for (V2TIMMessage oldItem : v2TIMMessages) {
                messageInfoList.add(MessageFactory.createMessage(oldItem));
            }
            presenter.chatView.showMessages(messageInfoList, new LocateMessageRevokeCallback(this));
        } else {
            presenter.locatingMessage = false;
            if (resultCallback != null) {
                resultCallback.onError(-1, StringCipher.decrypt(""));
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (resultCallback != null) {
            resultCallback.onError(code, desc);
        }
    }

}
