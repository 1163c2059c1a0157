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
import net.melteria.draw.model.result.GiftResult;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;
import net.melteria.draw.view.ScrollHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.database.ApiClient;

import app.api.GiftApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class WorkDetail_Gift_Fragment extends Fragment implements ScrollHelper.ViewProvider {

    private static final String ARG_TARGET_ID = StringCipher.decrypt("");
    private static final String ARG_LAZY_LOAD = StringCipher.decrypt("");
    private static final String ARG_LIST_TYPE = StringCipher.decrypt("");

    private SmartRefreshLayout refreshLayout ;
    private NoDataAndErrorDataView emptyView ;
    private EmptyRecyclerView recyclerView ;

    private int page = 1 ;
    private final int pageSize = 20 ;
    private boolean loading = false ;
    private FanItemAdapter adapter ;

    private int targetId = -1 ;

    private boolean viewCreated = false ;

    private boolean lazyLoad = false ;

    private boolean requested = false ;

    private int listType = 0 ;

    public WorkDetail_Gift_Fragment() {
        // Required empty public constructor
    }

    private void initData(){
        targetId = getArguments().getInt(ARG_TARGET_ID);
        lazyLoad = getArguments().getBoolean(ARG_LAZY_LOAD);
        listType = getArguments().getInt(ARG_LIST_TYPE);
        page = 1 ;
        requested = false ;
        adapter = new FanItemAdapter(getContext());
        adapter.setShowingType(FansFragment.SHOWING_TYPE.DEFAULT);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        if(!lazyLoad) {
            loadGifts(false);
        } else {
            if(getUserVisibleHint()) {
                loadGifts(false);
            }
        }
    }

    private void setListeners(){
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if(loading) return ;
                loadGifts(false);
            }
        });

        emptyView.setRetryHandler(this::onRetry);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if(loading) {
                    refreshLayout.finishRefresh();
                    return ;
                }
                refresh(false);
            }
        });
    }

    private void loadGifts(boolean fromActivity) {
        if(loading) return ;
        loading = true ;
        requested = true ;
        if(fromActivity){
            recyclerView.setLoading();
        } else {
            recyclerView.reset();
        }
        ApiClient.getInstance().createApi(GiftApi.class).getWorkGifts(listType == 0 ? 1 : 2, targetId, page, pageSize)
                .enqueue(new ApiCallback<GiftResult>() {
                    @Override
                    public void onFailure(ApiCall<GiftResult> call, Throwable t) {
                        loading = false ;
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                        recyclerView.setError();
                    }

                    @Override
                    public void onResponse(ApiCall<GiftResult> call, Response<GiftResult> response) {
                        GiftResult giftResult = response.body();
                        if(giftResult != null){
                            if(page == 1) {
                                adapter.setGiftResult(giftResult);
                                adapter.notifyDataSetChanged();
                                page ++ ;
                            } else {
                                if(giftResult.getGifts() == null || giftResult.getGifts().size() <= 0){
                                    refreshLayout.setLoadmoreFinished(true);
                                } else {
                                    adapter.addGifts(giftResult.getGifts());
                                    adapter.notifyDataSetChanged();
                                    page ++ ;
                                }
                            }
                        }
                        loading = false ;
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    private void initViews(View v){
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        emptyView = v.findViewById(R.id.view_no_data) ;
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new FansDecoration());
        viewCreated = true ;
    }

    private void onRetry() {
        refresh(true);
    }

    private void refresh(boolean fromActivity) {
        if(loading) return ;
        // 如果要显示loading, 说明是重试, 由重试标志决定
        page = 1 ;
        refreshLayout.setLoadmoreFinished(false);
        loadGifts(fromActivity) ;
    }

    public static WorkDetail_Gift_Fragment newInstance(int targetId,int type, boolean lazyLoad) {
        WorkDetail_Gift_Fragment fragment = new WorkDetail_Gift_Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TARGET_ID, targetId);
        args.putBoolean(ARG_LAZY_LOAD, lazyLoad);
        args.putInt(ARG_LIST_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetId = getArguments().getInt(ARG_TARGET_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_work_detail__gift_, container, false);
        initViews(view);
        setListeners();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(viewCreated){
            if(isVisibleToUser) {
                if(!requested) {
                    loadGifts(false);
                }
            }
        }
    }
}
