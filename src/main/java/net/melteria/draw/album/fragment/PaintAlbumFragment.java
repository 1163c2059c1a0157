package net.melteria.draw.album.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.activities.RecoverAlbumActivity;
import net.melteria.draw.activities.VipCenterActivity;
import net.melteria.draw.album.adapter.PaintAlbumItemAdapter;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.album.view.PaintAlbumGroupActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.MLazyLoadFragment;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.NetResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumListParam;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.decoration.GridItemDecoration;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.state.AppState;

import app.event.Point2;
import app.event.FlagPair;
import event.AlbumReloadEvent;

import app.callback.VoidResultListener;

import theme.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class PaintAlbumFragment extends MLazyLoadFragment implements NetResultCallback<PaintAlbumResult>, View.OnClickListener {

    private static final String FROM_TYPE_KEY = StringCipher.decrypt("");
    private static final String GROUP_ID_KEY = StringCipher.decrypt("");
    private static final String SOURCE_TYPE_KEY = StringCipher.decrypt("");
    private int groupId = -1;
    private int sourceType = -1;
    private int pageNo = 1;
    private final int pageSize = 20;
    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private int filterType = 0;
    private View topContentView;
    private ImageView backButton;
    private TextView titleTextView;
    private TextView recoverTextView;
    private TextView rightTextView;
    private View shadowView;
    //进入来源，为 2 时隐藏顶部栏
    private int fromType = 1;
    private NetContract.Presenter presenter;
    private PaintAlbumItemAdapter albumAdapter;
    private boolean isLoading = false;
    private IParam currentParam;
    private NoDataAndErrorDataView noDataView;

    private ThemeSwitcher.ThemeBuilder themeHelper;

    public static PaintAlbumFragment newInstance(int fromType, int groupId, int sourceType) {
        PaintAlbumFragment fragment = new PaintAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE_KEY, fromType);
        bundle.putInt(GROUP_ID_KEY, groupId);
        bundle.putInt(SOURCE_TYPE_KEY, sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void retryLoad() {
        refreshData();
    }


    @Override
    protected void initViews() {
        backButton.setOnClickListener(this);
        recoverTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        noDataView.setRetryHandler(() -> {
            retryLoad();
        });

        albumAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintAlbum album = (PaintAlbum) v.getTag(R.id.paint_album_cover);
                if (album.getType() == 2) {
                    PaintAlbumGroupActivity.start(getContext(), album);
                } else {
                    ReadAlbumActivity.start(getContext(), album);
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        fromType = args.getInt(FROM_TYPE_KEY);
        groupId = args.getInt(GROUP_ID_KEY);
        sourceType = args.getInt(SOURCE_TYPE_KEY);
        presenter = new NetPresenter(this);

        if (fromType == 2) {
            topContentView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        } else {
            topContentView.setVisibility(View.VISIBLE);

        }
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setEmptyView(noDataView);
    }

    @Override
    protected void bindViews(View view) {
        themeHelper = new ThemeSwitcher.ThemeBuilder((Activity) getContext());
        recyclerView = view.findViewById(R.id.recylerview);
        topContentView = view.findViewById(R.id.rl_top_content);
        backButton = view.findViewById(R.id.ic_back);
        titleTextView = view.findViewById(R.id.tv_title);
        recoverTextView = view.findViewById(R.id.tv_recover);
        rightTextView = view.findViewById(R.id.textView_right);
        shadowView = view.findViewById(R.id.view_shadow);

        int backViewColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.top_bar_color).data;
        ThemeHelper.setViewNavBarColor(topContentView, backViewColor);

        int drawableColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.title_text_color).data;
        drawableColor = ThemeHelper.getNavBarTextColor(drawableColor);
        titleTextView.setTextColor(drawableColor);
        recoverTextView.setTextColor(drawableColor);
        rightTextView.setTextColor(drawableColor);
        ThemeUtils.tintImageView(backButton, drawableColor);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);

        noDataView = view.findViewById(R.id.view_no_data);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridItemDecoration(ScreenUtils.dpToPx(18.0f), 3));
        albumAdapter = new PaintAlbumItemAdapter(getContext(), 3);
        albumAdapter.setHasStableIds(true);

        themeHelper.addViews(R.attr.item_clor, view, topContentView)
                .addTextViews(R.attr.title_text_color, titleTextView)
                .addTextViews(R.attr.topbar_right_text_color, recoverTextView, rightTextView)
                .addUiModeListener(noDataView);
    }

    @Override
    protected void lazyLoad() {
        if (lazyEnabled) {
            lazyEnabled = false;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.activity_paint_album, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int theme_) {
        albumAdapter.onUiModeChange(theme, theme_);
        if (themeHelper != null) {
            themeHelper.build().applyUiMode(theme_);
        }
    }

    @Override
    public void onSuccess(IParam param, PaintAlbumResult response) {
        if (param != currentParam) return;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        isLoading = false;
        if (107001 == param.code()) {
            AlbumListParam albumListParam = (AlbumListParam) param;
            if (albumListParam.pageNo == 1) {
                albumAdapter.setResult(response);
            } else {
                albumAdapter.appendResult(response);
            }
            if (response == null || response.getData() == null || response.getData().size() == 0) {
                refreshLayout.setNoMoreData(true);
            }
            pageNo++;
        }
    }

    public void refreshData() {
        refreshLayout.setNoMoreData(false);
        pageNo = 1;
        isLoading = false;
        loadMore();
    }

    private void loadMore() {
        if (isLoading) return;
        if (recyclerView != null) {
            isLoading = true;
            recyclerView.reset();
            requestPage();
        }

    }

    public void requestPage() {
        AlbumListParam albumListParam = new AlbumListParam(groupId, filterType, pageNo, pageSize, 0);
        currentParam = albumListParam;
        presenter.get(albumListParam);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_back) {
            Activity activity = getActivity();
//                判断该activity是否仍然健在
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                activity.finish();
        } else if (id == R.id.tv_recover) {
            if (AppState.currentUser.getVipId() >= 1) {
                RecoverAlbumActivity.start(getActivity());
            } else {
                new CommonDialog.Builder(getContext()).setMessage(ResourceHelper.getString(R.string.vip_fuction_tips))
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.open_up_membership, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VipCenterActivity.launch(PaintAlbumFragment.this.getContext(), 29);
                            }
                        })
                        .create().show();
            }
        } else if (id == R.id.textView_right) {
            new WalletPayHelper(getActivity()).loadWalletThen(new VoidResultListener() {
                @Override
                public void onResultSuccess() {
                    CreateAlbumActivity.startWithType(getContext(), CreateAlbumActivity.REQUEST_CREATE_ALBUM, 1, 0);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onFail(IParam param, ApiException throwable) {
        if (param != currentParam) return;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (pageNo == 1) {
            recyclerView.setError();
        }
        isLoading = false;
        String errorMsg;
        if (TextUtils.isEmpty(throwable.getErrorMessage())) {
            errorMsg = ResourceHelper.getString(R.string.load_fail);
        } else {
            errorMsg = throwable.getErrorMessage();
        }
        ToastHelper.show(errorMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(FlagPair pair) {
        if (pair.firstFlag) {
            refreshData();
        }
    }

    //作品数量改变时更新对应专辑的作品数
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkCountChange(Point2 albumCountEvent) {
        if (albumCountEvent.x > 0) {
            if (albumAdapter != null && albumAdapter.getAlbums() != null) {
                for (int i = 0; i < albumAdapter.getItemCount(); i++) {
                    if (albumCountEvent.x == albumAdapter.getAlbums().get(i).getId()) {
                        albumAdapter.getAlbums().get(i).setWorkCount(albumCountEvent.y);
                        break;
                    }
                }
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkCountChange(AlbumReloadEvent event) {
        refreshData();
    }
}
