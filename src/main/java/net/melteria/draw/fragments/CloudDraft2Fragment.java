/*
 * Shows the signed-in user's cloud drafts in a staggered grid with pull-to-refresh, loads them
 * from the draft API, and deletes selected ones after a confirmation dialog. bindViews builds the
 * adapter, grid and login prompt, and initViews wires retry and pull-to-refresh to loadDrafts, so
 * it relies on fields that bindViews assigns. On first visibility, lazyLoad either triggers an
 * auto-refresh or shows the not-logged-in view. The `loading` flag keeps one fetch in flight at a
 * time, and both callbacks notify mainFragment through onRetry. mainFragment drives selection mode
 * through setOptType, setAllChecked, resetOptType and confirmDeleteSelected.
 */
package net.melteria.draw.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.adapters.CloudDraftAdapter2;
import net.melteria.draw.adapters.DraftAdapter2;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.model.result.CloudDraftResult;
import net.melteria.draw.model.result.CloudItem;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.collect.LoginGuard;

import app.state.AppState;

import app.event.StringList;
import app.event.IndexHolder;

import app.database.ApiClient;

import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.api.WatermarkDraftApi;
import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class CloudDraft2Fragment extends MLazyLoadFragment implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Static, so every instance shares it: other code sets it to ask for a reload, initData clears
     * it, and refreshIfNeeded consumes it on resume.
     */
    public static boolean needsRefresh = false;
    private NoDataAndErrorDataView noDataView;
    /**
     * True while a getDraft request is in flight; both callbacks clear it, and loadDrafts returns
     * early while it is set.
     */
    private boolean loading = false;
    private EmptyRecyclerView recyclerView;
    private CloudDraftAdapter2 adapter;
    private BaseActivity baseActivity;
    private MainFragment mainFragment;
    private SmartRefreshLayout refreshLayout;
    private View notLoginView;
    /**
     * Once set, it stays true for the fragment's life, so every login event after the first
     * triggers an auto-refresh.
     */
    private boolean loginRefreshed = false;
    //用户点击登录按钮，等待用户登录
    private boolean pendingLogin = false;
    private View shadowTopView;
    /**
     * Defaults to 2 until bindViews replaces it with the screen type; the layout manager and the
     * decoration's first-row test both read it, so columns and spacing stay in step.
     */
    private int spanCount = 2;


    /**
     * Leaves selection mode first, then sends every selected id in one request; the loading dialog
     * is dismissed on both the failure and the response path.
     */
    private void deleteDrafts(final List<CloudItem> selectedItems) {
        resetOptType();

        baseActivity.showBaseLoadingDialog(false, true, getString(R.string.deleting));

        // The ids are collected up front and captured by the callback, so the adapter removes
        // exactly the ids that were sent to the server.
        final List<Integer> ids = new ArrayList<>();
        for (CloudItem item : selectedItems) {
            ids.add(item.getId());
        }

        ApiClient.getInstance().create(WatermarkDraftApi.class)
                .deleteDrafts(AppState.currentUser.getId(), ids)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        // On a network failure the failure text is filled with the check-network
                        // string; server-side failures below use the server's own message instead.
                        ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.delete_failed), ResourceHelper.getString(R.string.check_net)), ToastHelper.ToastType.ERROR);
                        baseActivity.dismissBaseLoadingDialog();
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        DeviceUtils.Result result = DeviceUtils.parseResult(response);
                        if (result.success) {
                            // The adapter may be gone when the callback runs, so local removal is
                            // skipped in that case while the toast still shows.
                            if (adapter != null) {
                                adapter.removeItems(ids);
                            }
                            ToastHelper.showToast(ResourceHelper.getString(R.string.delete_success), ToastHelper.ToastType.SUCCESS);
                        } else {
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.delete_failed), result.message), ToastHelper.ToastType.ERROR);
                        }
                        baseActivity.dismissBaseLoadingDialog();

                    }
                });
    }

    public static CloudDraft2Fragment newInstance() {
        return new CloudDraft2Fragment();
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showToast(R.string.request_permissions_error, ToastHelper.ToastType.WARNING);
    }

    @Override
    protected void initViews() {
        // Retry passes true so the empty view shows its loading state; pull-to-refresh passes
        // false so the existing list stays visible under the refresh header.
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadDrafts(true);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDrafts(false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Clears a reload request made before this point, so refreshIfNeeded does not replay it on
        // the first resume.
        needsRefresh = false;
    }

    @Override
    protected void bindViews(View view) {
        if(getActivity() != null) {
            // This must run before the adapter and layout manager are built, since both take
            // spanCount.
            spanCount = DeviceUtils.getScreenType(getActivity());
        }
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter starts with no items; they arrive through setItems once loadDrafts gets a
        // response.
        adapter = new CloudDraftAdapter2((BaseActivity) getActivity(), null, CloudDraftAdapter2.CLOUD_DRAFT_TYPE.CLOUD, spanCount);
        adapter.setHasStableIds(true);
        adapter.setCallbacks(mainFragment, this);
        adapter.setListener(new DraftAdapter2.DraftActionListener() {
            @Override
            public void onDraftLongClick(DrawInfo info) {

            }

            @Override
            public void onDataCountChanged(int position) {

            }

            @Override
            public void onFolderRenamed() {

            }

            @Override
            public void onDraftRenamed() {

            }

            @Override
            public void onSelectionChanged(int count) {
                // The select-all label counts as checked only when every item is selected: 3 of 3
                // gives true, 2 of 3 gives false, and an empty list (0 == 0) also gives true.
                if (mainFragment != null) {
                    mainFragment.updateSelectAllText(count == adapter.getItemCount());
                }
            }

            @Override
            public void onFolderClick(DraftFolderModel folder, boolean isEditMode) {

            }

            @Override
            public void onFolderLongClick(DraftFolderModel folder) {

            }

        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());

        noDataView = view.findViewById(R.id.view_no_data);
        // The recycler view switches to noDataView while it is empty; the view starts hidden until
        // loadDrafts picks a state for it.
        recyclerView.setEmptyView(noDataView);
        noDataView.setVisibility(View.GONE);

        shadowTopView = view.findViewById(R.id.shadow_top);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // Load-more is off because getDraft returns the whole list in one request.
        refreshLayout.setEnableLoadMore(false);

        notLoginView = view.findViewById(R.id.not_login_view);

        Button loginButton = (Button) view.findViewById(R.id.button_login);
        loginButton.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(5.0F), ThemeHelper.getAccentColor(getContext())));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching login so that loadPendingLogin knows to fetch drafts once
                // the user comes back.
                pendingLogin = true;

                LoginGuard.requireLoginForResult(baseActivity, 11111);
            }
        });

        // These are only initial values; lazyLoad and onUserLoginStateChanged set the real
        // visibility from the login state.
        notLoginView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void lazyLoad() {
        if (lazyEnabled) {
            // Clearing the flag makes this body run once, even if lazyLoad is called again.
            this.lazyEnabled = false;


            if (AppState.currentUser.hasLogin()) {
                // autoRefresh fires the OnRefreshListener set in initViews, which calls
                // loadDrafts(false).
                refreshLayout.autoRefresh();
                notLoginView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                notLoginView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {

        return inflater.inflate(R.layout.fragment_cloud_draft2, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int uiMode) {
        // Both checks are needed because a theme change can arrive before bindViews has created
        // these views.
        if (this.adapter != null) {
            this.adapter.onUiModeChange(theme, uiMode);
        }
        if (this.noDataView != null) {
            noDataView.onUiModeChange(theme, uiMode);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void confirmDeleteSelected() {
        if (adapter != null) {

            // The selected list is captured now, so confirming deletes the items that were
            // selected when the dialog opened.
            final List<CloudItem> selectedItems = adapter.getSelectedItems();
            if (selectedItems.size() == 0) {
                ToastHelper.showToast(getString(R.string.not_choose_any_draft), ToastHelper.ToastType.WARNING);
                return;
            }
            new CommonDialog.Builder(baseActivity)
                    .setMessage(R.string.sure_delete_cloud_draft)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setSureButton(R.string.sure,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDrafts(selectedItems);
                                }
                            })
                    .setCancelButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * Returns 0 before bindViews has created the adapter.
     */
    public int getDraftCount() {
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    /**
     * The operations bar is always hidden, but the adapter is redrawn only if it was not already
     * in NORMAL mode, which avoids a needless full rebind.
     */
    public void resetOptType() {
        if (this.mainFragment != null) {
            this.mainFragment.setCloudOptVisible(false);
        }

        if (this.adapter != null && this.adapter.getOptType() != DRAFT_OPT_TYPE.NORMAL) {
            this.adapter.setOptType(DRAFT_OPT_TYPE.NORMAL);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void loadDrafts(final boolean isFirst) {

        //检查是否登录
        if (!AppState.currentUser.hasLogin()) {
            // Both refresh animations are ended so the header does not keep spinning when there is
            // no user to load for.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            return;
        }

        if (this.loading) {
            return;
        }

        this.loading = true;


        // A first load replaces the list area with a loading indicator, while a refresh keeps
        // content showing under the pull header.
        if (isFirst) {
            noDataView.showType(NO_DATA_TYPE.LOADING);
        } else {
            noDataView.showType(NO_DATA_TYPE.CONTENT);
        }
        ApiClient.getInstance().create(WatermarkDraftApi.class)
                .getDraft(AppState.currentUser.getId())
                .enqueue(new ApiCallback<CloudDraftResult>() {
                    @Override
                    public void onFailure(ApiCall<CloudDraftResult> call, Throwable t) {
                        // The callback may arrive after the fragment is detached, so views are
                        // touched only while it is added. The mainFragment notification below runs
                        // either way.
                        // Clearing the flag lets the next refresh or retry issue a new
                        // request; if a failure left it set, loadDrafts would return early
                        // from then on.
                        loading = false;
                        // Failure always empties the list and shows the EMPTY state rather than
                        // keeping stale items.
                        if (CloudDraft2Fragment.this.isAdded()) {
                            refreshLayout.finishRefresh();
                            adapter.setItems(null);
                            noDataView.showType(NO_DATA_TYPE.EMPTY);
                        }
                        if (mainFragment != null) {
                            mainFragment.onRetry();
                        }
                    }

                    @Override
                    public void onResponse(ApiCall<CloudDraftResult> call, Response<CloudDraftResult> response) {
                        loading = false;
                        // Only a parsed success with a body fills the list; a null body or a
                        // failed result both clear the items and show EMPTY.
                        if (CloudDraft2Fragment.this.isAdded()) {
                            refreshLayout.finishRefresh();
                            DeviceUtils.Result result = DeviceUtils.parseResult(response);
                            if (result.success) {
                                noDataView.showType(NO_DATA_TYPE.CONTENT);
                                CloudDraftResult body = response.body();
                                if (body != null) {
                                    // The data list is passed to the adapter as returned; if it
                                    // holds no items, the recycler view shows noDataView.
                                    adapter.setItems(body.getData());
                                } else {
                                    adapter.setItems(null);
                                    noDataView.showType(NO_DATA_TYPE.EMPTY);
                                }
                            } else {
                                adapter.setItems(null);
                                noDataView.showType(NO_DATA_TYPE.EMPTY);
                            }
                        }
                        if (mainFragment != null) {
                            mainFragment.onRetry();
                        }
                    }
                });
    }

    /**
     * The flag is cleared before refreshing, so several resumes after one request cause one
     * reload.
     */
    public void refreshIfNeeded() {
        if (needsRefresh) {
            needsRefresh = false;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Consumes the flag set by the login button and does a first-style load, so the user sees the
     * loading state right after signing in.
     */
    public void loadPendingLogin() {
        if (pendingLogin) {
            pendingLogin = false;
            loadDrafts(true);
        }
    }

    /**
     * The adapter is fully redrawn because selecting or clearing all changes every visible item's
     * check state.
     */
    public void setAllChecked(boolean isAllChecked) {
        if (adapter != null) {
            if (isAllChecked) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Granted permissions are broadcast as a StringList event before the adapter resumes
        // whatever action needed them with the same request code.
        EventBus.getDefault().post(new StringList(perms));
        if (adapter != null) {
            adapter.onPermissionsGranted(requestCode);
        }
    }


    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Cached here because the delete dialog, loading dialog and login launch all use the host
        // as a BaseActivity, so the host must be one.
        this.baseActivity = (BaseActivity) getActivity();
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(IndexHolder event) {
        // The list is shown when the event index is 1 or the user is logged in; in any other case
        // the login prompt replaces it.
        if (event.index == 1 || AppState.currentUser.hasLogin()) {
            notLoginView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // the first login event only marks the state; later ones refresh
            if (loginRefreshed) {
                refreshLayout.autoRefresh();
            } else {
                loginRefreshed = true;
            }
        } else {
            notLoginView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entering an operation mode shows the operations bar and unchecks all items, so no selection
     * carries over from an earlier mode.
     */
    public void setOptType(DRAFT_OPT_TYPE kind) {
        if (this.mainFragment != null) {
            this.mainFragment.setCloudOptVisible(true);
        }

        if (this.adapter != null) {
            this.adapter.setOptType(kind);
            this.adapter.setAllChecked(false);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner (non-static) so it can read the fragment's current spanCount when deciding which items
     * sit in the first row.
     */
    public class TwoLineItemSpaceDecoration extends RecyclerView.ItemDecoration {

        /**
         * Read once when the decoration is created, from application resources, so it does not
         * depend on the fragment's context.
         */
        int halfSpacing = DrawApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recyclerv_item_half_space);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each item gets halfSpacing on both sides, so two neighbouring columns end up 2 ×
            // halfSpacing apart.
            outRect.right = outRect.left = halfSpacing;

            // the first row gets no top spacing
            if (parent.getChildLayoutPosition(view) < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = halfSpacing * 2;
            }
        }
    }
}
