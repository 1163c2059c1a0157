package net.melteria.draw.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.state.AppState;

import app.database.ApiClient;

import app.api.SearchApi;

import theme.ThemeUtils;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class SearchWorkFragment extends Fragment {

    EmptyRecyclerView recyclerView;
    private int page = 1;
    private final int pageSize = 20;
    SmartRefreshLayout refreshLayout;
    RecommendAdapter adapter;
    private boolean loading = false;
    private NoDataAndErrorDataView emptyView;

    boolean viewCreated = false;
    boolean needsRefresh = true;

    private String keyword;

    private void bindListeners() {
        refreshLayout.setOnLoadMoreListener(layout -> loadMore(layout));
        refreshLayout.setOnRefreshListener(layout -> refresh(layout));
        emptyView.setRetryHandler(() -> { retry(); });
    }

    ApiCall<WorksResult> call;

    private void requestWorks() {
        BaseUser currentUser = AppState.currentUser;
        call = ApiClient.getInstance().create(SearchApi.class).searchWork(currentUser.getId(), page, 20, keyword);
        call.enqueue(new ApiCallback<WorksResult>() {
            @Override
            public void onFailure(ApiCall<WorksResult> call, Throwable t) {

                if (!call.isCanceled()) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    loading = false;
                }
                 recyclerView.setError();
            }

            @Override
            public void onResponse(ApiCall<WorksResult> call, Response<WorksResult> response) {

                if (!call.isCanceled()) {
                    WorksResult result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        if (page == 1) {
                            adapter.setWorksResult(result);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (result.getWorks() == null || result.getWorks().size() == 0) {
                                refreshLayout.setLoadmoreFinished(true);
                            } else {
                                adapter.addWorks(result.getWorks());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        page += 1;
                    } else if (result != null && result.getStatus() == 43) {
                        String tipsMsg = "";
                        if (TextUtils.isEmpty(result.getMsg())) {
                            tipsMsg = StringCipher.decrypt("");
                        } else {
                            tipsMsg = result.getMsg();
                        }
                        emptyView.setNoDataTips(tipsMsg);
                        emptyView.showErrorTips(true);
                        recyclerView.setError();
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    loading = false;
                }
            }
        });
    }

    private void loadMore(RefreshLayout layout) {
        startLoad();
    }

    private void startLoad() {
        if (loading)
            return;
        loading = true;
        requestWorks();
    }

    private void refresh(RefreshLayout layout) {
        reload();
    }


    public SearchWorkFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_work, null);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        recyclerView.setBackgroundColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.bg_color).data);
        adapter = new RecommendAdapter(1, getContext(), this);
        adapter.setSourceInfo(5, 1);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        bindListeners();
        viewCreated = true;
        return view;
    }

    private void retry() {
        reload();
    }

    public void reload() {
        if (loading) {
            return;
        }
        loading = true;
        page = 1;
        refreshLayout.setLoadmoreFinished(false);
        recyclerView.reset();
        requestWorks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
