package app.chat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import app.crypto.StringCipher;
import app.state.AppSession;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.ChatAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.paint.adapter.PaintChatAdapter;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;

public class GroupTipsSummary extends BaseChatMessage {

    private V2TIMGroupTipsElem tipsElem;

    public GroupTipsSummary(V2TIMMessage v2TIMMessage) {
        message = v2TIMMessage;
        if (v2TIMMessage != null)
            tipsElem = v2TIMMessage.getGroupTipsElem();
    }

    private String memberName(V2TIMGroupMemberInfo member) {
        return member.getNickName();
    }

    @Override
    public SpannableStringBuilder getSummary(float fontSize, boolean showPortrait) {
        String content = "";

        try {
            if (tipsElem != null) {
                switch (tipsElem.getType()) {
                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_JOIN: { // 加群
                        StringBuilder joinBuilder = new StringBuilder();
                        if (tipsElem.getMemberList() != null) {
                            for (V2TIMGroupMemberInfo member : tipsElem.getMemberList()) {
                                joinBuilder.append(memberName(member)).append(" ");
                            }
                        }
                        joinBuilder.append(ResourceHelper.getString(R.string.summary_group_mem_add));
                        content = joinBuilder.toString();
                        break;
                    }
                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT: { // 退群
                        content = tipsElem.getOpMember().getNickName() + " " +
                                ResourceHelper.getString(R.string.summary_group_mem_quit);
                        break;
                    }

                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED: { // 踢出群
                        V2TIMGroupMemberInfo opMember = tipsElem.getOpMember();
                        String opName = opMember != null ? opMember.getNickName() : "";
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < tipsElem.getMemberList().size(); i++) {
                            if (tipsElem.getMemberList().get(i) != null) {
                                stringBuffer.append(tipsElem.getMemberList().get(i).getNickName());
                                stringBuffer.append(StringCipher.decrypt(""));
                            }
                        }
                        int len = stringBuffer.length();
                        if (len > 0) {
                            stringBuffer.deleteCharAt(len - 1);
                        }
                        content = opName + StringCipher.decrypt("") + stringBuffer.toString() + StringCipher.decrypt("") +
                                ResourceHelper.getString(R.string.summary_group_mem_kick);
                        break;
                    }
                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN:
                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN: {
                        StringBuilder adminBuilder = new StringBuilder();

                        if (tipsElem.getMemberList() != null && tipsElem.getMemberList().size() > 0) {
                            for (int i = 0; i < tipsElem.getMemberList().size(); i++) {
                                adminBuilder.append(StringCipher.decrypt("")).append(tipsElem.getMemberList().get(i).getNickName()).append(StringCipher.decrypt(""))
                                        .append(StringCipher.decrypt(""));
                            }
                            int len = adminBuilder.length();
                            if (len > 0) {
                                adminBuilder.deleteCharAt(len - 1);
                            }
                            if (tipsElem.getType() == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN) {
                                // 设置管理员
                                adminBuilder.append(ResourceHelper.getString(R.string.summary_group_set_admin_change));
                            } else {
                                // 取消管理员
                                adminBuilder.append(ResourceHelper.getString(R.string.summary_group_unset_admin_change));
                            }
                            content = adminBuilder.toString();
                        } else {
                            content = ResourceHelper.getString(R.string.summary_group_admin_change);
                        }
                        break;
                    }
                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE: { //群资料变更
                        V2TIMGroupMemberInfo opMember = tipsElem.getOpMember();
                        List<V2TIMGroupChangeInfo> changeInfo = tipsElem.getGroupChangeInfoList();

                        if (changeInfo != null && changeInfo.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(StringCipher.decrypt(""))
                                    .append(opMember.getNickName())
                                    .append(StringCipher.decrypt(""));

                            for (int i = 0; i < changeInfo.size(); i++) {
                                V2TIMGroupChangeInfo info = changeInfo.get(i);
                                switch (info.getType()) {
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME:
                                        sb.append(StringCipher.decrypt("")).append(info.getValue()).append(StringCipher.decrypt(""))
                                                .append(StringCipher.decrypt(""));
                                        break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION:
                                        if (!TextUtils.isEmpty(info.getValue())) {
                                            sb.append(StringCipher.decrypt("")).append(info.getValue()).append(StringCipher.decrypt(""))
                                                    .append(StringCipher.decrypt(""));
                                        } else {
                                            sb.append(StringCipher.decrypt(""));
                                        }
                                        break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL:
                                        if (!TextUtils.isEmpty(info.getValue())) {
                                            sb.append(StringCipher.decrypt("")).append(StringCipher.decrypt(""));
                                        } else {
                                            sb.append(StringCipher.decrypt(""));
                                        }
                                        break;
                                    case V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_SHUT_UP_ALL:
                                        sb.setLength(0); //删除全部内容
                                        sb.append(StringCipher.decrypt("")).append(opMember.getNickName()).append(StringCipher.decrypt("")).append(opMember.getUserID())
                                                .append(StringCipher.decrypt("")).append(info.getBoolValue() ? StringCipher.decrypt("") : StringCipher.decrypt(""))
                                                .append(StringCipher.decrypt("")).append(StringCipher.decrypt(""));
                                        break;
                                    default: // 其他变更
                                        break;
                                }
                            }
                            content = sb.toString();

                            if (content.length() > 0 && content.endsWith(StringCipher.decrypt("")))
                                content = content.substring(0, content.length() - 1);
                            else
                                content = ResourceHelper.getString(R.string.summary_group_info_change);
                        }
                        break;
                    }
                    case V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE: //群成员信息变更
                        StringBuilder nameBuilder = new StringBuilder();

                        if (tipsElem.getMemberList() != null) {
                            for (V2TIMGroupMemberInfo member : tipsElem.getMemberList()) {
                                if (String.valueOf(AppSession.currentUser.getId()).equals(member.getUserID())) {
                                    nameBuilder.append(StringCipher.decrypt(""));
                                } else {
                                    nameBuilder.append(memberName(member));
                                }
                                nameBuilder.append(StringCipher.decrypt(""));
                            }
                        }
                        if (nameBuilder.toString().endsWith(StringCipher.decrypt(""))) {
                            CharSequence charSequence = nameBuilder.subSequence(0, nameBuilder.length() - 1);
                            nameBuilder = new StringBuilder(charSequence);
                            nameBuilder.append(" ");
                        }
                        long muteTime = -10L;
                        List<V2TIMGroupMemberChangeInfo> changeInfos = tipsElem.getMemberChangeInfoList();

                        if (changeInfos != null && changeInfos.size() > 0) {
                            muteTime = changeInfos.get(0).getMuteTime();
                        }
                        if (muteTime >= 0) {
                            content = nameBuilder
                                    + (muteTime > 0 ? ResourceHelper.getString(R.string.muted) : ResourceHelper.getString(R.string.unmuted));
                        } else {
                            content = nameBuilder + ResourceHelper.getString(R.string.summary_group_mem_modify);
                        }
                        break;
                    default: //其他类型不处理
                        break;
                }
            }
        } catch (Exception e) {

        }
        return new SpannableStringBuilder(content);
    }

    @Override
    public void bindPaintContent(PaintChatAdapter.PaintChatViewHolder holder, Context context, View.OnClickListener listener, int position, String id) {
        holder.text.setTextColor(ThemeHelper.getAccentColor(context));
        holder.text.setText(getSummary(1, false));
        holder.voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void bindContent(ChatAdapter.ViewHolder holder, Context context, View.OnClickListener listener) {
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.leaveMsgView.setVisibility(View.GONE);
        holder.riskWarn.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(getSummary(1f, false));
    }
}
