/*
 * Shows a paged list of topics for one keyword inside a search screen. The host sets the keyword
 * with setKeyword, triggers loading with refreshIfNeeded and reads the chosen rows back with
 * getTopicItems. Every request goes through requestTopics, which records pendingParam, so
 * onSuccess and onFail drop replies to any superseded request by identity. Each reply's pageIndex
 * is sent with the next request, and page advances only after a non-empty page. A placeholder row
 * with id -2 is appended while the list is no longer than visibleCount, and it is removed before
 * each merge.
 */
package net.melteria.draw.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.SearchActivity;
import net.melteria.draw.adapters.ListAdapter;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicListParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.state.AppState;

import app.crypto.StringCipher;

public class SearchTopicFragment extends Fragment implements ResultCallback<TopicBean> {
    SmartRefreshLayout refreshLayout;
    EmptyRecyclerView recyclerView;
    ListAdapter adapter;
    private NoDataAndErrorDataView noDataView;
    private NetContract.Presenter presenter;
    private String keyword;
    private int page = 1;
    private String pageIndex = StringCipher.decrypt("XVA=");
    private int visibleCount;
    private boolean loading;
    /**
     * Last request sent; callbacks compare params against it by reference, not by content.
     */
    private IParam pendingParam;
    /**
     * refreshIfNeeded acts only when both this and needsRefresh are true; setKeyword sets
     * needsRefresh again.
     */
    boolean viewCreated;
    boolean needsRefresh = true;
    private int type = 0;
    /**
     * Built in the constructor and given id -2 in onCreateView; the same instance is reused, so it
     * can be found at the list tail by id.
     */
    private TopicBean.DataBean placeholderBean;


    public SearchTopicFragment() {
        placeholderBean = new TopicBean.DataBean();
    }

    private void bindListeners() {
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        noDataView.setRetryHandler(this::retry);
    }

    private void requestTopics() {
        TopicListParam param = new TopicListParam(page, keyword, pageIndex, 1);
        pendingParam = param;
        presenter.get(param);
    }

    /**
     * The type stored here is read back in onCreateView. Type 1 loads immediately, while other
     * types wait for refreshIfNeeded.
     */
    public static SearchTopicFragment newInstance(int type) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringCipher.decrypt("AwQPFgIYNRAeEQ=="), type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onLoadMore(RefreshLayout layout) {
        loadMore();
    }

    /**
     * Requests the current page value, which onSuccess already advanced after the previous page.
     */
    private void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        requestTopics();
    }

    private void onPullRefresh(RefreshLayout layout) {
        refresh();
    }

    private void retry() {
        refresh();
    }

    public void clearAdapter() {
        if (adapter != null) {
            adapter.setItems(null);
            adapter.notifyDataSetChanged();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        needsRefresh = true;
    }

    /**
     * Returns null until onCreateView has created the adapter.
     */
    public ArrayList<TopicBean.DataBean> getTopicItems() {
        ArrayList<TopicBean.DataBean> data = null;
        if (adapter != null) {
            data = adapter.getSelectedBeans();
        }
        return data;
    }

    @Override
    public void onSuccess(IParam param, TopicBean data) {
        // A reply to an older request is dropped entirely, including stopping the indicators. The
        // newer request's reply does that.
        if (param != pendingParam) {
            return;
        }
        loading = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        // The cursor is updated before the empty check, so even an empty page moves it forward.
        pageIndex = String.valueOf(data.getPageIndex());
        List<TopicBean.DataBean> list = adapter.getItems();
        // Drops the placeholder left by the previous page so that it never ends up in the middle
        // after new rows are appended.
        if (list != null && list.size() > 0
                && placeholderBean.getId() == list.get(list.size() - 1).getId()) {
            list.remove(list.size() - 1);
        }
        if (data.getData() == null || data.getData().size() == 0) {
            refreshLayout.setNoMoreData(true);
            // A redraw is still needed because the placeholder may just have been removed.
            adapter.notifyDataSetChanged();
            return;
        }
        if (page == 1) {
            adapter.setItems(data.getData());
        } else {
            adapter.addItems(data.getData());
        }

        list = adapter.getItems();
        // Example: screen height 1920, top bar 150 and 80dp as 240 px give 1770 / 240 = 7, then
        // min(7, 20) - 1 = 6. A five-row list gets the placeholder, while a seven-row list does
        // not.
        if (list != null && !refreshLayout.isLoadmoreFinished()
                && list.size() > 0
                && list.size() <= visibleCount) {
            list.add(placeholderBean);
        }
        adapter.notifyDataSetChanged();
        page++;
    }

    /**
     * Restarts from the first page, resetting the cursor, re-enabling load-more and clearing the
     * recycler view's error or empty state.
     */
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        page = 1;
        pageIndex = StringCipher.decrypt("XVA=");
        refreshLayout.setNoMoreData(false);
        recyclerView.reset();
        requestTopics();
    }

    /**
     * Forces the previous request's state off so autoRefresh's refresh() is not blocked by
     * loading; a late reply to that request is then dropped by the pendingParam check.
     */
    public void refreshIfNeeded() {
        if (needsRefresh && viewCreated) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            loading = false;
            needsRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_work, null);
        if (getArguments() != null) {
            type = getArguments().getInt(StringCipher.decrypt("AwQPFgIYNRAeEQ=="));
        }
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        noDataView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter = new NetPresenter(this);
        FragmentActivity activity = getActivity();
        adapter = new ListAdapter(activity, type);
        // Selection mode is taken from the host only when it is a SearchActivity.
        if (activity instanceof SearchActivity) {
            adapter.setSelectMode(((SearchActivity) activity).isTopicsLoaded());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);
        // number of rows that fit below the top bar; shorter lists get the placeholder row appended
        visibleCount = Math.min((AppState.screenHeight - ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height))
                / ScreenUtils.dpToPx(80.0F), 20) - 1;
        placeholderBean.setId(-2);
        bindListeners();
        // Set before the type 1 refresh so that a later refreshIfNeeded can also act.
        viewCreated = true;
        if (type == 1) {
            refresh();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        if (param != pendingParam) {
            return;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
        // For error code 43 the no-data view shows the exception's message, or a fixed fallback
        // text when the message is empty.
        if (e.getErrorCode() == 43) {
            String noDate = TextUtils.isEmpty(e.getMessage()) ? StringCipher.decrypt("levOjNzNhM3fnNXVn8zg") : e.getMessage();
            noDataView.setNoDataTips(noDate);
            noDataView.showErrorTips(true);
        }
        // Every failure of the current request marks the recycler view as errored, whichever page
        // failed.
        recyclerView.setError();
    }
}
