/*
 * Lets the user search topics by keyword and block or unblock each one from the result list. The
 * IME search action, pull-to-refresh and load-more all go through loadTopics, which sends a
 * TopicListParam through the NetPresenter. Replies come back in onSuccess or onFail and are told
 * apart by param.code(). The page counter and the loading flag are shared by these paths: the
 * refresh and load-more listeners set loading before a request, and list replies clear it. Adapter
 * callbacks post block or unblock params, and each successful reply flips the matching row's flag
 * and updates blockedIds, which decides whether an event is posted in onDestroyView; bindViews
 * must run before initViews and initData because they dereference the fields it assigns.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.BlockTopicAdapter;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicBlockParam;
import net.melteria.draw.net.param.topic.TopicListParam;
import net.melteria.draw.net.param.topic.TopicUnBlockParam;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.decoration.FansDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.ImageConstants;

import app.event.MarkerSeven;

import app.callback.IndexListener;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

import app.crypto.StringCipher;

public class SearchTopicForBlockFragment extends BaseFragment implements ResultCallback<ResultBase>, View.OnClickListener,
        TextView.OnEditorActionListener {

    private EmptyRecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    protected NetContract.Presenter presenter;
    private ImageView backButton;
    private EditText searchInput;
    /**
     * One-based page number sent with each list request; refresh and search reset it to 1, and
     * load-more raises it before sending.
     */
    private int page = 1;
    private BlockTopicAdapter adapter;
    private NoDataAndErrorDataView noDataView;
    /**
     * Cursor passed to TopicListParam alongside the page; refreshTopics restores it to its
     * starting value.
     */
    private String pageIndex = StringCipher.decrypt("XVA=");
    /**
     * Set before a refresh or load-more request is sent and cleared by its reply, so a second pull
     * or scroll is ignored while one is in flight.
     */
    private boolean loading;

    /**
     * Ids of topics blocked on this screen, stored as strings so that remove matches by equality
     * rather than treating the id as a list index.
     */
    private ArrayList<String> blockedIds = new ArrayList<>();


    /**
     * An empty keyword shows a toast and sends nothing. It also clears the loading flag and stops
     * both refresh indicators.
     */
    private void loadTopics(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.showText(StringCipher.decrypt("mM7ZjN/jhOzLkvHsl8TDif7lleTah+DPld3n"));
            loading = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        // The reply is routed to onSuccess or onFail, which branch on the param's code.
        TopicListParam param = new TopicListParam(page, keyword, pageIndex, 2);
        presenter.get(param);
    }


    /**
     * Restarts the current search from the first page; re-enabling load-more undoes a previous
     * setNoMoreData(true) from an empty page.
     */
    private void refreshTopics(RefreshLayout layout) {
        if (loading) {
            return;
        }

        page = 1;
        pageIndex = StringCipher.decrypt("XVA=");
        refreshLayout.setNoMoreData(false);
        loading = true;
        loadTopics(searchInput.getText().toString());
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.requestFocus();
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so with an empty keyword loadTopics stops
                // the indicators but page stays one higher than before.
                if (loading) {
                    return;
                }

                loading = true;
                page++;
                loadTopics(searchInput.getText().toString());
            }
        });

        refreshLayout.setOnRefreshListener(this::refreshTopics);
    }

    @Override
    public void initData() {

        recyclerView.addItemDecoration(new FansDecoration(ScreenUtils.dpToPx(6.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The int each callback receives is sent as the topic id, and onSuccess later matches it
        // against getId() of the loaded rows.
        adapter = new BlockTopicAdapter(getContext(), new IndexListener() {
            @Override
            public void onIndexSelected(int index) {
                TopicUnBlockParam param = new TopicUnBlockParam(index);
                presenter.post(param);
            }

            @Override
            public void onIndexChanged(int index) {
                TopicBlockParam param = new TopicBlockParam(index);
                presenter.post(param);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setEmptyView(noDataView);
    }

    @Override
    public void bindViews(View view) {
        // Created before the views are looked up; onDestroyView destroys it, so it lives for one
        // view lifetime.
        presenter = new NetPresenter(this);

        recyclerView = view.findViewById(R.id.rv_members);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        backButton = view.findViewById(R.id.img_back);
        searchInput = view.findViewById(R.id.et_search);
        noDataView = view.findViewById(R.id.view_no_data);

        // Assumes the search field's background is a GradientDrawable; any other drawable makes
        // this cast throw. It is tinted with the theme's item_clor attribute.
        GradientDrawable gd = (GradientDrawable) searchInput.getBackground();
        TypedValue typedValue = ThemeUtils.resolveContextAttr(getActivity(), R.attr.item_clor);
        gd.setColor(typedValue.data);
        searchInput.setBackgroundDrawable(gd);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_topic_for_block, null);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int currentThemeRes) {

    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        // Runs for every successful reply, block and unblock included, so the indicators stop
        // whichever request finished.
        loading = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        int code = param.code();
        if (101011 == code) {
            List<TopicBean.DataBean> data = ((TopicBean) resultBase).getData();
            // An empty page only marks the end of the data; rows already shown are kept.
            if (data == null || data.isEmpty()) {
                refreshLayout.setNoMoreData(true);
                return;
            }
            // The first page replaces the adapter's rows and later pages append to them.
            if (page == 1) {
                adapter.setBlocks(data);
            } else {
                adapter.addBlocks(data);
            }
            adapter.notifyDataSetChanged();
        } else if (101028 == param.code()
                || 101029 == param.code()) {
            int factionId;
            boolean block;
            String tips;
            // Block and unblock share the rest of this branch; only the id source, the flag value,
            // the blockedIds update and the toast text differ.
            if (101028 == param.code()) {
                factionId = ((TopicBlockParam) param).factionId;
                block = true;
                blockedIds.add(String.valueOf(factionId));
                tips = ResourceHelper.getString(R.string.block_success);
            } else {
                factionId = ((TopicUnBlockParam) param).factionId;
                block = false;
                blockedIds.remove(String.valueOf(factionId));
                tips = ResourceHelper.getString(R.string.unblock_success);
            }

            ToastHelper.showText(tips);
            // Linear search for the first row whose id matches; only that row's block flag is
            // changed and the list is redrawn only when a match is found.
            List<TopicBean.DataBean> list = adapter.getBlocks();
            if (list != null) {
                TopicBean.DataBean dataBean = null;
                for (int i = 0; i < list.size(); i++) {
                    TopicBean.DataBean bean = list.get(i);
                    if (bean.getId() == factionId) {
                        dataBean = bean;
                        break;
                    }
                }
                if (dataBean != null) {
                    dataBean.setBlock(block);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tracks the net result: blocking id 5 and then unblocking it leaves the list empty, so no
        // event is posted.
        if (blockedIds.size() > 0) {
            EventBus.getDefault().post(new MarkerSeven());
        }
        presenter.destroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A new search clears the shown rows and starts again from page 1 with load-more
            // re-enabled.
            adapter.clearBlocks();
            page = 1;
            refreshLayout.setNoMoreData(false);
            loadTopics(v.getText().toString());
            // The system service name passed here comes from an encrypted string.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(StringCipher.decrypt("GQ8eERUvDAwaHA4U"));
            if (imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }

        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // List failures show the error view only when the first page fails; a failed later page
        // keeps the rows already loaded.
        if (101011 == param.code()) {
            if (page == 1) {
                recyclerView.setError();
            }
            loading = false;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        if (101028 == param.code()) {
            // A block that fails with either of these two error codes opens the membership dialog
            // instead of a toast.
            if (e.getErrorCode() == ImageConstants.HTTP_FORBIDDEN
                    || e.getErrorCode() == ImageConstants.HTTP_NOT_FOUND) {
                PermissionDialogs.showVipMembershipDialog(getContext(), e.getErrorCode(), e.getErrorMessage(), null, 25, null);
                return;
            }
        }

        // Falls back to a generic failure message when the error carries no text.
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showText(e.getErrorMessage());
        } else {
            ToastHelper.showTextRes(R.string.operation_fail);
        }
    }
}
