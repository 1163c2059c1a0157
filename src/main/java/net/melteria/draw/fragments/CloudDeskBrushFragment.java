package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.WebViewActivity;
import net.melteria.draw.adapters.CloudItemAdapter;
import net.melteria.draw.dialog.CommonDialog;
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
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.cloud.PinnedHeaderItemDecoration;
import net.melteria.draw.view.cloud.PinnedHeaderRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.crypto.StringCipher;

import util.common.DensityUtil;

import theme.DrawableFactory;

public class CloudDeskBrushFragment extends CloudBaseFragment {

    private SmartRefreshLayout refreshLayout;
    private PinnedHeaderRecyclerView pinnedRecyclerView;
    private NoDataAndErrorDataView emptyView;

    private View anchorView;

    public static CloudDeskBrushFragment newInstance() {
        return new CloudDeskBrushFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cloud_desk_brush, container, false);
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loading = true;
                if (filterActive) {
                    pageNo = 0;
                    searchFiles(1);
                } else {
                    viewMode = 1;
                    reachedEnd = false;
                    pendingOpen = false;
                    refreshLayout.setEnableLoadMore(true);
                    requestFolderList();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loading = true;
                if (filterActive) {
                    searchFiles(1);
                } else {
                    requestFolderList();
                }
            }
        });

        pinnedRecyclerView.setOnPinnedHeaderClickListener(new PinnedHeaderRecyclerView.OnPinnedHeaderClickListener() {
            @Override
            public void onPinnedHeaderClick(int position) {
                Object obj = adapter.getItemAt(position);
                if (obj instanceof CloudFolderModel) {
                    CloudFolderModel modle = (CloudFolderModel) obj;
                    if (folders == null || modle.getId() == 0) {
                        return;
                    }
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == modle.getId()) {
                            folders.get(i).setExpand(!modle.isExpand());
                            if (folders.get(i).isExpand()) {
                                loadFolderFirstPage(1, modle);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPinnedHeaderLongClick(int position) {
                Object obj = adapter.getItemAt(position);
                if (obj instanceof CloudFolderModel) {
                    if (anchorView != null) {
                        CloudFolderModel folderModel = (CloudFolderModel) obj;
                        showFolderMenu(anchorView, folderModel, position);
                    }
                }
            }
        });
    }

    @Override
    protected void bindViews(View view) {
        presenter = new NetPresenter(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        pinnedRecyclerView = (PinnedHeaderRecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
        anchorView = view.findViewById(R.id.anchorView);

        pinnedRecyclerView.setEmptyMinCount(1);
        pinnedRecyclerView.setEmptyView(emptyView);
        StringBuilder builder = new StringBuilder(StringCipher.decrypt(""))
                .append(StringCipher.decrypt(""));
        emptyView.setNoDataTips(Html.fromHtml(builder.toString()));
        emptyView.setEmptyDrawable(getResources().getDrawable(R.mipmap.ic_cloud_empty));
        emptyView.setVisibility(View.GONE);
        emptyView.setNoDataTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithContextAndFlag(getActivity(), "", getCloudDeskActivity().getHelpUrl(false), true, VerifyLinkSource.DEFAULT);
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new CloudItemAdapter(getContext(), this, pinnedRecyclerView, 1, folders, this);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType == 1 || viewType == 3) ? spanCount : 1;
            }
        });
        pinnedRecyclerView.setItemAnimator(null);
        pinnedRecyclerView.setLayoutManager(manager);
        pinnedRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        ItemTouchHelper helper = new ItemTouchHelper(new MyItemTouchHelper());
        helper.attachToRecyclerView(pinnedRecyclerView);

        refreshLayout.autoRefresh();
    }

    @Override
    public boolean isSelectMode() {
        return true;
    }

    @Override
    public boolean isPreviewMode() {
        return true;
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeIndex) {

    }

    @Override
    public void onSuccess(IParam requestParam, ResultBase result) {
        if (113003 == requestParam.code()) {
            CloudSearchParam param = (CloudSearchParam) requestParam;
            CloudSearchResult searchResult = (CloudSearchResult) result;
            if (param.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
            }
            if (pendingFolders.size() == 0) {
                CloudFolderModel pendingModel = new CloudFolderModel();
                pendingModel.setId(-2);
                pendingModel.setExpand(true);
                pendingFolders.add(pendingModel);
            }
            if (pendingFolders.get(0).getFiles() == null) {
                pendingFolders.get(0).setFiles(new ArrayList<CloudFileModel>());
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (param.pageNo == 1) {
                pendingFolders.get(0).getFiles().clear();
            }
            ArrayList<CloudFileModel> dataList = searchResult.getData();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setFolderId(-2);
                    pendingFolders.get(0).getFiles().add(dataList.get(i));
                }
            }
            refreshLayout.setNoMoreData(!searchResult.isHasMore());
            adapter.setFolders(pendingFolders);
            adapter.notifyDataSetChanged();
            pageNo++;
        } else if (113008 == requestParam.code()) {
            GetFolderListParam param = (GetFolderListParam) requestParam;
            if (param.pageNo == 1) {
                handler.sendEmptyMessageDelayed(500, 1500);
                folders.clear();
                selectedIds.clear();
            }
            CloudGetFolderListResult getResult = (CloudGetFolderListResult) result;
            if (getResult.getData() != null && getResult.getData().size() != 0) {
                ArrayList<Integer> dupIndexes = new ArrayList<>();
                for (int i = 0; i < getResult.getData().size(); i++) {
                    if (selectedIds.contains(getResult.getData().get(i).getId())) {
                        dupIndexes.add(getResult.getData().get(i).getId());
                    }
                }
                if (dupIndexes.size() > 0) {
                    ArrayList<CloudFolderModel> list = new ArrayList<>();
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            if (dupIndexes.contains(folders.get(i).getId())) {
                                list.add(folders.get(i));
                            }
                            if (!selectedIds.contains(folders.get(i).getId())) {
                                selectedIds.add(folders.get(i).getId());
                            }
                        }
                        folders.removeAll(list);
                    }
                }
                if (getResult.getData().size() < param.pageSize) {
                    reachedEnd = true;
                }
                folders.addAll(getResult.getData());
            } else {
                refreshLayout.setEnableLoadMore(false);
                reachedEnd = true;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            if (param.pageNo == 1) {
                selectFirstFileNear(-1);

                CloudFolderModel rootFolder = null;
                for (int i = 0; getResult.getData() != null && i < getResult.getData().size(); i++) {
                    if (getResult.getData().get(i).getId() == 0) {
                        rootFolder = getResult.getData().get(i);
                        break;
                    }
                }
                if (rootFolder != null) {
                    rootFolder.setIsLoading(0);
                    if (rootFolder.getFiles() != null && rootFolder.getFiles().size() > 0) {
                        if (rootFolder.getFiles().size() < param.rootPageSize) {
                            rootFolder.setHasMore(false);
                        } else {
                            rootFolder.setHasMore(true);
                        }
                    } else {
                        rootFolder.setHasMore(false);
                    }
                    rootFolder.setPageNo(1);
                    updateLoadMoreItem(rootFolder);
                }
            }
            adapter.setFolders(folders);
            if (pinnedRecyclerView.getAdapter() == null) {
                pinnedRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            viewMode++;
        } else if (113009 == requestParam.code()) {
            GetFileListParam param = (GetFileListParam) requestParam;
            CloudGetFileListResult getResult = (CloudGetFileListResult) result;
            if (folders != null) {
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == param.folderId) {
                        CloudFolderModel modle = folders.get(i);
                        removePlaceholders(modle);
                        if (pendingOpen) {
                            removeFiles(modle, getResult.getData());
                        }
                        modle.setIsLoading(0);
                        if (getResult.getData() != null && getResult.getData().size() != 0) {
                            if (getResult.getData().size() < param.pageSize) {
                                modle.setHasMore(false);
                            } else {
                                modle.setHasMore(true);
                            }
                            if (modle.getFiles() == null) {
                                modle.setFiles(getResult.getData());
                            } else {
                                if (param.pageNo == 1) {
                                    modle.getFiles().clear();
                                }
                                modle.getFiles().addAll(getResult.getData());
                            }
                        } else {
                            modle.setHasMore(false);
                        }
                        modle.setPageNo(param.pageNo);
                        fillPlaceholders(modle);
                        updateLoadMoreItem(modle);
                        adapter.setFolders(folders);
                        if (param.isAutoLoadMore()) {
                            if (modle.isHasMore()) {
                                requestFileList(1, param.folderId, modle.getPageNo(), true);
                            } else {
                                dismissProgressDialog();
                                adapter.notifyDataSetChanged();
                                refreshFolderItems(modle, -1);
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
        loading = false;
    }

    @Override
    public void onFail(IParam requestParam, ApiException e) {
        if (113003 == requestParam.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + ((e == null || TextUtils.isEmpty(e.getMessage())) ? "" : (StringCipher.decrypt("") + e.getMessage())));
        } else if (113008 == requestParam.code()
                || 113009 == requestParam.code()) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastHelper.show(ResourceHelper.getString(R.string.load_fail) + ((e == null || TextUtils.isEmpty(e.getMessage())) ? "" : (StringCipher.decrypt("") + e.getMessage())));
            if (113009 == requestParam.code()) {
                GetFileListParam param = (GetFileListParam) requestParam;
                if (param.isAutoLoadMore()) {
                    dismissProgressDialog();
                }
                if (folders != null) {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getId() == param.folderId) {
                            CloudFolderModel modle = folders.get(i);
                            modle.setIsLoading(2);
                            updateLoadMoreItem(modle);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        loading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    /**
     * Shows the folder options popup next to the given anchor view.
     *
     * @param folderModel the folder the options apply to
     * @param position    adapter position of the folder
     */
    private void showFolderMenu(View anchorView, CloudFolderModel folderModel, int position) {
        int yoff = ScreenUtils.dpToPx(-20f);
        int[] locations = new int[2];
        anchorView.getLocationOnScreen(locations);
        int clickViewY = locations[1];
        if (clickViewY > AppState.screenHeight * 2 / 3) {
            yoff = ScreenUtils.dpToPx(-170f);
        }

        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_brush_more_opt, null);
        PopupHelper popupWindow = new PopupHelper.PopupBuilder(getContext())
                .contentView(contentView)
                .focusable(false)
                .backgroundAlpha(1f)
                .outsideTouchable(true)
                .clippingEnabled(true)
                .animated(true)
                .build()
                .showAt(anchorView, 0, yoff);
        TextView groupInstallTv = (TextView) contentView.findViewById(R.id.tv_group_install);
        TextView renameTv = (TextView) contentView.findViewById(R.id.tv_rename);
        TextView deleteTv = (TextView) contentView.findViewById(R.id.tv_delete);
        final FolderMenuClickListener menuClick = new FolderMenuClickListener(popupWindow, folderModel, position);
        groupInstallTv.setOnClickListener(menuClick);
        renameTv.setOnClickListener(menuClick);
        deleteTv.setOnClickListener(menuClick);
    }

    private class FolderMenuClickListener implements View.OnClickListener {

        private PopupHelper popupWindow;
        private CloudFolderModel folderModel;
        private int position;

        public FolderMenuClickListener(PopupHelper popupWindow,
                                       CloudFolderModel folderModel, int position) {
            this.popupWindow = popupWindow;
            this.folderModel = folderModel;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            int id = v.getId();
            if (id != R.id.tv_delete && id != R.id.tv_group_install) {
                if (id == R.id.tv_rename) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                    View nameView = LayoutInflater.from(getActivity()).inflate(R.layout.create_brush_folder_layout, null);
                    EditText etName = (EditText) nameView.findViewById(R.id.group_name);
                    etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    if (!TextUtils.isEmpty(folderModel.getName())) {
                        etName.setText(folderModel.getName());
                    }
                    etName.setSelection(etName.getText().toString().length());

                    Drawable roundBg = DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(4f), 0xfff2f3f5);
                    etName.setBackground(roundBg);
                    builder.setMessageView(nameView)
                            .setCancelButton(R.string.cancel, null)
                            .setSureButton(R.string.sure, new RenameConfirmListener(etName))
                            .create().show();
                }
            } else {
                String tips = StringCipher.decrypt("");
                if (v.getId() == R.id.tv_delete) {
                    tips = String.format(ResourceHelper.getString(R.string.ask_delete_folder), folderModel.getName());
                }
                new CommonDialog.Builder(getContext())
                        .setMessage(tips)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.sure, new GroupInstallClickListener(v))
                        .create().show();
            }
        }

        private class GroupInstallClickListener implements View.OnClickListener {

            private View view;

            public GroupInstallClickListener(View view) {
                this.view = view;
            }

            @Override
            public void onClick(View v) {
                if (view.getId() == R.id.tv_group_install) {
                    expandFolder(folderModel, position);
                } else {
                    getCloudDeskActivity().deleteFolder(folderModel, 1);
                }
            }
        }

        private class RenameConfirmListener implements View.OnClickListener {

            private EditText text;

            public RenameConfirmListener(EditText text) {
                this.text = text;
            }

            @Override
            public void onClick(View v) {
                String folderName = text.getText().toString();
                if (TextUtils.isEmpty(folderName)) {
                    ToastHelper.show(StringCipher.decrypt(""));
                    return;
                }
                renameFileItem(1, 1, folderModel.getId(), folderName, position);
            }
        }

    }

    final void expandFolder(CloudFolderModel target, int position) {
        if (target.isHasMore()) {
            showProgressDialog(false, false, StringCipher.decrypt(""));
            requestFileList(1, target.getId(), target.getPageNo(), true);
        } else {
            refreshFolderItems(target, position);
        }
    }


    /**
     * Installs the folder's brushes, or shows a toast when the folder has no files.
     */
    private void refreshFolderItems(CloudFolderModel folder, int position) {
        if (folder.getFiles() == null || folder.getFiles().size() == 0) {
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }
        getCloudDeskActivity().installFolder(folder);
        if (adapter != null) {
            if (position >= 0 && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestFolderList() {
        GetFolderListParam param = new GetFolderListParam(1, 0, viewMode, 50, 50);
        presenter.get(param);
    }

    @Override
    public void onFolderViewClicked(View view, CloudFolderModel model, int position) {
        showFolderMenu(view, model, position);
    }

    public void reload() {
        requestFileList(1, 0, 0, false);
    }

}
