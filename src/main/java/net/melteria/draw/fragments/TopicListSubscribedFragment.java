/*
 * Shows the current user's subscribed topics as one paged list with pull-to-refresh, load-more and
 * a retry action on the empty view. Each request goes through the presenter with the current
 * user's id and pageNo, and replies come back to onSuccess or onFail, which clear the loading flag
 * and finish both refresh indicators. onSuccess derives the next page from the page number carried
 * by the request, not from the field. An EventBus handler updates a listed topic's level in place,
 * and otherwise reloads from page 1.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicListNewActivity;
import net.melteria.draw.adapters.TopicListSubscribedAdapter;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.MyTopicListParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.decoration.TopicListDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.TopicHolder;

import app.callback.TopicItemListener;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * 话题页面（关注的）
 */
public class TopicListSubscribedFragment extends BaseFragment implements ResultCallback<TopicBean>, TopicItemListener {

    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private TopicListSubscribedAdapter adapter;

    /**
     * Next page to request; onSuccess sets it to one past the page that just arrived.
     */
    private int pageNo = 1;
    /**
     * Set by refreshTopics and loadMore, cleared in onSuccess and onFail; while set, both of them
     * return at once.
     */
    private boolean loading = false;
    private TopicItemListener topicListener;
    private NetContract.Presenter presenter;
    private int topicSource = 0;
    private NoDataAndErrorDataView noDataView;
    private TopicListDecoration decoration;

    public static TopicListSubscribedFragment newInstance(int source) {
        TopicListSubscribedFragment fragment = new TopicListSubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringCipher.decrypt("AwkBEzUJEQw="), source);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        refreshTopics();
    }

    private void requestTopics() {
        // AppState.currentUser must be set, because its id is read directly; the third argument is
        // always 0 here.
        MyTopicListParam param = new MyTopicListParam(AppState.currentUser.getId(), pageNo, 0);
        // Does not touch loading, so the first load from initData does not block a pull or
        // load-more that starts while it is pending.
        presenter.get(param);
    }

    private void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    private void refreshTopics() {
        // Ignored while any tracked request is pending, including a load-more.
        if (loading) {
            return;
        }
        pageNo = 1;
        loading = true;
        // Re-enables load-more before page 1 is fetched again.
        refreshLayout.setLoadmoreFinished(false);
        requestTopics();
    }

    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        requestTopics();
    }

    private void updateDecoration() {
        // One decoration instance is kept and removed before being re-added, so it is never
        // attached twice.
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        } else {
            decoration = new TopicListDecoration(ScreenUtils.dpToPx(20.0F), 0);
        }
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(refreshLayout -> TopicListSubscribedFragment.this.onPullRefresh(refreshLayout));
        // Retry calls autoRefresh, which shows the pull indicator and reaches refreshTopics
        // through the refresh listener.
        noDataView.setRetryHandler(this::autoRefresh);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            topicSource = getArguments().getInt(StringCipher.decrypt("AwkBEzUJEQw="));
        }

        // The cast requires the host activity to be a TopicListNewActivity.
        adapter = new TopicListSubscribedAdapter((TopicListNewActivity) getActivity(), topicSource, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        requestTopics();
    }

    @Override
    protected void bindViews(View view) {
        presenter = new NetPresenter(this);
        noDataView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.rv_topics);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        updateDecoration();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_topic_list_subscribed, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int resourceId) {

    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(IParam param, TopicBean result) {
        loading = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // The cast holds because this fragment's presenter is only given MyTopicListParam
        // requests.
        MyTopicListParam topicListParam = (MyTopicListParam) param;
        // Page 1 replaces the list and any later page is appended, chosen by the page the request
        // asked for.
        if (topicListParam.pageNo == 1) {
            adapter.setBeans(result.getData());
        } else {
            adapter.addBeans(result.getData());
        }
        // When the server reports no more data, load-more is turned off until refreshTopics
        // re-enables it.
        if (!result.isHasMore()) {
            refreshLayout.setNoMoreData(true);
        }
        adapter.notifyDataSetChanged();
        // For example, a reply to page 2 sets pageNo to 3, whatever pageNo held when the reply
        // arrived.
        pageNo = topicListParam.pageNo + 1;
    }

    public void setTopicListener(TopicItemListener topicListener) {
        this.topicListener = topicListener;
    }

    public void setSelectable(boolean needApproval) {
        if (adapter != null) {
            // Does nothing if initData has not created the adapter yet; the value is not stored
            // for later.
            adapter.setNeedApproval(needApproval);
        }
    }

    @Override
    public void onTopicItemAction(TopicBean.DataBean bean, int type, boolean topicSelected) {
        if (topicListener != null) {
            // Forwards with the type argument fixed to 1, whatever value the adapter passed.
            topicListener.onTopicItemAction(bean, 1, topicSelected);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException ex) {
        // An expired login switches the list into its error state.
        if (ex.isLoginExpired()) {
            recyclerView.setError();
        }
        // The toast appears only when the exception carries a non-empty message.
        if (!TextUtils.isEmpty(ex.getErrorMessage())) {
            ToastHelper.showToast(ex.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
    }

    /**
     * Runs on the main thread, as the annotation requests, so it can change the adapter and
     * refresh layout directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(TopicHolder holder) {
        if (holder.topic != null) {
            if (adapter != null && adapter.getBeans() != null) {
                boolean refresh = false;
                // Linear scan by id; only the first matching topic gets the new level.
                for (TopicBean.DataBean dataBean : adapter.getBeans()) {
                    if (dataBean.getId() == holder.topic.getId()) {
                        dataBean.setLevel(holder.topic.getLevel());
                        refresh = true;
                        break;
                    }
                }
                if (refresh) {
                    adapter.notifyDataSetChanged();
                } else {
                    // A topic that is not listed triggers a reload from page 1, which is skipped
                    // if a request is already pending.
                    refreshTopics();
                }
            }
        }
    }
}
