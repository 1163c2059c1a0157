/*
 * Shows one tab's works as a two-column staggered grid, loaded page by page through a NetPresenter
 * that reports back to this fragment's onSuccess and onFail. Pull-to-refresh, the refresh layout's
 * load-more and a scroll listener that fires near the end all funnel into refresh or loadMore, and
 * the shared mIsLoading flag keeps only one request in flight. A refresh restarts the page number
 * and cursor, and each success either replaces the list on page 1 or appends to it. EventBus
 * events can also ask this tab for a page, which is answered with a WorkPage event, and can patch
 * like counts or drop a blocked user's works in place. initData must build the presenter before
 * the base class starts the first load.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.RecommendByTypeParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;
import net.melteria.draw.theme.ThemeSwitcher;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.event.TaggedPoint;
import app.event.PageRange;
import app.event.WorkPage;
import app.event.ValueHolder;
import app.event.IntBox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;


/**
 * Implements ResultCallback itself, so every response to requestData comes back on this instance.
 */
public class RecommendTypeFragment extends MLazyLoadFragment implements ResultCallback<WorksResult> {



    private SmartRefreshLayout mSwipeRefreshLayout;
    private EmptyRecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    private NoDataAndErrorDataView mEmptyView;

    private static final String ARG_TAB_ID = StringCipher.decrypt("MTMpOzM1IiYjOSQ+NC81NzQk");
    private static final String ARG_RECOMMEND_TYPE = StringCipher.decrypt("MTMpOzI4Lj4nOiYvJCkxKw==");
    private static final String ARG_COUNT = StringCipher.decrypt("MTMpOyAzNSA4MT45NA==");
    private static final String ARG_TITLE = StringCipher.decrypt("MTMpOyAzNSA4MT4+ER0E");



    /**
     * Page number sent with each request: reset to 1 by refresh and advanced after every
     * successful response, so 1 here means the next success replaces rather than appends.
     */
    private int mPage = 1;//分页

    private final int mPageSize = 20;
    /**
     * Cursor sent with each request; each response overwrites it with its own page index, and
     * refresh puts back this starting value.
     */
    private String mPageIndex = StringCipher.decrypt("XVA=");
    /**
     * Set before a request goes out and cleared in both onSuccess and onFail, so refresh and
     * loadMore calls made meanwhile are dropped.
     */
    private boolean mIsLoading = false;


    /**
     * Sent in every request and compared with the y field of incoming TaggedPoint events.
     */
    private int mTabId = 0;

    /**
     * Type 2 clears the refresh layout's margins on first load and makes every success post the
     * result count.
     */
    private int mRecommendType = 1;
    private NetPresenter mNetPresenter;
    /**
     * Marks a load started by a TaggedPoint event, so its outcome is posted back with
     * mLoadMoreTag; if a load was already running, the flag stays set and the reply goes out with
     * that running load's result.
     */
    private boolean mLoadMoreByEvent = false;
    private String mLoadMoreTag = "";


    public RecommendTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Same as the four-argument form with count -1 and a null title.
     */
    public static RecommendTypeFragment newInstance(int recommendType, int tabId) {
        return newInstance(recommendType, tabId, -1, null);
    }

    /**
     * Values go into the arguments Bundle, so they are still there when the system recreates the
     * fragment through the empty constructor.
     */
    public static RecommendTypeFragment newInstance(int recommendType, int tabId, int count, String title) {
        RecommendTypeFragment fragment = new RecommendTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RECOMMEND_TYPE, recommendType);
        args.putInt(ARG_TAB_ID, tabId);
        args.putInt(ARG_COUNT, count);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the current page, a fixed size of 20 and the last cursor; the answer arrives later in
     * onSuccess or onFail.
     */
    private void requestData() {
        RecommendByTypeParam param = new RecommendByTypeParam(mTabId,mPage,mPageSize,mPageIndex);
        mNetPresenter.get(param);
    }

    @Override
    protected void initViews() {
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        // Retrying from the empty or error view restarts from page 1.
        mEmptyView.setRetryHandler(() -> retry());
    }

    private void retry() {
        refresh();
    }

    @Override
    protected void initData() {
        // The presenter must exist before the base class may start the first load.
        mNetPresenter = new NetPresenter(this);
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        // Read without a null check, so instances must come from newInstance.
        Bundle bundle = getArguments();
        mRecommendType = bundle.getInt(ARG_RECOMMEND_TYPE);
        mTabId = bundle.getInt(ARG_TAB_ID);
        mEmptyView = view.findViewById(R.id.view_no_data);
        mSwipeRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recylerview);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the layout marks loading finished, scrolling no longer triggers requests
                // until refresh clears it.
                if (mSwipeRefreshLayout.isLoadmoreFinished()) {
                    return;
                }
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Sized to the span count, two here, one last-visible position per column.
                    int[] lastPositions = new int[layoutManager.getSpanCount()];
                    layoutManager.findLastVisibleItemPositions(lastPositions);
                    layoutManager.findLastVisibleItemPositions(lastPositions);
                    //接近底部时提前加载下一页
                    if (lastPositions[0] >= mAdapter.getItemCount() - 4) {
                        // Only column 0 is compared: with 20 items loaded this fires once that
                        // column shows position 16 or later, and further scroll callbacks are
                        // dropped by the mIsLoading guard until the response lands.
                        loadMore();
                    }
                }
            }
        });
        // The tab id and the constant 45781 passed here are the same values used to match and tag
        // EventBus traffic below.
        mAdapter = new RecommendAdapter(0, mTabId, 0, 45781, false, getActivity(),this);
        mAdapter.setSourceInfo(1, 1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(mEmptyView);
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .build();
    }

    @Override
    protected void lazyLoad() {
        // One-shot flag from the base class, cleared so the first load runs only once however
        // often lazyLoad is called.
        if (lazyEnabled){
            lazyEnabled = false;
            if (mRecommendType == 2) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mSwipeRefreshLayout.setLayoutParams(params);
            }
            // Starts the refresh animation, which calls the OnRefreshListener from initViews, so
            // the first page also goes through refresh().
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    public void refreshUi() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recommend_type, container, false);
    }

    /**
     * Null checks cover a theme change arriving before bindViews has created the adapter and empty
     * view.
     */
    @Override
    protected void onThemeChanged(Resources.Theme theme, int resid) {
        if (mAdapter != null){
            mAdapter.onUiModeChange(theme,resid);
        }
        if (mEmptyView != null){
            mEmptyView.onUiModeChange(theme,resid);
        }
    }



    /**
     * Leaves mPage alone because onSuccess has already advanced it to the next page.
     */
    private void loadMore() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        requestData();
    }

    /**
     * Ignored while any load is running; otherwise rewinds to page 1 and the starting cursor
     * before requesting.
     */
    private void refresh() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        mPage = 1;
        mPageIndex = StringCipher.decrypt("XVA=");
        // Re-enables load-more after an earlier page ran out of data.
        mSwipeRefreshLayout.setLoadmoreFinished(false);
        mRecyclerView.reset();
        requestData();
    }

    /**
     * Null checks let callers use this before the views exist, in which case it does nothing.
     */
    public void scrollToTopAndRefresh() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    public void recycleImages() {
        if (mAdapter != null) {
            mAdapter.recycleImages();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Assumes bindViews and initData have run, since the adapter and presenter are used without
     * checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.recycleImages();
        mNetPresenter.destroy();

    }

    /**
     * Example: after refresh mPage is 1, so the result replaces the list and mPage becomes 2; if
     * page 2 then comes back empty, no-more-data is set and mPage still moves to 3.
     */
    @Override
    public void onSuccess(IParam param, WorksResult result) {
        // Stored before branching so the next request continues from this response's cursor.
        mPageIndex = result.getPageIndex();
        if (mPage == 1) {
            mAdapter.setWorksResult(result);
            mAdapter.notifyDataSetChanged();
        } else {
            // A null or empty page after the first ends paging.
            if (result.getWorks() == null || result.getWorks().size() == 0) {
                mSwipeRefreshLayout.setNoMoreData(true);
                if (mLoadMoreByEvent) {
                    mLoadMoreByEvent = false;
                    // A failed-style reply with no works still goes out, so the event's sender
                    // learns the request is over.
                    EventBus.getDefault().post(new WorkPage(false,45781,null, mLoadMoreTag));
                }
            } else {
                // The works go in before the adapter's bottom spacer row, so the whole list is
                // redrawn rather than an inserted range.
                mAdapter.addWorks(result.getWorks());
                mAdapter.notifyDataSetChanged();
                if (mLoadMoreByEvent) {
                    mLoadMoreByEvent = false;
                    EventBus.getDefault().post(new WorkPage(true,45781, result.getWorks(), mLoadMoreTag));
                }
            }
        }
        // Advanced even when the page was empty.
        mPage++;
        if (mRecommendType == 2) {
            EventBus.getDefault().post(new IntBox(result.getCount()));
        }
        // Both indicators are finished because this response may belong to either a refresh or a
        // load-more.
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishLoadmore();
        mIsLoading = false;
    }


    /**
     * mPage and the cursor are left as they were, so the next loadMore asks for the same page
     * again.
     */
    @Override
    public void onFail(IParam param, ApiException exception) {
        String errorMessage = exception.getErrorMessage();
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastHelper.show(errorMessage, ToastHelper.ToastType.ERROR);
        }
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.finishLoadmore();
        // Puts the empty view into its error state; its retry handler calls refresh.
        mRecyclerView.setError();
        if (mLoadMoreByEvent) {
            mLoadMoreByEvent = false;
            EventBus.getDefault().post(new WorkPage(false,45781,null, mLoadMoreTag));
        }
        mIsLoading = false;
    }


    /**
     * Acts only when x is 45781 and y is this tab's id; the label is echoed back in the WorkPage
     * reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(TaggedPoint indexCount) {
        if (indexCount.x == 45781) {
            if (indexCount.y == mTabId) {
                mLoadMoreByEvent = true;
                mLoadMoreTag = indexCount.label;
                loadMore();
            }
        }
    }

    /**
     * The PageRange fields are read as work id (page), new like count (count) and like state
     * (total); only the first work with that id is updated, then the list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkLikeCountChange(PageRange likeWorkEvent) {
        if (likeWorkEvent != null && mAdapter != null) {
            int findPosition = -1;
            WorksResult worksResult = mAdapter.getWorksResult();
            if (worksResult != null && worksResult.getWorks() != null) {
                List<Work> works = worksResult.getWorks();
                for (int i = 0; i < works.size(); i++) {
                    if (works.get(i) != null) {
                        if (works.get(i).getId() == likeWorkEvent.page) {
                            works.get(i).setLikeCount(likeWorkEvent.count);
                            works.get(i).setIsLike(likeWorkEvent.total);
                            findPosition = i;
                            break;
                        }
                    }
                }
                if (findPosition >= 0 && findPosition < works.size()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Works are gathered first and removed afterward, so the index loop never runs over a list it
     * is shrinking; every work whose user id equals the event value goes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlockedEvent(ValueHolder userBlockedEvent) {
        WorksResult worksResult = mAdapter.getWorksResult();
        if (worksResult != null) {
            ArrayList<Work> works = worksResult.getWorks();
            if (works != null) {
                ArrayList<Work> removeList = new ArrayList<>();
                for (int i = 0; i < works.size(); i++) {
                    Work work = works.get(i);
                    if (work != null && work.getUserId() == userBlockedEvent.value) {
                        removeList.add(work);
                    }
                }
                if (removeList.size() > 0) {
                    works.removeAll(removeList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
