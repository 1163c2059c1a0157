/*
 * Lets the user pick works from their collection, shown in a two-column selectable grid, and adds
 * the chosen ones to one folder whose id comes from the fragment arguments. bindViews creates the
 * adapter and gives the confirm button its disabled look. initViews then wires the selection,
 * refresh and load-more listeners, and initData reads the folder id and starts the first refresh.
 * Pages are fetched by loadCollectList, guarded by the shared loading flag, with pageIndex
 * carrying the server's cursor between calls. Confirming sends the selected ids to the folder and
 * finishes the host activity on success.
 */
package net.melteria.draw.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectListResult;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.api.CollectApi;
import app.crypto.StringCipher;
import app.database.ApiClient;
import app.state.AppState;
import theme.ThemeUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

public class MyCollectSelectFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    private EmptyRecyclerView recyclerView;
    private RecommendAdapter adapter;

    /**
     * Paging cursor sent to the server. -1 asks for the first page and makes the response replace
     * the list, while any other value appends. After each response it takes the value the server
     * returns, so it is never computed locally.
     */
    private int pageIndex = -1;
    private int retryCount = 0; // 连续返回空页时的重试次数
    /**
     * Set while a request is in flight so that pull-to-refresh and load-more cannot start a
     * second, overlapping request. Both callbacks clear it.
     */
    private boolean loading = false;

    private TextView selectedCountText;
    private RTextView confirmButton;

    /**
     * Read from the arguments in initData, defaulting to 0 when there are no arguments. It filters
     * the listed works and is the only folder sent on confirm.
     */
    private int folderId;   // 当前要添加至的收藏夹id

    /**
     * Fetches 20 works per page for the current user and folder. It returns at once if a request
     * is already running, so callers need not check loading themselves.
     */
    private void loadCollectList() {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.getInstance().create(CollectApi.class).getUserCollects(AppState.currentUser.getId(), String.valueOf(pageIndex), 20, folderId).enqueue(new ApiCallback<CollectListResult>() {

            @Override
            public void onFailure(ApiCall<CollectListResult> call, Throwable t) {
                // Both the refresh and load-more animations are stopped because this one method
                // serves both gestures, and the callback cannot tell which gesture started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                recyclerView.setError();
                loading = false;
                ToastHelper.showToast(t.getMessage());
            }

            @Override
            public void onResponse(ApiCall<CollectListResult> call, Response<CollectListResult> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Cleared before any retry below, since the recursive call would otherwise return
                // at the loading check and never send a request.
                loading = false;

                CollectListResult result = response.body();
                if (result != null) {
                    // First page: the adapter list is replaced even when the returned list is null
                    // or empty, which clears stale items after a pull-to-refresh.
                    if (pageIndex == -1) {
                        adapter.setCollectWorks(result.getCollectedList());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (result.getCollectedList() != null && result.getCollectedList().size() > 0) {
                            adapter.addCollectWorks(result.getCollectedList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    pageIndex = result.getPageIndex();

                    // 还有更多数据但本页为空时继续请求，最多重试5次
                    if (result.isHasMore() && (result.getCollectedList() == null || result.getCollectedList().size() == 0)) {
                        retryCount += 1;
                        if (retryCount <= 5) {
                            loadCollectList();
                        } else {
                            retryCount = 0;
                        }
                    } else {
                        retryCount = 0;
                        // Switching on no-more-data stops further load-more, and onRefresh
                        // switches it back off.
                        if (!result.isHasMore()) {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores folderId under the same decrypted key that initData reads, so both places must keep
     * using the identical string.
     */
    public static MyCollectSelectFragment newInstance(int folderId) {
        MyCollectSelectFragment fragment = new MyCollectSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringCipher.decrypt("ExQcIg4cBQwcPQU="), folderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Relies on bindViews having already created adapter, selectedCountText and confirmButton;
        // otherwise these references are null here.
        adapter.setSelectionListener(new RecommendAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean isChecked, int selectedCount) {
                selectedCountText.setText(String.format(ResourceHelper.getString(R.string.has_selected_count), selectedCount));
                // With at least one item checked, the button is enabled and painted with the
                // theme's colorAccent. At zero it returns to the same disabled colors set in
                // bindViews.
                if (selectedCount > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.getHelper().setBackgroundColorNormal(ThemeUtils.resolveContextAttr(getContext(), R.attr.colorAccent).data);
                    confirmButton.setTextColor(Color.WHITE);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.getHelper().setBackgroundColorNormal(ThemeHelper.getNavBarButtonBackgroundColor(true, ResourceHelper.getColor(R.color.disable_btn_bg)));
                    confirmButton.setTextColor(ThemeHelper.getNavBarButtonTextColor(true, ResourceHelper.getColor(R.color.disable_btn_txt)));
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh during an in-flight load is ignored rather than queued, so pageIndex
                // is not reset mid-request.
                if (loading) {
                    return;
                }
                // Resets the cursor so the response replaces the list, and re-enables the
                // load-more that an earlier last page may have switched off.
                pageIndex = -1;
                MyCollectSelectFragment.this.refreshLayout.setNoMoreData(false);
                loadCollectList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Keeps the current pageIndex, so the request continues from the cursor the last
                // response stored.
                loadCollectList();
            }
        });

        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            folderId = arguments.getInt(StringCipher.decrypt("ExQcIg4cBQwcPQU="), 0);
        }
        // The adapter and empty view are attached before autoRefresh, which fires onRefresh and
        // thus the first loadCollectList.
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.view_no_data);
        recyclerView = view.findViewById(R.id.recylerview);

        selectedCountText = view.findViewById(R.id.tv_has_selected);
        confirmButton = view.findViewById(R.id.tv_sure);
        confirmButton.getHelper().setBackgroundColorNormal(ThemeHelper.getNavBarButtonBackgroundColor(true, ResourceHelper.getColor(R.color.disable_btn_bg)));
        confirmButton.setTextColor(ThemeHelper.getNavBarButtonTextColor(true, ResourceHelper.getColor(R.color.disable_btn_txt)));
        selectedCountText.setText(String.format(ResourceHelper.getString(R.string.has_selected_count), 0));

        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        // Two vertical columns whose items may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new RecommendAdapter(4, getContext(), null);

        // 图片选中模式
        adapter.setSelectionMode(true);

        // confirm button
        confirmButton.setEnabled(false);
        confirmButton.getHelper().setBackgroundColorNormal(ThemeHelper.getNavBarButtonBackgroundColor(true, ResourceHelper.getColor(R.color.disable_btn_bg)));
        confirmButton.setTextColor(ThemeHelper.getNavBarButtonTextColor(true, ResourceHelper.getColor(R.color.disable_btn_txt)));
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_collect_select, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int mode) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            // Ids are collected in the order the adapter returns the selected works and are paired
            // with a one-element folder list holding only folderId.
            ArrayList<CollectWork> selectedWorkList = adapter.getSelectedCollectWorks();
            if (selectedWorkList != null && selectedWorkList.size() != 0) {
                ArrayList<Integer> workIds= new ArrayList<>();
                for (CollectWork work : selectedWorkList) {
                    workIds.add(work.getId());
                }

                ArrayList<CollectFolderModel> folders = new ArrayList<>();
                CollectFolderModel folderModel = new CollectFolderModel();
                folderModel.setId(folderId);
                folders.add(folderModel);

                app.collect.CollectApi.addCollectsToFolders(workIds, folders, new app.collect.CollectApi.FolderListCallback() {
                    @Override
                    public void onFailure(String error) {
                        ToastHelper.showToast(error);
                    }

                    @Override
                    public void onFolderNamesLoaded(ArrayList<String> folderNames) {
                        ToastHelper.showToast(R.string.add_success);
                        // The activity is finished with RESULT_OK only if it is still alive, since
                        // the callback can arrive after the user has left the screen.
                        Activity activity = getActivity();
                        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
            } else {
                // With nothing selected, a fixed message from StringCipher is shown and no request
                // is sent.
                ToastHelper.showToast(StringCipher.decrypt("lv3EjeH5hdHDkNzslePg"));
            }
        }
    }
}
