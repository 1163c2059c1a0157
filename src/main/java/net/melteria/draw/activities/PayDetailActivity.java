package net.melteria.draw.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.PayItemAdapter;
import net.melteria.draw.model.result.PayItemsResult;
import net.melteria.draw.view.TopBar;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.state.AppState;

import app.database.ApiClient;

import app.api.WalletApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class PayDetailActivity extends BaseActivity {



    private TopBar topBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private PayItemAdapter adapter;

    @Override
    protected void bindListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isLoading) {
                    return;
                }
                isLoading = true;
                page++;
                loadPayItems();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (isLoading) {
                    return;
                }
                page = 1;
                refreshLayout.setLoadmoreFinished(false);
                isLoading = true;
                loadPayItems();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitle(StringCipher.decrypt(""));
        topBar.setNavigationClickListener(null);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PayItemAdapter();
        adapter.setContext(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pay_detail);
    }

    private int page = 1;
    private final int pageSize = 20;
    private boolean isLoading = false;

    private void loadPayItems() {
        ApiClient.getInstance().create(WalletApi.class)
                .getPayItems(AppState.currentUser.getId(), page, pageSize)
                .enqueue(new ApiCallback<PayItemsResult>() {
                    @Override
                    public void onFailure(ApiCall<PayItemsResult> call, Throwable t) {
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(ApiCall<PayItemsResult> call, Response<PayItemsResult> response) {
                        PayItemsResult payItemsResult = response.body();
                        if (payItemsResult != null) {
                            if (page == 1) {
                                adapter.setResult(payItemsResult);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (payItemsResult.getItems() != null && payItemsResult.getItems().size() > 0) {
                                    adapter.addItems(payItemsResult.getItems());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                            }
                        }

                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        isLoading = false;
                    }
                });

    }

}
