package net.melteria.draw.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.album.adapter.AllWorkGridAdapter;
import net.melteria.draw.album.adapter.PaintAlbumWorkManagerAdapter;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.ui.GridSpacingItemDecoration;
import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.result.work.AllWorksResult;
import net.melteria.draw.model.result.work.Picture;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.state.AppState;

import app.database.ApiClient;

import app.api.AlbumApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class AllWorkGridActivity extends BaseActivity {

    public static final String EXTRA_WORKS = StringCipher.decrypt("");
    public static final String EXTRA_INDEX = StringCipher.decrypt("");
    public static final String EXTRA_MAX_COUNT = StringCipher.decrypt("");
    public static final String EXTRA_WORK_TYPE_ID = StringCipher.decrypt("");
    public static final String EXTRA_MULTI_SELECT = StringCipher.decrypt("");
    private TopBar topBar;
    private EmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AllWorkGridAdapter adapter;
    private NoDataAndErrorDataView emptyDataView;
    private final int spanCount = 3;
    private int page = 1;
    private boolean loading = false;
    public ArrayList<Integer> selectedTypeIds;
    private int requestedMaxCount = -1;
    private ArrayList<PaintAlbumWork> selectedWorks = null;
    private int workType;
    private ArrayList<ViewData> itemViewDatas = new ArrayList<>();

    private boolean multiSelect;

    private ApiCall<AllWorksResult> pendingCall = null;

    @Override
    protected void bindListener() {
        topBar.setNavigationClickListener(null);
        topBar.setRightText(StringCipher.decrypt(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loading) {
                    return;
                }

                loading = true;
                loadWorks();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AllWorkGridActivity.this.refresh();
            }
        });
        emptyDataView.setRetryHandler(() -> retry());

    }

    @Override
    protected void initData(Bundle mSavedInstance) {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        topBar.setTitle(StringCipher.decrypt(""));
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtil.dp2px(3.0F), true));
        emptyDataView = (NoDataAndErrorDataView) findViewById(R.id.view_no_data);
        adapter = new AllWorkGridAdapter(this);
        adapter.setHasStableIds(true);
        adapter.setOnWorkClickListener(new WorkItemListener());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyDataView);
    }

    class WorkItemListener implements AllWorkGridAdapter.OnWorkClickListener {
        @Override
        public void onItemClick(PaintAlbumWork paintAlbumWork, int position) {
            itemViewDatas.clear();
            ImageView sharedView = null;
            int count = recyclerView.getChildCount();
            // Record the on-screen bounds of every visible item for the preview transition
            for (int i = 0; i < count; i++) {
                int index = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                int[] location = new int[2];
                recyclerView.getChildAt(i).getLocationOnScreen(location);
                ViewData viewData = new ViewData();
                viewData.left = location[0];
                viewData.top = location[1];
                viewData.width = recyclerView.getChildAt(i).getMeasuredWidth();
                viewData.height = recyclerView.getChildAt(i).getMeasuredHeight();
                viewData.position = index;
                itemViewDatas.add(viewData);
                if (index == position) {
                    sharedView = recyclerView.getChildAt(i).findViewById(R.id.iv_pic);
                }
            }
            ImagePreviewBuilder imagePreviewBuilder = ImagePreviewBuilder.create()
                    .setMaxSize(81)
                    .setImageDataList(adapter.toImageDataList())
                    .setStartPosition(position)
                    .setRestoreStyle(RestoreStyle.TO_VIEW)
                    .setViewDataList(itemViewDatas);
            if (sharedView != null) {
                imagePreviewBuilder.fromView(sharedView);
            }
            imagePreviewBuilder.show(AllWorkGridActivity.this);
        }

        @Override
        public void onCheckClick(PaintAlbumWork data) {
            if (!data.isSelected()) {
                selectWork(data);
            } else {
                deselectWork(data);
            }
        }

    }

    private ArrayList<PaintAlbumWork> toAlbumWorks(List<Picture> workImgs) {
        if (workImgs == null)
            return null;
        ArrayList<PaintAlbumWork> result = new ArrayList<>();
        for (int i = 0; i < workImgs.size(); i++) {
            Picture wi = workImgs.get(i);
            PaintAlbumWork work = new PaintAlbumWork();
            work.setWorkId(wi.getWorkId());
            work.setId(Integer.valueOf(wi.getId()));
            work.setImgPath(wi.getImgPath());
            work.setType(wi.getType());
            work.setHeight(wi.getHeight());
            work.setWidth(wi.getWidth());
            work.setImgId(Integer.valueOf(wi.getId()));
            work.setIsJoin(wi.isIsJoin());
            for (PaintAlbumWork selWork : selectedWorks) {
                if (selWork.getId() == workImgs.get(i).getId()) {
                    work.setSelected(true);
                    break;
                }
                work.setSelected(false);
            }
            result.add(work);
        }
        return result;
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_pa_all_works);
        Intent intent = getIntent();
        if (null != intent) {
            selectedWorks = intent.getParcelableArrayListExtra(EXTRA_WORKS);
            this.workType = intent.getIntExtra(EXTRA_INDEX, -1);
            this.requestedMaxCount = intent.getIntExtra(EXTRA_MAX_COUNT, -1);
            if (this.requestedMaxCount > 0)
                PaintAlbumWorkManagerAdapter.maxCount = this.requestedMaxCount;
            int typeId = intent.getIntExtra(EXTRA_WORK_TYPE_ID, -1);
            if (typeId > 0) {
                this.selectedTypeIds = new ArrayList<Integer>();
                this.selectedTypeIds.add(typeId);
            }
            this.multiSelect = intent.getBooleanExtra(EXTRA_MULTI_SELECT, false);
        }
        if (selectedWorks == null) {
            selectedWorks = new ArrayList<>();
        }
    }

    public static void start(Context context, ArrayList<PaintAlbumWork> selectedWorks,
                             int workType, int requestCode) {
        Intent i = new Intent(context, AllWorkGridActivity.class);
        i.putExtra(EXTRA_INDEX, workType);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    public static void startWithSelection(
            Activity context, int count, int typeId,
            int requestCode
    ) {
        Intent i = new Intent(context, AllWorkGridActivity.class);
        i.putExtra(EXTRA_MAX_COUNT, count);
        i.putExtra(EXTRA_WORK_TYPE_ID, typeId);
        i.putExtra(EXTRA_MULTI_SELECT, true);
        context.startActivityForResult(i, requestCode);
    }

    public void loadWorks() {
        int userId = AppState.currentUser.getId();
        pendingCall = ApiClient.getInstance().create(AlbumApi.class)
                .getWorkImgs(userId, this.workType, page, selectedTypeIds);
        pendingCall.enqueue(new ApiCallback<AllWorksResult>() {
            @Override
            public void onResponse(
                    ApiCall<AllWorksResult> call,
                    Response<AllWorksResult> response) {
                AllWorksResult result = response.body();
                if (result != null) {
                    if (page == 1) {
                        adapter.setWorks(toAlbumWorks(result.getData()));
                        topBar.setRightText(StringCipher.decrypt("") + String.valueOf(selectedWorks.size()) + StringCipher.decrypt(""));
                    } else {
                        adapter.addWorks(toAlbumWorks(result.getData()));
                    }
                    if (!result.isHasMore()) {
                        refreshLayout.setNoMoreData(true);
                    }
                    page++;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                loading = false;
            }

            @Override
            public void onFailure(ApiCall<AllWorksResult> call, Throwable t) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                recyclerView.setError();
                loading = false;
            }
        });
    }

    private void selectWork(PaintAlbumWork wrappedData) {
        if (selectedWorks.size() < PaintAlbumWorkManagerAdapter.maxCount) {
            wrappedData.setSelected(true);
            selectedWorks.add(wrappedData);
            adapter.notifyDataSetChanged();
            topBar.setRightText(StringCipher.decrypt("") + String.valueOf(selectedWorks.size()) + StringCipher.decrypt(""));

        } else {
            ToastHelper.show(String.format(
                    ResourceHelper.getString(R.string.album_max_works),
                    PaintAlbumWorkManagerAdapter.maxCount),
                    ToastHelper.ToastType.WARNING);
        }
    }

    private void deselectWork(PaintAlbumWork wrappedData) {
        wrappedData.setSelected(false);
        for (PaintAlbumWork w : selectedWorks) {
            if (w.getId() == wrappedData.getId()) {
                selectedWorks.remove(w);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        topBar.setRightText(StringCipher.decrypt("") + String.valueOf(selectedWorks.size()) + StringCipher.decrypt(""));
    }

    public void finishWithResult() {
        Intent result = new Intent();
        if (this.multiSelect) {
            if (selectedWorks != null) {
                ArrayList<JSModel.SelectWorkModel> resultData = new ArrayList<>();
                for (int i = 0; i < selectedWorks.size(); i++) {
                    JSModel.SelectWorkModel model = new JSModel.SelectWorkModel();
                    model.setWorkId(selectedWorks.get(i).getWorkId());
                    model.setUrl(selectedWorks.get(i).getImgPath());
                    resultData.add(model);
                }

                result.putExtra(StringCipher.decrypt(""), resultData);
            }
        } else {
            result.putExtra(EXTRA_WORKS, selectedWorks);

        }
        setResult(RESULT_OK, result);
        finish();
    }

    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        page = 1;
        refreshLayout.setNoMoreData(false);
        recyclerView.reset();
        loadWorks();
    }

    private void retry() {
        refresh();
    }

}
