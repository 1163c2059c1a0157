package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.WorkDetailViewHolder;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.SearchTopicForBlockFragment;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicBlockedListResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicBlockedListParam;
import net.melteria.draw.net.param.topic.TopicUnBlockParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import util.common.DensityUtil;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.RoundedRectTransform;

import event.TopicBlockedEvent;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class MaskTopicActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {

    private ImageView backButton;
    private ImageView addButton;
    private TextView titleView;
    private View searchView;
    private ClearEditText searchEditText;
    private ImageView beginSearchButton;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;

    private NetContract.Presenter presenter;
    private TopicAdapter adapter;

    private int page = 1;

    /**
     * 加载被屏蔽的话题，以列表形式展示
     */
    private void reloadFirstPage() {
        page = 1;
        refreshLayout.setNoMoreData(false);
        loadBlockedTopics();
    }

    private void loadBlockedTopics() {
        TopicBlockedListParam param = new TopicBlockedListParam(page);
        presenter.get(param);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MaskTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadBlockedTopics();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new TopicAdapter(this);
        recyclerView.setAdapter(adapter);
        noDataView.setNoDataTips(ResourceHelper.getString(R.string.mask_topic_list_tips));
        recyclerView.setEmptyView(noDataView);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {

        presenter = new NetPresenter(this);

        backButton = (ImageView) findViewById(R.id.iv_back);
        addButton = (ImageView) findViewById(R.id.iv_add);
        titleView = (TextView) findViewById(R.id.textView_app_name);
        searchView = findViewById(R.id.search_view);
        searchEditText = (ClearEditText) findViewById(R.id.search_edittext);
        beginSearchButton = (ImageView) findViewById(R.id.beginSearch);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recylerview);
        recyclerView.addItemDecoration(new FansDecoration(DensityUtil.dpToPx(6.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
    }

    @Override
    public void onSuccess(IParam param, ResultBase resp) {
        if (param.code() == 101030) {//获取被屏蔽的话题列表
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            TopicBlockedListResult result = (TopicBlockedListResult) resp;
            if (!result.isHasMore()) {
                refreshLayout.setNoMoreData(true);
            }

            if (page == 1) {//第一页
                adapter.setItems(result.getData());
            } else {//加载更多
                adapter.addItems(result.getData());
            }
            page++;

            adapter.notifyDataSetChanged();
        } else if (101029 == param.code()) {//取消屏蔽话题
            ToastHelper.showRes(R.string.operation_success);

            TopicUnBlockParam topicBlockParam = (TopicUnBlockParam) param;
            List<TopicBean.DataBean> items = adapter.getItems();
            if (items != null) {
                int position = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId() == topicBlockParam.factionId) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            hideSoftInput();
        } else {
            super.onBackPressed();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockTopicEvent(TopicBlockedEvent event) {
        reloadFirstPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fTransaction = fm.beginTransaction();
                fTransaction.add(R.id.rl_root, new SearchTopicForBlockFragment());
                fTransaction.addToBackStack(StringCipher.decrypt(""));
                fTransaction.commit();

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventDispatcher.getDefault().unregister(this);
    }

    @Override
    public void onFail(IParam param, ApiException apiException) {
        if (param.code() == 101030){
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
        if (apiException.getMessage()!=null) {
            ToastHelper.showText(apiException.getMessage());
        }
    }

    @Override
    protected void setActiContentView() {
        EventDispatcher.getDefault().register(this);
        setContentView(R.layout.activity_mask_topic);
    }

    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> implements View.OnClickListener {

        private List<TopicBean.DataBean> items;
        private Context context;

        public TopicAdapter(Context context) {
            this.context = context;
        }

        private void confirmUnblock(final TopicBean.DataBean bean) {
            new CommonDialog.Builder(context)
                    .setMessage(R.string.un_black_topic_tip)
                    .setCancelButton(R.string.cancel, null)
                    .setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicUnBlockParam param = new TopicUnBlockParam(bean.getId());
                            presenter.post(param);
                        }
                    })
                    .create().show();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mask_topic, parent, false);
            return new ViewHolder(view);
        }

        public void addItems(List<TopicBean.DataBean> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public List<TopicBean.DataBean> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TopicBean.DataBean bean = items.get(position);
            try {
                //将图片处理成圆角效果
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.small_default_head)
                        .error(R.drawable.small_default_head)
                        .transform(new RoundedRectTransform(DensityUtil.dpToPx(4.0F)));
                GlideUtil.with(context).load(bean.getCoverUrl())
                        .apply(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.cover);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.titleText.setText(StringCipher.decrypt("") + bean.getName());

            holder.cover.setTag(R.id.img_head, bean);
            holder.blockButton.setTag(R.id.img_head, bean);
            holder.titleText.setTag(R.id.img_head, bean);

            holder.cover.setOnClickListener(this);
            holder.blockButton.setOnClickListener(this);
            holder.titleText.setOnClickListener(this);
        }

        public void setItems(List<TopicBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_head:
                case R.id.tv_title:
                    TopicBean.DataBean dataBean = (TopicBean.DataBean) v.getTag(R.id.img_head);
                    TopicDetailActivity.launch(context, dataBean, 0);
                    break;
                case R.id.iv_block:
                    confirmUnblock((TopicBean.DataBean) v.getTag(R.id.img_head));
                    break;
            }
        }

        public class ViewHolder extends WorkDetailViewHolder {

            public ImageView cover;
            public TextView titleText;
            public TextView focusButton;
            public ImageView blockButton;

            public ViewHolder(View itemView) {
                super(itemView);

                cover = (ImageView) itemView.findViewById(R.id.img_head);
                titleText = (TextView) itemView.findViewById(R.id.tv_title);
                focusButton = (TextView) itemView.findViewById(R.id.button_focus);
                blockButton = (ImageView) itemView.findViewById(R.id.iv_block);

                focusButton.setVisibility(View.GONE);
                blockButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
