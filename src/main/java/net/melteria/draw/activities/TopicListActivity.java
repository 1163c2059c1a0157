package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.melteria.draw.R;
import net.melteria.draw.adapters.ListAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicListParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.TopicHolder;
import app.event.IndexHolder;

import app.callback.VoidResultListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import app.collect.LoginGuard;

import org.greenrobot.eventbus.ThreadMode;

public class TopicListActivity extends BaseActivity implements ResultCallback<TopicBean>, TextView.OnEditorActionListener {
    @BindView(R.id.search_edittext)
    EditText search_edittext;


    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;


    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;


    @BindView(R.id.rv_topics)
    EmptyRecyclerView rv_topics;

    public static final String EXTRA_SELECT_MODE = StringCipher.decrypt("");

    public static int REQUEST_CREATE_TOPIC = 100;
    public static int REQUEST_SELECT_TOPIC = 101;


    private int mode;
    private NetContract.Presenter presenter;
    private HorizontalDividerItemDecoration dividerDecoration;
    private TopBar topBar;

    private int pageNum = 1;
    private ListAdapter adapter;
    private String pageIndex = StringCipher.decrypt("");
    private String keyword = "";
    private boolean loading = false;

    public static void start(Context from, int mode) {
        Intent intent = new Intent(from, TopicListActivity.class);

        intent.putExtra(EXTRA_SELECT_MODE, mode);

        from.startActivity(intent);
    }

    private void requestTopics() {
        IParam iParam = new TopicListParam(pageNum, keyword, pageIndex,1);
        presenter.get(iParam);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_topic_list);
        presenter = new NetPresenter(this);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        this.mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, 0);
        topBar.setNavigationClickListener(null);

        if (mode == 0) {
            topBar.setTitle(R.string.topic_list);
        } else {
            topBar.setTitle(R.string.topic_choose_topic);
        }

        topBar.setRightText(getString(R.string.topic_create_topic), view -> onCreateTopicClick(view));

        adapter = new ListAdapter(this, mode);
        rv_topics.setLayoutManager(new LinearLayoutManager(this));
        rv_topics.setAdapter(adapter);
        rv_topics.setEmptyView(view_no_data);

        requestTopics();
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar_topic_list);

        initDivider();
    }

    @Override
    public void onSuccess(IParam param, TopicBean result) {
        loading = false;
        swipe_refresh_layout.finishLoadMore();
        swipe_refresh_layout.finishRefresh();
        pageIndex = String.valueOf(result.getPageIndex());

        if (result.getData() == null || result.getData().size() == 0) {

            swipe_refresh_layout.setNoMoreData(true);
            adapter.notifyDataSetChanged();
            return;
        }
        if (pageNum == 1) {
            adapter.setItems(result.getData());
        } else {
            adapter.addItems(result.getData());
        }
        adapter.notifyDataSetChanged();
        pageNum++;
    }

    @Override
    protected void bindListener() {
        search_edittext.setOnEditorActionListener(this);

        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreTopics();
            }
        });


        swipe_refresh_layout.setOnRefreshListener(refreshLayout -> refreshTopics(refreshLayout));


        view_no_data.setRetryHandler(() -> retryLoad());
    }

    private void refreshTopics(RefreshLayout refreshLayout) {
        if (loading) {
            return;
        }
        pageNum = 1;
        pageIndex = StringCipher.decrypt("");
        loading = true;
        // 重置
        swipe_refresh_layout.setLoadmoreFinished(false);
        requestTopics();
    }

    private void retryLoad(){
        swipe_refresh_layout.autoRefresh();
    }

    private void onCreateTopicClick(View view) {
        if (LoginGuard.requireLogin(this)) {
            return;
        }

        if (AppState.currentUser.getLevel()<1) {
            new CommonDialog.Builder(mActivity).setMessage(R.string.need_level3_to_create_topic).setMiddleButton(R.string.got_it, null).create().show();
            return;
        }

        new WalletPayHelper(mActivity).loadWalletThen(new VoidResultListener() {
            @Override
            public void onResultSuccess() {
                Intent intent = new Intent(TopicListActivity.this, TopicCreateActivity.class);
                if (mode == 0) {
                    startActivityForResult(intent, REQUEST_CREATE_TOPIC);
                } else if (mode == 1) {
                    startActivityForResult(intent, REQUEST_SELECT_TOPIC);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void loadMoreTopics() {
        if (loading) {
            return;
        }
        loading = true;
        requestTopics();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CREATE_TOPIC) {
            pageNum = 1;
            pageIndex = StringCipher.decrypt("");
            swipe_refresh_layout.setLoadmoreFinished(false);
            requestTopics();
            EventBus.getDefault().post(new TopicHolder(new TopicBean.DataBean()));

        } else if (requestCode == REQUEST_SELECT_TOPIC) {

            final TopicBean.DataBean tag = data.getParcelableExtra(StringCipher.decrypt(""));

            onSelectTag(tag);
        }

    }

    @Override
    public void onFail(IParam param, ApiException exception) {
        if (exception.isLoginExpired()) {
            rv_topics.setError();
        }
        final String errorMessage = exception.getErrorMessage();
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastHelper.showToast(exception.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        swipe_refresh_layout.finishRefresh();
        swipe_refresh_layout.finishLoadmore();
        loading = false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTag(TopicBean.DataBean tag) {
        if (mode == 1) {

            BaseUser user = AppState.currentUser;
            if(tag.getMinLimitLevel()>user.getLevel()){

                StringBuffer sb = new StringBuffer().
                        append(StringCipher.decrypt("")).
                        append(StringCipher.decrypt("")).
                        append(tag.getName()).
                        append(StringCipher.decrypt("")).
                        append(String.format(ResourceHelper.getString(R.string.tags_cant_publish_tips), tag.getMinLimitLevel()));
                CommonDialog dialog = new CommonDialog.Builder(this).setMessage(Html.fromHtml(sb.toString())).setSureButton(ResourceHelper.getString(R.string.sure), (View.OnClickListener) null).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create();
                dialog.show();

                return;
            }

            if((tag.getNeedSubsribe() == 1)&&(tag.getLevel()<1)){
                CommonDialog dialog = new CommonDialog.Builder(this).setMessage(ResourceHelper.getString(R.string.level_toast_needsubscribe)).setSureButton(ResourceHelper.getString(R.string.sure), (View.OnClickListener) null).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create();
                dialog.show();
                return;
            }
            if(tag.getLevel()==0){
                CommonDialog dialog = new CommonDialog.Builder(this).setMessage(ResourceHelper.getString(R.string.level_toast_from_setting)).setSureButton(ResourceHelper.getString(R.string.sure), (View.OnClickListener) null).setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create();
                dialog.show();
                return;
            }
            Intent i = new Intent();
            i.putExtra(StringCipher.decrypt(""), tag);
            setResult(RESULT_OK, i);
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(IndexHolder me) {
        if (me.index == 1) {
            swipe_refresh_layout.autoRefresh();
        }

    }

    private void initDivider() {
        if (rv_topics != null) {
            if (dividerDecoration != null) {
                rv_topics.removeItemDecoration(dividerDecoration);
            }
            TypedValue typedValue = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.all_line_gray, typedValue, true);
            dividerDecoration = new HorizontalDividerItemDecoration.Builder(this).color(typedValue.data).sizeResId(R.dimen.divider).build();
            rv_topics.addItemDecoration(dividerDecoration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageNum = 1;
            pageIndex = StringCipher.decrypt("");
            adapter.clearItems();
            keyword = v.getText().toString();
            // 重置
            swipe_refresh_layout.setLoadmoreFinished(false);

            requestTopics();
            hideSoftInput();
        }
        return false;
    }
}
