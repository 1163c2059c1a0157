package net.melteria.draw.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.adapters.ChooseAlbumAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumListParam;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.crypto.StringCipher;

public class ChooseAlbumActivity extends BaseNetActivity implements View.OnClickListener, ResultCallback<PaintAlbumResult> {
    @BindView(R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;
    private final int pageSize = 20;
    private int pageNo = 1;

    @BindView(R.id.topBar)
    TopBar topbar;

    public static final String ALBUM_LIST_EXTRA = StringCipher.decrypt("");
    private ArrayList<Integer> originalIds = new ArrayList<>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    public static final String SELECTED_IDS_EXTRA = StringCipher.decrypt("");
    private ChooseAlbumAdapter adapter;
    private final int spanCount = 3;
    private boolean multiSelect;
    public static final String MULTI_SELECT_EXTRA = StringCipher.decrypt("");
    public static void startFromFragment(Fragment fragment, ArrayList<Integer> ids) {
        Intent intent = new Intent(fragment.getContext(), ChooseAlbumActivity.class);
        intent.putIntegerArrayListExtra(SELECTED_IDS_EXTRA, ids);
        fragment.startActivityForResult(intent, 10005);
    }

    private boolean isSelectionUnchanged() {
        if (originalIds.size() != selectedIds.size()) return false;
        for (int i = 0; i < selectedIds.size(); ++i) {
            if (!originalIds.contains(selectedIds.get(i))) return false;
        }
        return true;
    }

    public static void startFromActivity(Activity activity, ArrayList<Integer> ids) {
        Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        intent.putIntegerArrayListExtra(SELECTED_IDS_EXTRA, ids);
        intent.putExtra(MULTI_SELECT_EXTRA,true);
        activity.startActivityForResult(intent, 10005);
    }

    private GridItemDecoration itemDecoration;

    private void updateItemDecoration() {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new GridItemDecoration(spanCount);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public class GridItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = ScreenUtils.dpToPx(20.0F);
        private int spanCount;

        public GridItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildAdapterPosition(view);

            outRect.left = spacing;
        }
    }

    @Override
    protected void bindListener() {
        adapter.setOnItemClickListener(this);
        topbar.setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PaintAlbum> albums = adapter.getSelectedAlbums();
                if (isSelectionUnchanged()) {
                    ToastHelper.show(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
                    return;
                }
                if (selectedIds.size() > 1) {
                    new CommonDialog.Builder(mActivity)
                            .setTitle(ResourceHelper.getString(R.string.hint))
                            .setMessage(String.format(ResourceHelper.getString(R.string.limit_album_select_max), 1))
                            .setMiddleButton(ResourceHelper.getString(R.string.sure), (View.OnClickListener) null)
                            .create()
                            .show();
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(ALBUM_LIST_EXTRA, albums);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        swipe_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reloadAlbums();
            }
        });
        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadAlbums();
            }
        });
        view_no_data.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                loadAlbums();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            ArrayList<Integer> selectedIdsArrayList = getIntent().getIntegerArrayListExtra(SELECTED_IDS_EXTRA);
            multiSelect = getIntent().getBooleanExtra(MULTI_SELECT_EXTRA,false);
            if (selectedIdsArrayList != null) {
                originalIds.clear();
                selectedIds.clear();
                originalIds.addAll(selectedIdsArrayList);
                selectedIds.addAll(selectedIdsArrayList);
            }
            adapter.setSelectedIds(selectedIds);
            adapter.setShowCreateLabel(multiSelect);
        }
        topbar.setTitle(ResourceHelper.getString(multiSelect ? R.string.add_to_album_group : R.string.add_to_album));
        loadAlbums();
    }

    @Override
    protected void initView() {
        updateItemDecoration();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ChooseAlbumAdapter(this,3);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view_no_data);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_choose_album);
    }

    @Override
    NetContract.Presenter createPresenter() {
        presenter = new NetPresenter(this);
        return presenter;
    }

    @Override
    public void onSuccess(IParam param, PaintAlbumResult response) {
        swipe_refresh_layout.finishRefresh();
        swipe_refresh_layout.finishLoadMore();
        if (response != null && response.getData() != null) {
            if (((AlbumListParam) param).pageNo == 1) {
                adapter.setItems(response.getData());
            } else {
                adapter.addItems(response.getData());
            }

            if (response.getData() == null || response.getData().size() == 0) {
                swipe_refresh_layout.setNoMoreData(true);
            }
            adapter.notifyDataSetChanged();
            ++pageNo;
        } else {
            ToastHelper.show(ResourceHelper.getString(R.string.rating_works_error), ToastHelper.ToastType.ERROR);
        }
    }

    /** Lists the albums again from the first page. */
    private void reloadAlbums() {
        swipe_refresh_layout.setNoMoreData(false);
        pageNo = 1;
        loadAlbums();
    }

    public void loadAlbums() {
        AlbumListParam param;
        param = new AlbumListParam(AppState.currentUser.getId(), 0, pageNo, pageSize,multiSelect ? 2 : 3);
        presenter.get(param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CreateAlbumActivity.RESULT_ALBUM_CHANGED == resultCode) {
            reloadAlbums();
        } else if (Activity.RESULT_OK == resultCode) {
            reloadAlbums();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_to_album_root) {
            int position = (int) view.getTag();
            if(position>=adapter.getItems().size()){
                CreateAlbumActivity.startWithType(this, CreateAlbumActivity.REQUEST_CREATE_ALBUM,2,multiSelect ? 2 : 1);
                return;
            }
            PaintAlbum album = adapter.getItems().get(position);
            if (selectedIds.contains(album.getId())) {
                int idPosition = selectedIds.indexOf(album.getId());
                selectedIds.remove(idPosition);
            } else {
                if(multiSelect && selectedIds.size()>=1){//相簿群组需控制加入相簿的文件数量（当前最多加入一个相簿中）
                    selectedIds.remove(selectedIds.size() - 1);
                }
                selectedIds.add(album.getId());
            }
            adapter.setSelectedIds(selectedIds);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        swipe_refresh_layout.finishRefresh();
        swipe_refresh_layout.finishLoadMore();
        if (e.isLoginExpired()) {
            recyclerView.setError();
        } else {
            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
            }
        }
    }
}
