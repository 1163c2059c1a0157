/*
 * Shows the signed-in user's cloud drafts in a staggered grid and lets the user select and delete
 * them on the server. bindViews wires the adapter, empty view and refresh layout, and initViews
 * and initData rely on those fields. Loading goes through the pull-to-refresh layout, whose
 * listener calls loadCloudDrafts, and the isLoading flag keeps one request in flight at a time.
 * Selection mode is driven jointly with the host DraftActivity: the activity enters and leaves it,
 * and this fragment switches the adapter's option type and shows or hides the bottom option bar.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.DraftActivity;
import net.melteria.draw.adapters.CloudDraftAdapter;
import net.melteria.draw.adapters.DraftAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.result.CloudDraftResult;
import net.melteria.draw.model.result.CloudItem;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.ToastHelper;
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

import retrofit2.Response;

public class CloudDraftFragment extends BaseFragment implements View.OnClickListener {
    private View optLayout,shadowTop;
    private BaseActivity activity;
    private CloudDraftAdapter adapter;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView emptyDataView;
    private SmartRefreshLayout refreshLayout;
    private View deleteButton;
    /**
     * Set before a load request is sent and cleared in both callbacks; while true, further load
     * calls return immediately.
     */
    private boolean isLoading=false;

    /**
     * Static, so the flag is shared by every instance; other code can set it to ask for a reload,
     * which refreshIfNeeded or initData consumes by clearing it.
     */
    public static boolean needRefresh=false;

    /**
     * Column count of the grid; it stays 2 unless bindViews can read a screen type from the
     * attached activity.
     */
    private int spanCount=2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the delete callbacks can dismiss the loading dialog even when getActivity would
        // return null.
        this.activity= (BaseActivity) getActivity();
    }

    public static CloudDraftFragment newInstance() {
        CloudDraftFragment fragment = new CloudDraftFragment();
        return fragment;
    }

    /**
     * isFirstLoad picks the placeholder: the full-screen loading state for a first load or retry,
     * and no placeholder for a pull-to-refresh, where the refresh header already shows progress.
     */
    private void loadCloudDrafts(boolean isFirstLoad){
        if(isLoading){
            return;
        }
        isLoading=true;
        if(isFirstLoad){
            emptyDataView.showType(NO_DATA_TYPE.LOADING);
        }else{
            emptyDataView.showType(NO_DATA_TYPE.NONE);
        }
        WatermarkDraftApi api= ApiClient.getInstance().create(WatermarkDraftApi.class);
        api.getCloudDrafts(AppState.currentUser.getId()).enqueue(new ApiCallback<CloudDraftResult>() {
            @Override
            public void onFailure(ApiCall<CloudDraftResult> call, Throwable t) {
                // The fragment may have been detached before the reply arrives. Views are only
                // touched while it is added; isLoading is cleared either way, so a reattached
                // instance can load again.
                isLoading=false;
                if(isAdded()){
                    refreshLayout.finishRefresh();
                    adapter.setData(null);
                    emptyDataView.showType(NO_DATA_TYPE.ERROR);
                }
            }

            @Override
            public void onResponse(ApiCall<CloudDraftResult> call, Response<CloudDraftResult> response) {
                // Cleared before the isAdded check so a detached fragment does not stay locked out
                // of loading.
                isLoading=false;
                if(isAdded()){
                    refreshLayout.finishRefresh();
                    DeviceUtils.Result result=DeviceUtils.parseResult(response);
                    // Data is shown only when parseResult reports success and a body is present; a
                    // failed result or a null body both clear the list and show the error state
                    // with its retry handler.
                    if(result.success){
                        emptyDataView.showType(NO_DATA_TYPE.NONE);
                        CloudDraftResult cloudDraftResult=response.body();
                        if(cloudDraftResult!=null){
                            adapter.setData(cloudDraftResult.getData());
                        }else{
                            adapter.setData(null);
                            emptyDataView.showType(NO_DATA_TYPE.ERROR);
                        }
                    }else{
                        adapter.setData(null);
                        emptyDataView.showType(NO_DATA_TYPE.ERROR);
                    }
                }
            }
        });
    }

    /**
     * The list passed in is captured when the confirm dialog is built, so leaving select mode
     * first does not change which drafts are sent.
     */
    private void deleteCloudDrafts(final List<CloudItem> drafts){
        exitSelectMode();
        activity.showBaseLoadingDialog(false, true, getString(R.string.deleting));
        WatermarkDraftApi api= ApiClient.getInstance().create(WatermarkDraftApi.class);
        // Only ids go to the server, and the same ids are later used to remove the rows locally,
        // so the list changes without a full reload.
        List<Integer>ids=new ArrayList<>();
        for(CloudItem item:drafts){
            ids.add(item.getId());
        }
        // Unlike the load callbacks, these callbacks dismiss the loading dialog through the held
        // activity even if the fragment has been detached meanwhile; strings are only read while added.
        api.deleteCloudDrafts(AppState.currentUser.getId(), ids).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                if(isAdded()){
                    ToastHelper.show(String.format(getString(R.string.delete_failed),getString(R.string.check_net)),
                            ToastHelper.ToastType.ERROR);
                }
                activity.dismissBaseLoadingDialog();
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                DeviceUtils.Result result=DeviceUtils.parseResult(response);
                if(result.success){
                    if(adapter!=null){
                        // The adapter is trimmed only after the server reports success; on failure
                        // the rows stay as they were.
                        adapter.removeItems(ids);
                    }
                    if(isAdded()){
                        ToastHelper.show(getString(R.string.delete_success), ToastHelper.ToastType.SUCCESS);
                    }
                }
                else if(isAdded()){
                    ToastHelper.show(String.format(getString(R.string.delete_failed),result.message),
                            ToastHelper.ToastType.ERROR);
                }
                activity.dismissBaseLoadingDialog();
            }
        });
    }

    /**
     * Does nothing when no activity is attached, so in that case the option bar is not hidden
     * either.
     */
    public void exitSelectMode() {
        DraftActivity draftActivity = (DraftActivity) getActivity();
        if (draftActivity != null) {
            draftActivity.exitOptMode();
            setOptLayoutVisible(false);
            if (adapter != null) { //update adapter
                DRAFT_OPT_TYPE cur = adapter.getOptType();
                DRAFT_OPT_TYPE dest = DRAFT_OPT_TYPE.NORMAL;
                // The adapter is rebound only when its mode actually changes, which avoids a full
                // redraw when select mode was already off.
                if (cur != dest) {
                    adapter.setOptType(dest);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Every entry into option mode starts with nothing selected, whatever was selected before.
     */
    public void showOptMode(DRAFT_OPT_TYPE opt_type) {
        setOptLayoutVisible(true);
        DRAFT_OPT_TYPE dest = DRAFT_OPT_TYPE.DELETE;
        if (adapter != null) {
            adapter.setOptType(opt_type);
            adapter.setAllSelected(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void setOptLayoutVisible(boolean visible) {
        // optLayout and shadowTop are both set in bindViews, so a null optLayout means the views
        // are not bound yet and the call is skipped.
        if (optLayout != null) {
            optLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            shadowTop.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * true selects every item and false clears the selection; either way the whole list is rebound
     * so the check marks update.
     */
    public void selectAll(boolean select) {
        if (adapter != null) {
            if (select) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirmDialog() {
        if (adapter != null) {
            final List<CloudItem> selected = adapter.getSelectedItems();
            // An empty selection shows a warning instead of a dialog, so a delete request is never
            // sent with no ids.
            if (selected.size() == 0) {
                ToastHelper.show(getString(R.string.not_choose_any_draft), ToastHelper.ToastType.WARNING);
                return;
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setMessage(R.string.sure_delete_cloud_draft)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the user confirms; cancelling leaves select mode and
                            // the selection unchanged.
                            deleteCloudDrafts(selected);
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }


    /**
     * Uses deleteButton, emptyDataView and refreshLayout, so bindViews must have run before this
     * or these fields are null.
     */
    @Override
    protected void initViews() {
        deleteButton.setOnClickListener(this);
        emptyDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                // A retry from the error placeholder counts as a first load and shows the loading
                // state again.
                loadCloudDrafts(true);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCloudDrafts(false);
            }
        });
    }

    /**
     * Clears needRefresh before triggering the initial refresh, so a following onResume does not
     * start a second load.
     */
    @Override
    protected void initData() {
        needRefresh=false;
       // autoRefresh animates the header and fires the refresh listener from initViews, which
       // calls loadCloudDrafts(false).
       refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View view) {
        if(this.getActivity()!=null){
            // The screen type is used directly as the column count for both the adapter and the
            // layout manager.
            spanCount=DeviceUtils.getScreenType(this.getActivity());
        }
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter starts with no data; rows arrive only once the first load calls setData.
        adapter = new CloudDraftAdapter((BaseActivity) getActivity(),
                null, CloudDraftAdapter.CLOUD_DRAFT_TYPE.CLOUD, spanCount);
        // Stable ids let the list keep item views matched to drafts when removeItems drops rows
        // after a delete.
        adapter.setHasStableIds(true);
        adapter.setDraftActionListener(new DraftAdapter.DraftActionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                DraftActivity draftActivity = (DraftActivity) getActivity();
                if (draftActivity != null) {
                    // The activity's select-all control is checked only when every item is
                    // selected: with 5 drafts, 5 selected gives true and 4 gives false.
                    draftActivity.updateSelectAllState(selectedCount == adapter.getItemCount());
                }
            }

            @Override
            public void onDraftLongPressed(DrawInfo info) {

            }

            @Override
            public void onDraftRenamed() {
            }

            @Override
            public void onFolderRenamed() {

            }

            @Override
            public void onFolderTapped(DraftFolderModel folder, boolean archived) {

            }

            @Override
            public void onFolderLongPressed(DraftFolderModel folder) {

            }

            @Override
            public void onTotalCountChanged(int total) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount,
                StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
        optLayout = view.findViewById(R.id.opt_layout);

        emptyDataView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        // The empty view takes over from the list whenever the adapter has no items, and it also
        // shows the loading and error states.
        recyclerView.setEmptyView(emptyDataView);
        // Hidden until the first load sets a state, so no placeholder flashes before the request
        // starts.
        emptyDataView.setVisibility(View.GONE);
        deleteButton = view.findViewById(R.id.delete_draft);
        shadowTop=view.findViewById(R.id.shadow_top);

        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        // Only pull-to-refresh is enabled, because the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_draft, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int theme_id) {

    }

    @Override
    public void onClick(View v) {
        // Compared by view identity, because deleteButton is the only view registered with this
        // listener.
        if (v.equals(deleteButton)) {
            showDeleteConfirmDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return to the fragment only when needRefresh was set while it was not in the
        // foreground.
        refreshIfNeeded();
    }

    /**
     * Consumes the flag before refreshing, so several calls after one request trigger a single
     * reload.
     */
    public void refreshIfNeeded(){
        if(needRefresh){
            needRefresh=false;
            refreshLayout.autoRefresh();
        }
    }
}
