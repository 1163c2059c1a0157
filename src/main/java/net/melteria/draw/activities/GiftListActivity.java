package net.melteria.draw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.melteria.draw.R;
import net.melteria.draw.adapters.GiftCommentItemAdapter;
import net.melteria.draw.model.result.GiftResult;
import net.melteria.draw.view.TopBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.database.ApiClient;

import app.api.GiftApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class GiftListActivity extends BaseActivity {
    public static String EXTRA_GIFT_TYPE = StringCipher.decrypt("");
    private TopBar toolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GiftCommentItemAdapter adapter;
    private int page = 1;
    private final int pageSize = 20;
    private boolean loading = false;

    private int giftType = 1;

    @Override
    protected void bindListener() {
        toolbar.setNavigationClickListener(null);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loading) return;
                page++;
                loading = true;
                loadGifts();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (loading) return;
                page = 1;
                refreshLayout.setLoadmoreFinished(false);
                loading = true;
                loadGifts();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_GIFT_TYPE)) {
            finish();
            return;
        }
        giftType = intent.getIntExtra(EXTRA_GIFT_TYPE, 0);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        toolbar = (TopBar) findViewById(R.id.rl_top_content);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        TypedValue colorValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.all_line_gray, colorValue, true);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .color(colorValue.data)
                .sizeResId(R.dimen.divider)
                .build();
        recyclerView.addItemDecoration(divider);
        adapter = new GiftCommentItemAdapter();
        adapter.setContext(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadGifts() {
        ApiCall<GiftResult> call = ApiClient.getInstance().createService(GiftApi.class)
                .getGifts(giftType, page, pageSize);
        call.enqueue(new ApiCallback<GiftResult>() {
            @Override
            public void onFailure(ApiCall<GiftResult> call, Throwable t) {
                loading = false;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(ApiCall<GiftResult> call, Response<GiftResult> response) {
                GiftResult giftResult = response.body();
                if (giftResult != null) {
                    if (page == 1) {
                        adapter.setGiftResult(giftResult);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (giftResult.getGifts() != null && giftResult.getGifts().size() > 0) {
                            adapter.addGifts(giftResult.getGifts());
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.setLoadmoreFinished(true);
                        }
                    }
                }
                loading = false;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_gift_list);
    }
}
