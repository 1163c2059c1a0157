/*
 * Lists the users who liked a target in pages of 20, with pull-to-refresh, load-more and an empty
 * view whose retry reloads the first page. onCreateView finds the views, wires the listeners and
 * calls initData. initData reads the arguments and loads at once unless lazy loading is on and the
 * fragment is hidden; in that case setUserVisibleHint starts the first load. loading blocks
 * overlapping requests, page is the next page to fetch and moves on only after a successful
 * answer, and requested notes that a load has begun.
 */
package net.melteria.draw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import net.melteria.draw.R;
import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;
import net.melteria.draw.view.ScrollHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import app.database.ApiClient;
import app.api.PraiseApi;
import app.state.AppState;
import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;

/**
 * Users who liked a work (or a course: type 2), in pages of 20, on the work's hot detail screen
 * beside the gift givers.
 */
public class WorkDetail_Like_Fragment extends Fragment implements ScrollHelper.ViewProvider {

    private static final String ARG_TARGET_ID = "like_target_id";
    private static final String ARG_LAZY_LOAD = "like_lazy_load";
    private static final String ARG_LIST_TYPE = "like_list_type";

    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    private EmptyRecyclerView recyclerView;

    /**
     * Next page to ask for. initData and refresh reset it to 1.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * True from sending a request until its answer or failure.
     */
    private boolean loading = false;
    private FanItemAdapter adapter;
    private int targetId = -1;
    private boolean viewCreated = false;
    private boolean lazyLoad = false;
    /**
     * Set by the first load, so becoming visible again does not reload.
     */
    private boolean requested = false;
    private int listType = 0;

    public WorkDetail_Like_Fragment() {
        // Required empty public constructor
    }

    /**
     * A type of 2 asks for course likes; any other value asks for work likes (see loadLikes).
     */
    public static WorkDetail_Like_Fragment newInstance(int targetId, int type, boolean lazyLoad) {
        WorkDetail_Like_Fragment fragment = new WorkDetail_Like_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET_ID, targetId);
        args.putBoolean(ARG_LAZY_LOAD, lazyLoad);
        args.putInt(ARG_LIST_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        // Expects to be built by newInstance. Otherwise getArguments() is null.
        targetId = getArguments().getInt(ARG_TARGET_ID);
        lazyLoad = getArguments().getBoolean(ARG_LAZY_LOAD);
        listType = getArguments().getInt(ARG_LIST_TYPE);
        page = 1;
        requested = false;
        adapter = new FanItemAdapter(getContext());
        adapter.setShowingType(FansFragment.SHOWING_TYPE.LIKE_HOT);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        // Loads now unless lazy loading is on and the fragment is not yet visible to the user.
        if (!lazyLoad || getUserVisibleHint()) {
            loadLikes(false);
        }
    }

    private void setListeners() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // A load-more gesture during a request is dropped.
                if (loading) return;
                loadLikes(false);
            }
        });
        // A retry from the empty view restarts from page 1.
        emptyView.setRetryHandler(() -> refresh(true));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull during a request just ends the refresh animation.
                if (loading) {
                    refreshLayout.finishRefresh();
                    return;
                }
                refresh(false);
            }
        });
    }

    private void loadLikes(boolean fromRetry) {
        if (loading) return;
        loading = true;
        requested = true;
        if (fromRetry) {
            recyclerView.setLoading();
        } else {
            recyclerView.reset();
        }
        ApiClient.getInstance().getService(PraiseApi.class)
                .getPraiseList(listType == 2 ? 2 : 1, targetId, AppState.getCurrentUser().getId(), page, pageSize)
                .enqueue(new ApiCallback<UserListResult>() {
                    @Override
                    public void onFailure(ApiCall<UserListResult> call, Throwable t) {
                        loading = false;
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        recyclerView.setError();
                    }

                    @Override
                    public void onResponse(ApiCall<UserListResult> call, Response<UserListResult> response) {
                        UserListResult result = response.body();
                        // Status 1 marks success.
                        if (result != null && result.getStatus() == 1) {
                            // The first page replaces the list and moves page to 2.
                            if (page == 1) {
                                adapter.setUserList(result);
                                adapter.notifyDataSetChanged();
                                page++;
                            } else if (result.getUsers() == null || result.getUsers().isEmpty()) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                adapter.addUsers(result.getUsers());
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        } else if (page == 1) {
                            // A failed first page shows the error view; a failed later page
                            // changes nothing.
                            recyclerView.setError();
                        }
                        // Runs after every answer, so whichever gesture started the load stops
                        // animating.
                        loading = false;
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void refresh(boolean fromRetry) {
        if (loading) return;
        // Back to the first page, with load-more enabled again.
        page = 1;
        refreshLayout.setNoMoreData(false);
        loadLikes(fromRetry);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The like list has the same look as the gift list.
        View view = inflater.inflate(R.layout.fragment_work_detail__gift_, container, false);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new FansDecoration());
        // Set before initData so that setUserVisibleHint may load from now on.
        viewCreated = true;
        setListeners();
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may be called before onCreateView. viewCreated keeps it off views that do not exist
        // yet, and requested stops a second first load.
        if (viewCreated && isVisibleToUser && !requested) {
            loadLikes(false);
        }
    }
}
