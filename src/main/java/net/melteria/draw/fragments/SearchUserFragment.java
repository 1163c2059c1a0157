package net.melteria.draw.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.FanItemAdapter;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.UserListResult;
import util.common.DensityUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.state.AppState;

import app.database.ApiClient;

import app.api.SearchApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class SearchUserFragment extends Fragment {

    EmptyRecyclerView recyclerView;
    private int page = 1;
    private final int pageSize = 20;
    SmartRefreshLayout refreshLayout;
    FanItemAdapter adapter;
    private boolean loading = false;
    private NoDataAndErrorDataView emptyView;

    boolean viewCreated = false;
    boolean needsRefresh = true;

    private String keyword;
    private int maxUserCount; //一屏可显示的用户数减一，列表不超过该数量时在末尾追加占位用户
    private BaseUser footerUser = new BaseUser();

    private void bindListeners() {
        refreshLayout.setOnLoadMoreListener(layout -> loadMore(layout));
        refreshLayout.setOnRefreshListener(layout -> refresh(layout));
        emptyView.setRetryHandler(() -> { retry(); });
    }

    private ApiCall<UserListResult> call;

    private void requestUsers() {
        if (TextUtils.isEmpty(keyword)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            loading = false;
            return;
        }
        BaseUser currentUser = AppState.currentUser;
        call = ApiClient.getInstance().create(SearchApi.class).searchUser(currentUser.getId(), page, 20, keyword);
        call.enqueue(new ApiCallback<UserListResult>() {
            @Override
            public void onFailure(ApiCall<UserListResult> call, Throwable t) {

                if (!call.isCanceled()) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    loading = false;
                }
                 recyclerView.setError();
            }

            @Override
            public void onResponse(ApiCall<UserListResult> call, Response<UserListResult> response) {

                if (!call.isCanceled()) {
                    UserListResult result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        //先移除上次追加在末尾的占位用户
                        UserListResult previousResult = adapter.getUserList();
                        if (previousResult != null) {
                            ArrayList<BaseUser> users = previousResult.getUsers();
                            if (users != null && users.size() > 0) {
                                BaseUser last = users.get(users.size() - 1);
                                if (last.getId() == footerUser.getId()) {
                                    users.remove(footerUser);
                                }
                            }
                        }
                        if (page == 1) {
                            adapter.setUserList(result);
                        } else {
                            if (result.getUsers() == null || result.getUsers().size() == 0) {
                                refreshLayout.setLoadmoreFinished(true);
                            } else {
                                adapter.addUsers(result.getUsers());
                            }
                        }
                        UserListResult currentResult = adapter.getUserList();
                        if (currentResult != null && !refreshLayout.isLoadmoreFinished()) {
                            ArrayList<BaseUser> users = currentResult.getUsers();
                            if (users != null && users.size() > 0 && users.size() <= maxUserCount) {
                                users.add(footerUser);
                            }
                        }
                        adapter.notifyDataSetChanged();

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
                    page += 1;
                }
            }
        });
    }

    private void loadMore(RefreshLayout layout) {
        if (loading)
            return;
        loading = true;
        requestUsers();
    }

    private void refresh(RefreshLayout layout) {
        reload();
    }


    public SearchUserFragment() {
    }

    public static SearchUserFragment newInstance(int showingType, int sourceId, boolean needsRefresh) {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringCipher.decrypt(""), sourceId);
        bundle.putInt(StringCipher.decrypt(""), showingType);
        bundle.putBoolean(StringCipher.decrypt(""), needsRefresh);
        fragment.setArguments(bundle);

        return fragment;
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new FansDecoration());
        adapter = new FanItemAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        Bundle bundle = getArguments();
        int showingType = bundle.getInt(StringCipher.decrypt(""));
        int sourceId = bundle.getInt(StringCipher.decrypt(""));
        needsRefresh = bundle.getBoolean(StringCipher.decrypt(""));
        adapter.setShowingType(FansFragment.SHOWING_TYPE.values()[showingType]);
        adapter.setSourceId(sourceId);

        int topBarHeight = ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height);
        int searchBarHeight = DensityUtil.dp2px(40.0F);
        int lineSpacing = DensityUtil.dp2px(16.0F);
        int maxCount = (AppState.screenHeight - topBarHeight) / (searchBarHeight + lineSpacing);
        maxUserCount = Math.min(maxCount, 20) - 1;
        footerUser.setId(-2);
        bindListeners();
        viewCreated = true;
        refreshIfNeeded();

        return view;
    }

    private void retry() {
        reload();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        needsRefresh = true;
    }

    public void clearResults() {
       if(adapter != null) {
           adapter.setUserList(null);
           adapter.notifyDataSetChanged();
       }
    }


    public void reload() {
        if (loading) {
            return;
        }
        loading = true;
        page = 1;
        refreshLayout.setLoadmoreFinished(false);
        recyclerView.reset();
        requestUsers();
    }

    public void refreshIfNeeded() {
        if (needsRefresh && viewCreated) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
            loading = false;
            if (call != null) {
                call.cancel();
            }
            needsRefresh = false;
            refreshLayout.autoRefresh();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
