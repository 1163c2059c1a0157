package net.melteria.draw.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ruffian.library.widget.RRelativeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import app.state.AppSession;
import net.melteria.draw.R;
import net.melteria.draw.im.adapter.AtGroupMemberListAdapter;
import util.common.DensityUtil;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class AtMemberBgView extends RRelativeLayout implements View.OnClickListener {
    public final static String GROUP_ID = StringCipher.decrypt("");
    private String groupId = "";
    private EmptyRecyclerView rv_members;
    private SmartRefreshLayout swipe_refresh_layout;
    private NoDataAndErrorDataView view_no_data;

    private AtGroupMemberListAdapter adapter;

    private final int ANIMATION_TIME = 200;

    private View root_view;
    private View dragView;
    private RelativeLayout bgView;
    private TextView tv_multil;
    private View iv_close;

    private int lastY;
    private int offY;
    private boolean canMove;
    private boolean mIfLoading = false;
    private MoveListener moveListener;
    private final int MIN_TOP = DensityUtil.dpToPx(60.0F);
    private int viewTop = 0;
    private long nextSeq = 0;

    public AtMemberBgView(Context context) {
        super(context);
    }

    public AtMemberBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtMemberBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void autoRefresh() {
        rv_members.scrollToPosition(0);
        swipe_refresh_layout.autoRefresh();
    }

    private void bindListener() {
        setOnClickListener(this);
        bgView.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_multil.setOnClickListener(this);
        swipe_refresh_layout.setEnableLoadMore(true);
        swipe_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                nextSeq = 0;
                getGroupMembers();
            }
        });
        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getGroupMembers();
            }
        });
    }

    private void getGroupMembers() {
        if (mIfLoading) {
            return;
        }
        mIfLoading = true;
        V2TIMManager.getGroupManager().getGroupMemberList(groupId,
                V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                    @Override
                    public void onSuccess(V2TIMGroupMemberInfoResult result) {
                        if (result != null) {
                            swipe_refresh_layout.finishRefresh();
                            swipe_refresh_layout.finishLoadMore();
                            mIfLoading = false;

                            if (result.getNextSeq() == 0) { //最后一页
                                swipe_refresh_layout.setNoMoreData(true);
                            }
                            List<V2TIMGroupMemberFullInfo> memberFullInfos = result.getMemberInfoList();
                            V2TIMGroupMemberFullInfo removeObject = null;
                            for (V2TIMGroupMemberFullInfo item : memberFullInfos) {
                                if (String.valueOf(AppSession.currentUser.getId()).equals(item.getUserID())) {
                                    removeObject = item;
                                    break;
                                }
                            }
                            if (removeObject != null) {
                                memberFullInfos.remove(removeObject);
                            }
                            if (nextSeq == 0) {
                                if (memberFullInfos.size() > 0) {
                                    adapter.setMembers(memberFullInfos);
                                } else {
                                    rv_members.setEmpty();
                                }
                            } else {
                                adapter.addMembers(memberFullInfos);
                            }
                            nextSeq = result.getNextSeq();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastHelper.showToast(desc, ToastHelper.ToastType.ERROR);
                        swipe_refresh_layout.finishRefresh();
                        swipe_refresh_layout.finishLoadMore();
                        mIfLoading = false;
                        if (nextSeq == 0) {
                            rv_members.setError();
                        }
                    }
                });
    }

    private void initData(String groupId) {

        if (TextUtils.isEmpty(groupId)) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }
        adapter = new AtGroupMemberListAdapter(getContext(), new AtGroupMemberListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(ArrayList<ChatAtEditText.AtUser> atUsers) {
                if (moveListener != null) {
                    moveListener.onMembersSelected(atUsers);
                    bgView.clearAnimation();
                    bgView.setAnimation(moveToViewBottom());
                }
            }
        });
        adapter.clearSelection();
        adapter.setHasStableIds(true);
        rv_members.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_members.setAdapter(adapter);
        rv_members.setEmptyView(view_no_data);
        autoRefresh();
    }

    private void initView() {
        root_view = findViewById(R.id.root_view);
        dragView = findViewById(R.id.dragView);
        rv_members = (EmptyRecyclerView) findViewById(R.id.recylerview);
        swipe_refresh_layout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        view_no_data = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        bgView = (RelativeLayout) findViewById(R.id.bgView);
        tv_multil = (TextView) findViewById(R.id.tv_multil);
        iv_close = findViewById(R.id.iv_close);
        viewTop = MIN_TOP;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.root_view:
            case R.id.atUserView:
                if (moveListener != null) {
                    bgView.clearAnimation();
                    bgView.setAnimation(moveToViewBottom());
                }
                break;
            case R.id.tv_multil:
                if (adapter.isSelectMode()) {
                    if (moveListener != null) {
                        moveListener.onMembersSelected(adapter.getSelectedMembers());
                        bgView.clearAnimation();
                        bgView.setAnimation(moveToViewBottom());
                    }
                } else {
                    tv_multil.setText(StringCipher.decrypt(""));
                    adapter.setSelectMode(true);
                }
                break;
            default:
                break;
        }
    }


    private TranslateAnimation moveBottomToViewLocation(boolean ifScrollToTop) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(ANIMATION_TIME);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ifScrollToTop) {
                    rv_members.scrollToPosition(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return mHiddenAction;
    }

    public void show(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }
      tv_multil.setText(StringCipher.decrypt(""));
        boolean sameGroup = groupId.equals(this.groupId);
        this.groupId = groupId;
        bgView.clearAnimation();
        bgView.setVisibility(VISIBLE);
        if (adapter != null && sameGroup) { //清除选中
            adapter.clearSelection();
            bgView.setAnimation(moveBottomToViewLocation(true));
        } else {
            initData(groupId);
        }
    }

    private TranslateAnimation moveToViewBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(ANIMATION_TIME);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (moveListener != null) {
                    moveListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return mHiddenAction;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    public interface MoveListener {
        void onMembersSelected(ArrayList<ChatAtEditText.AtUser> atUsers);

        void onDismiss();
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }



}
