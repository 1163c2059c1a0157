package app.im2;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.List;
import java.util.Observable;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.model.RevokeMsgModel;

import app.state.AppConstants;

import app.crypto.StringCipher;

import app.log.Logger;

public class MessageNotifier extends Observable {

    private static volatile MessageNotifier instance;

    private MessageNotifier() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener);
    }

    public static MessageNotifier getInstance()
    {

        if (instance == null)
        {
            synchronized (MessageNotifier.class)
            {
                if (instance == null)
                {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 消息监听器，把新消息和撤回通知转发给观察者
     **/
    V2TIMAdvancedMsgListener advancedMsgListener = new V2TIMAdvancedMsgListener(){

        /**
         * “新消息”
         * 当有新的 C2C 消息或者群组消息时，会通过 onRecvNewMessage 返回
         *
         * @param msg 收到的消息
         */
        @Override
        public void onRecvNewMessage(V2TIMMessage msg){
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            AppConstants.hasNewMessage = true;
            setChanged();
            notifyObservers(msg);
        }

        /**
         * “单聊回执”
         * 收到 C2C 已读回执
         *
         * @param receiptList 消息已读回执列表
         */
        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList){
            super.onRecvC2CReadReceipt(receiptList);

        }

        @Override
        public void onRecvMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvMessageReadReceipts(receiptList);

        }

        /**
         * “消息撤回”
         * 监听消息被撤回的通知
         *
         * @param msgID  被撤回的消息ID
         * @param operateUser 消息撤回者
         * @param reason      消息撤回原因
         */
        @Override
        public void onRecvMessageRevoked(String msgID, V2TIMUserFullInfo operateUser, String reason) {
            super.onRecvMessageRevoked(msgID, operateUser, reason);
            setChanged();
            RevokeMsgModel msgModel = new RevokeMsgModel(msgID,operateUser,reason);
            notifyObservers(msgModel);
        }

        /**
         * “消息被修改”
         *
         * @param message 被修改的消息
         */
        @Override
        public void onRecvMessageModified(V2TIMMessage message) {
            super.onRecvMessageModified(message);

        }
    };
    public void notifyMessage(V2TIMMessage v2TIMMessage)
    {
        setChanged();
        notifyObservers(v2TIMMessage);
    }
    public void notifyMessageChanged(BaseChatMessage model)
    {
        setChanged();
        notifyObservers(model);
    }
}
