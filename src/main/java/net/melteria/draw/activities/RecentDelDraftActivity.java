/*
 * Shows the current user's recycled drafts and draft folders in a staggered grid, newest-recycled
 * first, and lets the user restore a selection or empty the whole bin. Loads run on a new thread
 * through LoadDraftsTask and return through LoadFinishedTask. Clearing uses its own thread and
 * posts its UI step the same way. The isLoading flag is set on the UI thread before either thread
 * starts and is cleared on the UI thread when it ends, so a load and a clear never overlap. Loads
 * start from pull-to-refresh, the empty view's retry and MarkerNine events from EventBus.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.adapters.DraftAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.LocalDraft2Fragment;
import net.melteria.draw.model.DraftFolderModel;
import net.melteria.draw.paint.DRAFT_OPT_TYPE;
import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.decoration.TwoLineItemSpaceDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.state.AppState;

import app.event.BoolPair;
import app.event.MarkerNine;

import app.database.DraftDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the restore button and the cancel and select-all texts;
 * onClick tells them apart by view id.
 */
public class RecentDelDraftActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private View topRightOpt;
    private TextView selectAllText, cancelText;
    private View restoreDraftView;

    private EmptyRecyclerView recyclerView;
    /**
     * Package-private, like draftAdapter and isLoading, because LoadFinishedTask reads or writes
     * these fields directly.
     */
    SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyDataView;
    DraftAdapter draftAdapter;
    /**
     * True while a load or a clear-all is running. It is checked and set on the UI thread before a
     * worker thread starts, and reset by that worker's UI-thread step.
     */
    boolean isLoading;

    /**
     * Column count of the grid; it is replaced from DeviceUtils.getScreenType in initData and
     * again whenever the window width changes.
     */
    private int spanCount = 2;
    private View optLayout;

    private void clearRecycleBin() {
        // Returns at once while a load or another clear is running, so the two never run together.
        if (isLoading) return;
        isLoading = true;
        showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.deleting));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int userId = AppState.currentUser.getId();
                    String brushId = AppState.currentBrush.label;
                    // Re-reads the recycled items with the same DAO queries LoadDraftsTask uses,
                    // so what gets deleted is the DAO's current content, not what the adapter
                    // shows.
                    List<DrawInfo> drawInfos = DraftDao.getInstance().getDrawInfos(userId, true, 0);

                    List<DraftFolderModel> draftFolderModels = DraftDao.getInstance().getDraftFolders(userId, true, 0);
                    // A draft with a non-empty folder name has its directory deleted from disk
                    // before deleteDrawInfos removes its record; a draft without one only loses
                    // the record.
                    for (DrawInfo drawInfo : drawInfos) {
                        if (!TextUtils.isEmpty(drawInfo.getFolderName())) {
                            FileHelper.deleteFile(drawInfo.getFolderPathNotMakeExist());
                        }
                    }
                    DraftDao.getInstance().deleteDrawInfos(drawInfos);
                    // Folders are handled one at a time by deleteDraftFolder, which also removes
                    // the drafts filed inside each folder.
                    for (DraftFolderModel model : draftFolderModels) {
                        deleteDraftFolder(model);
                    }

                    AppState.currentBrush.calculateSize();
                    DraftDao.getInstance().listDraftFolders();
                } catch (Exception e) {

                } finally {
                    // Runs from finally, so the adapter is emptied, isLoading is cleared and the
                    // dialog is dismissed whether or not a step above threw; the adapter is left
                    // alone once the activity is finishing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (draftAdapter != null && !isFinishing()) {
                                draftAdapter.updateData(new ArrayList<DrawInfo>(), new ArrayList<DraftFolderModel>(), true);
                                draftAdapter.notifyDataSetChanged();
                            }
                            isLoading = false;
                            dismissBaseLoadingDialog();
                        }
                    });
                }
            }
        }).start();
    }

    private void deleteDraftFolder(DraftFolderModel model) {
        // The folder's recycle id is the key for both the draft lookup and the child-folder lookup
        // below.
        String folderId = model.getRecycleId();
        List<DrawInfo> drawInfos = DraftDao.getInstance().getDrawInfosByFolder(folderId);
        if (drawInfos != null) {
            for (DrawInfo drawInfo : drawInfos) {
                // Each file delete has its own try, so one failing directory does not stop the
                // remaining ones or the record delete that follows.
                try {
                    if (!TextUtils.isEmpty(drawInfo.getFolderName())) {
                        FileHelper.deleteFile(drawInfo.getFolderPathNotMakeExist());
                    }
                } catch (Exception e) {

                }
            }
            DraftDao.getInstance().deleteDrawInfos(drawInfos);
        }
        // Child folders are not deleted here; they are looked up by parent id and passed to
        // saveFolderVisibility.
        List<DraftFolderModel> subFolders = DraftDao.getInstance().getDraftFoldersByParent(folderId);
        DraftDao.getInstance().saveFolderVisibility(subFolders);
    }

    private void showMoreMenu() {
        // The inflated view becomes the popup's content, and the popup is anchored at the top
        // bar's right icon.
        View moreView = LayoutInflater.from(this).inflate(R.layout.recycle_bin_more_layout, null);
        PopupHelper helper = new PopupHelper.PopupBuilder(this)
                .setContentView(moreView)
                .setFocusable(false)
                .setBackgroundAlpha(1.0f)
                .setOutsideTouchable(true)
                .setDismissOnTouchOutside(true)
                .setFocusableInTouchMode(true)
                .create()
                .show(topBar.getImageView_right(), 0, 0);
        View clearAll = moreView.findViewById(R.id.clear_all_view);
        View restore = moreView.findViewById(R.id.restore_view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both menu entries share this listener: the popup is dismissed first, then the
                // entry is chosen by view id.
                helper.dismiss();
                switch (v.getId()) {
                    case R.id.clear_all_view:
                        // Emptying the bin asks for confirmation; only the sure button calls
                        // clearRecycleBin, and cancel just closes the dialog.
                        new CommonDialog.Builder(RecentDelDraftActivity.this)
                                .setMessage(R.string.clear_recycle_bin_hint)
                                .setCanceledOnTouchOutside(true)
                                .setCancelable(true)
                                .setSureButton(R.string.sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clearRecycleBin();
                                    }
                                })
                                .setCancelButton(R.string.cancel, null)
                                .create()
                                .show();
                        break;
                    case R.id.restore_view:
                        // Enters select mode: swaps the more icon for the cancel and select-all
                        // texts, resets select-all to unselected, shows optLayout and puts the
                        // adapter in SELECT. exitSelectMode undoes each of these steps.
                        topBar.getImageView_right().setVisibility(View.GONE);
                        topRightOpt.setVisibility(View.VISIBLE);
                        cancelText.setText(R.string.cancel);
                        selectAllText.setText(R.string.select_all);
                        selectAllText.setSelected(false);
                        optLayout.setVisibility(View.VISIBLE);
                        draftAdapter.setOptType(DRAFT_OPT_TYPE.SELECT);
                        break;
                }
            }
        };
        clearAll.setOnClickListener(clickListener);
        restore.setOnClickListener(clickListener);
    }

    /**
     * Reload only runs while LocalDraft2Fragment.draftsInitialized is set and nothing else is
     * loading. Otherwise it returns at once, and isLoading is not touched.
     */
    private void reloadDeletedDrafts() {
        if (!LocalDraft2Fragment.draftsInitialized) {
            return;
        }
        if (isLoading) return;
        isLoading = true;
        // LoadDraftsTask runs the queries off the UI thread and posts LoadFinishedTask back, which
        // is what clears isLoading again.
        new Thread(new LoadDraftsTask(this)).start();
    }


    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_recent_del_draft);
        // Registered here and unregistered in onDestroy, so MarkerNine events reach this activity
        // for as long as it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, which matters because reloadDeletedDrafts reads and sets
     * isLoading without any locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProcessDelDraftNotification(MarkerNine markerNine) {
        reloadDeletedDrafts();
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        topRightOpt = findViewById(R.id.top_right_opt);
        selectAllText = findViewById(R.id.top_sel_all);
        cancelText = findViewById(R.id.top_cancel);
        restoreDraftView = findViewById(R.id.restore_draft);
        optLayout = findViewById(R.id.opt_layout);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Only pull-to-refresh is used; this screen has no load-more paging.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.recylerview);
        emptyDataView = findViewById(R.id.view_no_data);
        // The list shows emptyDataView when the adapter has no items; its retry handler, set in
        // bindListener, reloads the bin.
        recyclerView.setEmptyView(emptyDataView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Item animations are turned off; every update on this screen goes through
        // notifyDataSetChanged.
        recyclerView.setItemAnimator(null);

        spanCount = DeviceUtils.getScreenType(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new TwoLineItemSpaceDecoration());

        // Starts with an empty list; the real items arrive later from LoadFinishedTask.
        draftAdapter = new DraftAdapter(this, null, new ArrayList<>(), 2, spanCount);
        draftAdapter.setListener(new DraftAdapter.DraftActionListener() {
            @Override
            public void onSelectionChanged(int totalCount) {
                int dataCount = draftAdapter.getItemCount();
                // Everything counts as selected when the selection reaches one less than the
                // adapter's item count. With 11 items, 10 selections switch the label to
                // cancel-select-all and mark it selected, and 9 switch it back.
                boolean selectAll = totalCount == dataCount - 1;
                selectAllText.setText(selectAll ? R.string.cancel_select_all : R.string.select_all);
                selectAllText.setSelected(selectAll);
            }

            @Override
            public void onTotalCountChanged(int totalCount) {

            }

            @Override
            public void onDraftLongPressed(DrawInfo drawInfo) {

            }
            @Override
            public void onFolderTapped(DraftFolderModel folderModel, boolean enterSubFolder) {

            }

            @Override
            public void onFolderLongPressed(DraftFolderModel folderModel) {

            }

            @Override
            public void onDraftRenamed() {

            }

            @Override
            public void onFolderRenamed() {

            }
        });
        recyclerView.setAdapter(draftAdapter);

        // Starts the refresh; the listener set in bindListener turns it into reloadDeletedDrafts,
        // which is how the first load happens.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadDeletedDrafts();
            }
        });
        emptyDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                reloadDeletedDrafts();
            }
        });
        topBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        restoreDraftView.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
    }

    public static void start4(Context context) {
        context.startActivity(new Intent(context, RecentDelDraftActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.restore_draft:
                // Restoring needs at least one selected draft or folder; with none, a toast is
                // shown and select mode stays on.
                List<DrawInfo> selDrawInfos = draftAdapter.getSelectedDrafts();
                List<DraftFolderModel> selDraftFolders = draftAdapter.getSelectedFolders();
                if (selDrawInfos.size() + selDraftFolders.size() == 0) {
                    ToastHelper.showToast(R.string.not_choose_any_draft);
                    return;
                }

                // Selected drafts are reset in the DAO and dropped from the adapter. Selected
                // folders go through deleteDraftFolders instead and are then dropped too.
                DraftDao.getInstance().resetDrawInfos(selDrawInfos);
                draftAdapter.removeSelectedDrafts();

                DraftDao.getInstance().deleteDraftFolders(selDraftFolders);
                draftAdapter.removeSelectedFolders();

                exitSelectMode();
                // After the restore, a BoolPair(true) is posted on the default EventBus.
                EventBus.getDefault().post(new BoolPair(true));
                break;
            case R.id.top_cancel:
                exitSelectMode();
                break;
            case R.id.top_sel_all:
                // The select-all text's selected state records the current mode. If it is already
                // selected, the selection is cleared and the label returns to select-all.
                // Otherwise reloadVisibleItems is called and the label becomes cancel-select-all.
                boolean oldSelected = selectAllText.isSelected();
                selectAllText.setText(oldSelected ? R.string.select_all : R.string.cancel_select_all);
                selectAllText.setSelected(!oldSelected);
                if (oldSelected) {
                    draftAdapter.clearSelection(true);
                } else {
                    draftAdapter.reloadVisibleItems();
                }
                draftAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Leaves select mode after cancel and after a finished restore, reversing what the restore
     * menu entry set and clearing the adapter's selection.
     */
    private void exitSelectMode() {
        topBar.getImageView_right().setVisibility(View.VISIBLE);
        topRightOpt.setVisibility(View.GONE);
        optLayout.setVisibility(View.GONE);
        draftAdapter.setOptType(DRAFT_OPT_TYPE.NORMAL);
        draftAdapter.clearSelection(false);
        draftAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in setActiContentView so the bus holds no reference to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sorts both lists in place, newest-recycled first; LoadDraftsTask calls it on its background
     * thread before the lists reach the adapter. Null or empty lists are left as they are.
     */
    final void sortByRecycleTime(List<DrawInfo> drawInfos, List<DraftFolderModel> folderModels) {
        Comparator<DrawInfo> comparator = new Comparator<DrawInfo>() {
            @Override
            public int compare(DrawInfo o1, DrawInfo o2) {
                // If reading either recycle time throws, the pair compares as equal, so one
                // unreadable item does not stop the sort.
                try {
                    long recycleTime1 = o1.getExportDraftInfo().getRecycleTime();
                    long recycleTime2 = o2.getExportDraftInfo().getRecycleTime();
                    return compareRecycleTime(recycleTime1, recycleTime2);
                } catch (Exception e) {
                }
                return 0;
            }
        };
        Comparator<DraftFolderModel> folderComparator = new Comparator<DraftFolderModel>() {
            @Override
            public int compare(DraftFolderModel o1, DraftFolderModel o2) {
                try {
                    long recycleTime1 = o1.getRecycleTime();
                    long recycleTime2 = o2.getRecycleTime();
                    return compareRecycleTime(recycleTime1, recycleTime2);
                } catch (Exception e) {
                }
                return 0;
            }
        };
        // Exceptions from sorting are caught here, so the load still goes on to post its UI step.
        try {
            if (drawInfos != null && !drawInfos.isEmpty()) {
                Collections.sort(drawInfos, comparator);
            }
            if (folderModels != null && !folderModels.isEmpty()) {
                Collections.sort(folderModels, folderComparator);
            }
        } catch (Exception e) {

        }
    }

    // Most recently recycled first
    private int compareRecycleTime(long recycleTime1, long recycleTime2) {
        // Returns 1 when the first time is older. With times 300 and 500, the item recycled at 500
        // sorts ahead; equal times return 0, and Collections.sort, being stable, keeps their
        // order.
        if (recycleTime1 < recycleTime2) {
            return 1;
        }
        if (recycleTime1 > recycleTime2) {
            return -1;
        }
        return 0;

    }

    @Override
    public void onWinWidthChanged() {
        super.onWinWidthChanged();
        // Recomputes the column count for the new width, applies it to both the layout manager and
        // the adapter, then redraws every item.
        spanCount = DeviceUtils.getScreenType(this);
        // The check guards the cast; initData installs a StaggeredGridLayoutManager.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
            if (draftAdapter != null) {
                draftAdapter.setSpanCount(spanCount);
                draftAdapter.notifyDataSetChanged();
            }
        }
    }
}
