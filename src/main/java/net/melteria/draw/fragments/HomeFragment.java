/*
 * Loads pages of works or collections into a two-column RecommendAdapter, choosing the API by the
 * show type stored in the arguments. bindViews reads the arguments and builds the adapter, and
 * initViews wires pull-to-refresh, load-more and retry. The first load starts from initData or a
 * lazy-load hook through loadOnce. refresh and loadMore both call requestPage, whose callbacks end
 * in onPageLoaded or onPageFailed; these clear the loading flag, advance pageNo and, when the
 * detail pager asked, post the page back. The page number, server cursor, loading and loaded flags
 * and the pending pager request are shared across these calls.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectListResult;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.api.CollectApi;
import app.api.EvaluateApi;
import app.api.WorkApi;
import app.database.ApiClient;
import app.event.PageRange;
import app.event.TaggedPoint;
import app.event.WorkPage;
import app.state.AppState;

import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Two-column feed of works for one list of the app: the follow feed of the community tab, a
 * user's works and moods in the user centre, the signed-in user's collections, own works and
 * deleted works. Pages are loaded as the list nears its end; the work detail pager asks for more
 * through a {@link TaggedPoint} and gets a {@link WorkPage} back.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Ordinals are stored in the arguments, handed to the adapter and compared with the y of
     * incoming TaggedPoint events, so changing the order changes all three.
     */
    public enum HOME_SHOW_TYPE {
        DEFAULT, FOLLOW, SHUOSHUO, WORK, COLLECTION, WORK_LIST, RESTORE
    }

    /** Feed id carried by the detail pager's load-more requests, one per list kind. */
    static final int FEED_ID = 45782;
    /**
     * A page of at least this many items counts as not the last, even when the server reports no
     * more.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Starting cursor for the lists the server pages by a returned index.
     */
    static final String FIRST_CURSOR = "0";

    private static final String ARG_TYPE = "home_show_type";
    private static final String ARG_USER_ID = "home_user_id";
    private static final String ARG_VISITOR_ID = "home_visitor_id";
    private static final String ARG_SOURCE_TYPE = "home_source_type";
    private static final String ARG_SOURCE_PAGE = "home_source_page";

    private HOME_SHOW_TYPE showType = HOME_SHOW_TYPE.DEFAULT;
    private int userId;
    private int visitorId;
    private int sourceType;
    private int sourcePage;
    /**
     * Handed to the adapter in bindViews and sent on every follow-feed request; it stays -1 until
     * setFilterType is called.
     */
    private int filterType = -1;
    /**
     * Must be set before initData runs to make this list load at once.
     */
    private boolean autoLoad = false;
    private boolean inFocusPage = false;

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView emptyView;
    private RecommendAdapter adapter;

    /**
     * Page counter for the APIs paged by number; while it is 1, the next answer replaces the list
     * instead of appending.
     */
    private int pageNo = 1;
    /**
     * Server cursor: collections send only this, and the follow feed sends it together with
     * pageNo. It is replaced by the index each answer returns.
     */
    private String pageIndex = FIRST_CURSOR;
    private boolean loading = false;
    /**
     * Set once the first load starts, so the lazy-load and first-visible hooks load only once;
     * cleared in onDestroyView so a rebuilt view loads again.
     */
    private boolean loaded = false;
    /**
     * Set when the detail pager asked for the current page, so the result is posted back as a
     * WorkPage carrying loadMoreTag.
     */
    private boolean loadMoreByEvent = false;
    private String loadMoreTag = "";
    private ApiCall<?> runningCall;

    public static HomeFragment newInstance(HOME_SHOW_TYPE type, int userId, int visitorId) {
        // The short factory passes source type 0 and source page 1, which only reach the adapter.
        return newInstance(type, userId, visitorId, 0, 1);
    }

    public static HomeFragment newInstance(HOME_SHOW_TYPE type, int userId, int visitorId, int sourceType, int sourcePage) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type.ordinal());
        args.putInt(ARG_USER_ID, userId);
        args.putInt(ARG_VISITOR_ID, visitorId);
        args.putInt(ARG_SOURCE_TYPE, sourceType);
        args.putInt(ARG_SOURCE_PAGE, sourcePage);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setInFocusPage(boolean inFocusPage) {
        this.inFocusPage = inFocusPage;
    }

    public HOME_SHOW_TYPE getShowType() {
        return showType;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recommend_type, container, false);
    }

    @Override
    protected void bindViews(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // An absent key reads as 0, which is DEFAULT. The show type must be known here before
            // the adapter is built, and initData relies on it too.
            showType = HOME_SHOW_TYPE.values()[args.getInt(ARG_TYPE, 0)];
            userId = args.getInt(ARG_USER_ID);
            visitorId = args.getInt(ARG_VISITOR_ID);
            sourceType = args.getInt(ARG_SOURCE_TYPE);
            sourcePage = args.getInt(ARG_SOURCE_PAGE);
        }
        emptyView = view.findViewById(R.id.view_no_data);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        // Collections are shown through the adapter's collection mode (3), which opens the
        // collected work itself; the other lists open the detail pager over the loaded works.
        int displayMode = showType == HOME_SHOW_TYPE.COLLECTION ? 3 : 0;
        // The adapter gets filterType as it is now; a later setFilterType still changes
        // follow-feed requests but not the adapter.
        adapter = new RecommendAdapter(displayMode, showType.ordinal(), filterType, FEED_ID, showType == HOME_SHOW_TYPE.RESTORE, getActivity(), this);
        adapter.setSourceInfo(sourceType, sourcePage);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadMore();
            }
        });
        emptyView.setRetryHandler(() -> refresh());
    }

    @Override
    protected void initData() {
        // The community tab, the standalone list screens and the collection page (its host calls
        // nothing) load at once; tabs of a pager wait for onLazyLoad or onFirstVisible.
        if (autoLoad || showType == HOME_SHOW_TYPE.WORK_LIST || showType == HOME_SHOW_TYPE.RESTORE
                || showType == HOME_SHOW_TYPE.SHUOSHUO || showType == HOME_SHOW_TYPE.WORK
                || showType == HOME_SHOW_TYPE.COLLECTION || inFocusPage) {
            loadOnce();
        }
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int level) {
        if (adapter != null) {
            adapter.onUiModeChange(theme, level);
        }
    }

    @Override
    public void onLazyLoad() {
        loadOnce();
    }

    @Override
    public void onFirstVisible() {
        loadOnce();
    }

    /** Called by the host's refresh button: back to the top and the first page. */
    public void onTrigger() {
        // recyclerView is null before bindViews; refresh checks the refresh layout itself.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        refresh();
    }

    /**
     * Both branches end in refresh; the first also marks the list as loaded through loadOnce.
     */
    public void reloadData() {
        if (!loaded) {
            loadOnce();
        } else {
            refresh();
        }
    }

    public void reload() {
        refresh();
    }

    private void loadOnce() {
        // With no bound views nothing loads and loaded stays false, so a later call can still
        // start the first load.
        if (loaded || refreshLayout == null) {
            return;
        }
        loaded = true;
        refresh();
    }

    /** Starts again from the first page; ignored while a page is on its way. */
    public void refresh() {
        // A refresh asked for while a page is loading is dropped, not queued; the running page's
        // callback still finishes the refresh indicator.
        if (refreshLayout == null || loading) {
            return;
        }
        // Set here too, so a refresh called directly also counts as the first load.
        loaded = true;
        pageNo = 1;
        pageIndex = FIRST_CURSOR;
        // Re-enables load-more that an earlier short page turned off.
        refreshLayout.setNoMoreData(false);
        recyclerView.reset();
        requestPage();
    }

    private void loadMore() {
        if (loading || refreshLayout == null) {
            return;
        }
        requestPage();
    }

    private void requestPage() {
        // Only onPageLoaded, onPageFailed and onDestroyView clear this, so every path of each
        // callback must reach one of them, as all paths here do.
        loading = true;
        ApiClient client = ApiClient.getInstance();
        int me = AppState.currentUser.getId();
        switch (showType) {
            case COLLECTION:
                // Collections page only by cursor; pageNo is not sent, but it still decides
                // between replacing and appending.
                ApiCall<CollectListResult> collects = client.getService(CollectApi.class).getUserCollects(me, pageIndex, PAGE_SIZE, 0);
                runningCall = collects;
                collects.enqueue(new ApiCallback<CollectListResult>() {
                    @Override
                    public void onResponse(ApiCall<CollectListResult> call, Response<CollectListResult> response) {
                        CollectListResult result = response.body();
                        if (!isOk(result)) {
                            onPageFailed(result);
                            return;
                        }
                        // The next request continues from the cursor the server returned.
                        pageIndex = String.valueOf(result.getPageIndex());
                        if (pageNo == 1) {
                            adapter.setCollectWorks(result.getCollectedList());
                        } else {
                            adapter.addCollectWorks(result.getCollectedList());
                        }
                        onPageLoaded(result.getCollectedList() == null ? 0 : result.getCollectedList().size(), result.isHasMore(), null);
                    }

                    @Override
                    public void onFailure(ApiCall<CollectListResult> call, Throwable t) {
                        onPageFailed(null);
                    }
                });
                return;
            case SHUOSHUO:
                // Same request as the works lists below, differing only in the last argument.
                enqueueWorks(client.getService(WorkApi.class).getUserWorksV2(visitorId, userId, pageNo, PAGE_SIZE, 6));
                return;
            case WORK:
            case WORK_LIST:
                enqueueWorks(client.getService(WorkApi.class).getUserWorksV2(visitorId, userId, pageNo, PAGE_SIZE, 0));
                return;
            case RESTORE:
                // Deleted works are read for userId from the arguments, not for the signed-in
                // user.
                enqueueWorks(client.getService(EvaluateApi.class).getRecoveryList(userId, 0, pageNo));
                return;
            case FOLLOW:
            case DEFAULT:
            default:
                // The follow feed sends the page number, the cursor and the current filterType.
                enqueueWorks(client.getService(WorkApi.class).getAttentionWorks(me, pageNo, 0, PAGE_SIZE, pageIndex, filterType));
        }
    }

    private void enqueueWorks(ApiCall<WorksResult> call) {
        runningCall = call;
        call.enqueue(new ApiCallback<WorksResult>() {
            @Override
            public void onResponse(ApiCall<WorksResult> call, Response<WorksResult> response) {
                WorksResult result = response.body();
                if (!isOk(result)) {
                    onPageFailed(result);
                    return;
                }
                // An empty cursor in the answer keeps the previous one.
                if (!TextUtils.isEmpty(result.getPageIndex())) {
                    pageIndex = result.getPageIndex();
                }
                List<Work> works = result.getWorks();
                // The first page replaces the adapter's data even when empty; a later page with no
                // works leaves the adapter unchanged.
                if (pageNo == 1) {
                    adapter.setWorksResult(result);
                    adapter.notifyDataSetChanged();
                } else if (works != null && works.size() > 0) {
                    adapter.addWorks(works);
                    adapter.notifyDataSetChanged();
                }
                // The works are passed on so they can be posted to the detail pager if it asked.
                onPageLoaded(works == null ? 0 : works.size(), result.isHasMore(), works);
            }

            @Override
            public void onFailure(ApiCall<WorksResult> call, Throwable t) {
                onPageFailed(null);
            }
        });
    }

    private boolean isOk(ResultBase result) {
        // isAdded is checked first, so an answer arriving after detaching takes the failure path,
        // which returns before touching views.
        return isAdded() && result != null && result.getStatus() == 1;
    }

    /**
     * One page arrived: the next request asks for the following page; a short page ends the list.
     */
    void onPageLoaded(int count, boolean hasMore, List<Work> works) {
        loading = false;
        runningCall = null;
        // For example, count 20 with hasMore false still allows more, while count 7 with hasMore
        // false ends the list.
        boolean more = hasMore || count >= PAGE_SIZE;
        if (pageNo == 1 && count == 0) {
            recyclerView.setEmpty();
        }
        // Advanced for every list, cursor-paged collections included, where it only tracks whether
        // the next answer is the first page.
        pageNo++;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(!more);
        if (loadMoreByEvent) {
            loadMoreByEvent = false;
            // A page with no items tells the pager there is no more even when more is true, so it
            // stops asking.
            EventBus.getDefault().post(new WorkPage(more && count > 0, FEED_ID, works == null ? new ArrayList<Work>() : works, loadMoreTag));
        }
    }

    private void onPageFailed(ResultBase result) {
        loading = false;
        runningCall = null;
        // After detaching, only the flags are reset; views and the pager reply are skipped.
        if (!isAdded()) {
            return;
        }
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            ToastHelper.show(result.getMsg(), ToastHelper.ToastType.ERROR);
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Only a failed first page shows the error view; a failed later page keeps the loaded
        // items. pageNo is not advanced, so the same page is asked for next.
        if (pageNo == 1) {
            recyclerView.setError();
        }
        if (loadMoreByEvent) {
            loadMoreByEvent = false;
            // A failed page still answers the pager, with no works and no more pages, so it does
            // not keep waiting.
            EventBus.getDefault().post(new WorkPage(false, FEED_ID, null, loadMoreTag));
        }
    }

    /** The detail pager reached the end of the works it was given and asks this list for more. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(TaggedPoint point) {
        // Only requests for this feed id and this list's show type are taken; other lists with the
        // same feed id ignore them.
        if (point.x == FEED_ID && point.y == showType.ordinal()) {
            // If a page is already loading, loadMore returns at once, but this flag stays set, so
            // that page's result is posted as the reply.
            loadMoreByEvent = true;
            loadMoreTag = point.label;
            loadMore();
        }
    }

    /** A like changed in the detail screen: keep the feed's count and state the same. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkLikeCountChange(PageRange event) {
        if (adapter != null && event != null) {
            // total above zero becomes liked state 1, and anything else becomes 0.
            adapter.updateLikeState(event.page, event.count, event.total > 0 ? 1 : 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (runningCall != null) {
            runningCall.cancel();
            runningCall = null;
        }
        // Reset so the next view's first load is not blocked by the cancelled request; loaded is
        // cleared so the lazy-load hooks load again.
        loading = false;
        loaded = false;
    }
}
