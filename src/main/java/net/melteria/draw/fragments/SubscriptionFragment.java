package net.melteria.draw.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.TopicCreateActivity;
import net.melteria.draw.activities.TopicDetailActivity;
import net.melteria.draw.activities.TopicListActivity;
import net.melteria.draw.adapters.ListSimpleAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.AlbumSubscribedBean;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.MyTopicListParam;
import net.melteria.draw.net.param.topic.TopicTopParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedParam;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.ContextMenuRecyclerView;
import net.melteria.draw.view.ScrollTrigger;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.ArtworkInfo;
import app.event.CountHolder;
import app.event.IndexHolder;
import app.event.TopicHolder;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionFragment extends BaseFragment
        implements ResultCallback<ResultBase>, ScrollTrigger {
    public static final String ARG_USER_ID = StringCipher.decrypt("");
    public static final String ARG_TYPE = StringCipher.decrypt("");
    private EmptyRecyclerView recyclerView;
    private ListSimpleAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    private NetContract.Presenter presenter;
    private int userId = -1;
    private int type = 0;

    public SubscriptionFragment() {
        this.nextPage = 1;
        this.loading = false;
        this.loadEnabled = true;
    }

    public static SubscriptionFragment newInstance(int userId, int type) {
        SubscriptionFragment fragment = new SubscriptionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void retry() {
        refresh();
    }

    private int nextPage;
    private boolean loading;
    private boolean loadEnabled;

    private void refresh() {
        if (loading) return;
        loading = true;
        refreshLayout.setNoMoreData(false);
        nextPage = 1;
        requestData();
    }

    private void requestData() {
        /** 我的主题列表接口 */
        MyTopicListParam topicListParam = new MyTopicListParam(userId, nextPage, 0);
        presenter.get(topicListParam);

        /** 专辑列表接口 */
        if (type == 0) { //订阅主题需要请求专辑列表数据
            if (AppState.currentUser.hasLogin()) {
                AlbumSubscribedParam albumParam = new AlbumSubscribedParam(userId, 1);
                presenter.get(albumParam);
            } else {
                loading = false;
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                adapter.setItems(null);
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onTrigger() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.autoRefresh();
        }
    }

    private void openTopicList(View view) {
        TopicListActivity.start(getContext(), 0);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loading) return;
                loading = true;
                requestData();
            }
        });
        //下拉刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh(); //执行刷新请求
            }
        });

        emptyView.setRetryHandler(()-> retry());

        if (type == 0) {
            emptyView.setNoDataListener(this::openTopicList);
        }
    }

    @Override
    protected void initData() {
        presenter = new NetPresenter(this);
        if (type == 0) {
            emptyView.setNoDataTips(getString(R.string.no_data_sub));
        }
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.rv_topic);
        if (type == 0) {
            registerForContextMenu(recyclerView);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ListSimpleAdapter(getContext(), type);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_root) {
                    TopicBean.DataBean data = (TopicBean.DataBean) v.getTag();
                    if (data.getLevel() == 3 &&
                            (data.getStatus() == 3 || data.getStatus() == 4)) {
                        Intent intent = new Intent(getActivity(), TopicCreateActivity.class);
                        intent.putExtra(StringCipher.decrypt(""), data.getId());
                        intent.putExtra(StringCipher.decrypt(""), data.getCoverUrl());
                        intent.putExtra(StringCipher.decrypt(""), data.getName());
                        intent.putExtra(StringCipher.decrypt(""), data.getDescription());
                        intent.putExtra(StringCipher.decrypt(""), data.getRange());
                        if (data.getStatus() == 3) {
                            intent.putExtra(StringCipher.decrypt(""), true);
                        } else {
                            intent.putExtra(StringCipher.decrypt(""), data.isIsWaitAudit());
                        }
                        intent.putExtra(StringCipher.decrypt(""), data.getRemark());
                        startActivity(intent);
                    } else {
                        TopicDetailActivity.launch(getActivity(), data, 1);
                    }
                }
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        if (type == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }

        View rootView = view.findViewById(R.id.rootview);
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .addUiModeListener(adapter)
                .addUiModeListener(emptyView)
                .addView(rootView, R.attr.item_clor)
                .build();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        loading = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        if (101018 == param.code()) {
            ToastHelper.show(getString(R.string.operation_success), ToastHelper.ToastType.SUCCESS);
            refresh();
        } else if (101012 == param.code()) {
            /** 我的主题列表接口 */
            MyTopicListParam topicListParam = (MyTopicListParam) param;
            TopicBean bean = (TopicBean) resultBase;
            if (!bean.isHasMore()) {
                refreshLayout.setNoMoreData(true);//没有加载更多数据
            }
            boolean isRefreshEvent = topicListParam.pageNo == 1;
            if (!isRefreshEvent) {
                adapter.addItems(bean.getData());
            } else {
                adapter.setItems(bean.getData());
            }
            nextPage = topicListParam.pageNo + 1;
            adapter.notifyDataSetChanged();
        } else if (107008 == param.code()) {
            /** 专辑列表接口 */
            AlbumSubscribedBean list = (AlbumSubscribedBean) resultBase;
            adapter.setAlbums(list.getData());
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        loading = false;
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        if (101012 == param.code()) {//加载失败显示空白页
            recyclerView.setError();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt(ARG_USER_ID);
            type = args.getInt(ARG_TYPE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ContextMenuRecyclerView.RecyclerContextMenuInfo cMenuInfo =
                (ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo;
        if (cMenuInfo != null && cMenuInfo.position < adapter.getItemCount()) {
            if (cMenuInfo.position < 3) {
                return;
            }
            TopicBean.DataBean topicBean = adapter.getItems().get(cMenuInfo.position - 3);
            String content = topicBean.isIsToped() ?
                    getString(R.string.topic_untop) : getString(R.string.topic_top);
            menu.add(Menu.NONE, 1, Menu.NONE, content);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenuRecyclerView.RecyclerContextMenuInfo cMenuInfo =
                (ContextMenuRecyclerView.RecyclerContextMenuInfo) item.getMenuInfo();
        if (cMenuInfo != null && cMenuInfo.position < adapter.getItemCount()) {
            if (cMenuInfo.position < 3) {
                return super.onContextItemSelected(item);
            }
            TopicBean.DataBean topicBean = adapter.getItems().get(cMenuInfo.position - 3);
            if (item.getItemId() == 1) {//置顶、取消置顶接口
                TopicTopParam param = new TopicTopParam(topicBean.isIsToped(), topicBean.getId());
                presenter.post(param);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(IndexHolder holder) {
        if (holder.index == 1) {
            //切换用户
            userId = AppState.currentUser.getId();
            onTrigger();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSubscription(TopicHolder holder) {
        if (holder.topic == null || adapter == null || adapter.getItems() == null) {
            return;
        }
        boolean findItem = false;
        for (TopicBean.DataBean topic : adapter.getItems()) {
            if (topic.getId() == holder.topic.getId()) {
                topic.setLevel(holder.topic.getLevel());
                findItem = true;
                break;
            }
        }
        if (findItem) {
            adapter.notifyDataSetChanged();
        } else {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unSubscription(CountHolder holder) {
        List<TopicBean.DataBean> data = adapter.getItems();
        if (data != null) {
            int index = -1;
            for (int i = 0; i < data.size(); i++) {
                if (holder.count == data.get(i).getId()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < data.size()) {
                adapter.getItems().remove(index);
                adapter.notifyDataSetChanged();//通知更新UI
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicUpdateEvent(ArtworkInfo info) {
        List<TopicBean.DataBean> data = adapter.getItems();
        if (data == null || data.size() <= 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (info.width == data.get(i).getId()) {
                position = i;
                break;
            }
        }
        if (position >= 0 && position < data.size()) {
            adapter.getItems().get(position).setStatus(info.height);
            adapter.getItems().get(position).setDescription(info.path);
            adapter.getItems().get(position).setCoverUrl(info.name);
            adapter.notifyDataSetChanged();//通知更新UI
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeResId) {
    }
}
