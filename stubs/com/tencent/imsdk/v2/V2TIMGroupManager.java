// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0x00;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 0x01;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 0x02;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 0x04;

    private static final int PAGE = 100;

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (LocalImServer.Group g : LocalImServer.groups.values()) {
                if (g.members.containsKey(me)) {
                    list.add(LocalImServer.groupInfoFor(g, me));
                }
            }
        }
        LocalImServer.ok(callback, list);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            if (me == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : groupIDList) {
                LocalImServer.Group g = LocalImServer.groups.get(id);
                if (g == null) {
                    V2TIMGroupInfo none = new V2TIMGroupInfo();
                    none.groupID = id;
                    list.add(new V2TIMGroupInfoResult(LocalImServer.ERR_GROUP_NOT_FOUND, "group not found", none));
                } else {
                    list.add(new V2TIMGroupInfoResult(0, "", LocalImServer.groupInfoFor(g, me)));
                }
            }
        }
        LocalImServer.ok(callback, list);
    }

    /** Changes what the info sets (name, introduction, notification, face, join rule, all-muted); managers only. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            LocalImServer.Group g = LocalImServer.groups.get(info.groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!LocalImServer.isManager(g, me)) {
                LocalImServer.fail(callback, LocalImServer.ERR_NO_PERMISSION, "only the owner or an admin may change the group");
                return;
            }
            V2TIMGroupInfo s = g.info;
            V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE, s.groupID, LocalImServer.memberInfo(g, me));
            if ((info.changed & 1) != 0) {
                s.groupName = info.groupName;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, info.groupName, false));
            }
            if ((info.changed & 2) != 0) {
                s.introduction = info.introduction;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_INTRODUCTION, info.introduction, false));
            }
            if ((info.changed & 4) != 0) {
                s.notification = info.notification;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, info.notification, false));
            }
            if ((info.changed & 8) != 0) {
                s.faceUrl = info.faceUrl;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_FACE_URL, info.faceUrl, false));
            }
            if ((info.changed & 16) != 0) {
                s.groupAddOpt = info.groupAddOpt;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_GROUP_ADD_OPT, String.valueOf(info.groupAddOpt), false));
            }
            if ((info.changed & 32) != 0) {
                s.allMuted = info.allMuted;
                tips.groupChangeInfoList.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_SHUT_UP_ALL, "", info.allMuted));
            }
            info.changed = 0;
            for (V2TIMConversation c : conversationsOf(g)) {
                c.showName = s.groupName;
                c.faceUrl = s.faceUrl;
            }
            if (!tips.groupChangeInfoList.isEmpty()) {
                LocalImServer.sendTips(g, me, tips);
                List<V2TIMGroupChangeInfo> changes = new ArrayList<>(tips.groupChangeInfoList);
                LocalImServer.notifyGroup(g, l -> l.onGroupInfoChanged(s.groupID, changes));
            }
        }
        LocalImServer.ok(callback);
    }

    private static List<V2TIMConversation> conversationsOf(LocalImServer.Group g) {
        List<V2TIMConversation> list = new ArrayList<>();
        for (String member : g.members.keySet()) {
            V2TIMConversation c = LocalImServer.conversation(member, LocalImServer.groupConv(g.info.groupID), false);
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    /** Mutes (or frees) everyone but the owner and admins. */
    public void muteAllGroupMembers(String groupID, boolean isMute, V2TIMCallback callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.groupID = groupID;
        info.setAllMuted(isMute);
        setGroupInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                synchronized (LocalImServer.class) {
                    LocalImServer.Group g = LocalImServer.groups.get(groupID);
                    if (g != null) {
                        LocalImServer.notifyGroup(g, l -> l.onAllGroupMembersMuted(groupID, isMute));
                    }
                }
                if (callback != null) {
                    callback.onSuccess();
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

    /** Members by role filter, a page at a time; nextSeq 0 starts and is 0 again on the last page. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        List<V2TIMGroupMemberFullInfo> page = new ArrayList<>();
        long next;
        synchronized (LocalImServer.class) {
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (LocalImServer.loginUser == null || !g.members.containsKey(LocalImServer.loginUser)) {
                LocalImServer.fail(callback, LocalImServer.ERR_NOT_MEMBER, "not a member");
                return;
            }
            List<V2TIMGroupMemberFullInfo> all = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : g.members.values()) {
                boolean owner = m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
                boolean admin = m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
                if (filter == V2TIM_GROUP_MEMBER_FILTER_ALL
                        || ((filter & V2TIM_GROUP_MEMBER_FILTER_OWNER) != 0 && owner)
                        || ((filter & V2TIM_GROUP_MEMBER_FILTER_ADMIN) != 0 && admin)
                        || ((filter & V2TIM_GROUP_MEMBER_FILTER_COMMON) != 0 && !owner && !admin)) {
                    all.add(m.copy());
                }
            }
            int from = (int) Math.max(0, nextSeq);
            int to = Math.min(all.size(), from + PAGE);
            if (from < to) {
                page.addAll(all.subList(from, to));
            }
            next = to >= all.size() ? 0 : to;
        }
        LocalImServer.ok(callback, new V2TIMGroupMemberInfoResult(next, page));
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        synchronized (LocalImServer.class) {
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            for (String id : memberList) {
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                if (m != null) {
                    list.add(m.copy());
                }
            }
        }
        LocalImServer.ok(callback, list);
    }

    /** Makes a member admin or member again; the owner only. */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (me == null || !me.equals(g.info.owner)) {
                LocalImServer.fail(callback, LocalImServer.ERR_NO_PERMISSION, "only the owner may set admins");
                return;
            }
            V2TIMGroupMemberFullInfo m = g.members.get(userID);
            if (m == null || userID.equals(g.info.owner)
                    || (role != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN && role != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER)) {
                LocalImServer.fail(callback, LocalImServer.ERR_INVALID, "not a member whose role can change");
                return;
            }
            if (m.role != role) {
                m.role = role;
                boolean admin = role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN;
                V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(admin ? V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN
                        : V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN, groupID, LocalImServer.memberInfo(g, me));
                tips.memberList.add(m.copy());
                LocalImServer.sendTips(g, me, tips);
                List<V2TIMGroupMemberInfo> changed = new ArrayList<>(tips.memberList);
                LocalImServer.notifyGroup(g, l -> {
                    if (admin) {
                        l.onGrantAdministrator(groupID, tips.opMember, changed);
                    } else {
                        l.onRevokeAdministrator(groupID, tips.opMember, changed);
                    }
                });
            }
        }
        LocalImServer.ok(callback);
    }


    /** Removes members; the owner removes anyone, an admin only plain members. */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        synchronized (LocalImServer.class) {
            String me = LocalImServer.loginUser;
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            if (!LocalImServer.isManager(g, me)) {
                LocalImServer.fail(callback, LocalImServer.ERR_NO_PERMISSION, "no permission");
                return;
            }
            V2TIMGroupTipsElem tips = new V2TIMGroupTipsElem(V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED, groupID, LocalImServer.memberInfo(g, me));
            for (String id : memberList) {
                V2TIMGroupMemberFullInfo m = g.members.get(id);
                if (m == null) {
                    results.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID));
                } else if (LocalImServer.role(g, me) <= m.role) {
                    results.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
                } else {
                    tips.memberList.add(m.copy());
                    results.add(new V2TIMGroupMemberOperationResult(id, V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC));
                }
            }
            if (!tips.memberList.isEmpty()) {
                for (V2TIMGroupMemberInfo gone : tips.memberList) {
                    g.members.remove(gone.userID);
                }
                g.info.memberCount = g.members.size();
                LocalImServer.sendTips(g, me, tips);
                List<V2TIMGroupMemberInfo> kicked = new ArrayList<>(tips.memberList);
                LocalImServer.notifyGroup(g, l -> l.onMemberKicked(groupID, tips.opMember, kicked));
            }
        }
        LocalImServer.ok(callback, results);
    }

    public void getGroupAttributes(String groupID, List<String> keys, V2TIMValueCallback<Map<String, String>> callback) {
        Map<String, String> result = new HashMap<>();
        synchronized (LocalImServer.class) {
            LocalImServer.Group g = LocalImServer.groups.get(groupID);
            if (g == null) {
                LocalImServer.fail(callback, LocalImServer.ERR_GROUP_NOT_FOUND, "group not found");
                return;
            }
            for (Map.Entry<String, String> e : g.attributes.entrySet()) {
                if (keys == null || keys.isEmpty() || keys.contains(e.getKey())) {
                    result.put(e.getKey(), e.getValue());
                }
            }
        }
        LocalImServer.ok(callback, result);
    }



}
