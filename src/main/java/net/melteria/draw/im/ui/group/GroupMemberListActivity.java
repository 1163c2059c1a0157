package net.melteria.draw.im.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.group.GroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.LinkedList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.im.adapter.GroupMemberListAdapter;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.log.Logger;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.collect.UserActions;

import app.crypto.StringCipher;

public class GroupMemberListActivity extends BaseActivity {

    private TopBar topBar;
    @BindView(R.id.recylerview)
    EmptyRecyclerView rv_members;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;

    private GroupMemberListAdapter adapter;
    List<V2TIMGroupMemberFullInfo> allMembers = new LinkedList<>();
    List<V2TIMGroupMemberFullInfo> ownerMembers = new LinkedList<>();
    List<V2TIMGroupMemberFullInfo> adminMembers = new LinkedList<>();
    List<V2TIMGroupMemberFullInfo> normalMembers = new LinkedList<>();


    private String groupId;
    private boolean loading;
    private long nextSeq = 0;
    private int filter = V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL;


    private void scrollToTopAndRefresh() {
        if (rv_members != null)
            rv_members.scrollToPosition(0);
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.autoRefresh();

        }
    }


    private void refresh() {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.autoRefresh();
        }
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (loading) {
            return;
        }
        swipe_refresh_layout.setNoMoreData(false);
        nextSeq = 0;

        allMembers.clear();
        ownerMembers.clear();
        adminMembers.clear();
        normalMembers.clear();

        loadMembers();
    }

    private void loadMembers() {
        // 分页获取分群成员
        if (loading) {
            return;
        }
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        loading = true;
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, filter, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                swipe_refresh_layout.finishRefresh();
                swipe_refresh_layout.finishLoadMore();
                loading = false;
                nextSeq = v2TIMGroupMemberInfoResult.getNextSeq();
                if (v2TIMGroupMemberInfoResult.getMemberInfoList() != null && v2TIMGroupMemberInfoResult.getMemberInfoList().size() > 0) {
                    List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();

                    for (int i = 0; i < memberInfoList.size(); i++) {
                        V2TIMGroupMemberFullInfo member = memberInfoList.get(i);
                        if (member.getRole() == GroupMemberInfo.MEMBER_ROLE_OWNER) {
                            if (ownerMembers.size() == 0) {
                                V2TIMGroupMemberFullInfo ownermember = new V2TIMGroupMemberFullInfo();
                                ownermember.setNameCard(StringCipher.decrypt(""));
                                ownerMembers.add(ownermember);
                            }

                            ownerMembers.add(member);
                        } else if (member.getRole() == GroupMemberInfo.MEMBER_ROLE_ADMINISTRATOR) {
                            if (adminMembers.size() == 0) {
                                V2TIMGroupMemberFullInfo ownermember = new V2TIMGroupMemberFullInfo();
                                ownermember.setNameCard(StringCipher.decrypt(""));
                                adminMembers.add(ownermember);
                            }
                            adminMembers.add(member);
                        } else {
                            if (normalMembers.size() == 0) {
                                V2TIMGroupMemberFullInfo ownermember = new V2TIMGroupMemberFullInfo();
                                ownermember.setNameCard(StringCipher.decrypt(""));
                                normalMembers.add(ownermember);
                            }
                            normalMembers.add(member);
                        }
                    }
                }

                if (nextSeq == 0) {
                    allMembers.addAll(ownerMembers);
                    allMembers.addAll(adminMembers);
                    allMembers.addAll(normalMembers);
                }

                adapter.setData(allMembers);
                if (nextSeq != 0)
                    loadMembers();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                swipe_refresh_layout.finishRefresh();
                swipe_refresh_layout.finishLoadMore();
                loading = false;
            }
        });
    }

    @Override
    protected void bindListener() {
        view_no_data.setRetryHandler(this::refresh);
        swipe_refresh_layout.setOnRefreshListener(this::onRefreshRequested);
        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMembers();
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(StringCipher.decrypt(""));
            if (TextUtils.isEmpty(groupId)) {
                finish();
            }
        } else {
            finish();
        }
        adapter = new GroupMemberListAdapter(this, new GroupMemberListAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(String userId) {
                try {
                    UserActions.openUserCenter(mActivity, Integer.valueOf(userId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rv_members.setLayoutManager(new LinearLayoutManager(this));
        rv_members.setAdapter(adapter);
        rv_members.setEmptyView(view_no_data);
        rv_members.addItemDecoration(new FansDecoration());
        scrollToTopAndRefresh();
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.toolbar_members);
        swipe_refresh_layout.setEnableLoadMore(false);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_group_members);
    }

    public static void start(Context c, String groupId) {
        Intent intent = new Intent(c, GroupMemberListActivity.class);
        intent.putExtra(StringCipher.decrypt(""), groupId);
        c.startActivity(intent);
    }
}
