package app.im.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.view.face.Emoji;
import net.melteria.draw.model.RevokeMsgModel;

public interface ChatView {

    void sendText();

    void sendImage();

    void sendBrush();

    void sendPhoto();

    void sendDraft();

    void sendBonus();

    void sending();

    void clearAllMessage();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void showMessage(Object message);

    void showMessages(List<BaseChatMessage> msgs,V2TIMCallback callback);

    void showDraft(String draftText);

    void onSendMessageFail(final int code, final String desc, V2TIMMessage msg);

    void showRevokeMessage(String msgId);

    void showRevokeMessage(RevokeMsgModel model);

    void onAutoRefresh();

    List<BaseChatMessage> getMsgList();

    RecyclerView.Adapter getAdapter();

    void sendCustomFace(Emoji emoji);
}
