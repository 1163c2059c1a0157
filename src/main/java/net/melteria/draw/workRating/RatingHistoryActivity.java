package net.melteria.draw.workRating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.adapters.RatingResultAdapter;
import net.melteria.draw.model.RatingWorkResult;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.AppState;

import app.database.ApiClient;

import app.api.EvaluateApi;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

/**
 * @Description: 显示个人打分历史
 */
public class RatingHistoryActivity extends BaseActivity
{
    
    public static void start(Context context)
    {
        Intent intent = new Intent(context, RatingHistoryActivity.class);
        context.startActivity(intent);
    }
    
    private SmartRefreshLayout swipeRefreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private RatingResultAdapter adapter;
    private int page = 1;
    private boolean loading = false;
    private RelativeLayout container;
    
    private void loadData()
    {
        if (loading) return;
        this.loading = true;
        ApiClient.getInstance()
                .create(EvaluateApi.class)
                .getList(AppState.currentUser.getId(), 1, page)
                .enqueue(new ApiCallback<RatingWorkResult>()
                {
                    @Override
                    public void onFailure(ApiCall<RatingWorkResult> ApiCall, Throwable t)
                    {
                        swipeRefreshLayout.finishRefresh();
                        swipeRefreshLayout.finishLoadmore();
                        recyclerView.setError();
                        loading = false;
                    }

                    @Override
                    public void onResponse(ApiCall<RatingWorkResult> ApiCall, Response<RatingWorkResult> response)
                    {
                        swipeRefreshLayout.finishRefresh();
                        swipeRefreshLayout.finishLoadmore();
                        loading = false;
                        RatingWorkResult result = response.body();
                        if (result != null)
                        {
                            if (page == 1)
                            {
                                if (result.getData() == null || result.getData().size() == 0)
                                {
                                    recyclerView.setEmptyView(noDataView);
                                    recyclerView.setEmpty();
                                } else
                                    adapter.setWorks(result.getData());
                            } else
                            {
                                if (result.getData() == null || result.getData().size() == 0)
                                {
                                    swipeRefreshLayout.setLoadmoreFinished(true);
                                } else
                                    adapter.appendWorks(result.getData());
                            }
                            page++;
                        } else
                        {
                            // no body to read a message from, so the HTTP status message is shown
                            ToastHelper.show(response.message(), ToastHelper.ToastType.ERROR);
                        }
                    }
                });
    }
    
    private void refresh()
    {
        page = 1;
        swipeRefreshLayout.setLoadmoreFinished(false);
        loadData();
    }
    
    @Override
    protected void bindListener()
    {
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler()
        {
            @Override
            public void onRetry()
            {
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                refresh();
            }
        });
        
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout)
            {
                loadData();
            }
        });
    }
    
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        adapter = new RatingResultAdapter(mActivity);
        adapter.setMineMode(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
        recyclerView.addItemDecoration(new MyItemSpaceDecoration(ScreenUtils.dpToPx(9.0F)));
        swipeRefreshLayout.autoRefresh();
    }
    
    @Override
    protected void initView()
    {
        container = findViewById(R.id.container);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.view_no_data);
    }
    
    public class MyItemSpaceDecoration extends RecyclerView.ItemDecoration
    {
        
        int spacing = 0;
        
        public MyItemSpaceDecoration(int spacing)
        {
            this.spacing = spacing;
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = 0;
            outRect.top = spacing;
            outRect.bottom = 0;
        }
    }
    
    @Override
    protected void setActiContentView()
    {
        setContentView(R.layout.activity_rating_history);
    }
}
