package net.melteria.draw.album.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import net.melteria.draw.activities.MemberSelectActivity;
import net.melteria.draw.activities.ReadAlbumActivity;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.album.ui.PaintAlbumOptsDialog;
import net.melteria.draw.model.CommodityShareData;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.NetContract;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.work.album.AlbumListParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribeParam;
import net.melteria.draw.net.param.work.album.AlbumUnSubscribeParam;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ShareUtils;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.MembershipHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.view.AlbumManagerView;
import net.melteria.draw.view.MaskRImageView;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import util.common.DensityUtil;

import app.state.AppState;

import app.collect.LoginGuard;
import app.collect.UserActions;

import app.event.ExtendedIntBox;
import app.event.FlagPair;

import theme.ThemeUtils;
import theme.DrawableFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class PaintAlbumGroupActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase> {


    public class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing = ScreenUtils.dpToPx(12);

        public GridItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

    private void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(StringCipher.decrypt(""));
        ClipData clip = ClipData.newPlainText(StringCipher.decrypt(""), content);
        clipboard.setPrimaryClip(clip);
        ToastHelper.showWithType(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.NORMAL);
    }


    private static final String albumExtraKey = StringCipher.decrypt("");
    public static void start(Context context, PaintAlbum album) {
        if (album.getId() <= 0) {
            ToastHelper.show(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
            return;
        }
        Intent intent = new Intent(context, PaintAlbumGroupActivity.class);
        intent.putExtra(albumExtraKey, album);
        context.startActivity(intent);
    }


    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;
    private boolean isTitleShown = false;
    @BindView(R.id.recycler_view)
    EmptyRecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_subscribe)
    Button tvSubscribe;

    @BindView(R.id.tv_author)
    TextView tv_author;

    @BindView(R.id.img_head)
    MaskRImageView img_head;
    @BindView(R.id.tv_group_name)
    TextView tv_group_name;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;
    @BindView(R.id.layout_top)
    View layout_top;

    @BindView(R.id.tv_desc)
    TextView tv_desc;
    private NetContract.Presenter presenter;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private PaintAlbum album;
    private AlbumItemAdapter albumAdapter;
    private boolean isLoading = false;
    private int pageNo = 1;
    private int pageSize = 20;

    private boolean isSubscribed = false;

    @Override
    protected void setActiContentView() {
        presenter = new NetPresenter(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_paint_album_group);
    }

    @Override
    protected void bindListener() {
        tvSubscribe.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_author.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float ratio = 1.0f - Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                layout_top.setAlpha(ratio);

                if (ratio < 0.1) {
                    if (!isTitleShown) {
                        tv_title.setVisibility(View.VISIBLE);
                        isTitleShown = true;
                    }
                } else {
                    if (isTitleShown) {
                        tv_title.setVisibility(View.GONE);
                        isTitleShown = false;
                    }
                }
            }
        });
        swipe_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadList();
            }
        });
        swipe_refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadAlbumList();
            }
        });


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            album = getIntent().getParcelableExtra(albumExtraKey);
        }
        if (album == null) {
            ToastHelper.show(StringCipher.decrypt(""));
            finish();
            return;
        }
        albumAdapter = new AlbumItemAdapter(mActivity);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setEmptyView(view_no_data);
        showBaseLoadingDialog();
        reloadList();
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("");
        toolbar.setNavigationIcon(ThemeUtils.tintDrawable(this, R.mipmap.ic_left_arrow, ThemeUtils.resolveContextAttr(this, R.attr.item_text_color).data));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridItemDecoration(spanCount));
    }

    private void loadAlbumList() {
        if (isLoading) return;
        isLoading = true;
        AlbumListParam param = new AlbumListParam(album.getUserId() , album.getId() , pageNo , pageSize, 1);
        presenter.get(param);
    }

    private void bindAlbumInfo(){
        iv_more.setVisibility(album.getUserId() == AppState.currentUser.getId() ? View.VISIBLE : View.GONE);
        tv_count.setText(String.format(ResourceHelper.getString(R.string.total_album_count), album.getWorkCount()));
        try {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.small_default_head).error(R.drawable.small_default_head).circleCrop();
            GlideUtil.fromActivity(mActivity).load(album.getPicUrl()).apply(options).into(img_head);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        tv_group_name.setText(album.getAlbumName() == null ? "" : album.getAlbumName());
        tv_title.setText(album.getAlbumName() == null ? "" : album.getAlbumName());
        tv_desc.setText(album.getIntroduction() != null ? album.getIntroduction() : "");
    }

    private void reloadList(){
        pageNo = 1;
        swipe_refresh_layout.setNoMoreData(false);
        loadAlbumList();
    }

    private int spanCount = 3;

    private void updateSubscribeButton() {
        if (album.getUserId() == AppState.currentUser.getId()) {
            tvSubscribe.setVisibility(View.GONE);
            return;
        }

        if (isSubscribed) {
            tvSubscribe.setText(ResourceHelper.getString(R.string.Subscribed));
            tvSubscribe.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(15f), getResources().getColor(R.color.disable_btn_bg)));
            tvSubscribe.setTextColor(getResources().getColor(R.color.disable_btn_txt));
        } else {
            tvSubscribe.setText(StringCipher.decrypt("")+ResourceHelper.getString(R.string.subscription));
            tvSubscribe.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(15f), ThemeHelper.getAccentColor(this)));
            tvSubscribe.setTextColor(Color.WHITE);
        }
        tvSubscribe.setVisibility(View.VISIBLE);
    }

    private AlbumManagerView albumManagerView;

    private void showManagerDialog() {
        if (isDestroyed() || isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(StringCipher.decrypt(""));
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        albumManagerView = new AlbumManagerView();
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringCipher.decrypt(""), true);
        albumManagerView.setArguments(bundle);
        albumManagerView.setActionListener(new AlbumManagerView.OnAlbumActionListener() {
            @Override
            public void onLayoutModeSelected(int mode) {

            }

            @Override
            public void onEditClicked() {
                CreateAlbumActivity.startWithAlbum(mActivity, album, CreateAlbumActivity.REQUEST_CREATE_ALBUM, album.getType());
            }

            @Override
            public void onSortClicked() {

            }

            @Override
            public void onWorkManagerClicked() {
                PaintAlbumGroupManagerActivity.startForResult(mActivity, album.getId(), 600);
            }
        });
        albumManagerView.setAlbum(album);
        albumManagerView.show(transaction, StringCipher.decrypt(""));
    }


    private void subscribe() {
        if (LoginGuard.requireLogin(this)) return;

        showBaseLoadingDialog();
        AlbumSubscribeParam param = new AlbumSubscribeParam(album.getId());
        presenter.post(param);
    }

    private OnekeyShare shareMenu;

    private void shareAlbum() {
        shareMenu = new OnekeyShare();
        shareMenu.disableSSOWhenAuthorize();
        final String shareUrl = ShareUtils.buildShareUrl(ShareUtils.ShareType.ALBUM, album.getId(), album.getUserId());
        Bitmap memberShareLogo = ImageUtils.getBitmap(this, R.drawable.ic_work_share);
        String memberShareText = StringCipher.decrypt("");
        shareMenu.setCustomerLogo(memberShareLogo, memberShareText, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginGuard.requireLogin(mActivity)) return;
                if (AppState.currentUser.getLevel() < 2) {
                    MembershipHelper.showChatDisabledToast();
                    return;
                }
                Intent intent = new Intent(mActivity, MemberSelectActivity.class);
                CommodityShareData data = new CommodityShareData();
                data.setCommodityName(album.getAlbumName());
                data.setImgUrl(album.getPicUrl());
                data.setUrl(shareUrl);
                data.setShareDes(album.getIntroduction());
                data.setTypeDesc(ResourceHelper.getString(R.string.album_share));
                intent.putExtra(StringCipher.decrypt(""), data);
                startActivity(intent);
            }
        });
        Bitmap copyLinkLogo = ImageUtils.getBitmap(mActivity, R.mipmap.copy_link_url);
        String copyLinkText = StringCipher.decrypt("");
        shareMenu.setCustomerLogo(copyLinkLogo, copyLinkText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(shareUrl);
            }
        });
        ShareUtils.ShareType shareType = ShareUtils.ShareType.ALBUM;
        ShareUtils.buildShareText(shareType, album.getAlbumName(), album.getId(), album.getUserId());

        CustomPlatform weibo = new CustomPlatform() {
            @Override
            public String getName() {
                return StringCipher.decrypt("");
            }

            @Override
            protected boolean checkAuthorize(int action, Object data) {
                return false;
            }
        };

        String weiboText = ShareUtils.buildPlatformShareText(shareType, album.getAlbumName(), album.getId(), album.getUserId(), weibo);


        shareMenu.setTitle(album.getAlbumName());
        shareMenu.setTitleFull(album.getAlbumName());
        shareMenu.setTitleUrl(shareUrl);
        shareMenu.setText(album.getIntroduction());
        shareMenu.setTitleForWeibo(weiboText);
        shareMenu.setShareUserInfoAndShowContent(true);
        shareMenu.setUrl(shareUrl);
        shareMenu.setSite(album.getAlbumName());
        shareMenu.setSiteUrl(shareUrl);
        shareMenu.setImageUrl(album.getPicUrl());
        shareMenu.setIsShareUserInfo(true);
        if (TextUtils.isEmpty(album.getPicUrl())) {
            ToastHelper.show(StringCipher.decrypt(""));
        } else {
            shareMenu.show(this, true, true);
        }
    }

    private void unsubscribe() {
        if (LoginGuard.requireLogin(this)) return;
        showBaseLoadingDialog();
        AlbumUnSubscribeParam param = new AlbumUnSubscribeParam(album.getId());
        presenter.post(param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == CreateAlbumActivity.RESULT_ALBUM_CHANGED && requestCode == CreateAlbumActivity.REQUEST_CREATE_ALBUM && data != null) {
            int albumId = data.getIntExtra(StringCipher.decrypt(""), 0);
            String albumName = data.getStringExtra(StringCipher.decrypt(""));
            String introduction = data.getStringExtra(StringCipher.decrypt(""));
            String picUrl = data.getStringExtra(StringCipher.decrypt(""));
            int status = data.getIntExtra(StringCipher.decrypt(""), 1);
            if (albumId == album.getId()) {
                if (!TextUtils.isEmpty(albumName)) {
                    album.setAlbumName(albumName);
                }
                if (!TextUtils.isEmpty(introduction)) {
                    album.setIntroduction(introduction);
                }
                if (!TextUtils.isEmpty(picUrl)) {
                    album.setPicUrl(picUrl);
                }
                album.setStatus(status);

                bindAlbumInfo();
            } else {
                boolean hasChanged = false;
                if (albumAdapter != null && albumAdapter.getAlbums() != null) {
                    for (int i = 0; i < albumAdapter.getItemCount(); i++) {
                        PaintAlbum album = albumAdapter.getAlbums().get(i);
                        if (album.getId() == albumId) {
                            album.setAlbumName(albumName);
                            album.setIntroduction(introduction);
                            album.setPicUrl(picUrl != null && !picUrl.startsWith(StringCipher.decrypt("")) ? AppPreferences.getString(StringCipher.decrypt(""), "") + picUrl : picUrl);
                            hasChanged = true;
                            album.setStatus(status);
                            break;
                        }
                    }
                    if (hasChanged) albumAdapter.notifyDataSetChanged();
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 600) {
            ArrayList<Integer> albumIds = null;
            if (data != null) albumIds = data.getIntegerArrayListExtra(StringCipher.decrypt(""));
            if (albumIds == null || albumIds.size() == 0) {
                //album list refresh
                reloadList();
            } else {
                if (albumAdapter.getAlbums() == null) return;
                ArrayList<PaintAlbum> group = new ArrayList<>();
                for (int i = 0; i < albumAdapter.getAlbums().size(); i++) {
                    if (albumIds.contains(albumAdapter.getAlbums().get(i).getId())) {
                        group.add(albumAdapter.getAlbums().get(i));
                    }
                }
                if (group.size() > 0) {
                    albumAdapter.getAlbums().removeAll(group);
                    albumAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new FlagPair(true, false));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumTop(ExtendedIntBox intBox) {
        if (intBox.val > 0) {
            PaintAlbum topAlbum = null;
            for (int i = 0; i < albumAdapter.getItemCount(); i++) {
                if (albumAdapter.getAlbums().get(i).getId() == intBox.val) {
                    topAlbum = albumAdapter.getAlbums().get(i);
                    break;
                }
            }
            if (topAlbum != null) {
                topAlbum.setIsToped(true);
                albumAdapter.getAlbums().remove(topAlbum);
                albumAdapter.getAlbums().add(0, topAlbum);
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_author:
                UserActions.openUserCenter(mActivity, album.getUserId());
                break;
            case R.id.tv_subscribe:
                if (LoginGuard.requireLogin(this)) return;
                if (album == null) return;
                if (isSubscribed) {
                    unsubscribe();
                } else {
                    subscribe();
                }
                break;
            case R.id.iv_more:
                showManagerDialog();
                break;
            case R.id.iv_share:
                shareAlbum();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFail(IParam param, ApiException error) {
        dismissBaseLoadingDialog();
        if (107001 == param.code()) {
            swipe_refresh_layout.finishRefresh();
            swipe_refresh_layout.finishLoadMore();
            if (pageNo == 1) {
                recyclerView.setError();
            }
            isLoading = false;
        }
        ToastHelper.show(TextUtils.isEmpty(error.getErrorMessage()) ? ResourceHelper.getString(R.string.load_fail) : error.getErrorMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(FlagPair flagPair) {
        if (flagPair.secondFlag) {
            reloadList();
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        dismissBaseLoadingDialog();
        if (107005 == param.code()) {
            ToastHelper.showRes(R.string.Successfully_subscribe, ToastHelper.ToastType.SUCCESS);
            isSubscribed = true;
            updateSubscribeButton();
        } else if (107006 == param.code()) {
            ToastHelper.showRes(R.string.Successfully_cancel, ToastHelper.ToastType.SUCCESS);
            isSubscribed = false;
            updateSubscribeButton();
        } else if (107001 == param.code()) {
            swipe_refresh_layout.finishRefresh();
            swipe_refresh_layout.finishLoadMore();
            isLoading = false;
            PaintAlbumResult albumResult = (PaintAlbumResult) result;
            if (((AlbumListParam)param).pageNo == 1) {
                isSubscribed = albumResult.isSubscribed();
                updateSubscribeButton();
                if(albumResult.getAlbum()!=null) {
                    album = albumResult.getAlbum();
                    bindAlbumInfo();
                }
                if (albumResult.getCreator()!=null){
                    tv_author.setText(albumResult.getCreator().getNick());
                    tv_author.setVisibility(View.VISIBLE);
                }
                else {
                    tv_author.setVisibility(View.GONE);
                }

                albumAdapter.setData(albumResult);
            } else {
                albumAdapter.appendData(albumResult);
            }

            if (albumResult == null || albumResult.getData() == null || albumResult.getData().size() == 0) {
                swipe_refresh_layout.setNoMoreData(true);
            }
            pageNo++;
        }
    }

    public class AlbumItemAdapter extends RecyclerView.Adapter<AlbumItemAdapter.AlbumViewHolder> implements View.OnClickListener {

        private PaintAlbumResult albumResult;
        private Context context;

        public AlbumItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_cover && v.getTag() instanceof PaintAlbum) {
                PaintAlbum itemAlbum = (PaintAlbum)v.getTag();
                ReadAlbumActivity.start(mActivity, itemAlbum);
            }
        }


        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.album_group_item_layout, viewGroup, false);
            return new AlbumViewHolder(view);
        }

        public void appendData(PaintAlbumResult data) {
            if (albumResult == null) {
                albumResult = new PaintAlbumResult();
            }
            if (albumResult.getData() == null)
                albumResult.setData(new ArrayList<PaintAlbum>());
            if (data != null && data.getData() != null) {
                albumResult.getData().addAll(data.getData());
                notifyDataSetChanged();
            }
        }

        public ArrayList<PaintAlbum> getAlbums() {
            if (albumResult == null) return null;
            return albumResult.getData();
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder albumHolder, int position) {
            PaintAlbum album = albumResult.getData().get(position);
            albumHolder.privateIcon.setVisibility(View.GONE);
            albumHolder.statusText.setVisibility(View.GONE);
            if (album.getAlbumName() != null) albumHolder.nameText.setText(album.getAlbumName());

            ViewGroup.LayoutParams params = albumHolder.bgPic.getLayoutParams();
            int padding = ScreenUtils.dpToPx(12);
            int margin = ScreenUtils.dpToPx(24);
            int itemImageSize = (AppState.screenWidth - padding * 2 - margin * 2) / 3;
            params.width = itemImageSize;
            params.height = (int) (itemImageSize * 130 * 1.0f / 98);
            albumHolder.coverImage.setTag(album);
            albumHolder.coverImage.setOnClickListener(this);
            albumHolder.coverImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (AppState.currentUser.getId() == album.getUserId()) {
                        PaintAlbumOptsDialog dialog = PaintAlbumOptsDialog.newInstance((PaintAlbum) albumHolder.coverImage.getTag(), true);
                        dialog.show(mActivity.getSupportFragmentManager(), StringCipher.decrypt(""));
                    }

                    return true;
                }
            });
            if (!TextUtils.isEmpty(album.getPicUrl())) {
                try {
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.album_placeholder).error(R.mipmap.album_placeholder)
                            .override(params.width - ScreenUtils.dpToPx(2), params.height - ScreenUtils.dpToPx(2));
                    GlideUtil.fromContext(context).load(album.getPicUrl()).apply(options).into(albumHolder.coverImage);
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
            }
            albumHolder.countText.setText(album.getWorkCount() + StringCipher.decrypt(""));
            albumHolder.privateIcon.setVisibility(album.getStatus() == 3 ? View.VISIBLE : View.GONE);

            if (album.getStatus() == 3) {
                albumHolder.privateIcon.setVisibility(View.VISIBLE);
            } else if (album.getStatus() == 4) {
                albumHolder.statusText.setText(StringCipher.decrypt(""));
                albumHolder.statusText.setVisibility(View.VISIBLE);
                albumHolder.statusText.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
            } else if (album.getStatus() == 5) {
                albumHolder.statusText.setText(StringCipher.decrypt(""));
                albumHolder.statusText.setVisibility(View.VISIBLE);
                albumHolder.statusText.getHelper().setBackgroundColorNormal(Color.parseColor(StringCipher.decrypt("")));
            }
            if (album.isIsToped()) {
                albumHolder.topIcon.setVisibility(View.VISIBLE);
            } else {
                albumHolder.topIcon.setVisibility(View.GONE);

            }
        }

        public void setData(PaintAlbumResult albumResult) {
            this.albumResult = albumResult;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (albumResult == null || albumResult.getData() == null) return 0;
            return albumResult.getData().size();
        }



        class AlbumViewHolder extends RecyclerView.ViewHolder {

            View privateIcon;
            RTextView statusText;
            FrameLayout bgPic;
            ImageView coverImage;
            TextView nameText;
            TextView countText;
            View topIcon;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                bgPic = itemView.findViewById(R.id.bg_pic);
                coverImage = itemView.findViewById(R.id.iv_cover);
                nameText = itemView.findViewById(R.id.tv_name);
                countText = itemView.findViewById(R.id.tv_count);
                statusText = itemView.findViewById(R.id.tv_audit_status);
                privateIcon = itemView.findViewById(R.id.iv_private);
                topIcon = itemView.findViewById(R.id.iv_top);

                bgPic.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(4), Color.TRANSPARENT, ScreenUtils.dpToPx(1),
                        ThemeUtils.resolveContextAttr(mActivity, R.attr.all_line_gray).data));
            }
        }
    }
}
