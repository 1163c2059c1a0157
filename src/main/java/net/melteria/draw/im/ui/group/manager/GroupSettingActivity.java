package net.melteria.draw.im.ui.group.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.ReportActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.im.adapter.GroupMemberAdapter;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.im.ui.group.GroupMemberListActivity;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.imgroup.ImGroupDelParam;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.CircleCropTransform;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.TopBar;

import app.collect.UserActions;
import app.state.AppConstants;
import app.state.AppState;
import app.crypto.StringCipher;
import app.chat.util.IMConversationManager;
import util.common.DensityUtil;
import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;
import app.event.StringTag;
import app.event.IntBox2;
import app.event.TextBox2;
import app.event.SharePayload;
import app.event.BoolText;
import com.bumptech.glide.request.RequestOptions;
import app.im.ImGroupHelper;
import app.im.ImInfoManager;
import theme.DrawableFactory;
import theme.ThemeUtils;

public class GroupSettingActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TopBar topBar;
    private ScrollView scrollView;

    private RelativeLayout groupInfoLayout;
    private MaskImageView groupAvatarImage;
    private TextView groupNameText;
    private TextView groupMemberCountText;
    private TextView groupDescText;

    private LinearLayout memberCountLayout;
    private TextView memberCountText;
    private ImageView memberArrowImage;

    private RecyclerView memberRecyclerView;
    private RelativeLayout addMemberLayout;
    private MaskImageView addMemberImage;
    private RelativeLayout delMemberLayout;
    private MaskImageView delMemberImage;

    private LinearLayout manageLayout;
    private LinearLayout moreFunctionLayout;
    private SwitchCompat topSwitch;
    private SwitchCompat notReceiveSwitch;
    private RelativeLayout reportLayout;

    private TextView exitGroupText;

    private int inviteRequestCode = 2001;
    private int manageRequestCode = 2002;
    RelativeLayout clearHistoryLayout;
    V2TIMGroupInfo groupInfo;
    boolean allMuted;
    RelativeLayout muteLayout;
    TextView muteText;
    private String groupId;

    private int selfRole = V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    /**
     * 是否已获取到自己的群角色
     */
    private boolean infoLoaded = false;

    private List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
    private GroupMemberAdapter memberAdapter;
    private NetContract.Presenter presenter;
    /**
     * 成员行旁预留的操作按钮数量，用于计算可显示的成员数
     */
    private int loadStage;
    /**
     * 已加载的群成员数
     */
    private int memberTotal;
    private String groupName;

    /**
     * 群设置页显示的最大群成员数量
     */
    private final int maxMembers = 20;
    private PtwGroupDetailInfoModel groupDetail = new PtwGroupDetailInfoModel();
    private int visibleMemberCount;
    private boolean clearPending = false;

    /**
     * 群成员分页拉取的 nextSeq，默认为0
     */
    private long nextSeq = 0;
    /**
     * 本地消息清除索引，默认 为0
     */
    private int deleteIndex = 0;

    public static void start(Activity activity, String groupId, int requestCode) {

        Intent intent = new Intent(activity, GroupSettingActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupId);
        activity.startActivityForResult(intent, requestCode);

    }

    private void deleteGroup() {
        ImGroupDelParam imGroupDelParam = new ImGroupDelParam(groupId);
        presenter.post(imGroupDelParam);
    }

    /**
     * 根据屏幕宽度计算一行可显示的成员数
     */
    private void refreshMemberGrid() {

        if (memberAdapter == null) {
            return;
        }
        memberTotal = members.size();
        int width = ScreenUtils.getScreenWidth(mActivity);
        int itemWidth = ScreenUtils.dpToPx(57.0F);
        int numberWidth = ScreenUtils.dpToPx(40.0F);
        int temp = width - (numberWidth + loadStage * itemWidth);

        visibleMemberCount = 2;
        int i = visibleMemberCount * itemWidth;
        while (i - ScreenUtils.dpToPx(12.0F) < temp) {
            visibleMemberCount += 1;
            i = visibleMemberCount * itemWidth;
        }
        visibleMemberCount -= 1;
        if ((memberTotal > visibleMemberCount)) {
            members = members.subList(0, visibleMemberCount);
        }
        memberAdapter.setMembers(members);
    }

    /**
     * 清空聊天记录
     */
    private void clearChatHistory(boolean showFeedback) {
        if (showFeedback) {
            showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.deleting));
        }
        if (clearPending) {
            clearGroupHistory(showFeedback);
        } else {
            deleteIndex = 0;
            deleteLocalMessages(new V2TIMCallback() {
                @Override
                public void onError(int errorCode, String errMsg) {
                    dismissBaseLoadingDialog();
                    if (showFeedback) {
                        ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.ERROR);
                    }
                }

                @Override
                public void onSuccess() {

                    if (AppConstants.imMessageList != null) {
                        AppConstants.imMessageList.clear();
                        AppConstants.imMessageList = null;
                    }
                    dismissBaseLoadingDialog();
                    if (showFeedback) {
                        setResult(RESULT_OK);
                        ToastHelper.showToast(R.string.delete_success, ToastHelper.ToastType.SUCCESS);
                    }
                }
            });
        }
    }

    private void clearGroupHistory(boolean showFeedback) {
        V2TIMManager.getMessageManager().clearGroupHistoryMessage(groupId, new V2TIMCallback() {
            @Override
            public void onError(int errorCode, String errMsg) {
                dismissBaseLoadingDialog();
                ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.delete_failed), StringCipher.decrypt("") + errorCode + StringCipher.decrypt("") + errMsg));
            }

            @Override
            public void onSuccess() {
                dismissBaseLoadingDialog();
                if (showFeedback) {
                    setResult(RESULT_OK);
                    ToastHelper.showToast(R.string.delete_success, ToastHelper.ToastType.SUCCESS);
                }
            }
        });
    }

    /**
     * 获取自己的权限后，再请求群信息和群成员信息
     */
    private void fetchSelfRole() {
        loadStage = 1;
        ArrayList<String> list = new ArrayList<>();
        list.add(String.valueOf(AppState.currentUser.getId()));

        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, list, new V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupMemberFullInfo> v2TIMGroupMemberFullInfos) {
                if (isFinishing() || v2TIMGroupMemberFullInfos == null || v2TIMGroupMemberFullInfos.isEmpty() || v2TIMGroupMemberFullInfos.get(0) == null) {
                    onLoadError(-1, "");
                    return;
                }
                int role = v2TIMGroupMemberFullInfos.get(0).getRole();
                selfRole = role;
                infoLoaded = true;
                if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER) {
                    exitGroupText.setText(getResources().getString(R.string.group_dissolve));
                    manageLayout.setVisibility(View.VISIBLE);
                    muteLayout.setVisibility(View.VISIBLE);
                    loadStage = 2;
                } else if (role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {
                    exitGroupText.setText(getResources().getString(R.string.group_exit));
                    manageLayout.setVisibility(View.VISIBLE);
                    muteLayout.setVisibility(View.VISIBLE);
                    loadStage = 2;
                } else {
                    exitGroupText.setText(getResources().getString(R.string.group_exit));
                    manageLayout.setVisibility(View.GONE);
                    muteLayout.setVisibility(View.GONE);
                }
                loadGroupInfo();
            }

            @Override
            public void onError(int code, String desc) {
                onLoadError(code, desc);
            }
        });
    }

    private void fetchMemberList(int stage) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupDetail.getName(), stage, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                if (v2TIMGroupMemberInfoResult != null) {
                    if (v2TIMGroupMemberInfoResult.getMemberInfoList() != null) {
                        members.addAll(v2TIMGroupMemberInfoResult.getMemberInfoList());
                    }

                    if (stage == V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_OWNER) {
                        //群主拉取完毕，继续拉取管理员
                        nextSeq = 0;
                        fetchMemberList(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN);
                    } else if (members.size() >= maxMembers) {// 已加载足够显示的成员数，显示内容

                        showContent();
                    } else if (v2TIMGroupMemberInfoResult.getNextSeq() == 0) {//当前角色已拉取完毕：管理员之后拉取普通成员，否则显示内容
                        if (stage == V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ADMIN) {
                            nextSeq = 0;
                            fetchMemberList(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_COMMON);
                        } else {
                            showContent();
                        }
                    } else {// 继续拉取同一角色的下一页

                        nextSeq = v2TIMGroupMemberInfoResult.getNextSeq();
                        fetchMemberList(stage);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                onLoadError(code, desc);
            }
        });
    }

    private void showExitDialog() {
        String content = ResourceHelper.getString(R.string.group_exit_tip);
        boolean isDismiss = selfRole == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
        if (isDismiss) {
            content = ResourceHelper.getString(R.string.group_dissolve_tip);

            if (AppState.currentUser.getIsFrost() == 2) {
                ToastHelper.showMessage(R.string.create_group_tips);
                return;
            }
        }
        final boolean finalIsDismiss = isDismiss;
        new CommonDialog.Builder(this)
                .setMessageGravity(Gravity.CENTER)
                .setMessage(content)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalIsDismiss) {
                            deleteGroup();
                        } else {
                            quitGroup();
                        }
                        //退出群，清空消息（删除云端消息）
                        clearPending = true;
                        clearChatHistory(false);
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create().show();
    }

    private void onLoadError(int code, String desc) {

        if (isFinishing()) {
            return;
        }
        dismissBaseLoadingDialog();
        if (code == 10007) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        } else {
            if (!TextUtils.isEmpty(desc)) {
                ToastHelper.showToast(desc, ToastHelper.ToastType.ERROR);
            }
            updateActionVisibility();
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_setting);
        presenter = new NetPresenter(this);
        //注册EventBus 用于异步消息传递
        EventDispatcher.getInstance().register(this);
    }

    @Override
    protected void bindListener() {
        exitGroupText.setOnClickListener(this);
        addMemberLayout.setOnClickListener(this);
        delMemberLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        memberCountLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);

    }

    /**
     * 加群方式变更后更新群信息
     *
     * @param event 自定义的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void groupAddOptChanged(IntBox2 event) {
        if (groupDetail != null) {
            groupDetail.setMemberCount(event.id);
        }

    }

    @Override
    protected void init() {

        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(StringCipher.decrypt(""));
        }
        if (TextUtils.isEmpty(groupId)) {
            ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止滑动
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberRecyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dpToPx(12.0F)));
        memberAdapter = new GroupMemberAdapter(this, members, new GroupMemberAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(String userId) {
                try {
                    if (userId == null || userId.equals(StringCipher.decrypt("")) || userId.equals(StringCipher.decrypt(""))) {
                        return;
                    }
                    UserActions.openUserCenter(mActivity, Integer.parseInt(userId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        memberRecyclerView.setAdapter(memberAdapter);

        V2TIMManager.getConversationManager().getConversation(IMConversationManager.getInstance().toGroupConvId(groupId), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                if (v2TIMConversation != null) {
                    //设置会话置顶状态
                    topSwitch.setChecked(v2TIMConversation.isPinned());
                    notReceiveSwitch.setChecked(v2TIMConversation.getRecvOpt() != V2TIMMessage.V2TIM_RECEIVE_MESSAGE);
                    //增加监听
                    topSwitch.setOnCheckedChangeListener(GroupSettingActivity.this);
                    notReceiveSwitch.setOnCheckedChangeListener(GroupSettingActivity.this);
                } else {
                    ToastHelper.showMessage(StringCipher.decrypt(""));
                    finish();//返回聊天
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastHelper.showMessage(StringCipher.decrypt("") + code + StringCipher.decrypt("") + desc);
                finish();//返回聊天
            }
        });

        showBaseLoadingDialog();
        fetchSelfRole();//自己的权限

    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);

        //群姓名显示
        groupInfoLayout = (RelativeLayout) findViewById(R.id.groupInfo_View);
        groupAvatarImage = (MaskImageView) findViewById(R.id.group_avatar_imageview);
        groupNameText = (TextView) findViewById(R.id.group_name_textview);
        groupMemberCountText = (TextView) findViewById(R.id.group_member_count_textview);
        groupDescText = (TextView) findViewById(R.id.group_desc_text_view);

        memberCountLayout = (LinearLayout) findViewById(R.id.member_count_linearlayout);
        memberCountText = (TextView) findViewById(R.id.member_cout_textview);
        memberArrowImage = (ImageView) findViewById(R.id.member_right_imageview);

        //成员显示
        memberRecyclerView = (RecyclerView) findViewById(R.id.member_recyclerview);
        addMemberLayout = (RelativeLayout) findViewById(R.id.add_member_relativelaout);
        addMemberLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(50.0F), ThemeUtils.resolveContextAttr(this, R.attr.im_group_search_bgcolor).data));
        addMemberImage = (MaskImageView) findViewById(R.id.add_imageview);
        delMemberLayout = (RelativeLayout) findViewById(R.id.del_member_relativelaout);
        delMemberLayout.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(50.0F), ThemeUtils.resolveContextAttr(this, R.attr.im_group_search_bgcolor).data));
        delMemberImage = (MaskImageView) findViewById(R.id.del_imageview);

        manageLayout = (LinearLayout) findViewById(R.id.manage_linearlayout);
        moreFunctionLayout = (LinearLayout) findViewById(R.id.more_function_linearlayout);
        topSwitch = (SwitchCompat) findViewById(R.id.switch_top);
        notReceiveSwitch = (SwitchCompat) findViewById(R.id.switch_not_receive);
        reportLayout = (RelativeLayout) findViewById(R.id.report_RelativeLayout);
        exitGroupText = (TextView) findViewById(R.id.exit_group_textview);
        clearHistoryLayout = findViewById(R.id.clear_RelativeLayout);
        muteLayout = findViewById(R.id.mute_RelativeLayout);
        muteText = findViewById(R.id.tv_mute);

    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        if (111003 == param.code()) {
            //解散群
            ToastHelper.showToast(ResourceHelper.getString(R.string.group_dissolve_success), ToastHelper.ToastType.SUCCESS);

            final String convId = IMConversationManager.getInstance().toGroupConvId(groupId);
            V2TIMManager.getConversationManager().deleteConversation(convId, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    finish();//返回聊天
                }

                @Override
                public void onSuccess() {
                    EventDispatcher.getInstance().post(new StringTag(convId));
                    EventDispatcher.getInstance().post(new TextBox2(groupId));
                    //解散群成功之后，端清空群置顶状态
                    IMConversationManager.getInstance().pinConversationForced(convId, false, null);
                    //解散群之后，重置消息免打扰状态
                    IMConversationManager.getInstance().setGroupReceiveOpt(convId, false, null);
                    finish();//返回聊天
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if (resultCode == RESULT_OK && requestCode == manageRequestCode) {
            //成员减少后刷新界面
            if (data != null && groupInfo != null) {
                int count = data.getIntExtra(StringCipher.decrypt(""), 0);
                //Math.max  纠正 count 为负的情况
                count = Math.max(0, groupInfo.getMemberCount() - count);
                EventDispatcher.getInstance().post(new SharePayload(groupInfo.getGroupID(), groupInfo.getGroupName(), groupInfo.getIntroduction(), groupInfo.getFaceUrl(), count));

                long maxCount = groupInfo.getMemberMaxCount();
                groupMemberCountText.setText(count + StringCipher.decrypt("") + (maxCount == 500 ? StringCipher.decrypt("") : maxCount));
                memberCountText.setText(count + StringCipher.decrypt(""));
            }
            nextSeq = 0;
            members.clear();
            fetchMemberList(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_OWNER);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final String convId = IMConversationManager.getInstance().toGroupConvId(groupId);
        if (buttonView.getId() == R.id.switch_top) {
            //设置群聊是否置顶
            IMConversationManager.getInstance().pinConversationForced(convId, isChecked, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    topSwitch.setOnCheckedChangeListener(null);
                    if (code == 51012)
                        desc = StringCipher.decrypt("");
                    ToastHelper.showMessage(StringCipher.decrypt(isChecked ? "" : "") + code + StringCipher.decrypt("") + desc);
                    topSwitch.setChecked(!isChecked);
                    topSwitch.setOnCheckedChangeListener(GroupSettingActivity.this);
                }

                @Override
                public void onSuccess() {
                }
            });
        } else if (buttonView.getId() == R.id.switch_not_receive) {
            //消息免打扰
            IMConversationManager.getInstance().setGroupReceiveOpt(groupId, isChecked, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    notReceiveSwitch.setOnCheckedChangeListener(null);
                    ToastHelper.showMessage(StringCipher.decrypt("") + code + StringCipher.decrypt("") + desc);
                    notReceiveSwitch.setChecked(!isChecked);
                    notReceiveSwitch.setOnCheckedChangeListener(GroupSettingActivity.this);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        if (!infoLoaded) {
            ToastHelper.showToast(getResources().getString(R.string.get_group_info_error), ToastHelper.ToastType.ERROR);
            return;
        }
        switch (v.getId()) {
            case R.id.exit_group_textview: {
                showExitDialog();
                break;
            }
            case R.id.del_member_relativelaout: {
                GroupInviteMembersActivity.start(this, groupDetail, 1002, selfRole == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER, manageRequestCode);
                break;
            }
            case R.id.add_member_relativelaout: {
                GroupInviteMembersActivity.start(this, groupDetail, 1001, inviteRequestCode);
                break;
            }
            case R.id.manage_linearlayout: {
                if (AppState.currentUser.getIsFrost() == 2) {
                    ToastHelper.showMessage(R.string.create_group_tips);
                    return;
                }
                GroupManagerActivity.start(this, groupDetail, selfRole == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER);

                break;
            }
            case R.id.member_count_linearlayout: {
                GroupMemberListActivity.start(mActivity, groupId);
                break;
            }
            case R.id.report_RelativeLayout: {
                ReportActivity.startReportDetailed(this, 7, groupName, -1L, groupId, true, false, 0L);
                break;
            }
            case R.id.clear_RelativeLayout: {
                clearPending = false;
                new CommonDialog.Builder(mActivity)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.group_setting_clear_cache_tips)
                        .setCancelButton(R.string.cancel, null)
                        .setCheckbox(R.string.del_wander_message, new Runnable() {
                            @Override
                            public void run() {
                                clearPending = true;
                            }
                        })
                        .setSureButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearChatHistory(true);
                            }
                        }).create().show();
            }
            break;
            case R.id.mute_RelativeLayout: {
                GroupMuteSettingActivity.start(this, groupId, allMuted, selfRole);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppConstants.imMessageList != null) {
            AppConstants.imMessageList.clear();
            AppConstants.imMessageList = null;
        }
        //注消EventBus 用于异步消息传递
        EventDispatcher.getInstance().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(SharePayload event) {

        if (event != null) {

            groupDetail.setAvatar(event.url);
            groupDetail.setOwner(event.image);
            groupDetail.setNotice(event.desc);

            groupNameText.setText(groupDetail.getAvatar());
            groupDescText.setText(groupDetail.getOwner());
            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.default_group_head_placeholder)
                        .error(R.mipmap.default_group_head_placeholder)
                        .transform(new CircleCropTransform());

                RequestBuilder<Drawable> thumbnailRequest = GlideUtil.with(mActivity)
                        .load(R.mipmap.default_group_head_placeholder)
                        .apply(options.clone());

                String groupAvatarUrl = groupDetail.getNotice();
                String newPortraitUrl = groupAvatarUrl;
                if (null != newPortraitUrl && !newPortraitUrl.startsWith(StringCipher.decrypt(""))) {
                    newPortraitUrl = AppPreferences.getStringByKey(StringCipher.decrypt(""), "") + groupAvatarUrl;
                }
                GlideUtil.with(mActivity)
                        .load(newPortraitUrl)
                        .apply(options.clone())
                        .thumbnail(thumbnailRequest)
                        .into(groupAvatarImage);

            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFail(IParam param, ApiException exception) {
        if (111003 == param.code()) {

            ToastHelper.showToast(String.format(StringCipher.decrypt(""), ResourceHelper.getString(R.string.group_dissolve_error), exception.getErrorMessage() == null ? "" : exception.getErrorMessage()), ToastHelper.ToastType.ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMuteEvent(BoolText event) {
        this.allMuted = event.flag;
        if (groupDetail != null) {
            groupDetail.setMuted(event.flag);
        }
        muteText.setText(allMuted ? ResourceHelper.getString(R.string.imgroup_muted) : "");
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        refreshMemberGrid();
    }

    /**
     * 更新显示各种布局
     */
    private void updateActionVisibility() {
        if (selfRole == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER
                || selfRole == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN) {

            if (selfRole == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER) {
                manageLayout.setVisibility(View.VISIBLE);
            }

            delMemberLayout.setVisibility(View.VISIBLE);
        } else {
            manageLayout.setVisibility(View.GONE);
            delMemberLayout.setVisibility(View.GONE);
        }
        addMemberLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示界面内容
     */
    private void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        refreshMemberGrid();
        updateActionVisibility();
        dismissBaseLoadingDialog();
    }

    private void quitGroup() {
        ImGroupHelper.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                ToastHelper.showToast(desc, ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onSuccess() {
                ToastHelper.showToast(getResources().getString(R.string.group_exit_success), ToastHelper.ToastType.SUCCESS);

                final String convId = IMConversationManager.getInstance().toGroupConvId(groupId);

                V2TIMManager.getConversationManager().deleteConversation(convId, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        EventDispatcher.getInstance().post(new StringTag(convId));
                        EventDispatcher.getInstance().post(new TextBox2(groupId));
                        //退出群之后，清空群置顶状态
                        IMConversationManager.getInstance().pinConversationForced(convId, false, null);
                        //消息管理
                        IMConversationManager.getInstance().setGroupReceiveOpt(convId, false, null);
                        finish();//返回聊天
                    }
                });

            }
        });
    }

    private void loadGroupInfo() {
        ImInfoManager.getInstance().fetchGroupInfo(groupId, new ImInfoManager.GroupInfoCallback() {
            @Override
            public void onResult(List<V2TIMGroupInfoResult> groupInfoResult, int code, String desc) {
                if (groupInfoResult != null
                        && groupInfoResult.size() > 0
                        && groupInfoResult.get(0) != null
                        && groupInfoResult.get(0).getGroupInfo() != null) {
                    groupInfo = groupInfoResult.get(0).getGroupInfo();
                    groupDetail.setName(groupId);
                    groupDetail.setAvatar(groupInfo.getGroupName());
                    groupDetail.setNotice(groupInfo.getFaceUrl());
                    groupDetail.setOwner(groupInfo.getIntroduction());
                    groupDetail.setMemberCount(groupInfo.getGroupAddOpt());//加群方式
                    groupDetail.setUpdateTime(groupInfo.getMemberCount());
                    long maxCount = groupInfo.getMemberMaxCount();
                    groupDetail.setCreateTime(maxCount == 500 ? 200 : maxCount);
                    groupDetail.setDescription(groupInfo.getGroupType());
                    groupDetail.setMuted(groupInfo.isAllMuted());
                    allMuted = groupDetail.isMuted();
                    muteText.setText(groupDetail.isMuted() ? ResourceHelper.getString(R.string.imgroup_muted) : "");
                    groupName = groupInfo.getGroupName();
                    try {
                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .placeholder(R.mipmap.default_group_head_placeholder)
                                .error(R.mipmap.default_group_head_placeholder)
                                .transform(new CircleCropTransform());

                        RequestBuilder<Drawable> thumbnailRequest = GlideUtil.with(mActivity)
                                .load(R.mipmap.default_group_head_placeholder)
                                .apply(options.clone());

                        String groupAvatarUrl = groupInfo.getFaceUrl();
                        String newPortraitUrl = groupAvatarUrl;
                        if (null != newPortraitUrl && !newPortraitUrl.startsWith(StringCipher.decrypt(""))) {
                            newPortraitUrl = AppPreferences.getStringByKey(StringCipher.decrypt(""), "") + groupAvatarUrl;
                        }
                        GlideUtil.with(mActivity)
                                .load(newPortraitUrl)
                                .apply(options.clone())
                                .thumbnail(thumbnailRequest)
                                .into(groupAvatarImage);

                        groupNameText.setText(groupInfo.getGroupName());
                        groupDescText.setText(groupInfo.getIntroduction());
                        groupMemberCountText.setText(groupInfo.getMemberCount() + StringCipher.decrypt("") + (maxCount == 500 ? 200L : maxCount));
                        memberCountText.setText(groupInfo.getMemberCount() + StringCipher.decrypt(""));
                    } catch (GlideUtil.GlideException e) {
                        e.printStackTrace();
                    }
                    members.clear();
                    fetchMemberList(V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_OWNER);
                } else {
                    onLoadError(code, desc);
                }
            }
        });
    }

    private void deleteLocalMessages(final V2TIMCallback callback) {
        if (AppConstants.imMessageList != null && deleteIndex < AppConstants.imMessageList.size()) {
            if (AppConstants.imMessageList.get(deleteIndex) == null
                    || AppConstants.imMessageList.get(deleteIndex).getMessage() == null) {
                deleteIndex++;
                deleteLocalMessages(callback);
                return;
            }

            V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(AppConstants.imMessageList.get(deleteIndex).getMessage(), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    deleteIndex++;
                    deleteLocalMessages(callback);
                }

                @Override
                public void onSuccess() {
                    deleteIndex++;
                    deleteLocalMessages(callback);
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;

            // No left spacing for the first item
            if (parent.getChildPosition(view) == 0) {
                outRect.left = 0;
            }
        }
    }
}
