package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.adapters.SubscribedAlbumAdapter;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.AlbumSubscribedBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribedParam;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.decoration.GridItemDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.crypto.StringCipher;

public class AllSubscribedAlbumActivity extends BaseActivity implements
    ResultCallback<AlbumSubscribedBean> {
  @BindView(R.id.recyclerView)
  EmptyRecyclerView recyclerView;
  @BindView(R.id.view_no_data)
  NoDataAndErrorDataView view_no_data;
  @BindView(R.id.smartRefreshLayout)
  SmartRefreshLayout smartRefreshLayout;


  private int page = 1;
  private boolean loading = false;
  private SubscribedAlbumAdapter adapter;
  private NetContract.Presenter presenter;
  private int userId;
  private GridItemDecoration itemDecoration;

  private void loadPage() {
    AlbumSubscribedParam param = new AlbumSubscribedParam(userId, page);
    presenter.get(param);
  }

  @Override
  protected void bindListener() {
    smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        if (loading) {
          return;
        }
        loading = true;
        loadPage();
      }
    });
    smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        if (loading) {
          return;
        }
        page = 1;
        loading = true;
        smartRefreshLayout.setLoadmoreFinished(false);
        loadPage();
      }
    });
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    presenter = new NetPresenter(this);
    userId = getIntent().getIntExtra(StringCipher.decrypt(""), -1);
    if (userId == -1) {
      finish();
      return;
    }
    smartRefreshLayout.autoRefresh();
  }

  public static void start(Context context, int userId) {
    Intent intent = new Intent(context, AllSubscribedAlbumActivity.class);
    intent.putExtra(StringCipher.decrypt(""), userId);
    context.startActivity(intent);
  }


  private void updateItemDecoration() {
    if (itemDecoration != null) {
      recyclerView.removeItemDecoration(itemDecoration);
    }
    itemDecoration = new GridItemDecoration(ScreenUtils.dpToPx(20.0F), 3);
    recyclerView.addItemDecoration(itemDecoration);
  }

  @Override
  protected void initView() {
    updateItemDecoration();
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    adapter = new SubscribedAlbumAdapter(this, true, 3);
    recyclerView.setAdapter(adapter);
    recyclerView.setEmptyView(view_no_data);
  }

  @Override
  public void onSuccess(IParam param, AlbumSubscribedBean model) {
    if (page == 1) {
      adapter.setItems(model.getData());
      adapter.notifyDataSetChanged();
    } else if (model.getData() != null && model.getData().size() > 0) {
      adapter.addItems(model.getData());
      adapter.notifyDataSetChanged();
    } else {
      smartRefreshLayout.setLoadmoreFinished(true);
    }
    loading = false;
    smartRefreshLayout.finishLoadmore();
    smartRefreshLayout.finishRefresh();
    page++;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.destroy();
  }

  @Override
  public void onFail(IParam param, ApiException e) {
    smartRefreshLayout.finishLoadmore();
    smartRefreshLayout.finishRefresh();
    loading = false;
    if (e.isLoginExpired()) {
      recyclerView.setError();
    } else {
      if (!TextUtils.isEmpty(e.getErrorMessage())) {
        ToastHelper.show(e.getErrorMessage(), ToastHelper.ToastType.INFO);
      }
    }
  }

  @Override
  protected void setActiContentView() {
    setContentView(R.layout.activity_all_subscribed_album);
  }
}
