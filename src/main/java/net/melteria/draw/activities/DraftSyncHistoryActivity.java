package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.CloudDraftAdapter2;
import net.melteria.draw.model.result.CloudSyncLogsResult;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.AppState;

import app.database.ApiClient;

import app.api.WatermarkDraftApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class DraftSyncHistoryActivity extends BaseActivity {

    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private SmartRefreshLayout refreshLayout;
    private CloudDraftAdapter2 adapter;
    private int draftId;
    private boolean loading = false;
    private int spanCount = 2;
    private String extraText = "";

    public static void start(Context context, int draftId, String extraText) {

        Intent intent = new Intent(context, DraftSyncHistoryActivity.class);
        intent.putExtra(StringCipher.decrypt(""), draftId);
        intent.putExtra(StringCipher.decrypt(""), extraText);
        context.startActivity(intent);
    }

    private void loadSyncLogs(final boolean isRetry) {

        if (draftId == -1) {
            refreshLayout.finishRefresh();
            return;
        }
        if (loading) {
            return;
        }

        loading = true;
        if (isRetry) {
            noDataView.showType(NO_DATA_TYPE.LOADING);
        } else {
            noDataView.showType(NO_DATA_TYPE.HIDE);
        }

        ApiClient.getInstance().create(WatermarkDraftApi.class).getDraftLog(AppState.currentUser.getId(), draftId)
                .enqueue(new ApiCallback<CloudSyncLogsResult>() {
                    @Override
                    public void onFailure(ApiCall<CloudSyncLogsResult> call, Throwable t) {

                        loading = false;
                        refreshLayout.finishRefresh();
                        adapter.setItems(null);
                        noDataView.showType(NO_DATA_TYPE.ERROR);
                    }

                    @Override
                    public void onResponse(ApiCall<CloudSyncLogsResult> call, Response<CloudSyncLogsResult> response) {

                        loading = false;
                        refreshLayout.finishRefresh();
                        if (DeviceUtils.parseResult(response).success) {
                            noDataView.showType(NO_DATA_TYPE.HIDE);
                            CloudSyncLogsResult syncLogsResult = response.body();
                            adapter.setItems(syncLogsResult.getData());
                        } else {
                            adapter.setItems(null);
                            noDataView.showType(NO_DATA_TYPE.ERROR);
                        }
                    }
                });
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_draft_sync_history);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        draftId = intent.getIntExtra(StringCipher.decrypt(""), -1);
        extraText = intent.getStringExtra(StringCipher.decrypt(""));
        extraText = extraText == null ? "" : extraText;
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {

        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.view_no_data);
        recyclerView.setEmptyView(noDataView);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnableLoadMore(false);

        spanCount = DeviceUtils.getScreenType(this);
        adapter = new CloudDraftAdapter2(this, null, CloudDraftAdapter2.CLOUD_DRAFT_TYPE.SYNC_HISTORY, spanCount);
        adapter.setHasStableIds(true);
        adapter.setListener(null);


        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        recyclerView.setAdapter(adapter);
        noDataView.setVisibility(View.GONE);

    }

    @Override
    protected void bindListener() {

        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadSyncLogs(true);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadSyncLogs(false);
            }
        });
    }

    public String getExtraText() {
        return extraText;
    }

    @Override
    public void onWinWidthChanged() {
        super.onWinWidthChanged();
        spanCount = DeviceUtils.getScreenType(this);
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
            if (adapter != null) {
                adapter.setSpanCount(spanCount);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
