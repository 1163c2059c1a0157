package app.conversation;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import net.melteria.draw.im.model.CustomMessage;
import net.melteria.draw.im.model.FileMessage;

import org.greenrobot.eventbus.EventBus;
import app.event.IntBox3;
import app.im2.MessageNotifier;
import app.util.FileUtils2;

class SendMessageCallback implements V2TIMSendCallback<V2TIMMessage> {
    final SendMessageTask task;
    final V2TIMMessage originalMessage;

    SendMessageCallback(SendMessageTask task, V2TIMMessage originalMessage) {
        this.task = task;
        this.originalMessage = originalMessage;
    }

    @Override
    public void onSuccess(V2TIMMessage v2TIMMessage) {
        if (task.message instanceof FileMessage) {
            FileUtils2.deleteFile(((FileMessage) task.message).getLocalFilePath());
        }
        task.message.hideStatus = false;
        // 特定类型的自定义消息不用刷新
        boolean needFullyRefresh = true;
        if (task.message instanceof CustomMessage) {
            switch (((CustomMessage) task.message).getMessageType()) {
                case SILENT:
                    needFullyRefresh = false;
                    break;
                default:
                    break;
            }
        }

        // 刷新ui
        if (needFullyRefresh) {
            MessageNotifier.getInstance().notifyMessage(null);
        }

        EventBus.getDefault().post(new IntBox3(4));
        if (task.callback != null) {
            task.callback.onFinish();
        }
    }

    @Override
    public void onError(int code, String desc) {
        task.message.hideStatus = false;
        task.p.chatView.onSendMessageFail(code, desc, originalMessage);
        EventBus evtBus = EventBus.getDefault();
        IntBox3 tmp = new IntBox3(4);
        evtBus.post(tmp);
        if (task.callback != null) {
            task.callback.onResult(code, desc);
        }
    }

    @Override
    public void onProgress(int progress) {

    }
}
