package net.melteria.draw.im.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.ui.ChatActivity;
import net.melteria.draw.model.ReplyPreviewBean;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;
import app.state.AppState;
import util.common.DensityUtil;
import app.chat.util.TimeUtils;

public abstract class BaseChatMessage {

    public static String constantTag = StringCipher.decrypt("");

    protected final String tag = StringCipher.decrypt("");
    private static Bitmap paintBadgeBitmap = null;
    public V2TIMMessage message;
    public boolean hideStatus;
    protected View.OnClickListener clickListener;
    private boolean showTime;
    private V2TIMUserFullInfo userFullInfo;
    private String notice;

    public static String getSenderDisplayName(@NonNull V2TIMMessage v2TIMMessage) {
        String senderName;
        if (!TextUtils.isEmpty(v2TIMMessage.getNickName())) {
            senderName = v2TIMMessage.getNickName();
        } else {
            senderName = v2TIMMessage.getSender();
        }
        if (!TextUtils.isEmpty(v2TIMMessage.getUserID())) {
            return senderName;
        } else {
            if (TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(v2TIMMessage.getNameCard())) {
                senderName = v2TIMMessage.getNameCard();
            }
            return StringCipher.decrypt("") + senderName;

        }
    }

    public static String getNickNameOrSender(@NonNull V2TIMMessage v2TIMMessage) {
        String senderName;
        if (!TextUtils.isEmpty(v2TIMMessage.getNickName())) {
            senderName = v2TIMMessage.getNickName();
        } else {
            senderName = v2TIMMessage.getSender();
        }
        return senderName;
    }

    public static Bitmap getPaintBadge() {
        if (paintBadgeBitmap == null) {
            Bitmap src = BitmapFactory.decodeResource(DrawApplication.getInstance().getResources(), R.mipmap.paint_fangzhu);
            paintBadgeBitmap = Bitmap.createScaledBitmap(src, DensityUtil.dp(11), DensityUtil.dp(11), true);
        }
        return paintBadgeBitmap;
    }

    public static V2TIMCustomElem getCustomElem(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage == null) return null;
        return v2TIMMessage.getCustomElem();
    }

    public static V2TIMFileElem getFileElem(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage == null) return null;
        return v2TIMMessage.getFileElem();
    }

    public abstract SpannableStringBuilder getSummary(float textSize, boolean needTxtGift);

    private void updateNoticeText(final ChatAdapter.ViewHolder holder) {

        if (notice != null && !notice.equals("")) {
            holder.rightDesc.setVisibility(View.VISIBLE);
            holder.rightDesc.setText(notice);
        } else {
            holder.rightDesc.setVisibility(View.GONE);
        }
    }


    public String getMsgId() {
        return message != null ? message.getMsgID() : "";
    }

    boolean applyRevokedState(ChatAdapter.ViewHolder holder) {
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED || ChatActivity.revokedMsgIds.contains(message.getMsgID())) {
            holder.rightPanel.setVisibility(View.GONE);
            holder.leftPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(getSummary(1, false));
            return true;
        }
        return false;
    }

    protected void resetItemViews(ChatAdapter.ViewHolder holder) {
        holder.riskWarn.setVisibility(View.GONE);
        holder.leaveMsgView.setVisibility(View.GONE);
        bindMessageLayout(holder).removeAllViews();
        bindMessageLayout(holder).setOnClickListener(null);
    }


    public RelativeLayout bindMessageLayout(final ChatAdapter.ViewHolder holder) {

        updateNoticeText(holder);
        holder.systemMessage.setVisibility(this.showTime ? View.VISIBLE : View.GONE);
        holder.systemMessage.setText(TimeUtils.formatDateTime(this.message.getTimestamp()));

        holder.downloadErrorLeft.setVisibility(View.INVISIBLE);
        holder.downloadErrorRight.setVisibility(View.INVISIBLE);

        holder.downloadErrorLeft.setOnClickListener(null);
        holder.downloadErrorRight.setOnClickListener(null);

        if (isSystemMessage()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.leaveMsgView.setVisibility(View.VISIBLE);
            return holder.leaveMsgView;
        }

        holder.leaveMsgView.setVisibility(View.GONE);
        holder.riskWarn.setVisibility(View.GONE);

        if (this.message.isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            return holder.rightMessage;
        } else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message.getGroupID())) {
                holder.senderText.setVisibility(View.VISIBLE);
                String nickNameOrSender = getNickNameOrSender(message);
                String aliasOrDefault = AliasManager.getInstance().getAliasOrDefault(message.getSender(), nickNameOrSender);
                holder.senderText.setText(aliasOrDefault);
            } else {
                holder.senderText.setVisibility(View.GONE);
            }

            return holder.leftMessage;
        }

    }


    public ImageView getAvatarView(ChatAdapter.ViewHolder holder) {
        if (this.message.isSelf()) {
            return holder.downloadErrorRight;
        } else {
            return holder.downloadErrorLeft;
        }
    }

    public String getGroupId() {
        if (this.message != null) {
            String groupId = this.message.getGroupID();
            return groupId != null ? this.message.getGroupID() : "";
        } else {
            return "";
        }
    }

    protected void collectElems(V2TIMElem elem, List<V2TIMElem> list) {
        if ((elem != null) && (list != null)) {
            list.add(elem);
        }
        if ((elem != null) && (elem.getNextElem() != null)) {
            collectElems(elem.getNextElem(), list);
        }
    }


    public V2TIMMessage getMessage() {
        return message;
    }

    public long getTimestamp() {
        return message != null ? message.getTimestamp() : 0;
    }

    public long getSeq() {
        return message != null ? message.getSeq() : -1;
    }

    public String getNickName2() {
        return message.getNickName() == null ? "" : message.getNickName();
    }

    public int getElemType() {
        return message != null ? message.getElemType() : 0;
    }

    String getRevokeText() {
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED || ChatActivity.revokedMsgIds.contains(message.getMsgID())) {
            StringBuilder revokeBuilder = new StringBuilder();
            V2TIMUserInfo revoker = message.getRevokerInfo();
            if (revoker == null && userFullInfo != null) {
                revoker = userFullInfo;
            }
            if (revoker != null) {
                String revokeId = revoker.getUserID();
                if (message.isSelf()) {
                    if (message.getSender().equals(revokeId)) {
                        revokeBuilder.append(ResourceHelper.getString(R.string.you));
                        revokeBuilder.append(ResourceHelper.getString(R.string.im_remoke_msg));
                    } else {
                        revokeBuilder.append(ResourceHelper.getString(R.string.im_owner_and_admin));
                        if (!TextUtils.isEmpty(revoker.getNickName())) {
                            revokeBuilder.append(StringCipher.decrypt(""));
                            revokeBuilder.append(revoker.getNickName());
                            revokeBuilder.append(StringCipher.decrypt(""));
                        }
                        revokeBuilder.append(ResourceHelper.getString(R.string.im_remoke_msg_you));

                    }

                } else {
                    if (message.getSender().equals(revokeId)) {
                        revokeBuilder.append(StringCipher.decrypt(""));
                        revokeBuilder.append(message.getNickName());
                        revokeBuilder.append(StringCipher.decrypt(""));
                        revokeBuilder.append(ResourceHelper.getString(R.string.im_remoke_msg));
                    } else {
                        if (String.valueOf(AppState.currentUser.getId()).equals(revokeId)) {
                            revokeBuilder.append(ResourceHelper.getString(R.string.you));
                            revokeBuilder.append(StringCipher.decrypt(""));
                            revokeBuilder.append(message.getNickName());
                            revokeBuilder.append(StringCipher.decrypt(""));
                        } else {
                            revokeBuilder.append(ResourceHelper.getString(R.string.im_owner_and_admin));
                            if (!TextUtils.isEmpty(revoker.getNickName())) {
                                revokeBuilder.append(StringCipher.decrypt(""));
                                revokeBuilder.append(revoker.getNickName());
                                revokeBuilder.append(StringCipher.decrypt(""));
                            }
                            revokeBuilder.append(ResourceHelper.getString(R.string.im_remoke_msg_other_member));
                        }
                    }
                }
            }


            if (TextUtils.isEmpty(revokeBuilder.toString())) {
                if (message.isSelf()) {
                    revokeBuilder.append(ResourceHelper.getString(R.string.you));
                } else {
                    if (!TextUtils.isEmpty(message.getNickName())) {
                        revokeBuilder.append(message.getNickName());
                    } else {
                        revokeBuilder.append(ResourceHelper.getString(R.string.him));
                    }
                }
                revokeBuilder.append(ResourceHelper.getString(R.string.im_remoke_msg));
            }
            return revokeBuilder.toString();
        }
        return null;
    }

    public String getSender() {
        return this.message.getSender() == null ? "" : this.message.getSender();
    }

    public int getStatus() {
        return message != null ? message.getStatus() : 2;
    }

    public boolean isSendFailed() {
        return this.message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
    }

    public boolean isSelf() {
        return this.message.isSelf();
    }

    public void deleteLocal() {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(this.message, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public void setNotice(String notice) {
        this.notice = notice;


    }

    public void onMessageChanged(V2TIMMessage msg) {

    }

    public void setUserFullInfo(V2TIMUserFullInfo v2TIMUserFullInfo) {
        this.userFullInfo = v2TIMUserFullInfo;
    }

    public abstract void bindContent(final ChatAdapter.ViewHolder holder, Context context, View.OnClickListener longOnClickListener);

    public void bindPaintContent(final PaintChatAdapter.PaintChatViewHolder holder, Context context, View.OnClickListener longOnClickListener, int pos, String nickNameStr) {

    }

    // The time header is shown for the first message or after a gap of more than 300 seconds.
    public void setShowTime(V2TIMMessage timMessage) {
        if (timMessage == null) {
            this.showTime = true;
        } else {
            this.showTime = (this.message.getTimestamp() - timMessage.getTimestamp() > 300);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void bindStatusView(final ChatAdapter.ViewHolder holder, View.OnClickListener onClickListener) {
        if (hideStatus) {
            holder.sendError.setVisibility(View.INVISIBLE);
            holder.sendError.setOnClickListener(null);
            holder.sendingProgress.setVisibility(View.VISIBLE);
        } else {
            switch (this.message.getStatus()) {
                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                    holder.sendError.setVisibility(View.INVISIBLE);
                    holder.sendError.setOnClickListener(null);
                    holder.sendingProgress.setVisibility(View.INVISIBLE);
                    break;

                case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                    holder.sendError.setVisibility(View.INVISIBLE);
                    holder.sendError.setOnClickListener(null);
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    break;

                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                    holder.sendError.setVisibility(View.VISIBLE);
                    holder.sendError.setOnClickListener(onClickListener);
                    holder.sendingProgress.setVisibility(View.INVISIBLE);
                    holder.leftPanel.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }

    public void bindPaintStatusView(final PaintChatAdapter.PaintChatViewHolder holder, View.OnClickListener onClickListener) {
        if (hideStatus) {
            holder.sendError.setVisibility(View.INVISIBLE);
            holder.sendError.setOnClickListener(null);
            holder.sending.setVisibility(View.VISIBLE);
        } else {
            switch (this.message.getStatus()) {
                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:
                    holder.sendError.setVisibility(View.INVISIBLE);
                    holder.sendError.setOnClickListener(null);
                    holder.sending.setVisibility(View.INVISIBLE);
                    break;

                case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                    holder.sendError.setVisibility(View.INVISIBLE);
                    holder.sendError.setOnClickListener(null);
                    holder.sending.setVisibility(View.VISIBLE);
                    break;

                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                    holder.sendError.setVisibility(View.VISIBLE);
                    holder.sendError.setOnClickListener(onClickListener);
                    holder.sending.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    }


    public String getDescription2() {
        return "";
    }

    public boolean isSystemMessage() {
        return false;
    }

    public ReplyPreviewBean getReplyPreview() {
        return null;
    }
}
