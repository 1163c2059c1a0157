package app.chat.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.im.ui.ChatActivity;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.ImageSpanView;

import app.chat.util.ChatMessageManager;

import app.callback.VoidResultListener;

import util.common.DensityUtil;

import app.crypto.StringCipher;

public class ConversationItem extends SortableChatItem {

    public BaseChatMessage latestMessage;

    private V2TIMConversation conversation;
    private int type;

    public ConversationItem(V2TIMConversation conversation) {
        this.conversation = conversation;
        this.type = conversation.getType();
        if (!TextUtils.isEmpty(conversation.getUserID())) {
            this.key = conversation.getUserID();
        } else if (!TextUtils.isEmpty(conversation.getGroupID())) {
            this.key = conversation.getGroupID();
        } else {
            this.key = conversation.getConversationID();
        }
        this.title = conversation.getConversationID();
        setPinned(conversation.isPinned());
        setRead(conversation.getRecvOpt() != V2TIMMessage.V2TIM_RECEIVE_MESSAGE ? true : false);
    }

    // 0: 无 @, 1: @我, 2: @所有人, 3: @所有人并@我
    private int getAtStatus() {
        List<V2TIMGroupAtInfo> atInfoList = conversation.getGroupAtInfoList();
        int status = 0;
        if (atInfoList != null && !atInfoList.isEmpty()) {
            // check at message
            boolean atMe = false;
            boolean atAll = false;
            for (V2TIMGroupAtInfo info : atInfoList) {
                if (info.getAtType() == V2TIMGroupAtInfo.AT_ME) {
                    atMe = true;
                } else if (info.getAtType() == V2TIMGroupAtInfo.AT_ALL) {
                    atAll = true;
                } else if (info.getAtType() == V2TIMGroupAtInfo.AT_ALL_AT_ME) {
                    atAll = true;
                    atMe = true;
                }
            }

            if (atAll && atMe) {
                status = 3;
            }else if(atAll){
                status = 2;
            }else if(atMe){
                status = 1;
            }
        }
        return status;
    }

    @Override
    public int getRank() {
        return conversation.getType();
    }

    @Override
    public String getDisplayText() {
        return title;
    }

    @Override
    public long getSendTime() {
        if (hasDraft()) {
            if (latestMessage != null && latestMessage.getMessage().getTimestamp() >= conversation.getDraftTimestamp()) {
                return latestMessage.getMessage().getTimestamp();
            } else {
                return conversation.getDraftTimestamp();
            }
        } else {
            if (latestMessage != null && latestMessage.getMessage() != null) {
                return latestMessage.getMessage().getTimestamp();
            } else if (conversation.getLastMessage() != null) {
                return conversation.getLastMessage().getTimestamp();
            } else {
                return 0;
            }
        }
    }

    @Override
    public long getLastActiveTime() {
        if (conversation == null) {
            return 0;
        }
        return conversation.getUnreadCount();
    }

    public String getAtText() {
        int atStatus = getAtStatus();
        switch (atStatus) {
            case 1:
                return ResourceHelper.getString(R.string.ui_at_me);
            case 2:
                return ResourceHelper.getString(R.string.ui_at_all);
            case 3:
                return ResourceHelper.getString(R.string.ui_at_all_me);
            default:
                return "";
        }
    }

    public int getDefaultAvatarRes() {
        switch (type) {
            case V2TIMConversation.V2TIM_C2C:
                return R.drawable.small_default_head;
            case V2TIMConversation.V2TIM_GROUP:
                return R.mipmap.default_group_head_placeholder;
        }
        return 0;
    }

    @Override
    public void render(Context context, boolean isInventory) {
        new WalletPayHelper(context).loadWalletThen(new VoidResultListener(){
            @Override
            public void onResultSuccess() {
                ChatActivity.startChat(context, key, type, isInventory);
            }

            @Override
            public void onError() {
            }
        });
    }

    public boolean hasDraft() {
        if (conversation != null && !TextUtils.isEmpty(conversation.getDraftText())) {
            return true;
        }
        return false;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        if (conversation != null) {
            return conversation.getGroupAtInfoList();
        }
        return null;
    }

    public V2TIMConversation getConversation() {
        return conversation;
    }

    /** Takes a reloaded conversation; the last message is read from it again. */
    public void setConversation(V2TIMConversation conversation) {
        this.conversation = conversation;
        this.latestMessage = null;
    }

    public BaseChatMessage getLastMessageItem() {
        if (latestMessage == null && conversation.getLastMessage() != null) {
            latestMessage = MessageFactory.createMessage(conversation.getLastMessage());
        }
        return latestMessage;
    }

    /**
     * 基于最新的消息或草稿生成摘要内容
     */
    public SpannableStringBuilder buildSummary(int notifyState) {
        if (conversation == null) {
            return new SpannableStringBuilder();
        }

        if (hasDraft()) {
            TextMessageContent draftMessage = new TextMessageContent(conversation.getDraftText());
            if (latestMessage != null && latestMessage.getMessage().getTimestamp() >= conversation.getDraftTimestamp()) {
                return latestMessage.getSummary(0.65F, false);
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(ResourceHelper.getString(R.string.conversation_draft));
                spannableStringBuilder.append(draftMessage.getSummary(0.65F, false));
                return spannableStringBuilder;
            }
        } else {
            if (latestMessage == null) {
                return new SpannableStringBuilder("");
            }
            SpannableStringBuilder spannableStringBuilder = latestMessage.getSummary(0.65F, false);

            // 状态为 3 时在摘要前加错误图标
            switch (notifyState) {
                case 3:
                    break;
                default:
                    return spannableStringBuilder;
            }

            if (errorIcon == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.drawable.chat_error);
                int size = DensityUtil.dp2px(12.0F);
                errorIcon = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.0f / bitmap.getHeight() * size), size, true);
            }

            ImageSpanView errorSpan = new ImageSpanView(DrawApplication.getInstance(), errorIcon);
            SpannableStringBuilder messageDigest = new SpannableStringBuilder();
            String errorTip = StringCipher.decrypt("");
            messageDigest.append(errorTip);
            messageDigest.append(" ");
            messageDigest.setSpan(errorSpan, 0, errorTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            messageDigest.append(spannableStringBuilder);
            return messageDigest;
        }
    }

    private static Bitmap errorIcon;

    public void markRead() {
        if (conversation != null) {
            ChatMessageManager.getInstance().clearUnread(conversation.getUserID(), conversation.getGroupID(), null);
        }
    }

    public void setLastMessage(BaseChatMessage baseChatMessage) {
        this.latestMessage = baseChatMessage;
    }

    public String getName() {
        return conversation.getShowName();
    }

    public void sendMessage(V2TIMMessage message, V2TIMSendCallback<V2TIMMessage> sendCallback) {
        boolean isGroup;
        String userId;
        String groupId;
        if (conversation.getType() == V2TIMConversation.V2TIM_GROUP) {
            groupId = conversation.getGroupID();
            conversation.getGroupType();
            userId = "";
            isGroup = true;
        } else {
            isGroup = false;
            userId = conversation.getUserID();
            groupId = "";
        }

        ChatMessageManager.getInstance().sendMessage2(message, isGroup, userId, groupId, false, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (sendCallback != null) {
                    sendCallback.onSuccess(v2TIMMessage);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (sendCallback != null) {
                    sendCallback.onError(code, desc);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
