package net.melteria.draw.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;

import net.melteria.draw.R;
import net.melteria.draw.album.fragment.ReadAlbumGridFragment;
import net.melteria.draw.album.fragment.ReadAlbumLandFragment;
import net.melteria.draw.album.fragment.ReadAlbumVerticalFragment;
import net.melteria.draw.album.model.AlbumUpdateMap;
import net.melteria.draw.album.model.PaintAlbum;
import net.melteria.draw.album.model.PaintAlbumWork;
import net.melteria.draw.album.model.PaintAlbumWorkResult;
import net.melteria.draw.album.view.CreateAlbumActivity;
import net.melteria.draw.album.view.PaintAlbumWorkManagerActivity;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.AlbumReadHistory;
import net.melteria.draw.model.CommodityShareData;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.net.NetContract.Presenter;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.bean.DanmuBean;
import net.melteria.draw.net.bean.DanmuPushResult;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.fieldParam.DanmuPushFieldParam;
import net.melteria.draw.net.param.queryParam.DanmuPushQueryParam;
import net.melteria.draw.net.param.work.album.AlbumDelParam;
import net.melteria.draw.net.param.work.album.AlbumSubscribeParam;
import net.melteria.draw.net.param.work.album.AlbumUnSubscribeParam;
import net.melteria.draw.net.param.work.album.AlbumWorkListParam;
import net.melteria.draw.net.param.work.album.DanmuDelParam;
import net.melteria.draw.net.param.work.album.DanmuPushParam;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.MembershipHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ShareUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.AlbumManagerView;
import net.melteria.draw.view.DanmuPopUpWindow;
import net.melteria.draw.view.commonImagepre.ImageData;
import net.melteria.draw.view.commonImagepre.ImagePreviewActivity;
import net.melteria.draw.view.commonImagepre.ImagePreviewBuilder;
import net.melteria.draw.view.commonImagepre.RestoreStyle;
import net.melteria.draw.view.commonImagepre.ViewData;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.util.FolderManager;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import master.flame.danmaku.ui.widget.DanmakuView;

import app.state.ResourceKeys;
import app.state.AppState;

import app.danmu.DanmuEntry;
import app.danmu.DanmuCache;
import app.danmu.WorkInfo;
import app.danmu.PositionListener;
import app.danmu.DanmuControl;
import app.danmu.DanmuOptionsDialog;

import app.dialog.SeekBarDialog;
import app.dialog.AlbumPictureDialog;

import app.event.Point2;
import event.PlayerController;
import app.event.ItemPosition;
import app.event.TopicHolder;
import app.event.FlagPair;
import event.WorkSortEvent;

import app.database.ActivityStackManager;

import app.callback.AlbumWorkListener;

import app.collect.LoginGuard;

import theme.ThemeUtils;
import theme.DrawableFactory;

import util.common.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class ReadAlbumActivity extends BaseActivity implements View.OnClickListener, ResultCallback<ResultBase>,
        DanmuPopUpWindow.OnSendListener, PositionListener, DanmakuView.OnDanmakuClickListener, AlbumWorkListener, View.OnLongClickListener {

    public static String EXTRA_ALBUM = StringCipher.decrypt("");
    public static String EXTRA_SUBSCRIBED = StringCipher.decrypt("");
    public static String EXTRA_SOURCE = StringCipher.decrypt("");
    public static String EXTRA_POSITION = StringCipher.decrypt("");
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R.id.iv_seek)
    ImageView ivSeek;
    @BindView(R.id.iv_danmu)
    ImageView ivTanmu;
    @BindView(R.id.iv_send_tanmu)
    FloatingActionButton ivSendTanmu;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;
    @BindView(R.id.iv_manager)
    ImageView ivManager;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private PaintAlbum album;
    private boolean subscribed = false;
    private int viewMode = 2;

    // 三种浏览模式的 fragment
    private ReadAlbumVerticalFragment verticalFragment;
    private ReadAlbumLandFragment landFragment;
    private ReadAlbumGridFragment gridFragment;
    private DanmuControl currentFragment;

    private Presenter presenter;
    private int currentPos = 0;
    private boolean danmuEnabled = AppPreferences.getBooleanByKey(StringCipher.decrypt(""), true);
    private DanmuPopUpWindow danmuPopUp;
    private String danmuText;
    private DanmuEntry selectedDanmu;
    private ArrayList<PaintAlbumWork> works;
    private BaseUser author; // 专辑作者
    private boolean noMoreData = false;
    private boolean loading = false;
    private int page = 1;
    private final int PAGE_SIZE = 200;

    private int lastReadPos;
    private AlbumReadHistory readHistory;
    private AlbumManagerView albumManagerView;
    private OnekeyShare oneKeyShare;
    private boolean pendingUnsubscribeExit = false;

    public static void start(Context context, PaintAlbum album) {
        launch(context, album, false);
    }

    public static void startById(Context context, int albumId) {
        PaintAlbum album = new PaintAlbum();
        album.setId(albumId);
        album.setScanMode(2);
        launch(context, album, false);
    }

    public static void launch(Context context, PaintAlbum album, boolean subscribed) {
        if (album.getId() <= 0) {
            ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.unnormal_url), StringCipher.decrypt("")));
            return;
        }
        Intent intent = new Intent(context, ReadAlbumActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        intent.putExtra(EXTRA_SUBSCRIBED, subscribed);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_read_album);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new NetPresenter(this);
        album = (PaintAlbum) getIntent().getParcelableExtra(EXTRA_ALBUM);
        subscribed = getIntent().getBooleanExtra(EXTRA_SUBSCRIBED, false);
        viewMode = album.getScanMode();
        tvTitle.setText(album.getAlbumName());
        lastReadPos = getLastReadPos(album.getId());
        if (subscribed) {
            updateSubscribeButton();
        }

        if (null != album && album.getProhibitSnapshot() == 1 && album.getUserId() != (AppState.currentUser.getId())) {//是否防截屏
            showOverlay();
        }

        noMoreData = false;
        loadWorks(true);

    }

    @Override
    protected void initView() {
        ivTanmu.setSelected(danmuEnabled);
        if (ThemeHelper.isNightTheme()) {
            ivManager.setColorFilter(Color.parseColor(StringCipher.decrypt("")));
        }
        // 隐藏弹幕功能
        ivTanmu.setVisibility(View.GONE);
        ivSendTanmu.setVisibility(View.GONE);
    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        ivBack.setOnClickListener(this);
        ivSeek.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
        ivManager.setOnClickListener(this);
        ivTanmu.setOnClickListener(this);
        ivSendTanmu.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        view_no_data.setRetryHandler(() -> ReadAlbumActivity.this.reloadWorks());
    }

    private void reloadWorks() {
        loadWorks(true);
    }

    @Override
    public void onClick(View v) {
        if (FolderManager.isFastClick(500))
            return;
        switch (v.getId()) {
            case R.id.iv_back:
                exitPage();
                break;
            case R.id.iv_danmu:
                if (null == currentFragment) return;
                danmuEnabled = !danmuEnabled;
                AppPreferences.setBooleanByKey(StringCipher.decrypt(""), danmuEnabled);
                ivTanmu.setSelected(danmuEnabled);
                currentFragment.setPaused(danmuEnabled);
                break;
            case R.id.tv_subscribe:
                if (subscribed) {
                    unsubscribe();
                } else {
                    subscribe();
                }
                break;
            case R.id.iv_manager:
                showManagerView();
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.iv_send_tanmu:
                if (null == currentFragment) return;
                danmuPopUp = new DanmuPopUpWindow();
                danmuPopUp.setSendListener(this);
                danmuPopUp.show(getSupportFragmentManager(), StringCipher.decrypt(""));
                ivSendTanmu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(danmuPopUp.getInputView(), 1);
                    }
                }, 100L);
                break;
            case R.id.iv_seek:
                if (null == currentFragment) return;
                int pos = currentFragment.getPosition();
                SeekBarDialog seekDialog = new SeekBarDialog(this, pos, works.size());
                seekDialog.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        seekDialog.setProgress(progress);
                        if (!fromUser) {
                            currentPos = progress;
                            saveProgress();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        currentPos = seekBar.getProgress();
                        saveProgress();
                    }
                });
                seekDialog.show();
                break;

        }
    }

    private void unsubscribe() {
        if (LoginGuard.requireLogin(this)) {

        } else {
            showBaseLoadingDialog();
            AlbumUnSubscribeParam param = new AlbumUnSubscribeParam(album.getId());
            presenter.postForm(param);
        }
    }

    private void subscribe() {

        if (LoginGuard.requireLogin(this)) {

        } else {
            showBaseLoadingDialog();
            AlbumSubscribeParam param = new AlbumSubscribeParam(album.getId());
            presenter.postForm(param);
        }

    }

    private void showManagerView() {

        if (isDestroyed() || isFinishing())
            return;
        if (null != albumManagerView && albumManagerView.isVisible()) {
            albumManagerView.setLayoutMode(viewMode);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(StringCipher.decrypt(""));
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        albumManagerView = new AlbumManagerView();
        albumManagerView.setActionListener(new AlbumManagerView.OnAlbumActionListener() {
            @Override
            public void onEditClicked() {
                CreateAlbumActivity.startWithAlbum(mActivity, album, CreateAlbumActivity.REQUEST_CREATE_ALBUM, album.getType());
            }

            @Override
            public void onWorkManagerClicked() {
                PaintAlbumWorkManagerActivity.startForResult(mActivity, album.getId(), false, album.getWorkCount());
            }

            @Override
            public void onSortClicked() {
                PaintAlbumWorkManagerActivity.startForResult(mActivity, album.getId(), true, album.getWorkCount());
            }

            @Override
            public void onLayoutModeSelected(int mode) {
                viewMode = mode;
                showCurrentFragment(false);
            }
        });
        albumManagerView.setAlbum(album);
        albumManagerView.show(transaction, StringCipher.decrypt(""));
        albumManagerView.setLayoutMode(viewMode);
    }

    private void updateSubscribeButton() {
        if (album.getUserId() == (AppState.currentUser.getId())) {
            tvSubscribe.setVisibility(View.GONE);
            ivManager.setVisibility(View.VISIBLE);
            return;
        }

        if (subscribed) {
            tvSubscribe.setText(ResourceHelper.getString(R.string.Subscribed));
            tvSubscribe.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(15f),
                    getResources().getColor(R.color.disable_btn_bg)));
            tvSubscribe.setTextColor(getResources().getColor(R.color.disable_btn_txt));
        } else {
            tvSubscribe.setText(StringCipher.decrypt("") + ResourceHelper.getString(R.string.subscription));
            tvSubscribe.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dp(15f),
                    ThemeHelper.getAccentColor(this)));
            tvSubscribe.setTextColor(Color.WHITE);
        }

    }

    private void showShareDialog() {
        oneKeyShare = new OnekeyShare();
        //关闭sso授权
        oneKeyShare.disableSSOWhenAuthorize();
        final String url = String.format(ResourceKeys.albumUrlFormat, album.getId()); //专辑url地址

        Bitmap shareAppIcon = ImageUtils.loadBitmap(this, R.drawable.ic_work_share);
        String appItem = StringCipher.decrypt("");
        View.OnClickListener shareAppCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginGuard.requireLogin(mActivity)) {
                    return;
                } else {

                    //分享到应用内的聊天,先判断用户等级

                    if (AppState.currentUser.getLevel() < 2) {
                        MembershipHelper.showChatDisabledToast();
                    } else {

                        Intent intent = new Intent(mActivity, MemberSelectActivity.class);
                        CommodityShareData data = new CommodityShareData();
                        data.setCommodityName(album.getAlbumName());
                        data.setImgUrl(album.getPicUrl());
                        data.setUrl(url);
                        data.setShareDes(album.getIntroduction());
                        data.setTypeDesc(ResourceHelper.getString(R.string.album_share));//专辑分享
                        intent.putExtra(StringCipher.decrypt(""), data);
                        startActivity(intent);
                    }
                }
            }
        };

        oneKeyShare.setCustomerLogo(shareAppIcon, appItem, true, shareAppCallback);
        Bitmap icon = ImageUtils.loadBitmap(mActivity, R.mipmap.copy_link_url);
        String logo = StringCipher.decrypt("");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(url);
            }
        };

        oneKeyShare.setCustomerLogo(icon, logo, listener);

        if (AppState.currentUser.hasLogin()) {
            //如果是作者，则显示删除。如果是浏览用户，显示举报
            if (album.getUserId() == AppState.currentUser.getId()) {
                Bitmap delIcon = ImageUtils.loadBitmap(this, R.drawable.ic_share_delete);
                String title = StringCipher.decrypt("");
                View.OnClickListener delClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAlbum();
                    }
                };
                oneKeyShare.setCustomerLogo(delIcon, title, delClick);
            } else {
                Bitmap reportIcon = ImageUtils.loadBitmap(this, R.drawable.ic_share_report);
                String reportItem = StringCipher.decrypt("");
                View.OnClickListener reportClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginGuard.requireLogin(mActivity)) {
                            return;
                        } else {
                            ReportActivity.startReportDetailed(mActivity, 9,
                                    album.getUser().getRealName(), album.getId(),
                                    "", true, false, 0L);
                        }
                    }
                };
                oneKeyShare.setCustomerLogo(reportIcon, reportItem, reportClick);
            }
        }

        ShareUtils.ShareType shareType = ShareUtils.ShareType.ALBUM;
        ShareUtils.recordShare(shareType, album.getAlbumName(), album.getId(), album.getUserId());

        CustomPlatform customPlatform = new CustomPlatform() {

            @Override
            public String getName() {
                return StringCipher.decrypt("");
            }

            @Override
            protected boolean checkAuthorize(int action, Object data) {
                return false;
            }

        };
        //获取title
        String title = ShareUtils.buildWeiboTitle(shareType, album.getAlbumName(), album.getId(), album.getUserId(), customPlatform);
        oneKeyShare.setTitle(album.getAlbumName());
        oneKeyShare.setTitleFull(album.getAlbumName());

        oneKeyShare.setTitleUrl(url);
        oneKeyShare.setText(album.getIntroduction());
        oneKeyShare.setTitleForWeibo(title);//微博的独立显示
        oneKeyShare.setShareUserInfoAndShowContent(true);

        oneKeyShare.setUrl(url);
        oneKeyShare.setSite(album.getAlbumName());
        oneKeyShare.setSiteUrl(url);
        oneKeyShare.setImageUrl(album.getPicUrl());
        oneKeyShare.setIsShareUserInfo(true);

        if (TextUtils.isEmpty(album.getPicUrl())) {
            ToastHelper.showMessage(StringCipher.decrypt(""));
        } else {
            oneKeyShare.show(this, true, true);
        }

    }

    public void deleteAlbum() {
        new CommonDialog.Builder(mActivity)
                .setTitle(R.string.hint)
                .setMessage(R.string.delete_album_tips)
                .setSureButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除该专辑
                        AlbumDelParam param = new AlbumDelParam(album.getId());
                        presenter.postForm(param);
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    public void exitPage() {
        int count = ActivityStackManager.getInstance().activityStack.size();
        //栈中没有首页时，回到首页
        if (count <= 1
                || (count == 2 && !(ActivityStackManager.getInstance().activityStack.firstElement() instanceof MainActivity)
                && !(ActivityStackManager.getInstance().activityStack.firstElement() instanceof FlashActivity))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        removeOverlay();
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        if (null != currentFragment) {
            currentPos = currentFragment.getPosition();
        }

        if (null == currentFragment) {
            return;
        }
        if (null == readHistory) {
            readHistory = new AlbumReadHistory();
        }
        if (null == readHistory.getData()) {
            readHistory.setData(new ArrayList<>());
        }
        //找到当前历史，如果已经存在，则先移除再加入末尾
        int index = 0;
        boolean contained = false;
        for (AlbumReadHistory.AlbumReadHistoryItem item : readHistory.getData()) {
            if (item.getAlbumId() == album.getId()) {
                contained = true;
                item.setLastPos(currentPos);
                break;
            }
            index++;
        }
        if (!contained) {
            AlbumReadHistory.AlbumReadHistoryItem item = new AlbumReadHistory.AlbumReadHistoryItem();
            readHistory.getData().add(item);
            item.setAlbumId(album.getId());
            item.setLastPos(currentPos);
        } else {
            AlbumReadHistory.AlbumReadHistoryItem item = readHistory.getData().remove(index);
            readHistory.getData().add(item);
        }
        int maxHis = 200;
        while (readHistory.getData().size() > maxHis) {
            readHistory.getData().remove(0);
        }
        JsonUtils.writeJson(FileHelper.getHistoryFile(), readHistory);
    }
    @Override
    public void onFail(IParam param, ApiException e) {
        dismissBaseLoadingDialog();
        if (107004 == param.code()) {
            loading = false;
        }
        if (e.isLoginExpired()) {
            if (107004 == param.code()) {
                view_no_data.showType(NO_DATA_TYPE.ERROR);
            } else {
                ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
            }
        } else if (!TextUtils.isEmpty(e.getErrorMessage())) {

            CommonDialog commonDialog = new CommonDialog.Builder(this)
                    .setMessage(e.getErrorMessage())
                    .setCancelButton(R.string.cancle_subscribe, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pendingUnsubscribeExit = true;
                            unsubscribe();
                        }
                    }).setSureButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .create();
            commonDialog.show();
        } else {
            ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.ERROR);
        }
    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {
        dismissBaseLoadingDialog();

        if (107004 == param.code()) {
            //显示数据
            loading = false;
            view_no_data.setVisibility(View.GONE);
            AlbumWorkListParam workListParam = (AlbumWorkListParam) param;
            PaintAlbumWorkResult paintAlbumWorkResult = (PaintAlbumWorkResult) result;
            PaintAlbumWorkResult.WorkAndUser workAndUser = paintAlbumWorkResult.getData();
            if (null != workAndUser) {
                if (workListParam.pageNo == 1) {
                    works = workAndUser.getWorks();
                    author = workAndUser.getUser();
                    subscribed = workAndUser.isSubscribed();
                    updateSubscribeButton();
                    PaintAlbum tmpAlbum = workAndUser.getAlbum();
                    if (null != tmpAlbum) {
                        if (!TextUtils.isEmpty(tmpAlbum.getAlbumName())) {
                            album.setAlbumName(tmpAlbum.getAlbumName());
                        }
                        if (!TextUtils.isEmpty(tmpAlbum.getIntroduction())) {
                            album.setIntroduction(tmpAlbum.getIntroduction());
                        }
                        album.setWorkCount(tmpAlbum.getWorkCount());
                        album.setScanMode(tmpAlbum.getScanMode());
                        album.setSubscribeCount(tmpAlbum.getSubscribeCount());
                        album.setPicUrl(tmpAlbum.getPicUrl());
                        album.setCreateTime(tmpAlbum.getCreateTime());
                        album.setLastUpdateTime(tmpAlbum.getLastUpdateTime());
                        album.setIsToped(tmpAlbum.isIsToped());
                        album.setProhibitSnapshot(tmpAlbum.getProhibitSnapshot());
                        album.setParentId(tmpAlbum.getParentId());
                        album.setPictureRid(tmpAlbum.getPictureRid());
                        album.setTopSeq(tmpAlbum.getTopSeq());
                        album.setUserId(tmpAlbum.getUserId());
                    }
                    if (null == album.getUser()) album.setUser(author);
                    // 重新创建 fragment 显示数据
                    viewMode = album.getScanMode();
                    showCurrentFragment(true);
                }
                else {
                    // 更新本地works数据
                    if (works == null) {
                        works = new ArrayList<>();
                    }
                    if (workAndUser.getWorks() != null) {
                        works.addAll(workAndUser.getWorks());
                    }
                    updateFragmentWorks(workAndUser.getWorks());
                }
                if (workAndUser.getWorks() == null || workAndUser.getWorks().size() == 0)
                    noMoreData = true;
            } else {
                // 通知所有 fragment 没有更多数据了
                updateFragmentWorks(null);
                noMoreData = true;
            }
            page++;
        }

        //订阅
        else if (107005 == param.code()) {
            ToastHelper.showMessage(R.string.Successfully_subscribe, ToastHelper.ToastType.SUCCESS);
            subscribed = true;
            updateSubscribeButton();
            album.setSubscribeCount(album.getSubscribeCount() + 1);
            refreshAlbumInFragments();
            if (!AlbumUpdateMap.getInstance().contains(album)) {
                AlbumUpdateMap.getInstance().add(album);
            }
        }

        else if (107006 == param.code()) {
            ToastHelper.showMessage(R.string.Successfully_cancel, ToastHelper.ToastType.SUCCESS);
            subscribed = false;
            updateSubscribeButton();
            album.setSubscribeCount(Math.max(album.getSubscribeCount() - 1, 0));
            refreshAlbumInFragments();
            if (pendingUnsubscribeExit) {
                pendingUnsubscribeExit = false;
                EventBus.getDefault().post(new TopicHolder(new TopicBean.DataBean()));
                finish();
            }
        }
        //发送弹幕
        else if (107009 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            if (null != danmuPopUp) {
                danmuPopUp.dismiss();
                danmuPopUp = null;
            }
            DanmuPushResult danmuPushResult = (DanmuPushResult) result;
            DanmuBean danmuBean = new DanmuBean();
            danmuBean.setId(danmuPushResult.getData());
            danmuBean.setUser(AppState.currentUser);
            danmuBean.setUserId(AppState.currentUser.getId());
            danmuBean.setContent(danmuText);
            currentFragment.addDanmu(danmuBean);
        }

        //删除弹幕：从弹幕缓存中移除本条弹幕，并更新弹幕状态
        else if (107011 == param.code()) {
            ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
            DanmuCache.getInstance().removeDanmu(selectedDanmu.getType(), selectedDanmu.getBean().getId());
            DanmuDelParam danmuDelParam = (DanmuDelParam) param;
            danmuDelParam.getDanmaku().setTime(-1L);
        }
        //专辑已删除，发送事件刷新专辑列表
        else if (107002 == param.code()) {
            ToastHelper.showMessage(R.string.delete_success);
            HHUser user = AppState.currentUser;
            user.setPaintAlbumCount(user.getPaintAlbumCount() - 1);//专辑数量减一
            EventBus.getDefault().post(new FlagPair(true, true));
            EventBus.getDefault().post(AppState.currentUser); //更新一下信息，不然显示专辑数量还是原来的
            finish();
        }

    }

    public void sendDanmuText(String danmuText) {
        this.danmuText = danmuText;
        WorkInfo curWork = currentFragment.getWorkInfo();
        if (null != curWork) {
            DanmuPushParam danmuPushParam = new DanmuPushParam();
            DanmuPushQueryParam queryParam = new DanmuPushQueryParam();
            DanmuPushFieldParam fieldParam = new DanmuPushFieldParam(curWork.getType(), curWork.getWorkId(), danmuText);
            danmuPushParam.setQueryParam(queryParam);
            danmuPushParam.setFieldParam(fieldParam);
            showBaseLoadingDialog();
            presenter.postQueryField(danmuPushParam);
        } else {
            ToastHelper.showMessage(StringCipher.decrypt(""), ToastHelper.ToastType.WARNING);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDanmuActionEvent(ItemPosition event) {

        selectedDanmu = event.item;

        final int cid = selectedDanmu.getBean().getId();
        if (1 == event.position) {
            showBaseLoadingDialog();
            DanmuDelParam danmuDelParam = new DanmuDelParam(album.getId(), cid, event.entry);
            presenter.post(danmuDelParam);
        } else if (0 == event.position) {
            //举报
            ReportActivity.startReportDetailed(mActivity, 5,
                    selectedDanmu.getBean().getUser().getNick(), cid, "", true, false, 0L);
        }
    }

    public void loadWorks(boolean showBaseLoadingDialog) {
        if (noMoreData) return;
        if (loading) return;
        loading = true;
        if (showBaseLoadingDialog) showBaseLoadingDialog();
        AlbumWorkListParam param = new AlbumWorkListParam(AppState.currentUser.getId(), album.getId(), page, PAGE_SIZE);
        presenter.get(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    protected int getStatusBarColor() {
        TypedValue typedValue = ThemeUtils.resolveContextAttr(this, R.attr.read_album_bg);
        return typedValue.data;

    }

    private void showCurrentFragment(boolean needCreate) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (null != currentFragment) {
            currentPos = currentFragment.getPosition();
        } else {
            currentPos = lastReadPos;
            if (currentPos < 0) {
                currentPos = 0;
            } else if (null != works && currentPos >= works.size() + 1) {
                currentPos = works.size();
            }
        }

        if (2 == viewMode) {

            if (needCreate || null == verticalFragment) {
                verticalFragment = ReadAlbumVerticalFragment.newInstance(album, works, author, this);
            }
            verticalFragment.setPlayerListener(this);
            verticalFragment.setOnLongClickListener(this);
            currentFragment = verticalFragment;
        } else if (1 == viewMode) {
            if (needCreate || null == landFragment) {
                landFragment = ReadAlbumLandFragment.newInstance(album, works, author, this);
            }
            landFragment.setPlayerListener(this);
            landFragment.setOnLongClickListener(this);
            currentFragment = landFragment;
        } else {
            if (needCreate || null == gridFragment) {
                gridFragment = ReadAlbumGridFragment.newInstance(album, works, author);
            }
            gridFragment.setPlayerListener(this);
            gridFragment.setOnLongClickListener(this);
            currentFragment = gridFragment;
        }

        currentFragment.setPositionListener(this);

        transaction.replace(R.id.container, (Fragment) currentFragment)
                .commitAllowingStateLoss();
        ivManager.post(new Runnable() {
            @Override
            public void run() {
                saveProgress();
            }
        });

    }

    private void applyProgress(int position) {
        if (danmuEnabled) {
            currentFragment.seekTo(position);
        }
    }

    private void setFragmentsDanmuVisible(boolean state) {
        if (null != verticalFragment && verticalFragment.isVisible()) {
            verticalFragment.checkVisibleItems(state);
        } else if (null != landFragment && landFragment.isVisible()) {
            landFragment.setDanmakuPlaying(state);
        }

    }

    private FrameLayout overlayView;
    private WindowManager windowManager;

    // 添加一个带 FLAG_SECURE 的小窗口，用于防截屏
    private void showOverlay() {
        if (null == windowManager) {
            windowManager = getWindowManager();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == overlayView) {
                    overlayView = new FrameLayout(ReadAlbumActivity.this);
                    WindowManager.LayoutParams tDialogParams = new WindowManager.LayoutParams();
                    tDialogParams.copyFrom(getWindow().getAttributes());
                    tDialogParams.format = PixelFormat.TRANSLUCENT;
                    tDialogParams.width = 10;
                    tDialogParams.height = 10;
                    tDialogParams.x = 200;
                    tDialogParams.y = 200;
                    tDialogParams.flags = WindowManager.LayoutParams.FLAG_SECURE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    tDialogParams.windowAnimations = 0;
                    windowManager.addView(overlayView, tDialogParams);
                }
                overlayView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void removeOverlay() {
        if (null != overlayView && null != windowManager) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    private int getLastReadPos(int albumId) {
        readHistory = JsonUtils.readJson(FileHelper.getHistoryFile(), AlbumReadHistory.class);
        if (null != readHistory && null != readHistory.getData()) {
            for (AlbumReadHistory.AlbumReadHistoryItem item : readHistory.getData()) {
                if (item.getAlbumId() == albumId) {
                    return item.getLastPos();
                }
            }
        }
        return 0;
    }

    @Override
    public void sendDanmu(String danmu) {
        sendDanmuText(danmu);
    }

    @Override
    public boolean onDanmakuLongClick(IDanmakus data) {
        BaseDanmaku entry = data.first();
        final DanmuOptionsDialog optionsDialog = new DanmuOptionsDialog(this, entry, album.getUserId());
        //暂停
        setFragmentsDanmuVisible(false);
        optionsDialog.show(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FolderManager.isFastClick(500))
                    return;
                int pos = 0;
                switch (v.getId()) {
                    case R.id.iv_del:
                        pos = 1;
                    case R.id.iv_report:
                        EventBus.getDefault().post(new ItemPosition(entry, (DanmuEntry) entry.getTag(1), pos));
                    default:
                        optionsDialog.dismiss();
                }
            }
        });

        optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //播放
                setFragmentsDanmuVisible(true);
            }
        });

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((RESULT_OK == resultCode) && (100 == requestCode)) {
            loadWorks(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDanmuEvent(PlayerController bean) {
        if (null != danmuPopUp) {
            danmuPopUp.dismiss();
            danmuPopUp = null;
        }
    }

    public boolean getDarkModeByUiMode(int uiMode) {
        if (uiMode == UiMode.LIGHT.ordinal()) {
            return false;
        } else {
            return true;
        }
    }


    private void refreshAlbumInFragments() {

        if (null != landFragment) {
            landFragment.updateAlbumInfo(album);
        }
        if (null != verticalFragment) {
            verticalFragment.updateAlbumInfo(album);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkCountChange(Point2 point2) {
        if (null != album && album.getId() == point2.x) {
            album.setWorkCount(point2.y);
            refreshAlbumInFragments();
        }
    }

    private void saveProgress() {
        currentFragment.seekTo(currentPos);
        applyProgress(currentPos);
    }

    @Override
    public boolean onLongClick(View v) {
        if (album.getUserId() != AppState.currentUser.getId() && v.getTag() instanceof PaintAlbumWork) {
            //暂停
            setFragmentsDanmuVisible(false);
            final PaintAlbumWork work = (PaintAlbumWork) v.getTag();
            final AlbumPictureDialog dialog = new AlbumPictureDialog(mActivity);
            dialog.show(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FolderManager.isFastClick(500))
                        return;
                    if (work.getType() == 1) {
                        ReportActivity.startReportDetailed(mActivity, 1,
                                album.getUser().getRealName(), work.getWorkId(),
                                "", true, false, work.getWorkId());
                    } else if (work.getType() == 2) {//类型为2，直接跳到专辑画作举报
                        ReportActivity.startReportQuick(mActivity, album.getUser().getRealName(), album.getId(), work.getId(), 0L);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //播放
                    setFragmentsDanmuVisible(true);
                }
            });
        }
        return true;
    }

    @Override
    protected void onWinWidthChanged() {
        super.onWinWidthChanged();
        if (null != verticalFragment && verticalFragment.isAdded()) {
            verticalFragment.onLazyLoad();
        }
        if (null != landFragment && landFragment.isAdded()) {
            landFragment.onLazyLoad();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        if (position > 0) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onDanmakuClick(IDanmakus danmakus) {
        return false;
    }

    @Override
    public boolean onViewClick(DanmakuView view) {
        return false;
    }

    @Override
    public void onAlbumWorkSelected(PaintAlbumWork work) {
        if (work != null) {

            ArrayList<ImageData> imageDataList = new ArrayList<>();
            int index = 0;
            if (works != null && works.size() > 0) {
                for (int i = 0; i < works.size(); i++) {
                    PaintAlbumWork pd = works.get(i);
                    ImageData imageData = new ImageData();
                    // 如果画作是作者自己的，则使用原图去预览
                    if (album.getUser() != null && album.getUser().getId() == AppState.currentUser.getId()) {
                        imageData.path = TextUtils.isEmpty(pd.getOrgImgPath()) ? pd.getImgPath() : pd.getOrgImgPath();
                    } else {
                        imageData.path = pd.getImgPath();
                    }
                    imageData.width = pd.getWidth();
                    imageData.height = pd.getHeight();
                    if (album.getUser() != null && album.getUserId() != AppState.currentUser.getId()) {
                        imageData.author = album.getUser().getRealName();
                    }
                    imageDataList.add(imageData);
                    if (work.getId() == pd.getId()) {
                        index = i;
                    }
                }
            } else {
                ImageData imageData = new ImageData();
                imageData.path = TextUtils.isEmpty(work.getOrgImgPath()) ? work.getImgPath() : work.getOrgImgPath();
                if (album.getUser() != null && album.getUserId() != AppState.currentUser.getId()) {
                    imageData.author = album.getUser().getRealName();
                }
                imageData.width = work.getWidth();
                imageData.height = work.getHeight();
                imageDataList.add(imageData);
            }

            Rect rect = new Rect();

            ArrayList<ViewData> viewDataList = new ArrayList<>();
            ViewData viewData = new ViewData();
            viewData.left = rect.left;
            viewData.top = rect.top;
            viewData.position = 0;
            viewData.width = rect.width();
            viewData.height = rect.height();
            viewDataList.add(viewData);

            // 图片预览
            ImagePreviewBuilder.create()
                    .setMaxSize(81)
                    .setImageDataList(imageDataList)
                    .setStartPosition(index)
                    .setLoop(false)
                    .setRestoreStyle(RestoreStyle.DEFAULT)
                    .setViewDataList(viewDataList)
                    .setFullScreen(false)
                    .showWithAnim(mActivity, ImagePreviewActivity.IMAGE_PREVIEW_ANIM_TYPE.ZOOM);
        }
    }

    @Override
    public void onAlbumRefresh() {
        // 作者本人可查看订阅成员列表
        if (album != null && album.getUserId() == AppState.currentUser.getId()) {
            AlbumSubscribedMembersListActivity.start(mActivity, album.getId(), album.getSubscribeCount());
        }
    }
    /**
     * 专辑画作排序完后刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkSortSuccess(WorkSortEvent workSortChangeEvent) {
        page = 1;
        noMoreData = false;
        loadWorks(false);
    }
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(StringCipher.decrypt(""));
        ClipData clip = ClipData.newPlainText(StringCipher.decrypt(""), text);
        clipboard.setPrimaryClip(clip);
        ToastHelper.showMessage(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.INFO);
    }

    /**
     * 更新三个Fragment的作品数据。
     */
    private void updateFragmentWorks(ArrayList<PaintAlbumWork> worksData) {
        if (verticalFragment != null) {
            verticalFragment.addWorks(worksData);
        }
        if (landFragment != null) {
            landFragment.appendWorks(worksData);
        }
        if (gridFragment != null) {
            gridFragment.appendWorks(worksData);
        }
    }
}
