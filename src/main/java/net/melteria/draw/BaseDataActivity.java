package net.melteria.draw;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.adapters.BaseAdapter;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 数据列表
 */
public abstract class BaseDataActivity extends BaseActivity {

    @BindView(R.id.topBar)
    protected TopBar                    topBar;

    @BindView(R.id.smart_refresh_layout)
    protected SmartRefreshLayout        smart_refresh_layout;

    @BindView(R.id.recyclerView)
    protected EmptyRecyclerView         recyclerView;

    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView              view_no_data;

    protected String                    rightText;

    protected String                    title;

    protected BaseAdapter               adapter;

    protected int currentPage = 1;

    protected final int pageSize = 20;

    protected boolean loading = false;

    private View.OnClickListener navigationClickListener;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_base_data);
        initContentViews();
    }

    @Override
    protected void bindListener() {
        smart_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(loading){
                    return;
                }
                loading = true;
                currentPage++;
                loadData();
            }
        });
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(loading){
                    return;
                }
                currentPage = 1;
                loading = true;
                loadData();
            }
        });
    }

    protected void finishLoading() {
        smart_refresh_layout.finishRefresh();
        smart_refresh_layout.finishLoadmore();
        loading = false;
        dismissBaseLoadingDialog();
    }

    @Override
    protected void initData(Bundle bundle) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view_no_data);
        smart_refresh_layout.autoRefresh();
    }

    @Override
    protected void initView() {
        topBar.setTitle(title);
        topBar.setRightText(rightText);
        topBar.setNavigationClickListener(navigationClickListener);
    }

    protected abstract void loadData();

    protected abstract void initContentViews();
}
