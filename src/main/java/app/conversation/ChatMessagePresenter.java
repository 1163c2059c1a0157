package app.conversation;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.FileMessage;
import net.melteria.draw.im.model.ImageMessageItem;
import net.melteria.draw.im.model.ReplyMessageItem;
import net.melteria.draw.im.model.ReplyQuoteItem;
import net.melteria.draw.im.model.VoiceMessage;
import net.melteria.draw.model.RevokeMsgModel;
import net.melteria.draw.model.SendDraftBrushOpenModel;
import net.melteria.draw.utils.BackgroundExecutor2;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.chat.message.BrushOpenMessage;
import app.chat.message.MessageFactory;
import app.chat.message.MessageHolder;
import app.chat.util.ChatMessageManager;
import app.chat.util.IMConversationManager;
import app.collect.CallbackHub;
import app.collect.StartupDataLoader;
import app.crypto.StringCipher;
import app.im.LoginManager;
import app.im.callback.ChatView;
import app.im.listener.ResultCallback;
import app.im2.MessageNotifier;
import app.log.Logger;
import app.state.AppSession;

public class ChatMessagePresenter implements Observer {

    private static final String TAG = StringCipher.decrypt("");
    ChatView chatView;
    V2TIMConversation conversation;
    private Context context;
    private boolean loadingHistory = false;
    private final int pageSize = 20;
    private boolean historyEnded = false;
    private V2TIMMessage targetMessage;
    /**
     * 是否正在定位消息
     */
    boolean locatingMessage = false;

    public ChatMessagePresenter(Context context, ChatView chatView, String id, int chatType, final V2TIMCallback done) {
        this.chatView = chatView;
        this.context = context;

        String conversationID;
        if (1 == chatType) {
            conversationID = IMConversationManager.getInstance().toC2CConvId(id);
        } else {
            conversationID = IMConversationManager.getInstance().toGroupConvId(id);
        }

        V2TIMManager.getConversationManager().getConversation(conversationID, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                conversation = v2TIMConversation;
                if (null != done)
                    done.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                Logger.log(StringCipher.decrypt(""), code + StringCipher.decrypt("") + desc);
                if (null != done)
                    done.onError(code, desc);
            }

        });
    }

    /**
     * 检查媒体文件是否存在
     *
     * @param message
     *
     * @return true - 存在(允许继续)，false - 不存在(中断)
     */
    boolean checkMediaFile(BaseChatMessage message) {
        V2TIMMessage originalMessage = message.getMessage();
        boolean fileExists = true;
        if (message instanceof ImageMessageItem) {
            fileExists = checkFileExists(originalMessage.getImageElem().getPath(), originalMessage);
        } else if (message instanceof VoiceMessage) {
            fileExists = checkFileExists(originalMessage.getSoundElem().getPath(), originalMessage);
        } else if (message instanceof FileMessage) {
            fileExists = checkFileExists(BaseChatMessage.getFileElem(originalMessage).getPath(), originalMessage);
        }

        return fileExists;
    }

    private boolean checkFileExists(String path, V2TIMMessage originalMessage) {
        if (!new File(path).exists()) {
            MessageNotifier.getInstance().notifyMessage(originalMessage);
            chatView.onSendMessageFail(-1, null, originalMessage);
            ToastHelper.showToast(ResourceHelper.getString(R.string.chat_file_not_exist), ToastHelper.ToastType.ERROR);
            return false;
        }
        return true;
    }

    /**
     * 判断是否为群提示消息
     *
     * @return 是否为群提示消息
     */
    private boolean isGroupTipsMessage(V2TIMMessage v2TIMMessage) {
        return v2TIMMessage != null && v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS;
    }

    /**
     * 定位到消息位置
     *
     * @param message           消息
     * @param centerMsg         加载历史消息的起点消息
     * @param resultCallback    定位结果
     */
    private void jumpToMessage(V2TIMMessage message, V2TIMMessage centerMsg, V2TIMValueCallback<List<V2TIMMessage>> resultCallback) {
        if (message == null) {
            locatingMessage = false;
            if (resultCallback != null) {
                resultCallback.onError(-1, "");
            }
            return;
        }
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        List<BaseChatMessage> adapterMsgList = chatView.getMsgList();
        for (BaseChatMessage chatMessage : adapterMsgList) {
            if (TextUtils.equals(message.getMsgID(), chatMessage.getMsgId())) {
                if (chatMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                    ToastHelper.showToast(R.string.message_has_revoked);
                    return;
                }
                Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
                notifyItemChanged(9, chatMessage);
                locatingMessage = false;
                if (resultCallback != null) {
                    List<V2TIMMessage> msgList = new ArrayList<>();
                    msgList.add(message);
                    resultCallback.onSuccess(msgList);
                }
                return;
            }
        }

        if (!locatingMessage) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            if (resultCallback != null) {
                resultCallback.onSuccess(null);
            }
            return;
        }

        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        boolean isGroup = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        ChatMessageManager.getInstance().getHistoryMessages(isGroup ? conversation.getGroupID() : conversation.getUserID(),
            isGroup,
            pageSize,
            centerMsg,
            0,
            new LocateMessageCallback(this, resultCallback, message)
        );
    }

    // 以当前列表第一条消息为起点继续定位
    final void retryLocate(V2TIMMessage message, V2TIMValueCallback<List<V2TIMMessage>> resultCallback) {
        List<BaseChatMessage> msgList = chatView.getMsgList();
        V2TIMMessage centerMsg = msgList != null && msgList.size() > 0 && msgList.get(0) != null
                ? msgList.get(0).getMessage() : null;
        Logger.log(StringCipher.decrypt(""),
                StringCipher.decrypt(""));
        jumpToMessage(message, centerMsg, resultCallback);
    }

    public V2TIMConversation getConversation2() {
        return conversation;
    }

    public boolean isLocatingMessage() {
        return locatingMessage;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return conversation != null ? conversation.getGroupAtInfoList() : null;
    }

    public String getGroupId() {
        if (conversation != null)
            return conversation.getGroupID();
        return "";
    }

    public String getUserId() {
        if (conversation != null)
            return conversation.getUserID();
        return "";
    }

    public void loadHistory(@Nullable final V2TIMMessage fromMessage, int lastMsgSeq, final V2TIMValueCallback<List<V2TIMMessage>> resultCallback) {
        if (TextUtils.isEmpty(getUserId()) && TextUtils.isEmpty(getGroupId())) {
            return;
        }
        if (!loadingHistory) {
            loadingHistory = true;
            boolean isGroup = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
            ChatMessageManager.getInstance().getHistoryMessages(isGroup ? conversation.getGroupID() : conversation.getUserID(),
                isGroup,
                pageSize,
                fromMessage,
                lastMsgSeq,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {

                        if (fromMessage == null) {
                            historyEnded = false;
                        }
                        loadingHistory = false;//加载响应结束

                        List<BaseChatMessage> messageInfoList = new ArrayList<>();
                        for (V2TIMMessage item : v2TIMMessages) {
                            messageInfoList.add(MessageFactory.createMessage(item));
                        }
                        chatView.showMessages(messageInfoList, new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                loadingHistory = false;
                            }

                            @Override
                            public void onSuccess() {
                                loadingHistory = false;
                            }
                        });
                        if (null != resultCallback) {
                            resultCallback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        loadingHistory = false;
                        if (null != resultCallback) {
                            resultCallback.onError(code, desc);
                        }
                    }
                });
        }
    }

    public void loadMessageDetails(List<BaseChatMessage> messageInfoList, V2TIMValueCallback<List<BaseChatMessage>> callback) {

        final List<BaseChatMessage> quoteList = new ArrayList<>();
        final List<String> messageIdList = new ArrayList<>();
        for (BaseChatMessage message : messageInfoList) {
            if (message instanceof ReplyQuoteItem || message instanceof ReplyMessageItem) {
                if (message.getReplyPreview() != null && message.getReplyPreview().getOriginalMessageBean() != null) {
                    continue;
                }
                String id = message.getDescription2();
                if (!TextUtils.isEmpty(id)) {
                    messageIdList.add(id);
                    quoteList.add(message);
                }
            }
        }

        if (messageIdList.size() == 0) {
            if (callback != null) {
                callback.onSuccess(messageInfoList);
            }
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                //根据消息ID获取消息体
                ChatMessageManager.getInstance().findMessages2(messageIdList, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        for (int i = 0; i < v2TIMMessages.size(); i++) {
                            V2TIMMessage v2TIMMessage = v2TIMMessages.get(i);
                            if (v2TIMMessage != null) {
                                //当某一条加载完成后，更新消息
                                for (BaseChatMessage transingMessage : quoteList) {
                                    if ((transingMessage instanceof ReplyQuoteItem || transingMessage instanceof ReplyMessageItem) && TextUtils.equals(transingMessage.getDescription2(), v2TIMMessage.getMsgID())) {
                                        transingMessage.onMessageChanged(v2TIMMessage);
                                    }
                                }
                            }
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        latch.countDown();
                    }
                });
            }
        };


        BackgroundExecutor2.INSTANCE.execute(loadTask);

        //在后台等待消息加载完成，再在UI线程中回调
        BackgroundExecutor2.INSTANCE.execute(new LoadDetailsTask(this, latch, callback, messageInfoList));

    }

    //搜索目标消息
    public void locateMessage(final String msgID, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<BaseChatMessage> msgList = chatView.getMsgList();
        for (BaseChatMessage chatMessage : msgList) {
            if (TextUtils.equals(msgID, chatMessage.getMsgId())) {
                if (chatMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                    ToastHelper.showToast(R.string.message_has_revoked);
                    return;
                }
                notifyItemChanged(9, chatMessage);
                locatingMessage = false;
                return;
            }
        }

        locatingMessage = true;
        List<String> messageIDS = new ArrayList<>();
        messageIDS.add(msgID);
        ChatMessageManager.getInstance().findMessages2(messageIDS, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (null == v2TIMMessages || v2TIMMessages.size() == 0 || v2TIMMessages.get(0) == null) {
                    ToastHelper.showToast(R.string.cant_find_message);
                    return;
                }
                targetMessage = v2TIMMessages.get(0);
                if (targetMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                    ToastHelper.showToast(R.string.message_has_revoked);
                    return;
                }
                chatView.clearAllMessage();
                jumpToMessage(targetMessage, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (callback != null) {
                            callback.onSuccess(null);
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

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    //根据seq获取消息定位到原消息
    public void locateMessageBySeq(long seq, final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        locatingMessage = true;
        ChatMessageManager.getInstance().getGroupHistory(conversation.getGroupID(), seq, new V2TIMValueCallback<List<V2TIMMessage>>() {

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (null == v2TIMMessages || v2TIMMessages.size() == 0 || v2TIMMessages.get(0) == null) {
                    ToastHelper.showToast(R.string.cant_find_message);
                    return;
                }
                targetMessage = v2TIMMessages.get(0);
                if (targetMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                    ToastHelper.showToast(R.string.message_has_revoked);
                    return;
                }
                chatView.clearAllMessage();
                jumpToMessage(targetMessage, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (callback != null) {
                            callback.onSuccess(null);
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

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    private void notifyItemChanged(int type, BaseChatMessage transingMessage) {
        if (chatView != null && chatView.getAdapter() != null) {
            if (chatView.getAdapter() instanceof ChatAdapter) {
                ChatAdapter adapter = (ChatAdapter) chatView.getAdapter();
                adapter.onMessageUpdate(type, transingMessage);
            }
        }
    }

    //撤回消息
    public void revokeMessage2(V2TIMMessage message) {
        V2TIMManager.getMessageManager().revokeMessage(message, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    if (code == 6223 || code == 20016) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.revoke_error_exceed_time), ToastHelper.ToastType.ERROR);
                    } else {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.revoke_error) + desc, ToastHelper.ToastType.ERROR);
                    }
                }

                @Override
                public void onSuccess() {
                    MessageNotifier.getInstance().notifyMessage(null);
                }
            }
        );
    }

    public void markConversationRead() {
        if (conversation != null) {
            ChatMessageManager.getInstance().clearUnread(conversation.getUserID(), conversation.getGroupID(), null);
        }
    }

    public void saveDraft(Editable editable) {
        if (conversation != null) {
            V2TIMManager.getConversationManager().setConversationDraft(conversation.getConversationID(), null, null);
            if (editable != null && editable.toString().length() > 0) {
                V2TIMManager.getConversationManager().setConversationDraft(conversation.getConversationID(), editable.toString(), null);
            }
        }
    }

    public void sendMessageWhenLoggedIn(final BaseChatMessage message, final ResultCallback callback) {
        Runnable sendTask = new SendMessageTask(this, message, callback);

        if (!LoginManager.getInstance().isLoggedIn()) {
            StartupDataLoader.getInstance().loadDictionary(new CallbackHub.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoginSuccess() {
                            sendTask.run();
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastHelper.showToast(R.string.im_login_fail);
                        }
                    });
                }

                @Override
                public void onFailure(String reason) {
                    ToastHelper.showToast(R.string.im_login_fail);
                }
            });
        } else {
            sendTask.run();
        }
    }

    /** Sends the picture at path as an image message; the chat service keeps the file as it is. */
    public void sendImageMessage(boolean original, String path, ResultCallback callback, boolean onceUrl) {
        sendMessageWhenLoggedIn(new ImageMessageItem(path), callback);
    }

    public void sendMessage(BaseChatMessage message) {
        sendMessageWhenLoggedIn(message, null);
    }

    //直接发送V2TIMMessage
    public void sendMessageDirect(final V2TIMMessage message) {

        ChatMessageManager.getInstance().sendMessage2(message, false, conversation.getUserID(), null, true, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
            }

            @Override
            public void onError(int code, String desc) {
                chatView.onSendMessageFail(code, desc, message);
            }
        });
    }


    public void setLocatingMessage(boolean locating) {
        locatingMessage = locating;
    }

    public void onResume() {
        MessageNotifier.getInstance().addObserver(this);

        chatView.onAutoRefresh();

        if (null != conversation && !TextUtils.isEmpty(conversation.getDraftText())) {
            chatView.showDraft(conversation.getDraftText());
        }
    }

    public boolean isSameConversation(V2TIMMessage v2TIMMessage) {
        if (null == v2TIMMessage || conversation == null)
            return true;
        if (null != v2TIMMessage.getGroupID() && conversation.getType() == V2TIMConversation.V2TIM_GROUP) {
            return v2TIMMessage.getGroupID().equals(conversation.getGroupID());
        } else if (null != v2TIMMessage.getUserID() && conversation.getType() == V2TIMConversation.V2TIM_C2C) {
            return v2TIMMessage.getUserID().equals(conversation.getUserID());
        }
        return false;
    }

    public void onPause() {
        MessageNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (historyEnded) {
            return;
        }
        if (!(o instanceof MessageNotifier)) {
            return;
        }

        if (arg == null || arg instanceof V2TIMMessage || arg instanceof BaseChatMessage || arg instanceof MessageHolder) {
            V2TIMMessage v2TIMMessage = null;
            if (arg instanceof V2TIMMessage) {
                v2TIMMessage = (V2TIMMessage) arg;
            } else if (arg instanceof BaseChatMessage) {
                v2TIMMessage = ((BaseChatMessage) arg).getMessage();
            } else if (arg instanceof MessageHolder) {
                v2TIMMessage = ((MessageHolder) arg).getMessage();
            }

            if (!isSameConversation(v2TIMMessage) && !isGroupTipsMessage(v2TIMMessage)) {
                return;
            }
            if (shouldShowMessage(v2TIMMessage)) {
                chatView.showMessage(arg);
            }

            markConversationRead();
        } else if (arg instanceof String) {
            chatView.showRevokeMessage((String) arg);
        } else if (arg instanceof RevokeMsgModel) {
            chatView.showRevokeMessage((RevokeMsgModel) arg);
        }

    }

    private boolean shouldShowMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage != null && v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            byte[] data = v2TIMMessage.getCustomElem().getExtension();
            String type = data == null ? null : new String(data);
            if (!TextUtils.isEmpty(type)) {
                if (StringCipher.decrypt("").equals(type)) {
                    final SendDraftBrushOpenModel customModel = new BrushOpenMessage(v2TIMMessage).draftModel;
                    if (customModel != null) {
                        if (conversation != null && conversation.getType() == V2TIMConversation.V2TIM_GROUP
                            || !TextUtils.isEmpty(customModel.getReceiveId()) && !String
                                .valueOf(AppSession.currentUser.getId())
                                .equals(customModel.getReceiveId()) && !TextUtils
                                .isEmpty(customModel.getSendId()) && !String
                                .valueOf(AppSession.currentUser.getId())
                                .equals(customModel.getSendId())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

}
