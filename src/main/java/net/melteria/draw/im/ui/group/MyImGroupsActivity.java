package net.melteria.draw.im.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.common.Dictionary;
import net.melteria.draw.im.adapter.MyImGroupListAdapter;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.GroupCountBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.imgroup.GetSeverGroupCountParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.state.AppState;

import app.event.StringFlagInfo;
import app.event.SharePayload;
import app.event.ShowTimGroupChangedEvent;
import app.event.StringArrayList;
import app.event.StringTag;

import app.im.GroupHelper;
import app.im.LoginManager;

import app.chat.message.SortableChatItem;

import app.callback.VoidResultListener;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class MyImGroupsActivity extends BaseActivity implements View.OnClickListener, MyImGroupListAdapter.ConversationListener, ResultCallback<ResultBase> {

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.topbar_im_group)
    TopBar topBar;
    @BindView(R.id.search_editlayout)
    RelativeLayout searchView;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rv_topics)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView noDataView;

    private NetContract.Presenter presenter;// 请求人群是否超限网络请求
    private final int requestCode = 101;
    private MyImGroupListAdapter adapter;
    private HorizontalDividerItemDecoration decoration;
    private boolean viewInited = false;

    public List<PtwGroupDetailInfoModel> groupList = new LinkedList<>();

    private boolean loading = false;
    private boolean loaded = false;

    private void loadGroupList() {
        if (loading) {
            return;
        }
        loading = true;
        if (LoginManager.getInstance().isLoggedIn()) {
            V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> timGroupInfos) {
                    loading = false;
                    loaded = true;

                    dismissBaseLoadingDialog();
                    smartRefreshLayout.finishRefresh();
                    groupList.clear();
                    if (timGroupInfos.size() > 0) {
                        for (int i = 0; i < timGroupInfos.size(); i++) {
                            V2TIMGroupInfo tempGroup = timGroupInfos.get(i);
                            if (GroupHelper.GroupConfig.keyThird.equals(tempGroup.getGroupType())) {
                                PtwGroupDetailInfoModel detail = new PtwGroupDetailInfoModel();
                                detail.setName(tempGroup.getGroupID());
                                detail.setAvatar(tempGroup.getGroupName());
                                detail.setNotice(tempGroup.getFaceUrl());
                                detail.setMemberCount(tempGroup.getGroupAddOpt());
                                detail.setOwner(tempGroup.getIntroduction());
                                detail.setCreateTime(tempGroup.getMemberMaxCount() == 500 ? 200 : tempGroup.getMemberMaxCount());
                                detail.setUpdateTime(tempGroup.getMemberCount());
                                detail.setDescription(tempGroup.getGroupType());
                                groupList.add(detail);
                            }
                        }
                    } else {
                        recyclerView.setEmpty();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    loading = false;
                    loaded = false;

                    dismissBaseLoadingDialog();
                    smartRefreshLayout.finishRefresh();
                    ToastHelper.show(desc, ToastHelper.ToastType.ERROR);
                }
            });
        } else {
            dismissBaseLoadingDialog();
            smartRefreshLayout.finishRefresh();
            loading = false;
            loaded = false;
            ToastHelper.show(R.string.im_not_login);
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_my_im_groups);
        presenter = new NetPresenter(this);
    }

    @Override
    protected void bindListener() {
        searchView.setOnClickListener(this);
        EventBus.getDefault().register(this);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadGroupList();
            }
        });
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                smartRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void initData(Bundle intentParam) {
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        viewInited = true;

        topBar.setNavigationClickListener(null);
        if (Dictionary.settings.isCreateGroupEnabled()) {
            topBar.setRightText(getResources().getString(R.string.im_create_group), createGroupClickListener);
        }
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupDivider();

        adapter = new MyImGroupListAdapter(this, groupList, this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        recyclerView.setItemAnimator(null);
        registerForContextMenu(recyclerView);

        smartRefreshLayout.autoRefresh();

        searchView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp2px(20.0F), ThemeUtils.resolveContextAttr(this, R.attr.im_group_search_bgcolor).data));
    }

    View.OnClickListener createGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppState.currentUser.hasLogin()) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    checkAndCreateGroup();
                } else {
                    showBaseLoadingDialog();
                    LoginManager.getInstance().loginAfterCheck(new LoginManager.LoginCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoginSuccess() {
                            dismissBaseLoadingDialog();
                            checkAndCreateGroup();
                        }

                        @Override
                        public void onFailure(String desc) {
                            dismissBaseLoadingDialog();
                            ToastHelper.show(desc, ToastHelper.ToastType.ERROR);
                        }
                    });
                }
            } else {
                ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
            }
        }
    };

    private void setupDivider() {
        if (decoration != null)
            recyclerView.removeItemDecoration(decoration);
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.all_line_gray, typedValue, true);
        decoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(typedValue.data)
                .sizeResId(R.dimen.divider)
                .marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        return DensityUtil.dp2px(58.0F);
                    }

                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return 0;
                    }
                })
                .build();
        recyclerView.addItemDecoration(decoration);
    }

    private void checkAndCreateGroup() {
        if (AppState.currentUser.getIsFrost() != 2) {
            WalletPayHelper payHelper = new WalletPayHelper(mActivity);
            payHelper.loadWalletThen(new VoidResultListener() {
                @Override
                public void onResultSuccess() {
                    if (VipUtils.isVip() || AppState.currentUser.getLevel() >= 5) {
                        requestGroupCount();
                    } else {
                        PermissionDialogs.showCreateImGroupDialog(mActivity);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } else {
            ToastHelper.show(R.string.create_group_tips);
        }
    }

    private void requestGroupCount() {
        GetSeverGroupCountParam param = new GetSeverGroupCountParam(AppState.currentUser.getId());
        presenter.get(param);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyImGroupsActivity.class));
    }

    @Override
    public void onItemLongClick(SortableChatItem state) {
        showBaseLoadingDialog();
        LoginManager.getInstance().loginAfterCheck(new LoginManager.LoginCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoginSuccess() {
                dismissBaseLoadingDialog();
                state.render(mActivity, false);
            }

            @Override
            public void onFailure(String desc) {
                dismissBaseLoadingDialog();
                ToastHelper.show(desc, ToastHelper.ToastType.ERROR);
            }
        });
    }

    @Override
    public void onItemClick(SortableChatItem state) {
        state.render(this, false);
    }

    @Override
    public void onSuccess(IParam ip, ResultBase resultData) {
        if (111006 == ip.code()) {
            int groupCount = ((GroupCountBean) resultData).getData();
            int totalGroup = 0;
            if (AppState.currentUser.getVipId() == 3) {
                totalGroup = 2;
            } else {
                if (AppState.currentUser.getVipId() >= 1) {
                    totalGroup = 1;
                }
            }
            if (AppState.currentUser.getLevel() >= 5) {
                totalGroup += 1;
            }
            if (groupCount >= totalGroup) {
                PermissionDialogs.showCreateImGroupDialog(mActivity);
            } else {
                CreateImGroupActivity.startForResult(mActivity, requestCode, null);// 人群未超限，跳转
            }
        }
    }

    @Override
    public void onFail(IParam ip, ApiException exception) {
        if (111006 == ip.code()) {
            ToastHelper.show(!TextUtils.isEmpty(exception.getErrorMessage()) ? exception.getErrorMessage() : ResourceHelper.getString(R.string.get_group_info_error), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    loadGroupList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.search_editlayout) {
            if (loading) {
                ToastHelper.showInfo(StringCipher.decrypt(""));
                return;
            }

            if (!loaded) {
                ToastHelper.showInfo(StringCipher.decrypt(""));
                return;
            }

            ArrayList<String> list = new ArrayList<>();
            for (PtwGroupDetailInfoModel item : groupList) {
                list.add(item.getName());
            }
            SearchImGroupActivity.start(mActivity, list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.destroy();
    }

    // 群组名称或者头像修改后事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(final SharePayload event) {
        if (event != null) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getName().equals(event.title)) {
                    groupList.get(i).setAvatar(event.url);
                    groupList.get(i).setOwner(event.image);
                    groupList.get(i).setNotice(event.desc);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    // IM 登录状态变化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginEvent(StringFlagInfo event) {
        if (viewInited) {
            if (event.flag) {
                smartRefreshLayout.autoRefresh();
                recyclerView.reset();
            } else {
                recyclerView.setError();
            }
        }
    }

    // 用户加群状态变化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyGroupsChangedEvent(StringTag event) {
        smartRefreshLayout.autoRefresh();
    }

    // 开启或者关闭，人群系统消息接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotReceiveListChangedEvent(StringArrayList event) {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowTimGroupChanged(ShowTimGroupChangedEvent event) {
        if (Dictionary.settings.isCreateGroupEnabled()) {
            topBar.setRightText(getResources().getString(R.string.im_create_group), createGroupClickListener);
        } else {
            topBar.setRightText("", null);
        }
    }
}
