/*
 * Shows the albums of one group in a three-column grid and lets the user move selected albums out
 * of it. Pages are requested through the presenter. Results come back to this activity through
 * onSuccess or onFail. The loading flag and currentPage link loadAlbums to those callbacks.
 * Tapping the top bar's right text switches select mode, which shows the delete button. A
 * confirmed delete calls moveAlbumToRoot, removes those albums from the adapter and returns their
 * ids as the activity result. bindListener and initData use the views looked up in initView, so
 * that method must run first.
 */
package net.melteria.draw.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.adapter.PaintAlbumGroupManagerAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumListParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.api.AlbumApi;
import app.crypto.StringCipher;
import app.database.ApiClient;
import http.ApiCall;
import http.ApiCallback;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.state.AppState;
import util.common.DensityUtil;

import retrofit2.Response;

public class PaintAlbumGroupManagerActivity extends BaseActivity implements ResultCallback<PaintAlbumResult>, View.OnClickListener {
    /**
     * Intent extra key for the group id. start and startForResult write it, and initData reads it.
     */
    public static String     EXTRA_GROUP_ID = StringCipher.decrypt("EQ0MEQw3EwYbBCgU");
    private        NetContract.Presenter            presenter;
    private        SmartRefreshLayout refreshLayout;
    private        NoDataAndErrorDataView           emptyView;
    private        EmptyRecyclerView                recyclerView;
    private        PaintAlbumGroupManagerAdapter    adapter;
    private        TopBar                           topBar;
    private        Button                           deleteButton;

    /**
     * One column count serves both the GridLayoutManager and the spacing decoration, so they
     * always agree.
     */
    private final int spanCount        = 3;
    /**
     * Stays 0 until initData reads the intent. Any value of zero or less makes the activity
     * finish.
     */
    private int     groupId            = 0;
    /**
     * Set in loadAlbums and cleared in onSuccess and onFail. While a request is pending, any
     * further loadAlbums call is dropped, so refresh and load-more cannot overlap.
     */
    private boolean loading            = false;
    /**
     * Page to request next, starting at 1. Only refreshList resets it, and only a successful
     * album-list response advances it, so a failed page is requested again on the next load.
     */
    private int currentPage       = 1;

    @Override
    protected void setActiContentView() {
        // The presenter reports back to this activity through the ResultCallback methods. It is
        // released in onDestroy.
        presenter = new NetPresenter(this);
        setContentView(R.layout.activity_album_group_manager);
    }

    /**
     * Requests the page held in currentPage for the current user and this group. Nothing is sent
     * while an earlier request is still pending.
     */
    private void loadAlbums() {
        if (loading) return;
        loading = true;
        AlbumListParam param = new AlbumListParam(AppState.currentUser.getId(), groupId, currentPage, 20, 1);
        presenter.get(param);
    }

    /**
     * Takes the adapter's current selection and shows a toast if it is empty. Otherwise it asks
     * for confirmation before calling moveAlbumToRoot with the selected album ids.
     */
    private void deleteSelectedAlbums() {
        ArrayList<PaintAlbum> selectedAlbums = adapter.getSelectedAlbums();
        if (selectedAlbums.size() == 0) {
            ToastHelper.showToast(StringCipher.decrypt("mM7ZjeH5h+LHk/XLmevngdjg"));
            return;
        }
        new CommonDialog.Builder(mActivity)
                .setTitle(R.string.hint)
                .setMessage(StringCipher.decrypt("l8DAgc/qhs7VnfjUmfDoitzMl/vtieDamev2hP7zjsz+"))
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, view -> {
                    // The ids come from the selection captured when the delete button was tapped,
                    // not from the adapter at the time of confirmation.
                    ArrayList<Integer> selectedAlbumIds = new ArrayList<>();
                    for (PaintAlbum album : selectedAlbums)
                        selectedAlbumIds.add(album.getId());

                    ApiClient.getInstance().create(AlbumApi.class).moveAlbumToRoot(
                            AppState.currentUser.getId(), selectedAlbumIds).enqueue(new ApiCallback<ResultBase>() {
                        @Override
                        public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                            // The delete_failed text is filled with a decrypted prefix followed by
                            // the error message. If there is no message, it is filled with an
                            // empty string.
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.delete_failed), t.getMessage() == null ? "" : StringCipher.decrypt("XA==") + t.getMessage()));
                        }

                        @Override
                        public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                            ResultBase result = response.body();
                            // A missing body or any status other than 1 counts as failure, and the
                            // list is left unchanged.
                            if (result == null || result.getStatus() != 1) {
                                ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.delete_failed), ""));
                                return;
                            }
                            ToastHelper.showToast(StringCipher.decrypt("l8bVjfjUh+H+kevvn8zg"));
                            // Removes exactly the captured album objects from the adapter's list,
                            // then redraws it.
                            adapter.getAlbums().removeAll(selectedAlbums);
                            adapter.notifyDataSetChanged();
                            // The moved ids go back to a caller that used startForResult. Each
                            // successful move calls setResult again, so the latest call decides
                            // what is returned.
                            Intent intent = new Intent();
                            intent.putIntegerArrayListExtra(StringCipher.decrypt("EQ0MEQw5BRo="), selectedAlbumIds);
                            setResult(RESULT_OK, intent);
                            // A delete is only reached in select mode, so toggling here leaves
                            // select mode and clears the selection.
                            toggleSelectMode();
                        }
                    });
                }).create().show();
    }


    /**
     * Use this method when the caller needs the moved album ids back. start launches the same
     * screen without a result.
     */
    public static void startForResult(Activity context, int groupId, int requestCode) {
        Intent intent = new Intent(context, PaintAlbumGroupManagerActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, int groupId) {
        Intent intent = new Intent(context, PaintAlbumGroupManagerActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Called once from bindListener. Adding the decoration a second time would add the 3dp spacing
     * twice.
     */
    private void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                spanCount, DensityUtil.dpToPx(3.0F), true));
    }

    /**
     * Used as the empty view's retry action. It reloads from the first page.
     */
    private void onRetry() {
        refreshList();
    }

    /**
     * The right text view's selected state is the only select-mode flag. Switching either way
     * clears the selection and redraws every cell.
     */
    private void toggleSelectMode() {
        if (topBar.getTextView_right().isSelected()) {
            topBar.setRightText(StringCipher.decrypt("l934jN/h"));
            adapter.setEditMode(false);
            topBar.getTextView_right().setSelected(false);
            deleteButton.setVisibility(View.GONE);
        } else {
            topBar.setRightText(StringCipher.decrypt("le74gtf4"));
            adapter.setEditMode(true);
            topBar.getTextView_right().setSelected(true);
            deleteButton.setVisibility(View.VISIBLE);
        }
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Goes back to page 1 and lets load-more fire again after an earlier empty page switched it
     * off.
     */
    private void refreshList() {
        currentPage = 1;
        refreshLayout.setNoMoreData(false);
        loadAlbums();
    }

    @Override
    protected void bindListener() {
        setupRecyclerView();
        deleteButton.setOnClickListener(this);
        emptyView.setRetryHandler(this::onRetry);
        // Pull-to-refresh restarts from page 1. Load-more continues from whatever currentPage has
        // reached.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadAlbums();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads -1 when the extra is absent, which the check below rejects.
        if (getIntent() != null) groupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);

        if (groupId <= 0) {
            ToastHelper.showToast(StringCipher.decrypt("l/XVjfr2htLqHQWUyP2J7dmFyNuOx86OzPE="));
            finish();
        }

        // The screen always opens outside select mode.
        topBar.getTextView_right().setSelected(false);
        topBar.setRightText(StringCipher.decrypt("l934jN/h"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectMode();
            }
        });

        // autoRefresh fires the refresh listener, which loads the first page.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        topBar = (TopBar) findViewById(R.id.topbar);
        emptyView = findViewById(R.id.view_no_data);
        recyclerView = findViewById(R.id.rv);
        adapter = new PaintAlbumGroupManagerAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list is given emptyView as its empty view. onSuccess hides emptyView when it applies
        // a page.
        recyclerView.setEmptyView(emptyView);
        deleteButton = findViewById(R.id.btn_delete);
    }

    @Override
    public void onSuccess(IParam param, PaintAlbumResult result) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
        if (107001 == param.code()) {
            emptyView.setVisibility(View.GONE);
            if (((AlbumListParam) param).pageNo == 1) adapter.setAlbums(result.getData());
            else
                adapter.addAlbums(result.getData());
            if (result.getData() == null || result.getData().size() == 0) refreshLayout.setNoMoreData(true);
            currentPage++;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The delete button is the only view that registers this activity as its click listener.
        if (v.getId() == R.id.btn_delete) {
            deleteSelectedAlbums();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog and releases the presenter created in setActiContentView.
        super.onDestroy();
        dismissBaseLoadingDialog();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
        if (!TextUtils.isEmpty(e.getErrorMessage()))
            ToastHelper.showToast(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        else
            ToastHelper.showToast(StringCipher.decrypt("lvLjgNzshM3fnNXVn8zg"), ToastHelper.ToastType.ERROR);
    }
}
