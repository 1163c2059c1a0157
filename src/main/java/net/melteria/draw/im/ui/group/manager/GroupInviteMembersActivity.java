package net.melteria.draw.im.ui.group.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import app.api.GroupApi;
import app.api.UserApi;
import app.chat.util.ChatMessageManager;
import app.crypto.StringCipher;
import theme.DrawableFactory;
import theme.ThemeUtils;
import util.common.DensityUtil;
import app.im.ImGroupHelper;
import app.im.LoginManager;
import app.chat.message.GroupMemberHolder;
import app.collect.UserActions;
import app.database.ApiClient;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.InviteGroupMemberSearchActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.im.adapter.GroupInviteMembersAdapter;
import net.melteria.draw.im.model.BaseChatMessage;
import net.melteria.draw.im.model.GroupShareMessage;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.im.model.ShareBaseColorsMessage;
import net.melteria.draw.im.model.TextMessageContent;
import net.melteria.draw.im.view.InviteToGroupDialog;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.model.BaseColorsShareData;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.net.bean.GroupShareExtra;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import app.state.AppSession;


public class GroupInviteMembersActivity extends BaseActivity {

    private TopBar topBarView;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView memberRecycler;
    private NoDataAndErrorDataView emptyView;
    private View searchLayout;
    private GroupInviteMembersAdapter adapter;

    private BaseColorModel colorModel;
    private PtwGroupDetailInfoModel groupDetailInfo;
    private boolean showAdminMembers;
    private boolean sendMode;
    private int page = 1;
    private final int pageSize = 20;
    private boolean loading = false;

    private int CURRENT_MODE;
    // Fans list: invite to the group, or send a color card
    private static final int MODE_GROUP = 1001;
    private static final int MODE_KICK_MEMBER = 1002;
    private static final int MODE_ADD_ADMIN = 1003;
    private static final int MODE_REMOVE_ADMIN = 1004;
    private long nextSeq;
    private InviteToGroupDialog inviteDialog;
    private ProgressDialog progressDialog;
    private boolean hasError;

    ArrayList<String> selectedUserIds = new ArrayList<>();
    ArrayList<BaseUser> selectedUsers = new ArrayList<>();
    private int selectedIndex = -1;
    private boolean membersLoaded;
    private List<V2TIMGroupMemberFullInfo> loadedMembers = new ArrayList<>();

    public GroupInviteMembersActivity() {
        nextSeq = 0;
        hasError = false;
        membersLoaded = false;
        loadedMembers = new ArrayList<>();
    }

    private BaseChatMessage buildColorMessage() {
        BaseColorsShareData data = new BaseColorsShareData();
        data.setCardID(colorModel.getCardID());
        data.setTitle(colorModel.getTitle());
        data.setColors(colorModel.getLongColors());
        return new ShareBaseColorsMessage(data);
    }

    private void checkAdminLimit() {
        Integer maxAdminCount = 20;
        int existingCount = loadedMembers.size();
        if (existingCount >= maxAdminCount) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.group_admin_max_count), maxAdminCount));
            return;
        }
        int canAddCount = maxAdminCount - existingCount;
        if (existingCount + selectedUserIds.size() > maxAdminCount) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            new CommonDialog.Builder(mActivity)
                    .setMessage(String.format(ResourceHelper.getString(R.string.group_admin_max_count_and_add),
                            maxAdminCount, canAddCount))
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (progressDialog != null) {
                                progressDialog.setMessage(ResourceHelper.getString(R.string.group_setting_admin));
                                progressDialog.show();
                            }
                            List<String> adminIds = new ArrayList<>(selectedUserIds.subList(0, canAddCount));
                            selectedUserIds.clear();
                            selectedUserIds.addAll(adminIds);
                            promoteNextAdmin();
                        }
                    }).create().show();
            return;
        }
        promoteNextAdmin();
    }
    public static void startForShare(Context context, int currentMode, boolean sendMode, BaseColorModel colorModel) {
        Intent intent = new Intent(context, GroupInviteMembersActivity.class);
        intent.putExtra(StringCipher.decrypt(""), currentMode);
        intent.putExtra(StringCipher.decrypt(""), sendMode);
        intent.putExtra(StringCipher.decrypt(""), colorModel);
        context.startActivity(intent);
    }
    private void loadMembers(int filter) {
        V2TIMManager.getGroupManager().getGroupMemberList(
                groupDetailInfo.getName(),
                filter,
                nextSeq,
                new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                        if (v2TIMGroupMemberInfoResult != null) {
                            nextSeq = v2TIMGroupMemberInfoResult.getNextSeq();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (v2TIMGroupMemberInfoResult.getNextSeq() == 0) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            List<V2TIMGroupMemberFullInfo> members = v2TIMGroupMemberInfoResult.getMemberInfoList();
                            if (CURRENT_MODE == MODE_KICK_MEMBER) {
                                List<V2TIMGroupMemberFullInfo> rejectlists = new ArrayList<>();
                                for (V2TIMGroupMemberFullInfo f : members) {
                                    boolean isRej = String.valueOf(AppSession.currentUser.getId()).equals(f.getUserID())
                                            || V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER == f.getRole()
                                            || (!showAdminMembers && V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN == f.getRole());
                                    if (isRej) rejectlists.add(f);
                                }
                                members.removeAll(rejectlists);
                            }
                            adapter.addGroupMembers(members);
                        }
                    }
                    @Override
                    public void onError(int code, String message) {
                        ToastHelper.showWithType(message, ToastHelper.ToastType.ERROR);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        refreshLayout.setNoMoreData(true);
                    }
                }
        );
    }

    private BaseChatMessage buildGroupMessage() {
        GroupShareExtra extra = new GroupShareExtra.Builder()
                .groupId(groupDetailInfo.getName())
                .groupName(groupDetailInfo.getAvatar())
                .groupType(groupDetailInfo.getDescription())
                .build();
        return new GroupShareMessage(extra);
    }

    public static void start(Activity activity, PtwGroupDetailInfoModel groupDetailInfo,
                                            int currentMode, int REQUEST_CODE_MEMBER_RESULT) {
        Intent intent = new Intent(activity, GroupInviteMembersActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupDetailInfo);
        intent.putExtra(StringCipher.decrypt(""), currentMode);
        activity.startActivityForResult(intent, REQUEST_CODE_MEMBER_RESULT);
    }

    public static void start(Activity activity, PtwGroupDetailInfoModel groupDetailInfo,
                                           int currentMode, boolean showAdminMembers, int REQUEST_CODE_MEMBER_RESULT) {
        Intent intent = new Intent(activity, GroupInviteMembersActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupDetailInfo);
        intent.putExtra(StringCipher.decrypt(""), currentMode);
        intent.putExtra(StringCipher.decrypt(""), showAdminMembers);
        activity.startActivityForResult(intent, REQUEST_CODE_MEMBER_RESULT);
    }

    private void retry() {
        refreshData();
    }

    // Loads every admin page by page into loadedMembers
    private void loadAllMembers(long cursor, V2TIMCallback onDone) {
        if (cursor == 0) {
            loadedMembers.clear();
        }
        ImGroupHelper.getInstance().getGroupMembers(groupDetailInfo.getName(), V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN, cursor,
                new ImGroupHelper.MemberListCallback() {
                    @Override
                    public void onError(int code, String error) {
                        if (onDone != null) {
                            onDone.onError(code, error);
                        }
                    }

                    @Override
                    public void onSuccess(long nextCursor, List<V2TIMGroupMemberFullInfo> members) {
                        loadedMembers.addAll(members);
                        if (nextCursor != 0) {
                            loadAllMembers(nextCursor, onDone);
                        } else if (onDone != null) {
                            onDone.onSuccess();
                        }
                    }
                });
    }

    private boolean isRoleMode() {
        return CURRENT_MODE == MODE_KICK_MEMBER
                || CURRENT_MODE == MODE_ADD_ADMIN
                || CURRENT_MODE == MODE_REMOVE_ADMIN;
    }

    private void loginIm() {
        LoginManager.getInstance().login(new LoginManager.LoginCallback() {
            @Override
            public void onStart() {
                showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.loading));
            }

            @Override
            public void onFailure(String msg) {
                dismissBaseLoadingDialog();
            }

            @Override
            public void onLoginSuccess() {
                dismissBaseLoadingDialog();
                sendColorMessages();
            }
        });
    }

    private void onConfirm() {
        selectedUserIds.clear();
        selectedUsers.clear();
        selectedIndex = -1;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            GroupMemberHolder vh = adapter.getItems().get(i);
            if (vh.isSelected()) {
                String userId = "";
                if (vh.getUser() != null) {
                    userId = String.valueOf(vh.getUser().getId());
                    if (!selectedUsers.contains(vh.getUser())) {
                        selectedUsers.add(vh.getUser());
                    }
                } else if (vh.getMemberInfo() != null) {
                    userId = vh.getMemberInfo().getUserID();
                }
                if (!selectedUserIds.contains(userId)) {
                    selectedUserIds.add(userId);
                }
            }
        }
        if (selectedUserIds.size() == 0 && selectedUsers.size() == 0) {
            ToastHelper.showWithType(ResourceHelper.getString(R.string.group_no_selected_member),
                    ToastHelper.ToastType.WARNING);
            return;
        }
        if (CURRENT_MODE == MODE_GROUP) {
            if (sendMode) {
                checkImLoginThenSend();
            } else {
                showInviteDialog();
            }
        } else if (CURRENT_MODE == MODE_KICK_MEMBER) {
            new CommonDialog.Builder(this)
                    .setThemeCancelColor(true)
                    .setMessageGravity(Gravity.CENTER)
                    .setMessage(StringCipher.decrypt(""))
                    .setSureButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (progressDialog != null) {
                                progressDialog.setMessage(ResourceHelper.getString(R.string.group_setting_admin));
                                progressDialog.show();
                            }
                            kickMembers();
                        }
                    })
                    .setCancelButton(StringCipher.decrypt(""), (View.OnClickListener) null)
                    .create().show();
        } else if (CURRENT_MODE == MODE_ADD_ADMIN) {
            if (progressDialog != null) {
                progressDialog.setMessage(ResourceHelper.getString(R.string.group_setting_admin));
                progressDialog.show();
            }
            if (membersLoaded) {
                checkAdminLimit();
            } else {
                loadAllMembers(0, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        checkAdminLimit();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastHelper.show(StringCipher.decrypt(""));
                    }
                });
            }
        } else if (CURRENT_MODE == MODE_REMOVE_ADMIN) {
            new CommonDialog.Builder(this)
                    .setThemeCancelColor(true)
                    .setMessageGravity(Gravity.CENTER)
                    .setMessage(StringCipher.decrypt(""))
                    .setSureButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (progressDialog != null) {
                                progressDialog.setMessage(ResourceHelper.getString(R.string.group_setting_admin));
                                progressDialog.show();
                            }
                            demoteNextAdmin();
                        }
                    })
                    .setCancelButton(StringCipher.decrypt(""), (View.OnClickListener) null)
                    .create().show();
        }
    }

    private void sendShareMessage(V2TIMMessage baseChatMessage, String note) {
        selectedIndex++;
        if (selectedIndex < selectedUsers.size()) {
            ChatMessageManager.getInstance().sendMessage2(baseChatMessage, false,
                    String.valueOf(selectedUsers.get(selectedIndex).getId()), null, false,
                    new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            if (!TextUtils.isEmpty(note)) {
                                TextMessageContent textMessageContent = new TextMessageContent(note);
                                sendWithNote(v2TIMMessage, note, textMessageContent);
                                return;
                            }
                            sendShareMessage(v2TIMMessage, note);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            hasError = true;
                            sendShareMessage(baseChatMessage, note);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            dismissBaseLoadingDialog();
            finishWithResult(null);
        }
    }

    private void promoteNextAdmin() {
        selectedIndex++;
        if (selectedIndex < selectedUserIds.size()) {
            String uid = selectedUserIds.get(selectedIndex);
            V2TIMManager.getGroupManager().setGroupMemberRole(groupDetailInfo.getName(), uid,
                    V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            promoteNextAdmin();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            hasError = true;
                            promoteNextAdmin();
                        }
                    });
        } else {
            loadAllMembers(0, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    List<Integer> ids = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo m : loadedMembers) {
                        if (m != null && !TextUtils.isEmpty(m.getUserID())) {
                            try { ids.add(Integer.valueOf(m.getUserID())); } catch (NumberFormatException ignore) {}
                        }
                    }
                    ApiClient.getInstance().create(GroupApi.class)
                            .updateAdmins(AppSession.currentUser.getId(), groupDetailInfo.getName(), ids)
                            .enqueue(new ApiCallback<ResultBase>() {
                                @Override
                                public void onFailure(ApiCall<ResultBase> call, Throwable t) { }

                                @Override
                                public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) { }
                            });
                }

                @Override
                public void onError(int code, String desc) {
                    ToastHelper.show(String.format(ResourceHelper.getString(R.string.load_fail_with_reason),
                            StringCipher.decrypt("") + code + StringCipher.decrypt("") + desc));
                }
            });
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finishWithResult(null);
        }
    }

    private void showInviteDialog() {
        inviteDialog = new InviteToGroupDialog(this, groupDetailInfo, selectedUsers,
                new InviteToGroupDialog.InviteCallback() {
                    @Override
                    public void onCancel() {
                        inviteDialog.dismiss();
                    }

                    @Override
                    public void onSend(String note) {
                        inviteDialog.dismiss();
                        BaseChatMessage info = buildGroupMessage();
                        showBaseLoadingDialog(false, true, ResourceHelper.getString(R.string.group_inviteing));
                        selectedIndex = -1;
                        sendGroupShareMessage(info.getMessage(), note);
                        inviteDialog.dismiss();
                    }
                });
        inviteDialog.show();
    }

    private void kickMembers() {
        V2TIMManager.getGroupManager().kickGroupMember(groupDetailInfo.getName(),
                selectedUserIds, null, new V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupMemberOperationResult> v2TIMGroupMemberOperationResults) {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra(StringCipher.decrypt(""), v2TIMGroupMemberOperationResults.size());
                        finishWithResult(intent);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        progressDialog.dismiss();
                        ToastHelper.showWithType(desc, ToastHelper.ToastType.ERROR);
                    }
                });
    }

    private void finishWithResult(Intent intent) {
        if (hasError) {
            ToastHelper.showWithType(ResourceHelper.getString(R.string.group_has_error),
                    ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.showWithType(ResourceHelper.getString(R.string.operation_success),
                    ToastHelper.ToastType.SUCCESS);
        }
        if (intent != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void sendColorMessages() {
        if (colorModel == null) {
            ToastHelper.showResWithType(R.string.send_base_color_error, ToastHelper.ToastType.ERROR);
            return;
        }
        inviteDialog = new InviteToGroupDialog(this, 2002, colorModel, selectedUsers,
                new InviteToGroupDialog.InviteCallback() {
                    @Override
                    public void onCancel() {
                        inviteDialog.dismiss();
                    }

                    @Override
                    public void onSend(String note) {
                        inviteDialog.dismiss();
                        BaseChatMessage info = buildColorMessage();
                        showBaseLoadingDialog(false, true, ResourceHelper.getString(R.string.sending));
                        selectedIndex = -1;
                        sendShareMessage(info.getMessage(), note);
                        inviteDialog.dismiss();
                    }
                });
        inviteDialog.show();
    }

    private void loadFans() {
        ApiClient.getInstance().create(UserApi.class)
                .getFans(AppSession.currentUser.getId(), AppSession.currentUser.getId(), page, pageSize)
                .enqueue(new ApiCallback<UserListResult>() {
                    @Override
                    public void onFailure(ApiCall<UserListResult> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        memberRecycler.setError();
                        loading = false;
                    }

                    @Override
                    public void onResponse(ApiCall<UserListResult> call, Response<UserListResult> response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            UserListResult result = response.body();
                            if (result != null) {
                                if (page == 1) {
                                    if (result.getUsers() == null || result.getUsers().size() == 0) {
                                        refreshLayout.setLoadmoreFinished(true);
                                        memberRecycler.setEmpty();
                                    } else {
                                        adapter.addUsers(result);
                                    }
                                    page++;
                                } else {
                                    if (result.getUsers() == null || result.getUsers().size() == 0) {
                                        refreshLayout.setLoadmoreFinished(true);
                                    } else {
                                        adapter.addUsers(result);
                                    }
                                    page++;
                                }
                            }
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        loading = false;
                    }
                });
    }

    private void refreshData() {
        if (loading) {
            return;
        }
        page = 1;
        nextSeq = 0;
        adapter.clearItems();
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    private void loadData() {
        if (CURRENT_MODE == MODE_GROUP) {
            loadFans();
        } else if (CURRENT_MODE == MODE_KICK_MEMBER) {
            loadMembers(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL);
        } else if (CURRENT_MODE == MODE_ADD_ADMIN) {
            loadMembers(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_COMMON);
            loadAllMembers(0, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    membersLoaded = true;
                    adapter.setExistingMemberCount(loadedMembers.size());
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        } else if (CURRENT_MODE == MODE_REMOVE_ADMIN) {
            loadMembers(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN);
        }
    }

    private void sendGroupShareMessage(V2TIMMessage baseChatMessage, String note) {
        selectedIndex++;
        if (selectedIndex < selectedUsers.size()) {
            ChatMessageManager.getInstance().sendMessage2(baseChatMessage, false,
                    String.valueOf(selectedUsers.get(selectedIndex).getId()), null, false,
                    new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            if (!TextUtils.isEmpty(note)) {
                                TextMessageContent textMessageContent = new TextMessageContent(note);
                                sendWithNote(v2TIMMessage, note, textMessageContent);
                            } else {
                                sendGroupShareMessage(v2TIMMessage, note);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            hasError = true;
                            sendGroupShareMessage(baseChatMessage, note);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            dismissBaseLoadingDialog();
            finishWithResult(null);
        }
    }

    private void checkImLoginThenSend() {
        if (LoginManager.getInstance().isLoggedIn()) {
            sendColorMessages();
        } else {
            new CommonDialog.Builder(mActivity)
                    .setTitle(R.string.hint)
                    .setMessage(ResourceHelper.getString(R.string.not_login_im_if_login))
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginIm();
                        }
                    })
                    .create().show();
        }
    }

    private void demoteNextAdmin() {
        selectedIndex++;
        if (selectedIndex < selectedUserIds.size()) {
            String userId = selectedUserIds.get(selectedIndex);
            V2TIMManager.getGroupManager().setGroupMemberRole(groupDetailInfo.getName(), userId,
                    V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            demoteNextAdmin();
                        }

                        @Override
                        public void onError(int code, String desc) {
                            hasError = true;
                            demoteNextAdmin();
                        }
                    });
        } else {
            loadAllMembers(0, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    List<Integer> ids = new ArrayList<>();
                    for (V2TIMGroupMemberFullInfo m : loadedMembers) {
                        if (m != null && !TextUtils.isEmpty(m.getUserID())) {
                            try { ids.add(Integer.valueOf(m.getUserID())); } catch (NumberFormatException ignore) {}
                        }
                    }
                    ApiClient.getInstance().create(GroupApi.class)
                            .updateAdmins(AppSession.currentUser.getId(), groupDetailInfo.getName(), ids)
                            .enqueue(new ApiCallback<ResultBase>() {
                                @Override
                                public void onFailure(ApiCall<ResultBase> call, Throwable t) { }

                                @Override
                                public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) { }
                            });
                }

                @Override
                public void onError(int code, String desc) {
                    ToastHelper.show(String.format(ResourceHelper.getString(R.string.load_fail_with_reason),
                            StringCipher.decrypt("") + code + StringCipher.decrypt("") + desc));
                }
            });
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            finishWithResult(null);
        }
    }

    @Override
    protected void bindListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loading) {
                    return;
                }
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        emptyView.setRetryHandler(()-> GroupInviteMembersActivity.this.retry());
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendMode) {
                    InviteGroupMemberSearchActivity.launchColorInvite(mActivity, true, colorModel);
                } else {
                    InviteGroupMemberSearchActivity.launchGroupInvite(mActivity, groupDetailInfo);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            Intent intent = getIntent();
            CURRENT_MODE = intent.getIntExtra(StringCipher.decrypt(""), -1);
            showAdminMembers = intent.getBooleanExtra(StringCipher.decrypt(""), false);
            sendMode = intent.getBooleanExtra(StringCipher.decrypt(""), false);
            colorModel = intent.getParcelableExtra(StringCipher.decrypt(""));
            groupDetailInfo = (PtwGroupDetailInfoModel) intent.getSerializableExtra(StringCipher.decrypt(""));
            adapter.setMode(CURRENT_MODE);
        } else {
            ToastHelper.showWithType(ResourceHelper.getString(R.string.get_group_info_error),
                    ToastHelper.ToastType.ERROR);
            finish();
        }
        if (CURRENT_MODE == MODE_GROUP) {
            topBarView.setTitle(R.string.group_fans);
            if (sendMode) {
                topBarView.setTitle(StringCipher.decrypt(""));
                topBarView.setRightText(ResourceHelper.getString(R.string.send));
            } else {
                topBarView.setRightText(ResourceHelper.getString(R.string.group_send_invite));
            }
        } else {
            topBarView.setRightText(ResourceHelper.getString(R.string.group_confirm));
            if (CURRENT_MODE == MODE_KICK_MEMBER) {
                topBarView.setTitle(StringCipher.decrypt(""));
            } else if (CURRENT_MODE == MODE_ADD_ADMIN) {
                topBarView.setTitle(StringCipher.decrypt(""));
            } else if (CURRENT_MODE == MODE_REMOVE_ADMIN) {
                topBarView.setTitle(StringCipher.decrypt(""));
            }
        }
        if (isRoleMode()) {
            searchLayout.setVisibility(View.GONE);
        }
        topBarView.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        progressDialog.setMessage(ResourceHelper.getString(R.string.loading));
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        topBarView = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        memberRecycler = findViewById(R.id.rv_members);
        emptyView = findViewById(R.id.view_no_data);
        searchLayout = findViewById(R.id.search_editlayout);
        searchLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(18.0F),
                ThemeUtils.resolveContextAttr(this, R.attr.im_group_search_bgcolor).data));
        memberRecycler.setLayoutManager(new LinearLayoutManager(this));
        memberRecycler.addItemDecoration(new FansDecoration());
        adapter = new GroupInviteMembersAdapter(this, new GroupInviteMembersAdapter.MemberSelectListener() {
            @Override
            public void onMemberSelected(int userId) {
                UserActions.openUserCenter(mActivity, userId);
            }
        });
        adapter.setHasStableIds(true);
        memberRecycler.setAdapter(adapter);
        memberRecycler.setEmptyView(emptyView);
        memberRecycler.setItemAnimator(null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    public void sendWithNote(V2TIMMessage baseChatMessage, String note, TextMessageContent textMessageContent) {
        ChatMessageManager.getInstance().sendMessage2(textMessageContent.getMessage(), false,
                String.valueOf(selectedUsers.get(selectedIndex).getId()), null, false,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        if (sendMode) {
                            sendShareMessage(baseChatMessage, note);
                        } else {
                            sendGroupShareMessage(baseChatMessage, note);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (sendMode) {
                            sendShareMessage(baseChatMessage, note);
                        } else {
                            sendGroupShareMessage(baseChatMessage, note);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_invite_members);
    }
}
