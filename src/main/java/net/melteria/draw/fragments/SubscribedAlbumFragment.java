package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.SubscribedAlbum2Adapter;
import net.melteria.draw.album.model.AlbumUpdateMap;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.AlbumSubscribedBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedParam;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.decoration.GridItemDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

import event.AlbumRefreshEvent;
import event.AlbumUpdateEvent;

import app.state.AppState;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SubscribedAlbumFragment extends BaseFragment implements ResultCallback<AlbumSubscribedBean> {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private NoDataAndErrorDataView noDataView;
    private View rootView;
    private SubscribedAlbum2Adapter adapter;
    private GridItemDecoration itemDecoration;

    private int spanCount = 3;
    private int pageNo = 1;
    private boolean loadingMore = false;
    private boolean albumUpdated = false;

    private NetContract.Presenter presenter;

    private void loadAlbums() {
        if (AppState.currentUser.hasLogin()) {
            AlbumSubscribedParam param = new AlbumSubscribedParam(AppState.currentUser.getId(), pageNo);
            presenter.get(param);
        } else {
            loadingMore = false;
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            adapter.setAlbums(null);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateItemDecoration() {
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int space = ScreenUtils.dpToPx(20.0F);
        itemDecoration = new GridItemDecoration(space, spanCount);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void initViews() {
        noDataView.setRetryHandler(new NoDataAndErrorDataView.RetryHandler() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                loadAlbums();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new NetPresenter(this);
    }

    @Override
    protected void bindViews(View view) {
        rootView = view;
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataView = view.findViewById(R.id.view_no_data);
        if (DeviceUtils.isNotTablet()) {
            spanCount = 4;
        }
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SubscribedAlbum2Adapter(getActivity());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(noDataView);

        updateItemDecoration();
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .addViews(R.attr.item_clor, rootView)
                .addUiModeListener(adapter)
                .build();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_subscribed_album, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int resid) {
        if (noDataView != null) {
            noDataView.onUiModeChange(theme, resid);
        }
    }

    public boolean isAlbumUpdated() {
        return albumUpdated;
    }

    public void refreshAlbums() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onSuccess(IParam param, AlbumSubscribedBean result) {
        if (pageNo == 1) {
            if (result.getData() != null && result.getData().size() > 0) {
                adapter.setAlbums(result.getData());
                albumUpdated = false;
                // Announce when any subscribed album has new content
                for (PaintAlbum album : result.getData()) {
                    if (AlbumUpdateMap.getInstance().hasUpdate(album.getId(), album.getLastUpdateTime())) {
                        albumUpdated = true;
                        break;
                    }
                }
                if (albumUpdated) {
                    EventBus.getDefault().post(new AlbumUpdateEvent());
                }
            } else {
                adapter.setAlbums(null);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (result.getData() != null && result.getData().size() > 0) {
                adapter.addAlbums(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.setNoMoreData(true);
            }
        }
        loadingMore = false;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        pageNo++;
    }

    public void setAlbumUpdated(boolean albumUpdated) {
        this.albumUpdated = albumUpdated;
    }

    public void refresh() {
        if (loadingMore) {
            return;
        }
        pageNo = 1;
        loadingMore = true;
        refreshLayout.setNoMoreData(false);
        loadAlbums();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        loadingMore = false;

        if (e.isLoginExpired()) {
            recyclerView.setError();
        } else if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        } else {
            ToastHelper.show(StringCipher.decrypt("") + (TextUtils.isEmpty(e.getErrorMessage()) ? "" : StringCipher.decrypt("") + e.getErrorMessage()), ToastHelper.ToastType.ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(AlbumRefreshEvent event) {
        refresh();
    }

}
