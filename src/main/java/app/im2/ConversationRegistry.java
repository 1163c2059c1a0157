package app.im2;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMTopicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.model.GroupSysMessage;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;

import app.state.AppState;

import app.event.BoolText;
import app.event.TextFlag;

import app.im.GroupHelper;
import app.im.ImInfoManager;

import app.chat.message.TextChatMessage;

import app.chat.util.ChatMessageManager;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

import app.log.Logger;

public class ConversationRegistry {

    private final String tag = ConversationRegistry.class.getSimpleName();

    public GroupSysMessage sysMessage;
    private int userId = -1;

    public static ArrayList<String> dismissedGroupIds = new ArrayList<>();

    private static volatile ConversationRegistry instance;

    private ConversationRegistry(){}

    public interface SystemTipListener {
        public void onAddSystemTipMessage(BaseChatMessage message);
    }

    private SystemTipListener tipListener;

    V2TIMGroupListener groupListener = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberEnter(groupID, memberList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群成员入群通知
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            super.onMemberLeave(groupID, member);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群成员离开通知
        }

        @Override
        public void onMemberInvited(String groupID, V2TIMGroupMemberInfo operator, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberInvited(groupID, operator, memberList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群成员被邀请通知
            dispatchIfMember(12, groupID, operator, memberList, null);
        }

        @Override
        public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            super.onMemberKicked(groupID, opUser, memberList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群成员被踢通知
            dispatchIfMember(4, groupID, opUser, memberList, null);
        }

        @Override
        public void onMemberInfoChanged(String groupID, List<V2TIMGroupMemberChangeInfo> v2TIMGroupMemberChangeInfoList) {
            super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群成员信息改变通知

            dispatchIfMember(16, groupID, null, null, v2TIMGroupMemberChangeInfoList);
        }

        @Override
        public void onGrantAdministrator(String groupID, V2TIMGroupMemberInfo operator, List<V2TIMGroupMemberInfo> memberList) {
            super.onGrantAdministrator(groupID, operator, memberList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + groupID); // group id
            dispatchIfMember(9, groupID, operator, memberList, null);

        }

        @Override
        public void onRevokeAdministrator(String groupID, V2TIMGroupMemberInfo operator, List<V2TIMGroupMemberInfo> memberList) {
            super.onRevokeAdministrator(groupID, operator, memberList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + groupID);
            dispatchIfMember(10, groupID, operator, memberList, null);
        }

        @Override
        public void onQuitFromGroup(String groupID) {
            super.onQuitFromGroup(groupID);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }

        @Override
        public void onReceiveJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
            super.onReceiveJoinApplication(groupID, member, opReason);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));

            dispatchEventWithText(1, groupID, member, null, null, opReason);

        }

        @Override
        public void onApplicationProcessed(String groupID, V2TIMGroupMemberInfo opUser, boolean isAccept, String opReason) {
            super.onApplicationProcessed(groupID, opUser, isAccept, opReason);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));

            dispatchGroupEvent(isAccept ? 2 : 3, groupID, opUser, null, null, opReason, isAccept);
        }

        @Override
        public void onGroupCreated(String groupID) {
            super.onGroupCreated(groupID);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            super.onGroupDismissed(groupID, opUser);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            ChatMessageManager.getInstance().clearUnread(null, groupID, null);
            dismissedGroupIds.add(groupID);
            EventBus.getDefault().post(new TextFlag(groupID, true));

            dispatchEvent(5, groupID, opUser, null, null);

        }

        @Override
        public void onGroupRecycled(String groupID, V2TIMGroupMemberInfo opUser) {
            super.onGroupRecycled(groupID, opUser);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            ChatMessageManager.getInstance().clearUnread(null, groupID, null);
            dismissedGroupIds.add(groupID);
            EventBus.getDefault().post(new TextFlag(groupID, true));

            dispatchEvent(11, groupID, opUser, null, null);
        }

        @Override
        public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            super.onGroupInfoChanged(groupID, changeInfos);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群基本资料变更通知
        }

        @Override
        public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
            super.onGroupAttributeChanged(groupID, groupAttributeMap);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群属性变更通知
        }

        @Override
        public void onTopicCreated(String groupID, String topicID) {
            super.onTopicCreated(groupID, topicID);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //新建群话题成功
        }

        @Override
        public void onTopicDeleted(String groupID, List<String> topicIDList) {
            super.onTopicDeleted(groupID, topicIDList);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群话题被删除
        }

        @Override
        public void onTopicInfoChanged(String groupID, V2TIMTopicInfo topicInfo) {
            super.onTopicInfoChanged(groupID, topicInfo);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
            //群话题信息变更通知
        }

        @Override
        public void onAllGroupMembersMuted(String groupID, boolean isMute) {
            super.onAllGroupMembersMuted(groupID, isMute);
            //群全员禁言
            EventBus.getDefault().post(new BoolText(isMute, groupID));
        }

        @Override
        public void onReceiveRESTCustomData(String groupID, final byte[] customData) {
            super.onReceiveRESTCustomData(groupID, customData);
            String string = new String(customData);
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + string);
            //收到RESTAPI下发的系统消息，作为系统提示消息交给监听者
            if (tipListener != null && !TextUtils.isEmpty(string)) {
                tipListener.onAddSystemTipMessage(new TextChatMessage(V2TIMManager.getMessageManager().createTextMessage(TextUtils.isEmpty(string) ? " " : string)));
            }
        }
    };

    private void dispatchGroupEvent(final int type, String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> userList,
                               List<V2TIMGroupMemberChangeInfo> changeList, final String message, final boolean accept) {
        ImInfoManager.getInstance().fetchGroupInfo(groupId, new ImInfoManager.GroupInfoCallback() {

            @Override
            public void onResult(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults, int code, String desc) {
                if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                    V2TIMGroupInfoResult groupInfoResult = v2TIMGroupInfoResults.get(0);
                    V2TIMGroupInfo groupInfo = groupInfoResult.getGroupInfo();
                    if (GroupHelper.GroupConfig.keyThird.equals(groupInfo.getGroupType())) {
                        if (type == 1) {
                            if (!TextUtils.isEmpty(opUser.getUserID())) {
                                if (!sysMessage.getApplyJoinUsers().contains(opUser.getUserID())) {
                                    sysMessage.setUnreadCountCust(sysMessage.getUnreadCount() + 1);
                                    sysMessage.getApplyJoinUsers().add(opUser.getUserID());
                                }
                            }

                        }
                        else {
                            GroupSysMessage.GroupSysMessageItem item = new GroupSysMessage.GroupSysMessageItem();
                            sysMessage.getItems().add(item);
                            sysMessage.setChanged(true);
                            sysMessage.setUnreadCountCust(sysMessage.getUnreadCount() + 1);
                            item.setType(type);
                            item.setOptUserId(opUser.getUserID());
                            item.setGroupId(groupId);
                            item.setGroupFaceUrl(groupInfo.getFaceUrl());
                            item.setGroupName(groupInfo.getGroupName());
                            item.setTime(System.currentTimeMillis());

                            while (sysMessage.getItems().size() > 50) {
                                sysMessage.getItems().remove(0);
                            }
                        }

                    }
                }
            }
        });
    }

    public static ConversationRegistry getInstance() {

        if (instance == null) {
            synchronized (ConversationRegistry.class) {
                if (instance == null) {
                    instance = new ConversationRegistry();
                }
            }
        }
        return instance;
    }

    private void dispatchEvent(final int type, String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> userList, List<V2TIMGroupMemberChangeInfo> changeList) {
        dispatchGroupEvent(type, groupId, opUser, userList, changeList, null, false);
    }

    private void dispatchEventWithText(final int type, String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> userList, List<V2TIMGroupMemberChangeInfo> changeList, final String message) {
        dispatchGroupEvent(type, groupId, opUser, userList, changeList, message, false);
    }

    // Only handles the event when the current user is among the affected members
    private void dispatchIfMember(final int type, String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> userList, List<V2TIMGroupMemberChangeInfo> changeList) {
        if (userList == null || userList.size() <= 0)
            return;
        boolean isSelf = false;
        for (V2TIMGroupMemberInfo item : userList) {
            if (item != null && item.getUserID() != null) {
                if (item.getUserID().equals(String.valueOf(AppState.currentUser.getId()))) {
                    isSelf = true;
                    break;
                }
            }
        }
        if (isSelf) {

            if (type == 4) {
                dismissedGroupIds.add(groupId);
                EventBus.getDefault().post(new TextFlag(groupId, false));
            }
            dispatchEvent(type, groupId, opUser, userList, changeList);
        }

    }

    private void loadForUser(int tioIdInt) {
        if (sysMessage != null) {
            save();
        }
        userId = tioIdInt;
        sysMessage = JsonUtils.readJson(FileHelper.getGroupSysMessageFile(String.valueOf(userId)), GroupSysMessage.class);
        if (sysMessage == null)
            sysMessage = new GroupSysMessage();

        if (sysMessage.getItems() == null) {
            sysMessage.setItems(new ArrayList<>());
        }

        if (sysMessage.getApplyJoinUsers() == null) {
            sysMessage.setApplyJoinUsers(new ArrayList<>());
        }

        sysMessage.setChanged(false);
    }

    public void start() {

        V2TIMManager.getInstance().addGroupListener(groupListener);


        int selfUserId = AppState.currentUser.getId();
        loadForUser(selfUserId);
    }

    public void setTipListener(SystemTipListener tipListener) {
        this.tipListener = tipListener;
    }

    public void save() {
        if (sysMessage != null && sysMessage.isChanged()) {
            JsonUtils.writeJson(FileHelper.getGroupSysMessageFile(String.valueOf(userId)), sysMessage);
            sysMessage.setChanged(false);
        }
    }
}
