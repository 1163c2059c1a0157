/*
 * Shows one collection folder's header and a paged two-column grid of its works, with a selection
 * mode for moving, removing or uncollecting works. loadDetail fetches pages, with pageIndex as the
 * cursor. A successful batch operation leaves selection mode, prunes the adapter list and lowers
 * the folder's work count. It then posts a CollectSnapshot so other screens can adjust their
 * counts. Filling the folder goes through MyCollectSelectActivity. Its OK result reloads from the
 * first page and broadcasts the folder plus up to four works as a CollectFolderEntry. This
 * activity also subscribes to that event.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.R;
import net.melteria.draw.adapters.RecommendAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.collect.CollectFolderDetailResult;
import net.melteria.draw.model.result.collect.CollectFolderModel;
import net.melteria.draw.model.result.collect.CollectListResult;
import net.melteria.draw.model.result.collect.CollectWork;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.OtherCollectFolderListView;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.CollectionNoDataView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;



import app.api.CollectApi;

import app.state.AppState;

import app.event.CollectSnapshot;
import app.event.CollectFolderEntry;
import app.event.MarkerTen;

import app.database.ApiClient;

import theme.DrawableFactory;
import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * 收藏夹详情
 */
public class CollectFolderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for MyCollectSelectActivity; onActivityResult reloads only for results carrying
     * this code.
     */
    private final int requestCode = 42135;

    private TopBar topBar;

    private View bottomView;

    private TextView nameText;//名称
    private TextView workCountText;//作品数
    private TextView descText;//介绍

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private CollectionNoDataView noDataView;

    private TextView selectAllText;
    private TextView selectedCountText;
    private TextView moveToText;//移动到
    private TextView removeText;//移除

    private View coverView;

    private RecommendAdapter adapter;

    /**
     * Set from the first page of loadDetail or from a CollectFolderEntry event. It stays null
     * until then, and refreshFolderInfo and the batch operations dereference it.
     */
    private CollectFolderModel folder;

    /**
     * Read from the intent in initData and set to -1 when the extra is absent.
     */
    private int folderId;//收藏夹ID

    /**
     * Paging cursor where -1 means first page: loadDetail then replaces the folder and the list
     * instead of appending. After each successful response it holds the server's returned page
     * index, which the next load-more sends back.
     */
    private int pageIndex = -1;

    private int pageSize = 20;

    /**
     * Mirrors the adapter's all-selected state through the selection listener, so the select-all
     * button knows which way to toggle.
     */
    private boolean selectAll = false;

    /**
     * Package-private so MoveToDialogRunnable can store the move dialog here and
     * ConfirmMoveListener can dismiss it.
     */
    CommonDialog dialog = null;

    /**
     * Loads the page at pageIndex and ends both the refresh and the load-more spinners on every
     * outcome. When notifyCollect is true, it also broadcasts the refreshed folder and its first
     * few works.
     */
    private void loadDetail(final boolean notifyCollect) {
        CollectApi api = ApiClient.getInstance().create(CollectApi.class);
        ApiCall<CollectFolderDetailResult> call = api.getFolderDetail(AppState.currentUser.getId(),
                folderId, pageIndex, pageSize);
        call.enqueue(new ApiCallback<CollectFolderDetailResult>() {
            @Override
            public void onFailure(ApiCall<CollectFolderDetailResult> call, Throwable t) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastHelper.showToast(t.getMessage());
            }

            @Override
            public void onResponse(ApiCall<CollectFolderDetailResult> call, Response<CollectFolderDetailResult> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                CollectFolderDetailResult body = response.body();
                if (body != null && body.getData() != null) {
                    CollectFolderDetailResult.Data data = body.getData();
                    // On the first page the folder header is taken from the response and the list
                    // is replaced. Later pages only append.
                    if (pageIndex == -1) {
                        folder = data.getFolder();
                        if (folder != null) {
                            refreshFolderInfo();
                        }
                        adapter.setCollectWorks(data.getCollectedList());
                    } else {
                        adapter.addCollectWorks(data.getCollectedList());
                    }
                    pageIndex = body.getPageIndex();
                    // No-more-data follows the server's has-more flag on every page, so it is
                    // cleared again after pageIndex is reset to -1.
                    refreshLayout.setNoMoreData(!body.isHasMore());

                    if (notifyCollect) {
                        //通知其他列表,收藏作品列表更新
                        ArrayList<CollectWork> collectedList = adapter.getCollectWorks();
                        if (collectedList == null) {
                            collectedList = new ArrayList<>();
                        }

                        // Caps the broadcast preview, e.g. 7 loaded works become a new list of the
                        // first 4. Copying avoids handing out a live subList view of the adapter's
                        // list.
                        if (collectedList.size() > 4) {
                            collectedList = new ArrayList<>(collectedList.subList(0, 4));//默认4条
                        }

                        // Position 2 is the case onCollectFolderStatusChange handles by replacing
                        // folder and refreshing the header. Because this activity is registered,
                        // it receives this post too.
                        EventBus.getDefault().post(new CollectFolderEntry(2, folder, collectedList));
                    }
                } else {
                    ToastHelper.showToast(R.string.rating_works_error);
                }

            }
        });
    }

    /**
     * Shows the cover while asking the server whether any of the user's collected works can go
     * into this folder (limit 50). The selector opens unless a successful reply says the list is
     * empty. A failed request or a status other than 1 still opens the selector.
     */
    private void loadCollectList() {
        coverView.setVisibility(View.VISIBLE);
        CollectApi api = ApiClient.createService(CollectApi.class, ApiClient.getServer(1));
        ApiCall<CollectListResult> call = api.getUserCollects(AppState.currentUser.getId(), String.valueOf(-1), 50, folderId);
        call.enqueue(new ApiCallback<CollectListResult>() {
            @Override
            public void onFailure(ApiCall<CollectListResult> call1, Throwable t) {
                openCollectSelect();
            }

            @Override
            public void onResponse(ApiCall<CollectListResult> call1, Response<CollectListResult> response) {
                CollectListResult body = response.body();
                if (body != null && body.getStatus() == 1) {
                    ArrayList<CollectWork> collectedList = body.getCollectedList();
                    if (collectedList == null || collectedList.size() == 0) {
                        coverView.setVisibility(View.GONE);
                        // folder is set only after a first detail page loads, so a missing folder
                        // is treated as an empty one.
                        if (folder == null || folder.getWorkCount() == 0) {
                            ToastHelper.showToast(R.string.collect_none_tips);
                        } else {
                            ToastHelper.showToast(R.string.collect_none_tips2);
                        }
                    } else {
                        openCollectSelect();
                    }
                } else {
                    openCollectSelect();
                }
            }
        });
    }

    /**
     * The result comes back through onActivityResult. The cover is hidden right after launching,
     * and onStop hides it as well.
     */
    private void openCollectSelect() {
        MyCollectSelectActivity.launchForResult(mActivity, folderId, requestCode);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Stores folderId under the same deciphered extra key that initData reads back.
     */
    public static void start(Context context, int folderId) {
        Intent intent = new Intent(context, CollectFolderDetailActivity.class);
        intent.putExtra(StringCipher.decrypt("ExQcIg4cBQwcPQU="), folderId);
        context.startActivity(intent);
    }

    /**
     * Bottom sheet with fill, manage, edit and cancel. Every option, cancel included, dismisses
     * the sheet after its action.
     */
    private void showManageDialog() {
        final BaseBottomSheetDialog bottomSheetDialog = new BaseBottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_collect_folder_detail_bottom, null);

        TextView fillCollectTv = view.findViewById(R.id.tv_add_collect_content);
        TextView manageTv = view.findViewById(R.id.tv_manage);
        TextView editTv = view.findViewById(R.id.tv_edit);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);

        //点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_add_collect_content://填充收藏内容
                        loadCollectList();
                        break;
                    case R.id.tv_manage://管理
                        // Entering selection mode starts from an empty selection, so the counter
                        // is reset to 0 and the button reads select-all.
                        selectAll = false;
                        adapter.selectAll(false);
                        adapter.setSelectionMode(true);
                        topBar.getTextView_right().setText(ResourceHelper.getString(R.string.finish));
                        selectAllText.setText(ResourceHelper.getString(R.string.select_all));
                        selectedCountText.setText(String.format(ResourceHelper.getString(R.string.has_selected_count), 0));
                        bottomView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tv_edit://编辑
                        // Passes the current folder, which is null if no first page has loaded
                        // yet.
                        CreateCollectFolderActivity.launch(mActivity, folder);
                        break;
                    case R.id.tv_cancel://取消
                        break;
                }

                bottomSheetDialog.dismiss();
            }
        };
        //添加监听
        fillCollectTv.setOnClickListener(onClickListener);
        manageTv.setOnClickListener(onClickListener);
        editTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * 取消作品收藏
     */
    final void deleteWorks(final ArrayList<CollectWork> selectedList) {
        app.collect.CollectApi.uncollectWorks(selectedList, new app.collect.CollectApi.OperationCallback() {
            @Override
            public void onSuccess() {
                selectAll = false;
                adapter.setSelectionMode(false);
                bottomView.setVisibility(View.GONE);
                topBar.getTextView_right().setText(ResourceHelper.getString(R.string.manage));

                // removeAll relies on CollectWork equality to match the selected items against the
                // adapter's list.
                adapter.getCollectWorks().removeAll(selectedList);
                adapter.notifyDataSetChanged();

                // The count is clamped at zero, e.g. a count of 3 with 5 works removed gives
                // max(-2, 0) = 0.
                folder.setWorkCount(Math.max(folder.getWorkCount() - selectedList.size(), 0));
                refreshFolderInfo();

                HashMap<Integer, Integer> map = new HashMap<>();
                // The snapshot map pairs a folder id with a count delta: here only this folder,
                // lowered by the number of works.
                map.put(folder.getId(), -selectedList.size());
                EventBus.getDefault().post(new CollectSnapshot(map, selectedList));
                EventBus.getDefault().post(new MarkerTen());

                ToastHelper.showToast(R.string.delete_success);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastHelper.showToast(errMsg);
            }
        });

    }

    /**
     * 移动到
     */
    final void moveWorks(final ArrayList<CollectWork> selectedList, final ArrayList<CollectFolderModel> newFolderList) {
        ArrayList<Integer> keepList = new ArrayList<>();
        ArrayList<Integer> remList = new ArrayList<>();

        for (CollectWork collectWork : selectedList) {
            keepList.add(collectWork.getId());
        }

        for (CollectFolderModel model : newFolderList) {
            remList.add(model.getId());
        }

        app.collect.CollectApi.moveCollectsToFolders(folder.getId(), keepList, remList, new app.collect.CollectApi.OperationCallback() {
            @Override
            public void onSuccess() {
                selectAll = false;
                adapter.setSelectionMode(false);
                bottomView.setVisibility(View.GONE);
                topBar.getTextView_right().setText(ResourceHelper.getString(R.string.manage));

                adapter.getCollectWorks().removeAll(selectedList);
                adapter.notifyDataSetChanged();

                folder.setWorkCount(Math.max(folder.getWorkCount() - selectedList.size(), 0));
                refreshFolderInfo();

                // Example: moving 3 works from folder 5 to folders 7 and 9 gives {5: -3, 7: 3, 9:
                // 3}. A target id equal to this folder's id would overwrite the -3 entry.
                HashMap<Integer, Integer> map = new HashMap<>();
                map.put(folder.getId(), -selectedList.size());
                for (CollectFolderModel model : newFolderList) {
                    map.put(model.getId(), selectedList.size());
                }

                EventBus.getDefault().post(new CollectSnapshot(map, selectedList));

                ToastHelper.showToast(R.string.move_to_success);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastHelper.showToast(errMsg);
            }
        });
    }

    /**
     * 从当前收藏夹中移除作品
     */
    final void removeWorks(final ArrayList<CollectWork> selectedList) {
        ArrayList<Integer> remList = new ArrayList<>();

        for (CollectWork collectWork : selectedList) {
            remList.add(collectWork.getId());
        }

        app.collect.CollectApi.removeCollectsFromFolder(folder.getId(), remList, new app.collect.CollectApi.OperationCallback() {
            @Override
            public void onSuccess() {
                selectAll = false;
                adapter.setSelectionMode(false);
                bottomView.setVisibility(View.GONE);
                topBar.getTextView_right().setText(ResourceHelper.getString(R.string.manage));

                adapter.getCollectWorks().removeAll(selectedList);
                adapter.notifyDataSetChanged();

                folder.setWorkCount(Math.max(folder.getWorkCount() - remList.size(), 0));
                refreshFolderInfo();

                HashMap<Integer, Integer> map = new HashMap<>();
                map.put(folder.getId(), -remList.size());
                EventBus.getDefault().post(new CollectSnapshot(map, selectedList));

                ToastHelper.showToast(R.string.delete_success);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastHelper.showToast(errMsg);
            }
        });
    }

    /**
     * Requires folder to be non-null and writes its name, formatted work count and description
     * into the header.
     */
    private void refreshFolderInfo() {
        nameText.setText(folder.getName());
        workCountText.setText(String.format(ResourceHelper.getString(R.string.collect_work_count), folder.getWorkCount()));
        descText.setText(folder.getDescription());
    }

    /**
     * 显示移除对话框
     */
    private void showRemoveDialog(final ArrayList<CollectWork> selectedList) {
        final BaseBottomSheetDialog bottomSheetDialog = new BaseBottomSheetDialog(this, R.style.AppTheme_DialogStyle_FullScreen);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_collect_folder_detail_bottom, null);

        TextView tipsTv = view.findViewById(R.id.tv_tips);
        View tipsV = view.findViewById(R.id.view_tips);

        TextView keepTv = view.findViewById(R.id.tv_add_collect_content);
        TextView deleteTv = view.findViewById(R.id.tv_manage);
        TextView editTv = view.findViewById(R.id.tv_edit);
        editTv.setVisibility(View.GONE);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);

        cancelTv.setTextColor(Color.RED);

        tipsTv.setVisibility(View.VISIBLE);
        tipsV.setVisibility(View.VISIBLE);
        keepTv.setText(ResourceHelper.getString(R.string.collect_work_remove_from_collect));
        deleteTv.setText(ResourceHelper.getString(R.string.collect_work_uncollect));


        RemoveDialogClickListener onClickListener = new RemoveDialogClickListener(this, selectedList, bottomSheetDialog);
        //添加监听
        keepTv.setOnClickListener(onClickListener);
        deleteTv.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * 显示移动到对话框
     */
    private void showMoveDialog(final ArrayList<CollectWork> selectedList) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_collect_work_move_to, null, false);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        final View bgContent = view.findViewById(R.id.bg_content);
        final OtherCollectFolderListView folderListView = view.findViewById(R.id.folderList);
        final CollectionNoDataView folderNoDataView = folderListView.getView_no_data();
        folderNoDataView.getTvTip().setText(ResourceHelper.getString(R.string.no_other_folder_to_create));
        folderNoDataView.getTv_create_tips().setVisibility(View.GONE);
        final Runnable moveRunnable = new MoveToDialogRunnable(this, view, folderListView, selectedList);
        // Gives the list this folder's id so it can treat the current folder specially, as its
        // no-data text about other folders suggests.
        folderListView.setCurFolderId(folder.getId(), true);
        folderListView.setDataChangeListener(new OtherCollectFolderListView.OnDataChangeListener() {
            @Override
            public void onDataChanged(ArrayList<CollectFolderModel> dataList) {
                //收藏夹列表加载完成后再显示对话框
                progressBar.setVisibility(View.GONE);
                bgContent.setVisibility(View.VISIBLE);
                // Runs on every data-change callback, building and showing a new dialog each time.
                moveRunnable.run();
            }
        });
    }


    @Override
    protected void bindListener() {
        // The top bar's right text routes to onClick under the textView_right id.
        topBar.setRightText(ResourceHelper.getString(R.string.manage), this);

        noDataView.setNoDataActionListener(this);

        // A pull-to-refresh leaves selection mode and restarts paging at -1, so the next response
        // replaces the list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                selectAll = false;
                adapter.setSelectionMode(false);
                bottomView.setVisibility(View.GONE);
                topBar.getTextView_right().setText(ResourceHelper.getString(R.string.manage));
                pageIndex = -1;
                loadDetail(false);
            }
        });
        // Load-more reuses the cursor left by the previous response.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadDetail(false);
            }
        });

        selectAllText.setOnClickListener(this);
        moveToText.setOnClickListener(this);
        removeText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses the same extra key as start; -1 is the fallback when the extra is absent.
        folderId = getIntent().getIntExtra(StringCipher.decrypt("ExQcIg4cBQwcPQU="), -1);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        // Uses views found in initView, so initView must already have run.
        adapter = new RecommendAdapter(3, this, null);
        adapter.setSelectionMode(false);
        // Keeps selectAll and the two bottom-bar labels in step with the adapter after each
        // selection change.
        adapter.setSelectionListener(new RecommendAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean hasSelectedAll, int selectedCount) {
                selectAll = hasSelectedAll;
                if (selectAll) {
                    selectAllText.setText(ResourceHelper.getString(R.string.cancel_select_all));
                } else {
                    selectAllText.setText(ResourceHelper.getString(R.string.select_all));
                }

                selectedCountText.setText(String.format(ResourceHelper.getString(R.string.has_selected_count), selectedCount));
            }
        });

        recyclerView.setAdapter(adapter);
        // The empty view appears when the adapter has no works.
        recyclerView.setEmptyView(noDataView);

        loadDetail(false);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so folder events arrive for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);

        topBar = findViewById(R.id.topbar);
        bottomView = findViewById(R.id.bottom_view);
        nameText = findViewById(R.id.tv_name);
        workCountText = findViewById(R.id.tv_work_count);
        descText = findViewById(R.id.tv_desc);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recylerview);
        noDataView = findViewById(R.id.view_no_data);
        noDataView.setTvTips(ResourceHelper.getString(R.string.collect_add_work));
        noDataView.setCreateTips(ResourceHelper.getString(R.string.collect_add_content));

        selectAllText = findViewById(R.id.tv_all_select);
        selectedCountText = findViewById(R.id.tv_has_selected);
        moveToText = findViewById(R.id.tv_move_to);
        removeText = findViewById(R.id.tv_remove);

        coverView = findViewById(R.id.coverView);
        // The cover starts hidden and is shown only while loadCollectList waits for the server.
        coverView.setVisibility(View.GONE);

        moveToText.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(6.0F), Color.TRANSPARENT, ScreenUtils.dpToPx(1.0F), ThemeUtils.resolveContextAttr(this, R.attr.all_line_gray).data));
        removeText.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(6.0F), ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data));

        topBar.getTextView_right().setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_collect_folder_detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the selector reloads the first page, with notifyCollect
        // true so other lists learn of the new contents.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                pageIndex = -1;
                loadDetail(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_right:
                // The right button toggles: in selection mode it exits, otherwise it opens the
                // manage sheet.
                if (adapter.isSelectionMode()) {
                    adapter.setSelectionMode(false);
                    bottomView.setVisibility(View.GONE);
                    topBar.getTextView_right().setText(ResourceHelper.getString(R.string.manage));
                } else {
                    showManageDialog();
                }
                break;
            case R.id.tv_all_select:
                // Toggles from the selectAll flag. The adapter's selection listener then updates
                // selectAll and the labels.
                if (!selectAll) {
                    adapter.selectAll(true);
                } else {
                    adapter.selectAll(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_move_to://移动到
                ArrayList<CollectWork> selectedList = adapter.getSelectedCollectWorks();
                // An empty or null selection only shows a toast, so the move and remove dialogs
                // always receive at least one work.
                if (selectedList == null || selectedList.size() == 0) {
                    ToastHelper.showToast(StringCipher.decrypt("lv3EjeH5hdHDkNzslePg"));
                } else {
                    showMoveDialog(selectedList);
                }
                break;
            case R.id.tv_remove://移除
                selectedList = adapter.getSelectedCollectWorks();
                if (selectedList == null || selectedList.size() == 0) {
                    ToastHelper.showToast(StringCipher.decrypt("lv3EjeH5hdHDkNzslePg"));
                } else {
                    showRemoveDialog(selectedList);
                }
                break;
            // Like the sheet's fill option, this starts the check-then-select flow in
            // loadCollectList.
            case R.id.tv_create_tips:
                loadCollectList();
                break;
        }
    }

    /**
     * Delivered on the main thread, so it may update views directly. Position 2 replaces the
     * folder and refreshes the header, position 3 closes the screen, and other positions are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectFolderStatusChange(CollectFolderEntry event) {
        switch (event.position) {
            case 2:
                this.folder = event.folder;
                refreshFolderInfo();
                break;
            case 3:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the cover whenever the activity stops, for example once MyCollectSelectActivity is
        // on top.
        coverView.setVisibility(View.GONE);
    }
}
