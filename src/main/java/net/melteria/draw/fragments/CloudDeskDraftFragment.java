/*
 * Shows the folders of a cloud desk as a grid, each folder a pinned header followed by its files,
 * and loads the data page by page through a NetPresenter. Pull-to-refresh and load-more either
 * page through the folder list or, while filterActive is set, through search results. Responses
 * arrive in onSuccess or onFail. These merge the data into the shared folders or pendingFolders
 * lists, stop the refresh indicators and clear the loading flag. initViews and initData use the
 * views that bindViews looks up, and initData ends by starting the first refresh. A tap on a
 * folder header, or a long press on a pinned header, opens a rename and delete popup that
 * MoreMenuClickListener handles.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.adapters.CloudItemAdapter;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.cloud.CloudGetFileListResult;
import net.melteria.draw.model.result.cloud.CloudGetFolderListResult;
import net.melteria.draw.model.result.cloud.CloudSearchResult;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.cloud.CloudSearchParam;
import net.melteria.draw.net.param.cloud.GetFileListParam;
import net.melteria.draw.net.param.cloud.GetFolderListParam;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.cloud.PinnedHeaderItemDecoration;
import net.melteria.draw.view.cloud.PinnedHeaderRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.crypto.StringCipher;

public class CloudDeskDraftFragment extends CloudBaseFragment {
    private PinnedHeaderRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private NoDataAndErrorDataView emptyView;
    /**
     * Used as the popup anchor when a pinned header is long-pressed, because that callback gives
     * only an adapter position and no view.
     */
    private View anchorView;

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeId) {

    }

    /**
     * A tap on a folder view opens the same more-options popup as a long press on a pinned header,
     * anchored to the tapped view.
     */
    @Override
    public void onFolderViewClicked(View view, CloudFolderModel cloudFolderModel, int pos) {
        showItemMenu(view, cloudFolderModel, pos);
    }


    /**
     * Shows a drop-down popup built from layout_brush_more_opt with the group-install entry
     * hidden. Taps on its rename and delete entries go to one MoreMenuClickListener, which holds
     * the popup, the folder and the adapter position.
     */
    private void showItemMenu(View view, CloudFolderModel model, int position) {
        int yOff = ScreenUtils.dpToPx(-20.0F);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // The popup is normally shifted up by 20 dp. When the view's top lies in the lower third
        // of the screen it is shifted up by 130 dp instead. Example: with screenHeight 1800 the
        // threshold is 1200, so a view at y 1300 gets the larger offset.
        if (y > AppState.screenHeight * 2 / 3) {
            yOff = ScreenUtils.dpToPx(-130.0F);
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_brush_more_opt, null);
        PopupHelper popup = new PopupHelper.PopupBuilder(getContext())
                .setView(contentView)
                .enableBackgroundDark(false)
                .setBgDarkAlpha(1f)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .enableOutsideTouchableDismiss(true)
                .create()
                .showAsDropDown(view, 0, yOff);
        TextView tvGroup = contentView.findViewById(R.id.tv_group_install);
        tvGroup.setVisibility(View.GONE);
        TextView tvRename = contentView.findViewById(R.id.tv_rename);
        TextView tvDelete = contentView.findViewById(R.id.tv_delete);
        // One listener serves every entry and tells them apart by view id.
        MoreMenuClickListener clickListener = new MoreMenuClickListener(this, popup, model, position);
        tvGroup.setOnClickListener(clickListener);
        tvRename.setOnClickListener(clickListener);
        tvDelete.setOnClickListener(clickListener);
    }

    @Override
    protected void bindViews(View view) {
        // The presenter reports its results back to this fragment's onSuccess and onFail.
        // onDestroyView destroys it, and bindViews makes a new one each time it runs.
        presenter = new NetPresenter(this);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.view_no_data);
        anchorView = view.findViewById(R.id.anchorView);

        // The empty view is handed to PinnedHeaderRecyclerView, which decides when to show it; it
        // starts hidden.
        recyclerView.setEmptyMinCount(1);
        recyclerView.setEmptyView(emptyView);
        // The no-data tip is HTML built from two StringCipher.decrypt results. Tapping the tip
        // opens the host activity's getCloudUrl(false) in WebViewActivity with an empty title.
        StringBuilder sb = new StringBuilder(StringCipher.decrypt("lvvsgvbQhO/rkc/Jn8zt"));
        sb.append(StringCipher.decrypt("TAcBChVQAgYCGxNNUlNRXl1RFgdLUJzvx5X/94nQwZb8+U5KXV8WHw8aWg=="));
        emptyView.setNoDataTips(Html.fromHtml(sb.toString()));
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.ic_cloud_empty));
        emptyView.setVisibility(View.GONE);
        emptyView.setNoDataTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.startWithContextAndFlag(getActivity(), "", getCloudDeskActivity().getCloudUrl(false), true, VerifyLinkSource.DEFAULT);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_desk_draft, container, false);
    }

    /**
     * Wires the refresh and load-more gestures to search or to the folder list. Pinned-header taps
     * expand or collapse a folder, and long presses open the popup.
     */
    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loading = true;
                // A refreshed search resets pageNo to 0, and each successful search response
                // increments it in onSuccess.
                if (filterActive) {
                    pageNo = 0;
                    searchFiles(3);
                } else {
                    // A folder refresh restarts paging. viewMode goes back to 1; loadFolderList
                    // sends it as the third GetFolderListParam argument and onSuccess increments
                    // it after each folder page. reachedEnd and pendingOpen are cleared, and
                    // load-more is switched back on because an empty page turns it off.
                    viewMode = 1;
                    reachedEnd = false;
                    pendingOpen = false;
                    refreshLayout.setEnableLoadMore(true);
                    loadFolderList();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loading = true;
                if (filterActive) {
                    searchFiles(3);
                } else {
                    loadFolderList();
                }
            }
        });
        recyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onHeaderClick(int position) {
                // Finds the folder in folders by id and flips its expand flag. If the folder is
                // now expanded, it calls onFolderAction(3, folder). The whole adapter is then
                // redrawn.
                Object item = adapter.getItemAt(position);
                if (item instanceof CloudFolderModel) {
                    CloudFolderModel folder = (CloudFolderModel) item;
                    // Id 0 is the folder that onSuccess treats as the root, so its header never
                    // toggles. A null folders list also stops here.
                    if (folders == null || folder.getId() == 0)
                        return;
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == folder.getId()) {
                            folders.get(i).setExpand(!folder.isExpand());
                            if (folders.get(i).isExpand()) {
                                onFolderAction(3, folder);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHeaderLongClick(int position) {
                Object item = adapter.getItemAt(position);
                if (item instanceof CloudFolderModel) {
                    CloudFolderModel folder = (CloudFolderModel) item;
                    if (anchorView != null) {
                        showItemMenu(anchorView, folder, position);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // AppPreferences.getIndexedInt(3) returns -1 when no column choice is stored. In that case
        // non-tablets get 4 columns and tablets 2, and the choice is saved as 0 for 4 and 1 for 2.
        // Otherwise a stored 0 means 4 columns and any other value means 2.
        int spanPair = AppPreferences.getIndexedInt(3);
        if (spanPair == -1) {
            if (DeviceUtils.isNotTablet()) {
                enableLoadMore = true;
                spanCount = 4;
            } else {
                enableLoadMore = false;
                spanCount = 2;
            }
            AppPreferences.setIntPairValue(3, !enableLoadMore ? 1 : 0);
        } else {
            enableLoadMore = spanPair == 0;
            spanCount = enableLoadMore ? 4 : 2;
        }
        // The adapter gets the shared folders list here, and onSuccess passes it in again through
        // setFolders.
        adapter = new CloudItemAdapter(getContext(), this, recyclerView, 3, folders, this);
        adapter.setColumnCount(spanCount);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Items of view type 1 or 3 fill a whole row and every other item takes one cell. With 4
        // columns, four cells fit between two full-width items.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                if (viewType == 1 || viewType == 3) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        // 创建ItemTouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelper());
        // 附加到RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // autoRefresh fires the refresh listener set in initViews, which sends the first
        // folder-list or search request.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onSuccess(IParam param, ResultBase resultBase) {
        // Dispatches on the request code: 113008 is the folder list, 113009 is the file list of
        // one folder and 113003 is search. Each branch casts param and resultBase to the matching
        // types. loading is cleared at the end whatever the code.
        if (113008 == param.code()) {//获取文件夹列表
            GetFolderListParam fParam = (GetFolderListParam) param;
            // A first page replaces everything: folders and selectedIds are emptied, and message
            // 500 is posted to handler after 1500 ms.
            if (fParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
                folders.clear();
                selectedIds.clear();
            }
            CloudGetFolderListResult gFileResult = (CloudGetFolderListResult) resultBase;
            if (gFileResult.getData() != null && gFileResult.getData().size() != 0) {
                // Ids in the new page that are already in selectedIds are collected. If there are
                // any, the matching old entries are taken out of folders, so the copies appended
                // below replace them. The same pass adds every id found in folders to selectedIds.
                // Example: folders and selectedIds both hold 5 and 7, and the page returns 7 and
                // 9; the old 7 is removed and folders ends as 5, 7, 9.
                ArrayList<Integer> pId = new ArrayList<>();
                for (int i = 0; i < gFileResult.getData().size(); i++) { //移除与返回数据重复的项
                    if (selectedIds.contains(gFileResult.getData().get(i).getId())) {
                        pId.add(gFileResult.getData().get(i).getId());
                    }
                }
                if (pId.size() > 0) {
                    ArrayList<CloudFolderModel> removeItems = new ArrayList<>();
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            if (pId.contains(folders.get(i).getId())) {
                                removeItems.add(folders.get(i));
                            }
                            if (!selectedIds.contains(folders.get(i).getId())) {
                                selectedIds.add(folders.get(i).getId());
                            }
                        }
                        folders.removeAll(removeItems);
                    }
                }
                // A page shorter than pageSize is the last one. An empty or null page also ends
                // paging, and it turns off load-more until the next refresh.
                if (gFileResult.getData().size() < fParam.pageSize) {
                    reachedEnd = true;
                }
                folders.addAll(gFileResult.getData());
            } else {
                refreshLayout.setEnableLoadMore(false);
                reachedEnd = true;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (fParam.pageNo == 1) { //首页时更新根目录的加载状态
                selectFirstFileNear(-1);
                // The root is the entry with id 0 in the returned page. It is set to loading state
                // 0, and hasMore is true only when it already holds at least rootPageSize files.
                // Example: with rootPageSize 50, 50 files give true and 49 give false.
                CloudFolderModel rootFile = null;
                for (int i = 0; gFileResult.getData() != null && i < gFileResult.getData().size(); i++) {
                    if (gFileResult.getData().get(i).getId() == 0) {
                        rootFile = gFileResult.getData().get(i);
                        break;
                    }
                }
                if (rootFile != null) {
                    rootFile.setIsLoading(0);
                    if (rootFile.getFiles() != null && rootFile.getFiles().size() > 0) {
                        if (rootFile.getFiles().size() < fParam.rootPageSize) {
                            rootFile.setHasMore(false);
                        } else {
                            rootFile.setHasMore(true);
                        }
                    } else {
                        rootFile.setHasMore(false);
                    }
                    rootFile.setPageNo(1);
                    updateLoadMoreItem(rootFile);
                }
            }
            // The adapter is attached only on the first folder response; later responses just
            // redraw it.
            adapter.setFolders(folders);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            viewMode++;
        } else if (113009 == param.code()) { // 获取文件列表
            // Merges one page of files into the folder whose id equals folderId. Placeholders are
            // removed first and filled in again afterwards, and when pendingOpen is set,
            // removeFiles also drops files. Page 1 replaces the existing files and later pages are
            // appended. hasMore follows the same short-page rule as the folder list, and the page
            // number is stored on the folder.
            GetFileListParam fParam = (GetFileListParam) param;
            CloudGetFileListResult gFileResult = (CloudGetFileListResult) resultBase;
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == fParam.folderId) {
                        CloudFolderModel folder = folders.get(i);
                        removePlaceholders(folder);
                        if (pendingOpen) {
                            removeFiles(folder, gFileResult.getData());
                        }
                        folder.setIsLoading(0);
                        if (gFileResult.getData() != null && gFileResult.getData().size() != 0) {
                            if (gFileResult.getData().size() < fParam.pageSize) {
                                folder.setHasMore(false);
                            } else {
                                folder.setHasMore(true);
                            }
                            if (folder.getFiles() == null) {
                                folder.setFiles(gFileResult.getData());
                            } else {
                                if (fParam.pageNo == 1) {
                                    folder.getFiles().clear();
                                }
                                folder.getFiles().addAll(gFileResult.getData());
                            }
                        } else {
                            folder.setHasMore(false);
                        }
                        folder.setPageNo(fParam.pageNo);
                        fillPlaceholders(folder);
                        updateLoadMoreItem(folder);
                        adapter.setFolders(folders);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (113003 == param.code()) {//搜索
            // Search results go into one synthetic folder with id -2 in pendingFolders, which is
            // created expanded on first use. Every result file is tagged with folder id -2, and
            // page 1 clears the earlier results. The adapter is then switched to pendingFolders in
            // place of folders.
            CloudSearchParam sParam = (CloudSearchParam) param;
            CloudSearchResult gFileResult = (CloudSearchResult) resultBase;
            if (sParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
            }
            if (pendingFolders.size() == 0) {
                CloudFolderModel folder = new CloudFolderModel();
                folder.setId(-2);
                folder.setExpand(true);
                pendingFolders.add(folder);
            }
            if (pendingFolders.get(0).getFiles() == null) {
                pendingFolders.get(0).setFiles(new ArrayList<CloudFileModel>());
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (sParam.pageNo == 1) {
                pendingFolders.get(0).getFiles().clear();
            }
            ArrayList<CloudFileModel> dataList = gFileResult.getData();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setFolderId(-2);
                    pendingFolders.get(0).getFiles().add(dataList.get(i));
                }
            }
            // Load-more stops once the result reports that no more data remains.
            refreshLayout.setNoMoreData(!gFileResult.isHasMore());
            adapter.setFolders(pendingFolders);
            adapter.notifyDataSetChanged();
            pageNo++;
        }
        loading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        // Failures of folder or file requests stop both indicators and toast load_fail. When the
        // exception has a message, a StringCipher.decrypt separator and that message are appended.
        if (113008 == param.code() || 113009 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + (e == null || TextUtils.isEmpty(e.getMessage()) ? "" : StringCipher.decrypt("XA==") + e.getMessage()));
            if (113009 == param.code()) { //获取文件列表
                // Every folder with the failed folderId is set to loading state 2, and its
                // load-more item is updated so the grid shows the new state.
                GetFileListParam fParam = (GetFileListParam) param;
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == fParam.folderId) {
                            CloudFolderModel folder = folders.get(i);
                            folder.setIsLoading(2);
                            updateLoadMoreItem(folder);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (113003 == param.code()) { //搜索
            // A failed search only stops the indicators and shows the same toast; pageNo stays as
            // it was.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + (e == null || TextUtils.isEmpty(e.getMessage()) ? "" : StringCipher.decrypt("XA==") + e.getMessage()));
        }
        loading = false;
    }

    /**
     * Toggles the column layout: it flips enableLoadMore, switches spanCount between 4 and 2,
     * stores 0 for 4 or 1 for 2 under AppPreferences index 3, and returns the new flag.
     */
    @Override
    public boolean isPreviewMode() {
        enableLoadMore = !enableLoadMore;
        spanCount = enableLoadMore ? 4 : 2;
        AppPreferences.setIntPairValue(3, enableLoadMore ? 0 : 1);
        // Without a GridLayoutManager a new one is created, and its lookup makes only view type 1
        // full-width. Otherwise the existing manager gets the new span count and a lookup that
        // makes types 1 and 3 full-width.
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    if (viewType == 1) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    if (viewType == 1 || viewType == 3) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            });
        }
        // The adapter is also told the column count, and the whole grid is redrawn so every cell
        // is laid out again.
        adapter.setColumnCount(spanCount);
        adapter.notifyDataSetChanged();
        return enableLoadMore;
    }

    @Override
    public boolean isSelectMode() {
        // Returns the same flag that isPreviewMode toggles, true while 4 columns are shown.
        return enableLoadMore;
    }

    private void loadFolderList() {
        // viewMode is the page counter, advanced in onSuccess; the other arguments are the fixed
        // values 3, 0, 50 and 50.
        GetFolderListParam fParam = new GetFolderListParam(3, 0, viewMode, 50, 50);
        presenter.get(fParam);
    }

    public static CloudDeskDraftFragment newInstance() {
        return new CloudDeskDraftFragment();
    }
    public void reloadDraftList() {
        // Delegates to requestFileList with 3, 0, 0 and false.
        requestFileList(3, 0, 0, false);
    }

}
