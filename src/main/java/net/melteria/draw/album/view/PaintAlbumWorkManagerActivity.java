package net.melteria.draw.album.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.LocalImageActivity;
import net.melteria.draw.album.adapter.PaintAlbumWorkManagerAdapter;
import net.melteria.draw.album.model.AlbumMoveNetModel;
import net.melteria.draw.album.model.AlbumNetModel;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.model.PaintAlbumWorkResult;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.AlbumDelWorkModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.album.AddWorkToAlbumResult;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumWorkListParam;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.api.AlbumApi;
import app.database.ApiClient;
import event.AlbumReloadEvent;
import app.event.Point2;
import app.state.AppState;
import app.state.OssUploader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

import static app.crypto.StringCipher.decrypt;

/**
 * 画册作品管理
 */
public class PaintAlbumWorkManagerActivity extends BaseActivity implements ResultCallback<ResultBase>, View.OnClickListener {

    public static String EXTRA_ALBUM_ID = decrypt("");
    public static String EXTRA_SORT_MODE = decrypt("");
    public static String EXTRA_WORK_COUNT = decrypt("");
    private SmartRefreshLayout refreshLayout;
    private TopBar topBar;
    private EmptyRecyclerView recyclerView;
    private PaintAlbumWorkManagerAdapter adapter;
    private NoDataAndErrorDataView emptyView;
    private NetContract.Presenter presenter;
    private final int SPAN_COUNT = 3;
    private int albumId = 0;
    private TextView sortTextView;
    private boolean sortMode = false;
    private int workCount = 0;
    private boolean loading = false;
    private int pageNo = 1;
    private final int PAGE_SIZE = 20;
    private Button deleteButton;
    private ArrayList<ViewData> viewDataList = new ArrayList<>();
    private WorkItemListener itemListener;
    private ExecutorService executor;
    OssUploader uploader;
    private int uploadIndex = 0;
    private ProgressDialog progressDialog;

    @Override
    protected void setActiContentView() {
        presenter = new NetPresenter(this);
        setContentView(R.layout.activity_pa_work_manager);
    }

    @Override
    protected void bindListener() {
        adapter.setWorkListener(getItemListener());
        setupDragSort();
        topBar.setNavigationClickListener(null);
        deleteButton.setOnClickListener(this);
        emptyView.setRetryHandler(() -> retryLoad());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshWorkList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadWorkList();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            albumId = getIntent().getIntExtra(EXTRA_ALBUM_ID, -1);
            sortMode = getIntent().getBooleanExtra(EXTRA_SORT_MODE, false);
            workCount = getIntent().getIntExtra(EXTRA_WORK_COUNT, 0);
        }
        if (albumId <= 0) {
            ToastHelper.showText(decrypt(""));
            finish();
        }
        adapter.setCameraHidden(sortMode);
        adapter.setTotalCount(workCount);
        if (sortMode) {
            topBar.setTitle(ResourceHelper.getString(R.string.album_work_sort));
            sortTextView.setVisibility(View.VISIBLE);
        } else {
            sortTextView.setVisibility(View.GONE);
            topBar.setTitle(String.format(getString(R.string.album_work_manage), Math.max(workCount, 0)));
            topBar.getTextView_right().setSelected(false);
            topBar.setRightText(decrypt(""), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSortMode();
                }
            });
            executor = Executors.newCachedThreadPool();
        }
        uploader = new OssUploader(3);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        sortTextView = findViewById(R.id.tv_sort);
        topBar = findViewById(R.id.topbar);
        emptyView = findViewById(R.id.view_no_data);
        recyclerView = findViewById(R.id.rv);
        adapter = new PaintAlbumWorkManagerAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        deleteButton = findViewById(R.id.btn_delete);
    }

    public void swapWorks(int fromPosition, int toPosition) {
        if (adapter != null) {
            adapter.moveWork(fromPosition, toPosition);
        }
    }

    /**
     * 设置拖动排序方式
     */
    private void setupDragSort() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, DensityUtil.dp2px(3.0F), true));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            RecyclerView.ViewHolder selectedHolder;

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                adapter.handleHolderAction(selectedHolder);

                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (isSortMode()) {
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                    if (viewHolder instanceof PaintAlbumWorkManagerAdapter.RealDataViewHolder) {
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        final int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                    }
                }
                return makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                if (isSortMode()) {
                    //交换两个item
                    swapWorks(source.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG/**拖动状态*/) {
                    selectedHolder = viewHolder;
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.setActiveHolder(viewHolder, actionState);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private boolean isSortMode() {
        return sortMode;
    }

    @Override
    public void onSuccess(IParam iParam, ResultBase resultBase) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
        if (107004 == iParam.code()) {
            emptyView.setVisibility(View.GONE);
            AlbumWorkListParam param = (AlbumWorkListParam) iParam;
            PaintAlbumWorkResult result = (PaintAlbumWorkResult) resultBase;
            if (result.getData() != null) {
                PaintAlbumWorkResult.WorkAndUser workAndUser = result.getData();
                if (workAndUser != null && adapter != null) {
                    if (param.pageNo == 1) {
                        adapter.setWorks(workAndUser.getWorks());
                    } else {
                        adapter.addWorks(workAndUser.getWorks());
                    }
                    if (workAndUser.getWorks() == null || workAndUser.getWorks().size() == 0) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
            pageNo++;
        } else if (107013 == iParam.code()) {
            ToastHelper.showText(decrypt(""));
        }
        adapter.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(IParam iParam, ApiException e) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        loading = false;
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showWithType(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.showWithType(decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    private void deleteSelectedWorks() {
        ArrayList<PaintAlbumWork> selected = adapter.getSelectedWorks();
        if (selected.size() == 0) {
            ToastHelper.showText(decrypt(""));
            return;
        }
        new CommonDialog.Builder(mActivity).setTitle(R.string.hint)
                .setMessage(decrypt(""))
                .setCancelButton(R.string.cancel, null)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //一次全部删除
                        AlbumDelWorkModel delWorkModel = new AlbumDelWorkModel();
                        delWorkModel.setAlbumId(albumId);
                        ArrayList<Integer> list = new ArrayList<>();
                        for (PaintAlbumWork work : selected) {
                            list.add(work.getId());
                        }
                        delWorkModel.setRefId(list);
                        ApiClient.getInstance().create(AlbumApi.class).deleteAlbumRef(AppState.currentUser.getId(), delWorkModel)
                                .enqueue(new ApiCallback<ResultBase>() {
                                    @Override
                                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                                        ToastHelper.showText(String.format(ResourceHelper.getString(R.string.delete_failed), t.getMessage() == null ? "" : decrypt("") + t.getMessage()));
                                    }

                                    @Override
                                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                                        ResultBase result = response.body();
                                        if (result == null || result.getStatus() != 1) {
                                            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.delete_failed), ""));
                                            return;
                                        }
                                        ToastHelper.showRes(R.string.delete_success);
                                        toggleSortMode();
                                        workCount -= list.size();
                                        topBar.setTitle(String.format(getString(R.string.album_work_manage), Math.max(workCount, 0)));
                                        adapter.setTotalCount(workCount);
                                        adapter.getWorks().removeAll(selected);
                                        adapter.notifyDataSetChanged();
                                        EventBus.getDefault().post(new Point2(albumId, workCount));
                                    }
                                });
                    }
                })
                .create()
                .show();
    }

    private void loadWorkList() {
        if (loading) {
            return;
        }
        loading = true;
        AlbumWorkListParam param = new AlbumWorkListParam(AppState.currentUser.getId(), albumId, pageNo, PAGE_SIZE);
        presenter.get(param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                //删除
                deleteSelectedWorks();
                break;
            default:
                break;
        }
    }

    private WorkItemListener getItemListener() {
        if (itemListener == null) {
            itemListener = new WorkItemListener();
        }
        return itemListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100://相册作品
                    if (data != null) {
                        ArrayList<PaintAlbumWork> works = data.getParcelableArrayListExtra(decrypt(""));
                        if (works != null) {
                            ArrayList<PaintAlbumWork> temp = new ArrayList<>();
                            boolean show = false;
                            //需要判断大于最多则取最大个量的已选择图片，
                            if (adapter.getWorks() != null) {
                                if (works.size() + workCount > PaintAlbumWorkManagerAdapter.maxCount) {
                                    show = true;
                                    if (PaintAlbumWorkManagerAdapter.maxCount - workCount > 0) {
                                        temp.addAll(works.subList(0, PaintAlbumWorkManagerAdapter.maxCount - workCount));
                                    }
                                }
                            }
                            if (show) {
                                if (temp.size() > 0) {
                                    new CommonDialog.Builder(mActivity).setMessage(decrypt("") + (PaintAlbumWorkManagerAdapter.maxCount - workCount) + decrypt(""))
                                            .setCancelButton(R.string.cancel, null)
                                            .setSureButton(R.string.go_on, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    addWorksToAlbum(temp, false);
                                                }
                                            })
                                            .create()
                                            .show();
                                } else {
                                    ToastHelper.showText(decrypt("") + PaintAlbumWorkManagerAdapter.maxCount + decrypt(""));
                                }
                            } else {
                                addWorksToAlbum(works, false);
                            }
                        }
                    }
                    break;
                case 101:
                    //相册
                    List<String> filelist = data.getStringArrayListExtra(decrypt(""));
                    if (filelist != null) {
                        ArrayList<String> temp = new ArrayList<>();
                        boolean show = false;
                        //需要判断大于最多则取最大个量的已选择图片，
                        if (adapter.getWorks() != null) {
                            if (filelist.size() + workCount > PaintAlbumWorkManagerAdapter.maxCount) {
                                show = true;
                                if (PaintAlbumWorkManagerAdapter.maxCount - workCount > 0) {
                                    temp.addAll(filelist.subList(0, PaintAlbumWorkManagerAdapter.maxCount - workCount));
                                }
                            }
                        }
                        if (show) {
                            if (temp.size() > 0) {
                                new CommonDialog.Builder(mActivity).setMessage(decrypt("") + (PaintAlbumWorkManagerAdapter.maxCount - workCount) + decrypt(""))
                                        .setCancelButton(R.string.cancel, null)
                                        .setSureButton(R.string.go_on, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                uploadPictures(temp);
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                ToastHelper.showText(decrypt("") + PaintAlbumWorkManagerAdapter.maxCount + decrypt(""));
                            }
                        } else {
                            uploadPictures(filelist);
                        }
                    }
                    break;
            }
        }
    }

    private void addWorksToAlbum(ArrayList<PaintAlbumWork> paintAlbumWorks, boolean finish) {
        if (paintAlbumWorks == null || paintAlbumWorks.size() == 0) {
            ToastHelper.showText(decrypt(""));
            return;
        }
        ArrayList<AlbumNetModel> albumNetModels = new ArrayList<>();
        for (PaintAlbumWork work : paintAlbumWorks) {
            AlbumNetModel netmodel = new AlbumNetModel();
            netmodel.setWorkId(work.getWorkId());
            netmodel.setImgId(work.getImgId());
            netmodel.setType(work.getType());
            netmodel.setWidth(work.getWidth());
            netmodel.setHeight(work.getHeight());
            netmodel.setImgPath(work.getImgPath());
            albumNetModels.add(netmodel);
        }
        ApiClient.getInstance().create(AlbumApi.class).addWorksToAlbum(AppState.currentUser.getId(), albumId, albumNetModels)
                .enqueue(new ApiCallback<AddWorkToAlbumResult>() {
                    @Override
                    public void onFailure(ApiCall<AddWorkToAlbumResult> call, Throwable t) {
                        ToastHelper.showWithType(t.getMessage(), ToastHelper.ToastType.ERROR);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(ApiCall<AddWorkToAlbumResult> call, Response<AddWorkToAlbumResult> response2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                AddWorkToAlbumResult resultBase = response2.body();
                                if (resultBase != null && resultBase.getStatus() == 1) {
                                    setResult(RESULT_OK);
                                    if (finish) {
                                        ToastHelper.showWithType(decrypt(""), ToastHelper.ToastType.SUCCESS);
                                        finish();
                                    } else {
                                        ArrayList<PaintAlbumWork> newWorks = new ArrayList<>();
                                        if (resultBase.getData() != null) {
                                            ArrayList<PaintAlbumWork> data = resultBase.getData();
                                            for (int i = 0; i < data.size(); i++) {
                                                PaintAlbumWork work = data.get(i);
                                                if (work != null && work.getId() > 0) {
                                                    newWorks.add(work);
                                                }
                                            }
                                        }
                                        //添加
                                        adapter.setTotalCount(adapter.getTotalCount() + newWorks.size());
                                        adapter.addWorks(newWorks);
                                        adapter.notifyDataSetChanged();
                                        if (newWorks.size() == 0) {
                                            //失败
                                            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), ""));
                                        } else if (paintAlbumWorks.size() > newWorks.size()) {
                                            ToastHelper.showText(newWorks.size() + decrypt("")  + (paintAlbumWorks.size() - newWorks.size()) + decrypt(""));
                                        } else {
                                            ToastHelper.showWithType(decrypt(""), ToastHelper.ToastType.SUCCESS);
                                        }
                                        if (!sortMode) {
                                            workCount += newWorks.size();
                                            topBar.setTitle(String.format(getString(R.string.album_work_manage), Math.max(workCount, 0)));
                                        }
                                    }
                                } else {
                                    ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), resultBase != null && !TextUtils.isEmpty(resultBase.getMsg()) ? (decrypt("") + resultBase.getMsg()) : ""));
                                }
                            }
                        });

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        dismissBaseLoadingDialog();
        if (executor != null) {
            executor.shutdownNow();
        }
        presenter.destroy();
    }

    public static void start(Context context, int albumId, boolean sortMode, int workCount) {
        Intent intent = new Intent(context, PaintAlbumWorkManagerActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_SORT_MODE, sortMode);
        intent.putExtra(EXTRA_WORK_COUNT, workCount);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int albumId, boolean sortMode, int workCount) {
        Intent intent = new Intent(activity, PaintAlbumWorkManagerActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_SORT_MODE, sortMode);
        intent.putExtra(EXTRA_WORK_COUNT, workCount);
        activity.startActivityForResult(intent, 100);
    }

    private void retryLoad() {
        refreshWorkList();
    }

    private void refreshWorkList() {
        pageNo = 1;
        refreshLayout.setNoMoreData(false);
        loadWorkList();
    }

    private void openGalleryPicker(BaseBottomSheetDialog dialog, View view) {
        Intent intent = new Intent(PaintAlbumWorkManagerActivity.this, LocalImageActivity.class);
        intent.putExtra(decrypt(""), 2);
        intent.putExtra(decrypt(""), 10);
        startActivityForResult(intent, 101);
        dialog.dismiss();
    }

    private void openAllWorks(BaseBottomSheetDialog dialog, View view) {
        AllWorkGridActivity.start(PaintAlbumWorkManagerActivity.this, adapter.getWorks(), albumId, 100);
        dialog.dismiss();
    }

    private void showAddWorkDialog() {
        final BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(this);
        View addView = LayoutInflater.from(this).inflate(R.layout.dialog_add_album_work, null);
        addView.findViewById(R.id.tv_work).setOnClickListener(v -> openAllWorks(dialog, v));
        addView.findViewById(R.id.tv_gallery).setOnClickListener(v -> openGalleryPicker(dialog, v));
        dialog.setContentView(addView);
        dialog.show();
    }

    private class WorkItemListener implements PaintAlbumWorkManagerAdapter.AlbumWorkListener {

        @Override
        public void onWorkClicked(PaintAlbumWork work, int position) {
            viewDataList.clear();
            ImageView imageView = null;
            int COUNT = recyclerView.getChildCount();
            for (int i = 0; i < COUNT; i++) {
                int pos = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                int[] location = new int[2];
                recyclerView.getChildAt(i).getLocationOnScreen(location);
                ViewData viewData = new ViewData();
                viewData.left = location[0];
                viewData.top = location[1];
                viewData.width = recyclerView.getChildAt(i).getMeasuredWidth();
                viewData.height = recyclerView.getChildAt(i).getMeasuredHeight();
                viewData.position = pos;
                viewDataList.add(viewData);
                if (pos == position) {
                    imageView = recyclerView.getChildAt(i).findViewById(R.id.iv_pic);
                }
            }
            ImagePreviewBuilder builder = ImagePreviewBuilder.create().setMaxSize(81)
                    .setImageDataList(adapter.toImageDataList()).setStartPosition(position).setRestoreStyle(RestoreStyle.SHRINK)
                    .setViewDataList(viewDataList);
            if (imageView != null) {
                builder.fromView(imageView);
            }
            builder.show(PaintAlbumWorkManagerActivity.this);
        }

        @Override
        public void onAddClicked(int maxCount, ArrayList<PaintAlbumWork> works) {
            if (works != null && works.size() >= maxCount) {
                ToastHelper.showText(decrypt("") + maxCount + decrypt(""));
            } else {
                showAddWorkDialog();
            }
        }

        @Override
        public void onWorkChanged(PaintAlbumWork work) {
            moveWorkNeighbors(work);
        }
    }

    private void toggleSortMode() {
        if (topBar.getTextView_right().isSelected()) {
            topBar.setRightText(decrypt(""));
            adapter.setEditMode(false);
            topBar.getTextView_right().setSelected(false);
            deleteButton.setVisibility(View.GONE);
        } else {
            topBar.setRightText(decrypt(""));
            adapter.setEditMode(true);
            topBar.getTextView_right().setSelected(true);
            deleteButton.setVisibility(View.VISIBLE);
        }
        adapter.clearSelection();
    }

    //排序状态的作品查找，同时移动被拖拽的作品
    private void moveWorkNeighbors(PaintAlbumWork work) {
        if (work == null) {
            return;
        }
        ArrayList<PaintAlbumWork> works = adapter.getWorks();
        if (works == null) {
            return;
        }
        //找到移动的作品的id
        int curIdx = -1;
        for (int i = 0; i < works.size(); i++) {
            if (work.getId() == works.get(i).getId()) {
                curIdx = i;
                break;
            }
        }
        int previousId = -1;
        int nextId = -1;
        if (curIdx >= 0) {
            if (curIdx == 0) {
                previousId = 0;
            } else {
                if (curIdx == works.size() - 1) {
                    if (!refreshLayout.isLoadmoreFinished()) {
                        previousId = works.get(curIdx - 1).getId();
                    } else {
                        previousId = -1;
                        nextId = 0;
                    }
                } else {
                    previousId = works.get(curIdx - 1).getId();
                    nextId = works.get(curIdx + 1).getId();
                }
            }
            moveWorkInAlbum(work.getId(), previousId, nextId);
        }
    }

    private void moveWorkInAlbum(int worId, int preId, int nextId) {
        AlbumMoveNetModel moveNetModel = new AlbumMoveNetModel();
        moveNetModel.setAlbumId(albumId);
        moveNetModel.setRefId(worId);
        moveNetModel.setPrevId(preId);
        moveNetModel.setNextId(nextId);
        ApiClient.getInstance().create(AlbumApi.class).moveAlbumRef(AppState.currentUser.getId(), moveNetModel)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.showText(decrypt("") + t.getMessage());
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response2) {
                        ToastHelper.showText(decrypt(""));
                        EventBus.getDefault().post(new AlbumReloadEvent());
                    }
                });
    }

    private void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = PermissionDialogs.showProgressDialog(this, new PermissionDialogs.ProgressDialogOptions().canceledOnTouchOutside(false)
                .cancelable(true).message(decrypt("")));
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void uploadPictures(List<String> paths) {
        showProgressDialog();
        uploadIndex = 0;
        ArrayList<PaintAlbumWork> works = new ArrayList<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                compressAndUpload(paths, -1, works);
            }
        });
    }

    final void compressAndUpload(List<String> paths, int current, ArrayList<PaintAlbumWork> works) {

        if (current + 1 < paths.size()) {
            String path = paths.get(current + 1);
            String[] outPath = new String[1];
            outPath[0] = FileHelper.getCompressTempPath(current + 1);
            if (new File(path).exists()) {
                int[] size = ImageUtils.getImageSize(path);
                int mWidth = size[0];
                int mHeight = size[1];
                if (mWidth <= 0 || mHeight <= 0) {
                    compressAndUpload(paths, current + 1, works);
                    return;
                }
                final int MAX_LONG = 10000;
                final int MAX_SHORT = 1080;
                double scale = Math.min((double) MAX_LONG / Math.max(mWidth, mHeight), (double) MAX_SHORT / Math.min(mWidth, mHeight));
                boolean compress = false;
                if (scale < 1) {
                    compress = true;
                    mWidth = (int) (mWidth * scale);
                    mHeight = (int) (mHeight * scale);
                }
                boolean result = ImageUtils.compressImage(path, outPath[0], compress ? mWidth : -1, compress ? mHeight : -1);
                if (result) {
                    final int[] widthOut = {mWidth};
                    final int[] heightOut = {mHeight};
                    Runnable uploadTask = new UploadCompressTask(this, outPath, widthOut, heightOut, works, paths, current + 1);
                    ImageUtils.processImageAsync(outPath[0], new CompressCallback(this, outPath, uploadTask, widthOut, heightOut));
                } else {
                    compressAndUpload(paths, current + 1, works);
                }
            } else {
                compressAndUpload(paths, current + 1, works);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    //上传数据（新增配置到画册） ,添加完成后需要弹toast，提示成功或失败信息
                    addWorksToAlbum(works, false);
                }
            });
        }
    }
}
