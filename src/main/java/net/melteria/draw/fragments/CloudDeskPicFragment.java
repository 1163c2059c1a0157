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
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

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
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.cloud.PinnedHeaderItemDecoration;
import net.melteria.draw.view.cloud.PinnedHeaderRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 桌面图
 */
public class CloudDeskPicFragment extends CloudBaseFragment {
    private SmartRefreshLayout refreshLayout;
    private PinnedHeaderRecyclerView pinnedHeaderRecyclerView;
    private NoDataAndErrorDataView noDataView;
    private View anchorView;

    private void showFolderMenu(View view, CloudFolderModel model, int position) {
        int popHeight = ScreenUtils.dpToPx(-20.0F);
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (location[1] > AppState.screenHeight * 2 / 3) {
            popHeight = ScreenUtils.dpToPx(-130.0F);
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_brush_more_opt, null);
        PopupHelper popupHelper = new PopupHelper.PopupBuilder(getContext())
                .setContentView(contentView)
                .setFocusable(false)
                .setDimAmount(1f)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setClippingEnabled(true)
                .create().showAsDropDown(view, 0, popHeight);

        View viewDivider1 = contentView.findViewById(R.id.view_divider1);
        TextView tvGroupInstall = contentView.findViewById(R.id.tv_group_install);
        tvGroupInstall.setVisibility(View.GONE);
        viewDivider1.setVisibility(View.GONE);

        TextView tvRename = contentView.findViewById(R.id.tv_rename);
        TextView tvDelete = contentView.findViewById(R.id.tv_delete);
        FolderMenuListener mFolderMenuListener = new FolderMenuListener(this, popupHelper, model, position);
        tvGroupInstall.setOnClickListener(mFolderMenuListener);
        tvRename.setOnClickListener(mFolderMenuListener);
        tvDelete.setOnClickListener(mFolderMenuListener);
    }

    /**
     * 加载文件夹列表
     */
    private void loadFolderList() {
        GetFolderListParam param = new GetFolderListParam(2, 0 , viewMode, 50, 50);
        presenter.get(param);
    }

    public static CloudDeskPicFragment newInstance() {
        return new CloudDeskPicFragment();
    }

    @Override
    public void onFolderViewClicked(View view, CloudFolderModel model, int position) {
        showFolderMenu(view, model, position);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int designType) {

    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loading = true;
                if (filterActive) {
                    pageNo = 0;
                    searchFiles(2);
                } else {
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
                    searchFiles(2);
                } else {
                    loadFolderList();
                }
            }
        });

        pinnedHeaderRecyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onHeaderClick(int position) {
                Object item = adapter.getItemAt(position);
                if (item instanceof CloudFolderModel) {
                    CloudFolderModel folderModel = (CloudFolderModel) item;
                    if (folders == null || folderModel.getId() == 0) {//点击根文件无效
                        return;
                    }
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == folderModel.getId()) {
                            folders.get(i).setExpand(!folderModel.isExpand());
                            if (folders.get(i).isExpand()) {
                                loadFolderFirstPage(1, folderModel);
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
                    CloudFolderModel groupModel = (CloudFolderModel) item;
                    if (anchorView != null) {
                        showFolderMenu(anchorView, groupModel, position);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        int flag = AppPreferences.getIndexedInt(2);
        if (flag == -1) {
            if (DeviceUtils.isNotTablet()) {
                enableLoadMore = true;
                spanCount = 4;
            } else {
                enableLoadMore = false;
                spanCount = 2;
            }
            AppPreferences.setIntPairValue(2, enableLoadMore ? 0 : 1);
        } else {
            enableLoadMore = flag == 0;
            spanCount = enableLoadMore ? 4 : 2;
        }
        adapter = new CloudItemAdapter(getContext(),this, pinnedHeaderRecyclerView, 2, folders, this);
        adapter.setColumnCount(spanCount);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type != 1 && type != 3 ) {
                    return 1;
                } else {//特殊条目占满全部列
                    return spanCount;
                }
            }
        });
        pinnedHeaderRecyclerView.setLayoutManager(gridLayoutManager);
        pinnedHeaderRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        ItemTouchHelper helper = new ItemTouchHelper(new MyItemTouchHelper());
        helper.attachToRecyclerView(pinnedHeaderRecyclerView);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindViews(View view) {
        presenter = new NetPresenter(this);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        pinnedHeaderRecyclerView = view.findViewById(R.id.recyclerView);
        noDataView = view.findViewById(R.id.view_no_data);
        anchorView = view.findViewById(R.id.anchorView);
        pinnedHeaderRecyclerView.setEmptyMinCount(1);
        pinnedHeaderRecyclerView.setEmptyView(noDataView);
        StringBuilder sb = new StringBuilder();
        sb.append(StringCipher.decrypt(""));
        sb.append(StringCipher.decrypt(""));
        noDataView.setNoDataTips(Html.fromHtml(sb.toString()));
        noDataView.setEmptyDrawable(this.getResources().getDrawable(R.mipmap.ic_cloud_empty));
        noDataView.setVisibility(View.GONE);
        noDataView.setNoDataTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.startWithContextAndFlag(CloudDeskPicFragment.this.getActivity(), "", getCloudDeskActivity().getCloudUrl(false), true, VerifyLinkSource.CLOUD_DESK);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_desk_pic, container, false);
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public boolean isSelectMode() {
        return enableLoadMore;
    }

    @Override
    public void onSuccess(IParam param, ResultBase object) {
        if (113008 == param.code()) {
            GetFolderListParam folderListParam = (GetFolderListParam) param;
            if (folderListParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
                folders.clear();
                selectedIds.clear();
            }
            CloudGetFolderListResult asrGetFolderListResult = (CloudGetFolderListResult) object;
            if (asrGetFolderListResult.getData() == null || asrGetFolderListResult.getData().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
                reachedEnd = true;
            } else {//放在前面，更新删除之前选中的文件夹
                List<Integer> dels = new ArrayList<>();
                for (int i = 0; i < asrGetFolderListResult.getData().size(); i++) {
                    if (selectedIds.contains(asrGetFolderListResult.getData().get(i).getId())) {
                        dels.add(asrGetFolderListResult.getData().get(i).getId());
                    }
                }
                if (dels.size() > 0) {
                    List<CloudFolderModel> groupList = new ArrayList<>();
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            if (dels.contains(folders.get(i).getId())) {
                                groupList.add(folders.get(i));
                            }
                            if (!selectedIds.contains(folders.get(i).getId())) {
                                selectedIds.add(folders.get(i).getId());
                            }
                        }
                        folders.removeAll(groupList);
                    }
                }
                if (asrGetFolderListResult.getData().size() < folderListParam.pageSize) {
                    reachedEnd = true;
                }
                folders.addAll(asrGetFolderListResult.getData());
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (folderListParam.pageNo == 1) {
                selectFirstFileNear(-1);
                CloudFolderModel folderModel = null;
                for (int i = 0; asrGetFolderListResult.getData() != null && i < asrGetFolderListResult.getData().size(); i++) {
                    if (asrGetFolderListResult.getData().get(i).getId() == 0) {
                        folderModel = asrGetFolderListResult.getData().get(i);
                        break;
                    }
                }
                if (folderModel != null) {
                    folderModel.setIsLoading(0);

                    if (folderModel.getFiles() != null) {
                        if (folderModel.getFiles().size() < folderListParam.rootPageSize) {
                            folderModel.setHasMore(false);
                        } else {
                            folderModel.setHasMore(true);
                        }
                    } else {
                        folderModel.setHasMore(false);
                    }
                    folderModel.setPageNo(1);
                    updateLoadMoreItem(folderModel);
                }
            }

            adapter.setFolders(folders);
            if (pinnedHeaderRecyclerView.getAdapter() == null) {
                pinnedHeaderRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            viewMode++;
        } else if (113009 == param.code()) {
            GetFileListParam getFileListParam = (GetFileListParam) param;
            CloudGetFileListResult getBrushListResult = (CloudGetFileListResult) object;
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == getFileListParam.folderId) {
                        CloudFolderModel tmp = folders.get(i);
                        removePlaceholders(tmp);
                        if (pendingOpen) {
                            removeFiles(tmp, getBrushListResult.getData());
                        }
                        tmp.setIsLoading(0);
                        if (getBrushListResult.getData() == null || getBrushListResult.getData().size() == 0) {
                            tmp.setHasMore(false);
                        } else {
                            if (getBrushListResult.getData().size() < getFileListParam.pageSize) {
                                tmp.setHasMore(false);
                            } else {
                                tmp.setHasMore(true);
                            }
                            if (tmp.getFiles() == null) {
                                tmp.setFiles(getBrushListResult.getData());
                            } else {
                                if (getFileListParam.pageNo == 1) {
                                    tmp.getFiles().clear();
                                }
                                tmp.getFiles().addAll(getBrushListResult.getData());
                            }
                        }
                        tmp.setPageNo(getFileListParam.pageNo);

                        fillPlaceholders(tmp);

                        updateLoadMoreItem(tmp);
                        adapter.setFolders(folders);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (113003 == param.code()) {
            CloudSearchParam searchResourceParam = (CloudSearchParam) param;
            CloudSearchResult asrSearchResult = (CloudSearchResult) object;
            if (searchResourceParam.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
            }
            if (pendingFolders.size() == 0) {
                CloudFolderModel tmpModel = new CloudFolderModel();
                tmpModel.setId(-2);
                tmpModel.setExpand(true);
                pendingFolders.add(tmpModel);
            }
            if (pendingFolders.get(0).getFiles() == null) {
                pendingFolders.get(0).setFiles(new ArrayList<>());
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (searchResourceParam.pageNo == 1) {
                pendingFolders.get(0).getFiles().clear();
            }
            List<CloudFileModel> files = asrSearchResult.getData();
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    files.get(i).setFolderId(-2);
                    pendingFolders.get(0).getFiles().add(files.get(i));
                }
            }

            refreshLayout.setNoMoreData(!asrSearchResult.isHasMore());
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
    public void onFail(IParam param, ApiException exception) {
        if (113008 == param.code()
                || 113009 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            StringBuilder sb = new StringBuilder(ResourceHelper.getString(R.string.load_fail));
            if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                sb.append(StringCipher.decrypt(""));
                sb.append(exception.getMessage());
            }
            ToastHelper.show(sb.toString());
            if (113009 == param.code()) {
                GetFileListParam getFileListParam = (GetFileListParam) param;
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == getFileListParam.folderId) {
                            CloudFolderModel tmp = folders.get(i);
                            tmp.setIsLoading(2);
                            updateLoadMoreItem(tmp);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (113003 == param.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            StringBuilder sb = new StringBuilder(ResourceHelper.getString(R.string.load_fail));
            if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                sb.append(StringCipher.decrypt(""));
                sb.append(exception.getMessage());
            }
            ToastHelper.show(sb.toString());
        }
        loading = false;
    }

    @Override
    public boolean isPreviewMode() {
        enableLoadMore = !enableLoadMore;
        spanCount = enableLoadMore ? 4 : 2;
        AppPreferences.setIntPairValue(2, enableLoadMore ? 0 : 1);
        if (pinnedHeaderRecyclerView.getLayoutManager() != null
                && pinnedHeaderRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) pinnedHeaderRecyclerView.getLayoutManager()).setSpanCount(spanCount);
            adapter.setColumnCount(spanCount);
            adapter.notifyDataSetChanged();
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    if (type != 1) {
                        return 1;
                    } else {//特殊条目占满全部列
                        return spanCount;
                    }
                }
            });
            pinnedHeaderRecyclerView.setLayoutManager(gridLayoutManager);
            adapter.setColumnCount(spanCount);
            adapter.notifyDataSetChanged();
        }
        return enableLoadMore;
    }

    public void refreshList() {
        requestFileList(2, 0, 0, false);
    }
}
