package net.melteria.draw.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicCreateActivity;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.adapters.SubscribedTopicAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.MyTopicListParam;
import net.melteria.draw.net.param.topic.TopicTopParam;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.ContextMenuRecyclerView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.TopicHolder;
import app.event.CountHolder;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class SubscribedTopicFragment extends BaseFragment implements ResultCallback<ResultBase> {

    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private NoDataAndErrorDataView noDataView;
    private SubscribedTopicAdapter adapter;
    private EmptyRecyclerView recyclerView;
    private boolean loadingMore = false;
    private int pageNo = 1;
    private TopicBean.DataBean selectedTopic;
    private NetContract.Presenter presenter;

    private void loadTopics() {
        if (AppState.currentUser.hasLogin()) {
            MyTopicListParam param = new MyTopicListParam(AppState.currentUser.getId(), pageNo, 0);
            presenter.get(param);
        } else {
            loadingMore = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            adapter.setTopics(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews() {
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                loadTopics();
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new NetPresenter(this);
    }

    @Override
    protected void bindViews(View view) {
        rootView = view.findViewById(R.id.rootview);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        noDataView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.rv_topic);
        recyclerView.setEmptyView(noDataView);
        registerForContextMenu(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SubscribedTopicAdapter(getActivity());
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.ll_root) {
                    TopicBean.DataBean topic = (TopicBean.DataBean) view.getTag();
                    if (topic.getLevel() == 3 && (topic.getStatus() == 3 || topic.getStatus() == 4)) {
                        Intent intent = new Intent(getActivity(), TopicCreateActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), topic.getId());
                        intent.putExtra(StringCipher.decrypt(""), topic.getCoverUrl());
                        intent.putExtra(StringCipher.decrypt(""), topic.getName());
                        intent.putExtra(StringCipher.decrypt(""), topic.getDescription());
                        intent.putExtra(StringCipher.decrypt(""), topic.getRange());
                        if (topic.getStatus() == 3) {
                            intent.putExtra(StringCipher.decrypt(""), true);
                        } else {
                            intent.putExtra(StringCipher.decrypt(""), topic.isIsWaitAudit());
                        }
                        intent.putExtra(StringCipher.decrypt(""), topic.getRemark());
                        startActivity(intent);
                    } else {
                        TopicDetailActivity.launch(getActivity(), topic, 1);
                    }
                }
            }
        });
        adapter.setHasStableIds(true);

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .addViews(R.attr.item_clor, rootView)
                .addUiModeListener(adapter)
                .build();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_subscription_topic, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int resid) {
        if (noDataView != null) {
            noDataView.onUiModeChange(theme, resid);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        loadingMore = false;
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        if (101018 == param.code()) {
            ToastHelper.show(getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
            if (param instanceof TopicTopParam) {
                TopicTopParam topicTopParam = (TopicTopParam) param;
                if (topicTopParam.action == 1 && selectedTopic != null) {
                    int index = -1;
                    List<TopicBean.DataBean> topicList = adapter.getTopics();
                    if (topicList != null && topicList.size() > 0) {
                        for (int i = 0; i < topicList.size(); i++) {
                            if (selectedTopic.getId() == (topicList.get(i)).getId()) {
                                index = i;
                                break;
                            }
                        }
                        // Move a pinned copy of the topic to the top of the list
                        TopicBean.DataBean topic = new TopicBean.DataBean();
                        topic.setIsToped(true);
                        topic.setNeedSubsribe(selectedTopic.getNeedSubsribe());
                        topic.setMinLimitLevel(selectedTopic.getMinLimitLevel());
                        topic.setDefaultTab(selectedTopic.getDefaultTab());
                        topic.setOrderSeq(selectedTopic.getOrderSeq());
                        topic.setType(selectedTopic.getType());
                        topic.setCoverUrl(selectedTopic.getCoverUrl());
                        topic.setStatus(selectedTopic.getStatus());
                        topic.setCreator(selectedTopic.getCreator());
                        topic.setAdmins(selectedTopic.getAdmins());
                        topic.setName(selectedTopic.getName());
                        topic.setId(selectedTopic.getId());
                        topic.setClickUrl(selectedTopic.getClickUrl());
                        topic.setCreateTime(selectedTopic.getCreateTime());
                        topic.setDescription(selectedTopic.getDescription());
                        topic.setIsBoutique(selectedTopic.isIsBoutique());
                        topic.setLevel(selectedTopic.getLevel());
                        topic.setMemberCount(selectedTopic.getMemberCount());
                        topic.setMembers(selectedTopic.getMembers());
                        topic.setNotices(selectedTopic.getNotices());
                        topic.setReadCount(selectedTopic.getReadCount());
                        topic.setSelected(selectedTopic.isSelected());
                        topic.setUnreadCount(selectedTopic.getUnreadCount());
                        topic.setWorkCount(selectedTopic.getWorkCount());
                        adapter.removeTopic(index);
                        adapter.addTopic(topic, 0);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    refresh();
                }
            } else {
                refresh();
            }
        } else if (101012 == param.code()) {
            MyTopicListParam topicListParam = (MyTopicListParam) param;
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
            TopicBean subscribedTop = (TopicBean) result;
            if (!subscribedTop.isHasMore()) {
                refreshLayout.setNoMoreData(true);
            }
            if (topicListParam.pageNo == 1) {
                adapter.setTopics(subscribedTop.getData());
                if (subscribedTop.getData() == null || subscribedTop.getData().size() == 0) {
                    noDataView.showType(NO_DATA_TYPE.NO_DATA);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            } else {
                adapter.addTopics(subscribedTop.getData());
            }
            pageNo = topicListParam.pageNo + 1;
        }
    }

    public void refreshTopics() {
        refreshLayout.autoRefresh();
    }

    public void refresh() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        refreshLayout.setLoadmoreFinished(false);
        pageNo = 1;
        loadTopics();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenuRecyclerView.RecyclerContextMenuInfo menuInfo = (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
        if (menuInfo != null) {
            if (menuInfo.position <= adapter.getItemCount()) {
                selectedTopic = adapter.getTopics().get(menuInfo.position);
                if (item.getItemId() == 1) {
                    TopicTopParam topUntopParam = new TopicTopParam(selectedTopic.isIsToped(), selectedTopic.getId());
                    presenter.post(topUntopParam);
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ContextMenuRecyclerView.RecyclerContextMenuInfo lv = (ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo;
        if (lv != null) {
            if (lv.position <= adapter.getItemCount()) {
                TopicBean.DataBean topic = adapter.getTopics().get(lv.position);
                menu.add(0, 1, 0, topic.isIsToped() ? getString(R.string.topic_untop) : getString(R.string.topic_top));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException ex) {
        loadingMore = false;
        if (!TextUtils.isEmpty(ex.getErrorMessage())) {
            ToastHelper.show(ex.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
        if (101012 == param.code()) {
            recyclerView.setError();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(TopicHolder topicHolder) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(CountHolder countHolder) {
        if (adapter != null) {
            adapter.removeTopicById(countHolder.count);
            adapter.notifyDataSetChanged();
            List<TopicBean.DataBean> topics = adapter.getTopics();
            if (topics == null || topics.size() == 0) {
                noDataView.showType(NO_DATA_TYPE.NO_DATA);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

}
