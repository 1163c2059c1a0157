package net.melteria.draw.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.album.fragment.PaintAlbumFragment;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.enums.VerifyLinkSource;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.fragments.HomeFragment;
import net.melteria.draw.fragments.ProductFragment;
import net.melteria.draw.fragments.UserCenter_ProfileFragment;
import net.melteria.draw.im.ui.ChatActivity;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.TipsModel;
import net.melteria.draw.model.UserShareModel;
import net.melteria.draw.model.result.ChangeProfileResult;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.HHUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.utils.AliasManager;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ChatPermissions;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ImagePickerHelper;
import net.melteria.draw.utils.ImageUtils;
import net.melteria.draw.utils.LevelUtils;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.utils.MembershipHelper;
import net.melteria.draw.utils.NickNameValidator;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ShareUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.view.AppBarStateChangeListener;
import net.melteria.draw.view.BaseBottomSheetDialog;
import net.melteria.draw.view.CompatibalTextInputLayut;
import net.melteria.draw.view.HeadPendantView;
import net.melteria.draw.view.MaskImageView;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.RiskTipsView;
import net.melteria.draw.view.ThemeSimplePagerTitleView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import util.common.DensityUtil;

import app.util.BitmapUtils;


import app.collect.LoginGuard;
import app.collect.UserActions;

import app.state.AppConstants;
import app.state.AppState;
import app.state.OssUploader;
import app.state.ResourceKeys;

import event.AliasChangedEvent;
import app.event.IntPair;
import app.event.IntTriple;
import event.NotifyEvent;
import app.event.PendantHolder;
import app.event.StringFlagInfo;
import app.event.StringList;
import app.event.ValueHolder;

import app.im.ImInfoManager;
import app.im.LoginManager;

import app.chat.util.IMConversationManager;

import app.database.ActivityStackManager;
import app.database.ApiClient;
import app.database.DraftDao;

import app.callback.VoidResultListener;

import app.api.UserApi;
import app.api.WorkApi;

import com.bumptech.glide.request.RequestOptions;

import theme.DrawableFactory;
import theme.ThemeUtils;

import app.draw.theme.ThemeConfig;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import app.crypto.StringCipher;

import http.ApiCall;
import http.ApiCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

/**
 * 个人中心
 */

public class UserCenterActivity extends BaseActivity implements View.OnClickListener, ImagePickerHelper.ImageResultListener, EasyPermissions.PermissionCallbacks {
    //用户ID
    public static final String EXTRA_USER_ID = StringCipher.decrypt("");
    //查看用户，是否打开我的IM页面
    public static final String EXTRA_OPEN_IM = StringCipher.decrypt("");

    private ThemeSwitcher.ThemeBuilder themeHelper;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ViewPager viewPager;
    private MaskImageView backgroundImage;
    private FrameLayout headBgView;
    private View roundLayout;
    private HeadPendantView headPendantView;
    //背景状态：1 已上传，2 未上传
    private int backgroundState = 2;
    private int pageCount;
    private PagerAdapter pagerAdapter;
    private TextView fansTextView;
    private TextView followsTextView;
    private TextView topicsTextView;
    private TextView nameTextView;
    private TextView userNameTextView;
    //会员等级logo
    private ImageView memberLevelImage;
    private TextView nameBarTextView;
    private SmartRefreshLayout swipeRefreshLayout;
    private HHUser user;
    private View startChatBtnBg;
    private View buttonFocusBg;
    private View orderProductBg;
    //关注按钮图片
    private ImageView focusButtonImage;
    //开始聊天的按钮
    private ImageView startChatButton;
    //真实等级
    private AppCompatImageView memberRealLevel;
    //头像挂件入口
    private View framelayoutPendant;
    //新头像挂件显示
    private ImageView newPendantIcon;
    //更多按钮
    private ImageView moreImageView;
    //风险测控展示
    private RiskTipsView riskTipsView;
    //顶部间距
    private int topSpacePx = ScreenUtils.dpToPx(4.0F);
    private String orderUrl = null;
    private boolean youthModeClosed;

    private ApiCall<LoginUser> userCall;
    private WalletPayHelper loginGate;
    private HomeFragment homeShuoshuoFragment;
    private HomeFragment homeWorkFragment;
    private PaintAlbumFragment paintAlbumFragment;
    private ProductFragment productFragment;
    private UserCenter_ProfileFragment profileFragment;
    private int userId = -1;
    private boolean isTitleShown = false;
    private boolean isRefreshing = false;
    private final ImagePickerHelper imagePicker = new ImagePickerHelper();
    /**
     * 是否正在上传背景
     */
    private boolean isUploadingBackground = false;
    public final int loginRequestCode = 58;
    //Tab 标题
    private final String[] tabTitles = new String[]{
            ResourceHelper.getString(R.string.profile),
            ResourceHelper.getString(R.string.shuoshuo),
            ResourceHelper.getString(R.string.work),
            ResourceHelper.getString(R.string.activity_paint_album),
            ResourceHelper.getString(R.string.product)
    };
    /**
     * 打开数据后，是否开启IM
     */
    private boolean openImChat = false;
    private OnekeyShare oneKeyShare;
    private float cornerRadius = DensityUtil.dpToPx(5.0F);
    private ImageView headPendantIcon;
    private OssUploader uploader;
    private ProgressDialog progressDialog = null;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_user_center);
        //注册订阅者
        EventBus.getDefault().register(this);
    }

    public class UserCenterPagerAdapter extends FragmentPagerAdapter {
        public UserCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new UserCenter_ProfileFragment();
            } else if (position == 1) {
                fragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.SHUOSHUO, userId, AppState.currentUser.getId(), 6, 1);
            } else if (position == 2) {
                fragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.WORK, userId, AppState.currentUser.getId(), 7, 1);
            } else if (position == 3) {
                fragment = PaintAlbumFragment.newInstance(2, userId, AppState.currentUser.getId());
            } else {
                fragment = ProductFragment.newInstance(userId);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                profileFragment = (UserCenter_ProfileFragment) super.instantiateItem(container, position);
                return profileFragment;
            } else if (position == 1) {
                homeShuoshuoFragment = (HomeFragment) super.instantiateItem(container, position);
                return homeShuoshuoFragment;
            } else if (position == 2) {
                homeWorkFragment = (HomeFragment) super.instantiateItem(container, position);
                return homeWorkFragment;
            } else if (position == 3) {
                paintAlbumFragment = (PaintAlbumFragment) super.instantiateItem(container, position);
                return paintAlbumFragment;
            } else {
                productFragment = (ProductFragment) super.instantiateItem(container, position);
                return productFragment;
            }
        }
    }

    /**
     * 当前UI模式发生变化
     *
     * @param config 主题模式
     */
    @Override
    public void onUiModeChange(ThemeConfig config) {
        super.onUiModeChange(config);
        if (themeHelper != null) {
            themeHelper.build().applyUiMode(config.getTheme().getId());
        }
        collapsingToolbar.setContentScrimColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
        startChatBtnBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ResourceHelper.getColor(R.color.tag_txt_color0)));
        buttonFocusBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeHelper.getAccentColor(this)));
        orderProductBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeUtils.resolveContextAttr(mActivity, R.attr.toggleviews_close_bg_color).data));
        roundLayout.setBackground(DrawableFactory.roundedDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                0.0f, 0.0f, 0.0f, 0.0f}, ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data));
        commonNavigator.getAdapter().notifyDataSetChanged();
        int iconDef = AppPreferences.isUserSettingOn() ? Color.WHITE : ResourceHelper.getColor(R.color.colorAccent);
        Drawable blackDrawable = ThemeUtils.tintDrawable(UserCenterActivity.this, R.drawable.back, Color.WHITE);
        Drawable backDrawableAccent = ThemeUtils.tintDrawable(UserCenterActivity.this, R.drawable.back, iconDef);
        Drawable moreDrawable = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.more, Color.WHITE);
        Drawable moreDrawableAccent = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.more, iconDef);
        Drawable pendant = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.ic_user_pendant, Color.WHITE);
        Drawable pendantAccent = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.ic_user_pendant, iconDef);
        if (isTitleShown) {
            toolbar.setNavigationIcon(backDrawableAccent);
            moreImageView.setImageDrawable(moreDrawableAccent);
            headPendantIcon.setImageDrawable(pendantAccent);
        } else {
            toolbar.setNavigationIcon(blackDrawable);
            moreImageView.setImageDrawable(moreDrawable);
            headPendantIcon.setImageDrawable(pendant);
        }
    }

    /**
     * 状态栏是否透明
     *
     * @return
     */
    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * window 宽度改变
     */
    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        adjustBackgroundHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(LoginUser loginUser) {
        if (loginUser != null && loginUser.getId() == userId) {
            bindUserInfo(loginUser);
        }
    }

    /**
     * IM 登录结果
     *
     * @param objectOptions
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginEvent(StringFlagInfo objectOptions) {
        if (objectOptions.flag) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.im_login_success), ToastHelper.ToastType.SUCCESS);
        } else {
            String errMsg = objectOptions.value;
            ToastHelper.showToast(ResourceHelper.getString(R.string.im_login_fail) + (TextUtils.isEmpty(errMsg) ? "" : errMsg), ToastHelper.ToastType.ERROR);
        }
    }

    /**
     * 回调EasyPermissions中会判断请求和结果是不是对应的，从而回调对应的授权成功或者授权失败的方法。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限申请成功，做对应的处理
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        ToastHelper.showToast(R.string.permission_authorize_success);
        EventBus.getDefault().post(new StringList(perms));
        int sourceRequestCode = NextStepType.BACKGROUND.ordinal();
        if (requestCode == sourceRequestCode)
            openBackgroundChooser();
    }

    /**
     * 权限申请失败，做对应的处理
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToast(R.string.permission_authorize_fail);
    }

    @Override
    protected void initView() {
        themeHelper = new ThemeSwitcher.ThemeBuilder(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
        //标题栏是否展示
        collapsingToolbar.setTitleEnabled(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams toolLayoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        //为导航栏设置padding
        toolLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ThemeUtils.tintDrawable(this, R.drawable.back, ThemeHelper.getAccentColor(this)));
        //左侧的返回键单击事件
        toolbar.setNavigationOnClickListener(view -> {
            goBackToMain();
        });
        //不显示标题
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        backgroundImage = (MaskImageView) findViewById(R.id.imageView_bg);
        headBgView = (FrameLayout) findViewById(R.id.head_bg_view);
        roundLayout = findViewById(R.id.round_layout);
        roundLayout.setBackground(DrawableFactory.roundedDrawable(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                0.0f, 0.0f, 0.0f, 0.0f}, ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data));
        adjustBackgroundHeight();
        headPendantView = (HeadPendantView) findViewById(R.id.headPendantView);
        moreImageView = (ImageView) findViewById(R.id.imageView_more);
        moreImageView.setImageDrawable(ThemeUtils.tintDrawable(this, R.mipmap.more, Color.WHITE));
        memberRealLevel = (AppCompatImageView) findViewById(R.id.member_real_level);
        framelayoutPendant = findViewById(R.id.framelayout_pendant);
        newPendantIcon = (ImageView) findViewById(R.id.iv_head_pendant_new);
        newPendantIcon.setVisibility(AppPreferences.isDebugOn() ? View.VISIBLE : View.GONE);
        nameTextView = (TextView) findViewById(R.id.textView_name);
        memberLevelImage = (ImageView) findViewById(R.id.member_level);
        followsTextView = (TextView) findViewById(R.id.textView_follows);
        fansTextView = (TextView) findViewById(R.id.textView_fans);
        topicsTextView = (TextView) findViewById(R.id.textView_topics);
        userNameTextView = (TextView) findViewById(R.id.textView_user_name);
        startChatBtnBg = findViewById(R.id.start_chat_btn_bg);
        buttonFocusBg = findViewById(R.id.button_focus_bg);
        orderProductBg = findViewById(R.id.order_product_bg);
        startChatBtnBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ResourceHelper.getColor(R.color.tag_txt_color0)));
        buttonFocusBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeHelper.getAccentColor(this)));
        orderProductBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), ThemeUtils.resolveContextAttr(mActivity, R.attr.toggleviews_close_bg_color).data));
        focusButtonImage = (ImageView) findViewById(R.id.button_focus);
        startChatButton = (ImageView) findViewById(R.id.start_chat_btn);
        buttonFocusBg.setVisibility(View.INVISIBLE);
        nameTextView.setVisibility(View.INVISIBLE);
        memberLevelImage.setVisibility(View.INVISIBLE);
        followsTextView.setVisibility(View.GONE);
        fansTextView.setVisibility(View.GONE);
        topicsTextView.setVisibility(View.GONE);
        startChatBtnBg.setVisibility(View.INVISIBLE);
        swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        //不允许上拉动作
        swipeRefreshLayout.setEnableLoadMore(false);
        riskTipsView = (RiskTipsView) findViewById(R.id.riskTipsView);
        riskTipsView.setTopSpace(topSpacePx);
        headPendantIcon = (ImageView) findViewById(R.id.iv_head_pend);
        View line = findViewById(R.id.line_view);//分割线
        themeHelper.addViews(R.attr.bg_color, swipeRefreshLayout, line)
                .addViews(R.attr.item_clor, collapsingToolbar, magicIndicator)
                .addTextViews(R.attr.name_text_color, nameBarTextView, userNameTextView)
                .addTextViews(R.attr.normal_text_color, followsTextView, fansTextView, topicsTextView)
                .addTextViews(R.attr.bold_text_color, nameTextView)
                .addMaskImageView(backgroundImage);
    }

    /**
     * 调整背景头像高度
     */
    private void adjustBackgroundHeight() {
        if (backgroundImage == null) {
            return;
        }
        ViewGroup.LayoutParams params = backgroundImage.getLayoutParams();
        int width = AppState.screenWidth;
        params.width = width;
        params.height = (int) (width / 16.0F * 9.0F);
        backgroundImage.setLayoutParams(params);
    }

    @Override
    protected void initData(Bundle saved) {
        loginGate = new WalletPayHelper(mActivity);
        Intent intent = getIntent();
        userId = intent.getIntExtra(EXTRA_USER_ID, -1);
        openImChat = intent.getBooleanExtra(EXTRA_OPEN_IM, false);
        //先隐藏所有按钮，等个人信息拿到之后再展示部分
        buttonFocusBg.setVisibility(View.INVISIBLE);
        if (userId == AppState.currentUser.getId()) {
            focusButtonImage.setImageResource(R.drawable.edit_profile);
        }
        if (userId <= 0 || AppState.currentUser.getId() <= 0) {
            moreImageView.setVisibility(View.GONE);
        }

        youthModeClosed = AppState.currentUser.checkYouthClosed();
        if (!youthModeClosed) {
            pageCount = tabTitles.length - 1;
        } else {
            pageCount = tabTitles.length;
        }
        if (youthModeClosed) {
            pageCount--;
        }
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(ScreenUtils.dpToPx(1.0F));
                indicator.setLineHeight(ScreenUtils.dpToPx(2.7F));
                final int COLOR_FOCUSED = ThemeHelper.getAccentColor(context);
                indicator.setColors(COLOR_FOCUSED);
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ThemeSimplePagerTitleView simplePagerTitleView = new ThemeSimplePagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setPadding(0, 0, 0, 0);
                int normalColor = ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data;
                simplePagerTitleView.setNormalColor(normalColor);
                int focusedColor = ThemeUtils.resolveContextAttr(context, R.attr.bold_text_color).data;
                simplePagerTitleView.setSelectedColor(focusedColor);
                simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        pagerAdapter = new UserCenterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        swipeRefreshLayout.autoRefresh();
        ImagePickerHelper.CropConfig config = new ImagePickerHelper.CropConfig();
        config.aspectX = 16;
        config.aspectY = 9;
        config.maxWidth = 1380;
        config.outputFormat = Bitmap.CompressFormat.JPEG;
        //裁剪后文件名前缀
        config.fileName = StringCipher.decrypt("");
        //拍照之后，先对原图进行裁剪
        config.cropOriginPic = true;
        imagePicker.initialize(this, FileHelper.getTempDir(), DeviceUtils.getAppPath(), config);
        //设置监听
        imagePicker.setListener(this);
        imagePicker.setAllowCrop(false);
    }

    /**
     * 绑定监听事件
     */
    @Override
    protected void bindListener() {
        moreImageView.setOnClickListener(this);
        framelayoutPendant.setOnClickListener(this);
        followsTextView.setOnClickListener(this);
        fansTextView.setOnClickListener(this);
        topicsTextView.setOnClickListener(this);
        buttonFocusBg.setOnClickListener(this);
        startChatBtnBg.setOnClickListener(this);
        orderProductBg.setOnClickListener(this);
        toolbar.setNavigationIcon(ThemeUtils.tintDrawable(this, R.drawable.back, Color.WHITE));
        moreImageView.setImageDrawable(ThemeUtils.tintDrawable(this, R.mipmap.more, Color.WHITE));
        headPendantIcon.setImageDrawable(ThemeUtils.tintDrawable(this, R.mipmap.ic_user_pendant, Color.WHITE));
        int iconDef = AppPreferences.isUserSettingOn() ? Color.WHITE : ResourceHelper.getColor(R.color.colorAccent);
        Drawable blackDrawable = ThemeUtils.tintDrawable(UserCenterActivity.this, R.drawable.back, Color.WHITE);
        Drawable backDrawableAccent = ThemeUtils.tintDrawable(UserCenterActivity.this, R.drawable.back, iconDef);
        Drawable moreDrawable = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.more, Color.WHITE);
        Drawable moreDrawableAccent = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.more, iconDef);
        Drawable pendant = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.ic_user_pendant, Color.WHITE);
        Drawable pendantAccent = ThemeUtils.tintDrawable(UserCenterActivity.this, R.mipmap.ic_user_pendant, iconDef);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    userNameTextView.setVisibility(View.VISIBLE);
                    isTitleShown = true;
                    toolbar.setNavigationIcon(backDrawableAccent);
                    moreImageView.setImageDrawable(moreDrawableAccent);
                    headPendantIcon.setImageDrawable(pendantAccent);
                } else {
                    if (isTitleShown) {
                        userNameTextView.setVisibility(View.GONE);
                        isTitleShown = false;
                        toolbar.setNavigationIcon(blackDrawable);
                        moreImageView.setImageDrawable(moreDrawable);
                        headPendantIcon.setImageDrawable(pendant);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshUserInfo();
            }
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        if (isRefreshing)
            return;
        isRefreshing = true;
        loadUserInfo();
    }

    @Override
    /**
     * 监听点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_product_bg:
                if (!TextUtils.isEmpty(orderUrl)) {
                    WebViewActivity.startWithContext(mActivity, "", orderUrl, VerifyLinkSource.DEFAULT);
                }
                break;
            case R.id.button_focus_bg:
                //用户没有登录
                if (LoginGuard.requireLogin(this)) {
                    return;
                }
                //用户数据不存在
                if (user == null)
                    return;
                //关注或者取关
                if (userId == AppState.currentUser.getId()) {
                    //进入个人资料编辑页面
                    loginGate.loadWalletThen(new VoidResultListener() {
                        @Override
                        public void onResultSuccess() {
                            Intent intent = new Intent(UserCenterActivity.this, ProfileActivity.class);
                            startActivityForResult(intent, 100);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    int initStateActionCode = (user.getIsFollow() == 0 || user.getIsFollow() == 3) ? 1 : 0;
                    int initState = initStateActionCode;
                    UserActions.runWithConfirm(this, initState, AppState.currentUser.getId(), user.getId(), new UserActions.ActionCallback() {
                        @Override
                        public void onError(String message) {
                            ToastHelper.showToast(message, ToastHelper.ToastType.ERROR);
                        }

                        @Override
                        public int onSuccess() {
                            int newState = initState;
                            if (user.getIsFollow() == 0) {
                                newState = 1;
                            } else if (user.getIsFollow() == 1) {
                                newState = 0;
                            } else if (user.getIsFollow() == 2) {
                                newState = 3;
                            } else if (user.getIsFollow() == 3) {
                                newState = 2;
                            }
                            user.setIsFollow(newState);
                            //更新关注按钮UI样式
                            updateFollowButton(newState);
                            EventBus.getDefault().post(new IntTriple(user.getId(), newState));
                            //刷新名称显示
                            updateNameViews();
                            return initState > 0 ? 1 : -1;
                        }
                    });
                    //统计关注事件
                    Map<String, Object> map = new HashMap<>();
                    if (initState == 1) {
                        map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                        TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0, map);
                    } else {
                        map.put(StringCipher.decrypt(""), StringCipher.decrypt(""));
                        TalkingDataSDK.onEvent(this, StringCipher.decrypt(""), 0.0, map);
                    }
                }
                break;
            case R.id.start_chat_btn_bg:
                //拿取风险测控数据
                ArrayList<TipsModel> tipsData = user.getTips();
                boolean showDangerTips = false;
                if (tipsData != null && tipsData.size() > 0) {
                    for (TipsModel tipsModel : tipsData) {
                        if (tipsModel.getType() == 1) {
                            showDangerTips = true;
                            break;
                        }
                    }
                }
                if (showDangerTips) {
                    //需要展示风险测控提示
                    String url = String.format(ResourceKeys.CHAT_URL_FORMAT, String.valueOf(user.getId()), StringCipher.decrypt(""), 1);
                    WebViewActivity.startWithResult(mActivity, StringCipher.decrypt(""), url, true, loginRequestCode, VerifyLinkSource.DEFAULT);
                    return;
                }
                checkSendMsgPermission();
                break;
            case R.id.imageView_more:
                if (user == null) {
                    ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.INFO);
                    return;
                }
                showMoreMenu();
                break;
            case R.id.framelayout_pendant:
                DressupSettingActivity.launch(this, 0);
                //记录当前用户已打开挂件功能
                AppPreferences.setPendantNewShown(false);
                newPendantIcon.setVisibility(View.GONE);
                break;
            case R.id.textView_follows:
                boolean hasFollowIsSelf = false;
                if (user != null && AppState.currentUser.getIdentityLevel() < 101) {
                    ArrayList<HHUser.UserPrivateItem> follows = user.getProfile();
                    if (follows != null) {
                        for (HHUser.UserPrivateItem item : follows) {
                            if (item != null && item.getType() == 6) {
                                if (Integer.parseInt(item.getVal()) == 2) {
                                    hasFollowIsSelf = true;
                                }
                                break;
                            }
                        }
                    }
                }
                UserActions.openFollowList(this, userId, !hasFollowIsSelf);
                break;
            case R.id.textView_fans:
                boolean hasFansIsSelf = false;
                if (user != null && AppState.currentUser.getIdentityLevel() < 101) {
                    ArrayList<HHUser.UserPrivateItem> fans = user.getProfile();
                    if (fans != null) {
                        for (HHUser.UserPrivateItem item : fans) {
                            if (item != null && item.getType() == 7) {
                                if (Integer.parseInt(item.getVal()) == 2) {
                                    hasFansIsSelf = true;
                                }
                                break;
                            }
                        }
                    }
                }
                UserActions.openFansList(this, userId, !hasFansIsSelf);
                break;
            case R.id.textView_topics:
                UserTopicsListActivity.start(this, userId);
                break;
            default:
                break;
        }
    }

    /**
     * 分发触摸屏事件
     *
     * @param ev 事件
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int downX = (int) ev.getRawX();
                int downY = (int) ev.getRawY();
                if (viewPager.getCurrentItem() == 1) {
                    disableRefreshIfInside(homeShuoshuoFragment, downX, downY);
                } else if (viewPager.getCurrentItem() == 2) {
                    disableRefreshIfInside(homeWorkFragment, downX, downY);
                } else if (viewPager.getCurrentItem() == 3) {
                    disableRefreshIfInside(paintAlbumFragment, downX, downY);
                } else if (viewPager.getCurrentItem() == 4) {
                    disableRefreshIfInside(productFragment, downX, downY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                swipeRefreshLayout.setEnableRefresh(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void disableRefreshIfInside(Fragment fragment, int downX, int downY) {
        if (fragment == null || fragment.getView() == null)
            return;
        Rect rect = new Rect();
        View view = fragment.getView();
        view.getGlobalVisibleRect(rect);
        boolean result = rect.contains(downX, downY);
        if (result) {
            swipeRefreshLayout.setEnableRefresh(false);
        }
    }

    //展示更多操作按钮
    private void showMoreMenu() {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.user_center_menu, null);
        PopupHelper popupHelper = new PopupHelper.PopupBuilder(mActivity).
                setContentView(popView).setSize(ScreenUtils.dpToPx(300.0F), ScreenUtils.dpToPx(400.0F)).build();
        View actionBackground = popView.findViewById(R.id.action_background);
        View tvStatus = popView.findViewById(R.id.tv_status);
        View actionMark = popView.findViewById(R.id.action_mark_user);
        TextView actionBlack = popView.findViewById(R.id.action_settings);
        TextView actionSpecialFocus = popView.findViewById(R.id.action_special_focus);
        View actionReport = popView.findViewById(R.id.action_report);
        View retoreWork = popView.findViewById(R.id.restore_work);
        View blockList = popView.findViewById(R.id.block_user_list);
        View blackList = popView.findViewById(R.id.black_list);
        View specialList = popView.findViewById(R.id.special_user_list);
        View tvShare = popView.findViewById(R.id.tv_share);
        View.OnClickListener popClickLinsener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vid = v.getId();
                if (vid == R.id.action_mark_user) {
                    showMarkDialog();
                } else if (vid == R.id.action_settings) {
                    if (user.getIsBlack() == 0) {
                        new AlertDialog.Builder(UserCenterActivity.this)
                                .setTitle(R.string.warning)
                                .setMessage(R.string.black_list_hint)
                                .setPositiveButton(R.string.sure, (dialog, whichButton) -> onDialogPositive(dialog, whichButton))
                                .setNegativeButton(R.string.cancel, (dialog, which) -> onDialogNegative(dialog, which))
                                .show();
                    } else {
                        toggleBlack();
                    }
                } else if (vid == R.id.action_report) {
                    if (!LoginGuard.requireLogin(UserCenterActivity.this)) {
                        ReportActivity.startReportDetailed(UserCenterActivity.this, 2,
                                nameTextView.getText().toString(), userId, "",
                                true, true, 0L);
                    }
                } else if (vid == R.id.action_background) {
                    //检查权限
                    PermissionUtils.requestStoragePermissions(mActivity, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            openBackgroundChooser();
                        }

                        @Override
                        public void onPermissionDenied(String[] deniedPermissions) {
                            PermissionDialogs.requestStoragePermission(mActivity,
                                    StringCipher.decrypt(""), NextStepType.BACKGROUND.ordinal(), null);
                        }
                    });
                } else if (vid == R.id.restore_work) {
                    if (AppState.currentUser.getVipId() >= 1) {
                        RestoreWorkActivity.startRestoreWork(UserCenterActivity.this);
                    } else {
                        VipUtils.showVipPrompt(UserCenterActivity.this, 14);
                    }
                } else if (vid == R.id.black_list) {
                    //黑名单
                    BlackListActivity.start(UserCenterActivity.this, FansFragment.SHOWING_TYPE.BLACK_LIST);
                } else if (vid == R.id.block_user_list) {
                    //屏蔽列表
                    BlackListActivity.start(UserCenterActivity.this, FansFragment.SHOWING_TYPE.BLOCK_USER);
                } else if (vid == R.id.special_user_list) {
                    //特别关注列表
                    BlackListActivity.start(UserCenterActivity.this, FansFragment.SHOWING_TYPE.SPECIAL_USER);
                } else if (vid == R.id.action_special_focus) {
                    toggleMaskState();
                } else if (vid == R.id.tv_share) {
                    //获取分享权限信息
                    boolean shareForbidden = false;
                    if (user != null && user.getProfile() != null) {
                        ArrayList<HHUser.UserPrivateItem> userData = user.getProfile();
                        if (userData != null) {
                            for (HHUser.UserPrivateItem item : userData) {
                                if (item != null && item.getType() == 44) {
                                    shareForbidden = Integer.parseInt(item.getVal()) == 2;
                                }
                            }
                        }
                    }
                    if (shareForbidden && user.getId() != AppState.currentUser.getId()) {
                        ToastHelper.showToast(R.string.can_not_share_cause_user_setting);
                    } else {
                        shareProfile();
                    }
                }
                popupHelper.dismiss();
            }

            private void onDialogPositive(DialogInterface dialog, int whichButton) {
                toggleBlack();
            }

            private void onDialogNegative(DialogInterface dialog, int which) {

            }
        };
        popView.setOnClickListener(popClickLinsener);
        actionBackground.setOnClickListener(popClickLinsener);
        actionMark.setOnClickListener(popClickLinsener);
        actionBlack.setOnClickListener(popClickLinsener);
        actionSpecialFocus.setOnClickListener(popClickLinsener);
        actionReport.setOnClickListener(popClickLinsener);
        retoreWork.setOnClickListener(popClickLinsener);
        blockList.setOnClickListener(popClickLinsener);
        blackList.setOnClickListener(popClickLinsener);
        specialList.setOnClickListener(popClickLinsener);
        tvShare.setOnClickListener(popClickLinsener);
        if (AppState.currentUser.isSelf(user)) {
            actionMark.setVisibility(View.GONE);
            actionBlack.setVisibility(View.GONE);
            actionReport.setVisibility(View.GONE);
            actionSpecialFocus.setVisibility(View.GONE);
        } else {
            actionBackground.setVisibility(View.GONE);
            retoreWork.setVisibility(View.GONE);
            blockList.setVisibility(View.GONE);
            blackList.setVisibility(View.GONE);
            specialList.setVisibility(View.GONE);
            if (user.getIsBlack() == 0) {
                actionBlack.setText(StringCipher.decrypt(""));
            } else {
                actionBlack.setText(StringCipher.decrypt(""));
            }

            //加入或者移除特别关注
            if (user.getMaskState() == 2) {
                actionSpecialFocus.setText(R.string.un_special_list);
            } else {
                actionSpecialFocus.setText(R.string.special_list);
            }
            if (userId == AppState.currentUser.getId() || !(user.getIsFollow() == 1 || user.getIsFollow() == 2)) {
                actionMark.setVisibility(View.GONE);
            } else {
                actionMark.setVisibility(View.VISIBLE);
            }
        }
        this.backgroundState = 2;
        ArrayList<HHUser.UserPrivateItem> profile = user.getProfile();
        if (profile != null) {
            for (HHUser.UserPrivateItem item : profile) {
                if (item.getType() == 27) {
                    //背景状态
                    this.backgroundState = Integer.valueOf(item.getVal());
                }
            }
        }
        if (backgroundState == 2) {
            tvStatus.setVisibility(View.GONE);
        } else {
            tvStatus.setVisibility(View.VISIBLE);
        }
        popupHelper.showAsDropDown(moreImageView);
    }

    private void toggleMaskState() {
        int state = user.getMaskState();
        final int newMaskState = state == 2 ? 0 : 2;
        UserActions.updateRecord(UserCenterActivity.this, user.getId(), newMaskState, new UserActions.ActionCallback() {
            @Override
            public void onError(String message) {
                ToastHelper.showToast(message, ToastHelper.ToastType.ERROR);
            }

            @Override
            public int onSuccess() {
                user.setMaskState(newMaskState);
                ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                return 0;
            }
        });
    }

    private void toggleBlack() {
        UserActions.toggleLike(this, user.getIsBlack(), userId, new UserActions.ActionCallback() {
            @Override
            public void onError(String message) {
                ToastHelper.showToast(message, ToastHelper.ToastType.ERROR);
            }

            @Override
            public int onSuccess() {
                int blackOld = user.getIsBlack();
                int result = 1 - blackOld;
                user.setIsBlack(result);
                if (result != 0) {
                    ValueHolder event = new ValueHolder(userId);
                    EventBus.getDefault().post(event);
                }
                ToastHelper.showToast(StringCipher.decrypt(""), ToastHelper.ToastType.SUCCESS);
                return 0;
            }
        });
    }

    //打开个人背景选择器
    private void openBackgroundChooser() {
        showBackgroundSheet();
    }

    final void showLoading() {
        if (progressDialog == null) {
            PermissionDialogs.ProgressDialogOptions progressDialogOptions = new PermissionDialogs.ProgressDialogOptions().cancelable(false).canceledOnTouchOutside(false).message(ResourceHelper.getString(R.string.loading));
            progressDialog = PermissionDialogs.showProgressDialog(this, progressDialogOptions);
        }
    }

    final void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //重置背景
    private void confirmResetBackground() {
        new CommonDialog.Builder(UserCenterActivity.this)
                .setMessage(R.string.reset_background_tip)
                .setSureButton(R.string.sure, v -> resetBackground())
                .setCancelButton(R.string.cancel, null).create().show();
    }

    //重置为默认背景
    private void resetBackground() {
        ApiClient.getInstance()
                .create(UserApi.class)
                .resetBackgroundUrl(AppState.currentUser.getId())
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.reset_fail),
                                TextUtils.isEmpty(t.getMessage()) ? "" : StringCipher.decrypt("") + t.getMessage()));
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase result = response.body();
                        if (result != null) {
                            if (result.getStatus() == 1) {
                                backgroundState = 2;
                                ArrayList<HHUser.UserPrivateItem> profile = new ArrayList<>();
                                HHUser.UserPrivateItem privateItemTemp = new HHUser.UserPrivateItem();
                                privateItemTemp.setType(27);
                                privateItemTemp.setVal(StringCipher.decrypt(""));
                                profile.add(privateItemTemp);
                                AppState.currentUser.combineProfile(profile);
                                if (user != null) {
                                    user.combineProfile(profile);
                                }
                                AppState.currentUser.setBackgroundUrl("");
                                user.setBackgroundUrl("");
                                //数据库替换
                                DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                                loadBackgroundImage(AppState.currentUser);
                                bindUserInfo(user);
                                //重置为默认背景
                                ToastHelper.showToast(R.string.reset_brush_success);
                            } else {
                                String message = result.getMsg();
                                ToastHelper.showToast(message);
                            }
                        } else {
                            ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.reset_fail), ""));
                        }
                    }
                });
    }

    //展示背景选择功能弹窗
    private void showBackgroundSheet() {
        BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_head_user, null);
        contentView.findViewById(R.id.textView_reset_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmResetBackground();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.textView_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (backgroundState == 1) {
                    ToastHelper.showToast(R.string.uploaded_background, ToastHelper.ToastType.WARNING);
                } else {
                    if (isUploadingBackground) {
                        ToastHelper.showToast(R.string.is_uploading_backgroud, ToastHelper.ToastType.WARNING);
                    } else {
                        if (VipUtils.checkVipAccess(UserCenterActivity.this, AppState.currentUser.getVipId()) && PermissionUtils.ensurePermission(mActivity)) {
                            imagePicker.openCamera();
                        }
                    }
                }
            }
        });
        contentView.findViewById(R.id.textView_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (backgroundState == 1) {
                    ToastHelper.showToast(R.string.uploaded_background, ToastHelper.ToastType.WARNING);
                } else {
                    if (isUploadingBackground) {
                        ToastHelper.showToast(R.string.is_uploading_backgroud, ToastHelper.ToastType.WARNING);
                        return;
                    }
                    if (VipUtils.checkVipAccess(mActivity, AppState.currentUser.getVipId())) {
                        PermissionUtils.requestStoragePermissions(mActivity, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                imagePicker.openCameraForFile();
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions) {
                                PermissionDialogs.requestStoragePermission(mActivity, "", 1, null);
                            }
                        });
                    }
                }
            }
        });
        contentView.findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }


    //上传个人背景
    @Override
    public void onImageSelected(String selectedImagePath) {
        if (new File(selectedImagePath).exists()) {
            if (uploader == null) {
                uploader = new OssUploader(6);
            }
            isUploadingBackground = true;
            showLoading();
            String[] paths = {selectedImagePath};

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //图片压缩完成之后，开始进行上传
                    uploader.upload(3, paths[0], false, 0, new OssUploader.UploadListener() {
                        @Override
                        public void onUploaded(String url, int fileId) {
                            //上传
                            uploader.uploadAsync(selectedImagePath, url, fileId, 13, new OssUploader.ProgressListener() {
                                @Override
                                public void onSuccess(String resultUrl) {
                                    //上传背景URL
                                    uploadBackgroundUrl(url);
                                }

                                @Override
                                public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {

                                }

                                @Override
                                public void onError(String errMsg) {
                                    dismissLoading();
                                    isUploadingBackground = false;
                                    ToastHelper.showToast(String.format(getString(R.string.change_bg_failed), errMsg), ToastHelper.ToastType.ERROR);
                                }
                            });
                        }

                        @Override
                        public void onError(String errMsg) {
                            dismissLoading();
                            isUploadingBackground = false;
                            ToastHelper.showToast(String.format(getString(R.string.change_bg_failed), errMsg), ToastHelper.ToastType.ERROR);
                        }
                    });
                }
            };
            ImageUtils.compressImage(selectedImagePath, new UserCenterActivity$CompressCallback(this, paths, runnable));
        }
    }

    //更新个人背景URL
    private void uploadBackgroundUrl(String url) {
        Map<String, Integer> intParams = new HashMap<>();
        int userId = AppState.currentUser.getId();
        intParams.put(StringCipher.decrypt(""), userId);

        Map<String, String> strParams = new HashMap<>();
        strParams.put(StringCipher.decrypt(""), url);
        ApiClient.getInstance().create(UserApi.class).updateProfile(intParams, strParams).enqueue(new ApiCallback<ChangeProfileResult>() {
            @Override
            public void onFailure(ApiCall<ChangeProfileResult> call, Throwable t) {
                dismissLoading();
                isUploadingBackground = false;
                ToastHelper.showToast(String.format(getString(R.string.change_bg_failed), getString(R.string.check_net)), ToastHelper.ToastType.ERROR);
            }

            @Override
            public void onResponse(ApiCall<ChangeProfileResult> call, Response<ChangeProfileResult> response) {
                dismissLoading();
                isUploadingBackground = false;
                boolean success = false;
                String errMessage = "";
                if (response != null && response.body() != null) {
                    ChangeProfileResult result = response.body();
                    if (result.getStatus() == 1) {
                        success = true;
                        if (result.getData() != null) {
                            if (userId == AppState.currentUser.getId()) {
                                AppState.currentUser.setBackgroundUrl(result.getData().getBackgroundUrl());
                                DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                                EventBus.getDefault().post(AppState.currentUser);
                            }
                        }
                    } else {
                        errMessage = result.getMsg();
                    }
                }
                if (success) {
                    backgroundState = 1;
                    ArrayList<HHUser.UserPrivateItem> profile = AppState.currentUser.getProfile();
                    boolean containsPrivateItem = false;
                    if (profile != null && profile.size() > 0) {
                        for (int i = 0; i < profile.size(); i++) {
                            if (profile.get(i).getType() == 27) {
                                containsPrivateItem = true;
                                profile.get(i).setVal(StringCipher.decrypt(""));
                            }
                        }
                    }
                    if (!containsPrivateItem) {
                        HHUser.UserPrivateItem privateItemTemp = new HHUser.UserPrivateItem();
                        privateItemTemp.setType(27);
                        privateItemTemp.setVal(StringCipher.decrypt(""));
                        if (profile == null)
                            profile = new ArrayList<>();
                        profile.add(privateItemTemp);
                        AppState.currentUser.setProfile(profile);
                    }
                    if (user != null) {
                        user.setProfile(profile);
                    }
                    new CommonDialog.Builder(UserCenterActivity.this)
                            .setMessage(R.string.upload_background_success)
                            .setMiddleButton(R.string.sure, null)
                            .create().show();
                } else {
                    ToastHelper.showToast(String.format(getString(R.string.change_bg_failed), TextUtils.isEmpty(errMessage) ? "" : errMessage), ToastHelper.ToastType.ERROR);
                }
            }
        });
    }

    @Override
    public void onFileCaptured(File file) {
        //没有回调
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //ImagePickerHelper对裁剪数据进行转发，经过转发后，数据由这里传递
        imagePicker.handleActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == loginRequestCode) {
                checkSendMsgPermission();
            }
        }
    }

    /**
     * 检查发送消息权限
     */
    private void checkSendMsgPermission() {
        if (ChatPermissions.check(this, user, true, false)) {
            if (AppState.currentUser.getLevel() == 0) {
                new CommonDialog.Builder(mActivity)
                        .setTitle(R.string.please_upload_to_resident)
                        .setMessage(R.string.need_level1_to_send_msg)
                        .setCancelButton(R.string.quit, null)
                        .setSureButton(R.string.go_to_answer, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MembershipHelper.openMembershipPage(mActivity);
                            }
                        })
                        .create().show();
            } else if (AppState.currentUser.getLevel() == 1) {
                new CommonDialog.Builder(mActivity)
                        .setMessage(R.string.need_level2_to_send_msg)
                        .setCancelButton(R.string.cancel, null)
                        .setSureButton(R.string.update_strategy_content, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUser currUser = AppState.currentUser;
                                String nickName;
                                if (currUser.getNick() == null || currUser.getNick().isEmpty()) {
                                    nickName = currUser.getRealName();
                                } else {
                                    nickName = currUser.getNick();
                                }
                                LevelActivity.start(mActivity, currUser.getId(), currUser.getLevel(), nickName, currUser.getAvatar());
                            }
                        })
                        .create().show();
            } else {
                loginGate.loadWalletThen(new VoidResultListener() {
                    @Override
                    public void onResultSuccess() {
                        loginThenLoad(0);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * 检查登录状态，符合要求后开始聊天
     *
     * @param source
     */
    private void loginThenLoad(int source) {
        if (LoginGuard.requireLogin(this)) {
            return;
        }
        if (user == null) {
            return;
        }
        LoginHelper.LoginCallback loginCallback = new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                dismissLoading();
                if (source == 0) {
                    loginThenLoad(1);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                dismissLoading();
            }

            @Override
            public void onStart() {
                dismissLoading();
                showLoading();
            }
        };
        if (LoginHelper.getInstance().checkResident(this, LoginHelper.RESIDENT_OPT.LOGIN, loginCallback, AppState.currentUser.getVipId(), false)) {
            startImChat(0);
        }
    }

    //开始聊天前，先检查用户IM信息
    final void startImChat(final int source) {
        if (LoginManager.getInstance().isLoggedIn()) {
            //开始聊天
            final String userIdStr = String.valueOf(userId);
            ImInfoManager.getInstance().fetchUserInfo(userIdStr, new ImInfoManager.UserInfoCallback() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> userList) {
                    if (userList == null || userList.size() <= 0 || userList.get(0) == null) {
                        ToastHelper.showToast(ResourceHelper.getString(R.string.im_get_user_profile_fail), ToastHelper.ToastType.ERROR);
                    } else {
                        String conversationID = IMConversationManager.getInstance().toC2CConvId(userIdStr);
                        IMConversationManager.getInstance().removeDeleteItem(conversationID);
                        EventBus.getDefault().post(new NotifyEvent(9));
                        ChatActivity.startChat(mActivity, userIdStr, 1, false);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dismissLoading();
                    ToastHelper.showToast(ResourceHelper.getString(errorCode == 40002 ? R.string.im_user_invalid : R.string.im_get_user_profile_fail), ToastHelper.ToastType.ERROR);
                }
            });
        } else {
            //登录
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(ResourceHelper.getString(R.string.hint))
                    .setMessage(ResourceHelper.getString(R.string.not_login_im_if_login))
                    .setPositiveButton(ResourceHelper.getString(R.string.sure), new UserCenterActivity$LogoutConfirmListener(this, source))
                    .setNegativeButton(ResourceHelper.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create().show();
        }
    }

    private void loadBackgroundImage(HHUser hhUser) {
        try {
            RequestOptions options = new RequestOptions().centerCrop();
            if (hhUser.getSex() == 1) {
                GlideUtil.with(this).load(R.drawable.bg_female).apply(options).into(backgroundImage);
            } else {
                GlideUtil.with(this).load(R.drawable.bg_male).apply(options).into(backgroundImage);
            }
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    //加载用户信息
    private void loadUserInfo() {
        if (userId == AppState.currentUser.getId()) {
            String phone = AppConstants.skipPhoneHash || TextUtils.isEmpty(AppState.currentUser.getPhone()) ? "" : Md5Util.md5(AppState.currentUser.getPhone());
            userCall = ApiClient.getInstance().create(UserApi.class).getPerson(userId, AppState.currentUser.getId(), 0, phone);
        } else {
            userCall = ApiClient.getInstance().create(UserApi.class).getPersonBasic(userId, AppState.currentUser.getId(), 0);
        }

        userCall.enqueue(new ApiCallback<LoginUser>() {
            @Override
            public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                isRefreshing = false;
                swipeRefreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                user = response.body();
                if (user != null && userId == AppState.currentUser.getId()) {
                    AppState.currentUser.setAvatar(user.getAvatar());
                    AppState.currentUser.setNick(user.getNick());
                    AppState.currentUser.setRealName(user.getRealName());
                    AppState.currentUser.setAddr(user.getAddr());
                    AppState.currentUser.setSex(user.getSex());
                    AppState.currentUser.setInstruction(user.getInstruction());
                    AppState.currentUser.combineProfile(user.getProfile());
                    AppState.currentUser.setLevel(user.getLevel());
                    AppState.currentUser.setBackgroundUrl(user.getBackgroundUrl());
                    AppState.currentUser.setFaceStatus(user.getFaceStatus());
                    AppState.currentUser.setHeadBox(user.getHeadBox());
                    AppState.currentUser.setIsFrost(user.getIsFrost());
                    AppState.currentUser.setBoundPhone(user.getBoundPhone());
                    AppState.currentUser.setFaceStatus(user.getFaceStatus());
                    AppState.currentUser.setAgeQualified(user.getAgeQualified());
                    AppState.currentUser.setCanReceiveFunds(user.getCanReceiveFunds());
                    DraftDao.getInstance().saveLoginUserInfo(AppState.currentUser, 1);
                    if (user.getVipId() != AppState.currentUser.getVipId()
                            || !TextUtils.isEmpty(user.getVipExpireTime()) && !user.getVipExpireTime().equals(AppState.currentUser.getVipExpireTime())
                            || user.getVipPackage() != null && user.getVipPackage().getVipLevel() != AppState.currentUser.getVipLevel()) {
                        AppState.currentUser.setVipPackage(user.getVipPackage());
                        AppState.currentUser.setVipId(user.getVipId());
                        if (user.getVipPackage() != null) {
                            AppState.currentUser.setVipLevel(user.getVipPackage().getVipLevel());
                        }
                        AppState.currentUser.setVipStartTime(user.getVipStartTime());
                        AppState.currentUser.setVipExpireTime(user.getVipExpireTime());
                    }
                    EventBus.getDefault().post(new IntPair(AppState.currentUser.getAttentionCount(), AppState.currentUser.getFansCount()));
                    if (user.getProfile() != null) {
                        ArrayList<HHUser.UserPrivateItem> needDeleteOldProfiles = new ArrayList<>();
                        boolean hasFaceScanProfile = false;
                        boolean hasDocUploadProfile = false;
                        for (int i = 0; i < user.getProfile().size(); i++) {
                            HHUser.UserPrivateItem item = user.getProfile().get(i);
                            if (item.getType() == 24) {
                                hasFaceScanProfile = true;
                            }
                            if (item.getType() == 25) {
                                hasDocUploadProfile = true;
                            }
                        }

                        if (!hasFaceScanProfile || !hasDocUploadProfile) {
                            if (AppState.currentUser.getProfile() != null) {
                                for (int i = 0; i < AppState.currentUser.getProfile().size(); i++) {
                                    HHUser.UserPrivateItem item = AppState.currentUser.getProfile().get(i);
                                    if (item.getType() == 24) {
                                        if (!hasFaceScanProfile) {
                                            needDeleteOldProfiles.add(item);
                                        }
                                    } else if (item.getType() == 25) {
                                        if (!hasDocUploadProfile) {
                                            needDeleteOldProfiles.add(item);
                                        }
                                    }
                                }
                            }
                        }
                        if (needDeleteOldProfiles.size() > 0) {
                            AppState.currentUser.getProfile().removeAll(needDeleteOldProfiles);
                        }
                    }
                    if (user != null && (user.getPhoneChanged() == 1) && !TextUtils.isEmpty(user.getNewPhone())) {
                        PermissionDialogs.showChangePhoneSuccessDialog(mActivity, user.getNewPhone());
                    }
                } else if (openImChat) {
                    ArrayList<String> imIds = new ArrayList<>();
                    imIds.add("" + userId);
                    V2TIMManager.getInstance().getUsersInfo(imIds, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                        @Override
                        public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                            ImInfoManager.getInstance().notifyListeners();
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
                bindUserInfo(user);
                isRefreshing = false;
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (userCall != null) {
            userCall.cancel();
        }
        dismissLoading();
    }

    public void goBackToMain() {
        Stack<Activity> stack = ActivityStackManager.getInstance().activityStack;
        boolean showMainPage = false;
        if (stack.size() <= 1) {
            showMainPage = true;
        } else if (stack.size() == 2) {
            Activity firstActivity = stack.firstElement();
            if (!(firstActivity instanceof MainActivity || firstActivity instanceof FlashActivity)) {
                showMainPage = true;
            }
        }
        if (showMainPage) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        goBackToMain();
    }

    //更新关注按钮图标
    private void updateFollowButton(int status) {
        int colorAccent = ThemeHelper.getAccentColor(this);
        if (status == 3) {
            buttonFocusBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), Color.parseColor(StringCipher.decrypt(""))));
            focusButtonImage.setImageResource(R.drawable.follow_3);
            focusButtonImage.setSelected(true);
        } else if (status == 2) {
            buttonFocusBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), colorAccent));
            focusButtonImage.setImageResource(R.drawable.follow_2);
            focusButtonImage.setSelected(true);
        } else if (status == 1) {
            buttonFocusBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), colorAccent));
            focusButtonImage.setImageResource(R.drawable.follow_1);
            focusButtonImage.setSelected(true);
        } else {
            buttonFocusBg.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(5.0F), colorAccent));
            focusButtonImage.setImageResource(R.drawable.follow_0);
            focusButtonImage.setSelected(false);
        }
    }

    private void refreshHeadPendant() {
        if (user != null) {
            headPendantView.setData(user, user.getHeadBox(), HeadPendantSize.MEDIUM, true, 3);
        }
    }

    /**
     * 用户挂件发生变化
     *
     * @param pendantHolder 挂件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userHeadPendantChanged(PendantHolder pendantHolder) {
        if (user != null && user.getId() == AppState.currentUser.getId()) {
            if (pendantHolder.pendant != null) {
                user.setHeadBox(pendantHolder.pendant.getId());
            }
            refreshHeadPendant();
        }
    }

    /**
     * 个人信息展示
     *
     * @param user 用户
     */
    private void bindUserInfo(HHUser user) {
        if (user == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (profileFragment != null) {
            profileFragment.setFaceVerifyVisible(user.getFaceStatus() == 2);
        }
        ArrayList<TipsModel> tipsModels = user.getTips();//风险测控展示
        if (tipsModels != null && tipsModels.size() > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headBgView.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dpToPx(115.0F) + ScreenUtils.dpToPx(34.0F) * tipsModels.size();
            headBgView.setLayoutParams(layoutParams);
            riskTipsView.setDatas(tipsModels, user.getId());
            riskTipsView.setVisibility(View.VISIBLE);
        } else {
            riskTipsView.setVisibility(View.GONE);
        }
        fansTextView.setText(DeviceUtils.formatCount(user.getFansCount()) + ResourceHelper.getString(R.string.fan));
        followsTextView.setText(DeviceUtils.formatCount(user.getAttentionCount()) + ResourceHelper.getString(R.string.my_follow));
        topicsTextView.setText(user.getFactionCount() + ResourceHelper.getString(R.string.topics));
        buttonFocusBg.setVisibility(View.VISIBLE);
        nameTextView.setVisibility(View.VISIBLE);
        memberLevelImage.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);
        ArrayList<HHUser.UserPrivateItem> datas = user.getProfile();
        if (datas != null) {
            for (HHUser.UserPrivateItem item : datas) {
                if (item.getType() == 37) {
                    orderUrl = item.getVal();
                } else if (item.getType() == 11) {
                    try {
                        int local = Integer.parseInt(item.getVal());
                        if (local == 1) {
                            if (youthModeClosed) {
                                pageCount = tabTitles.length;
                            }
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.setOffscreenPageLimit(pageCount);
                            commonNavigator.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        //定制订单入口
        if (AppState.currentUser.getId() != user.getId() && !TextUtils.isEmpty(orderUrl) && AppState.currentUser.checkYouthClosed()) {
            orderProductBg.setVisibility(View.VISIBLE);
        } else {
            orderProductBg.setVisibility(View.GONE);
        }
        updateTabVisibility(user);
        nameTextView.setText(user.getNick());
        userNameTextView.setText(user.getNick());
        //添加性别图标
        if (user.getSex() == 2) {
            nameTextView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable img = getResources().getDrawable(R.drawable.selector_sex);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            nameTextView.setCompoundDrawables(null, null, img, null);
            nameTextView.setSelected(user.getSex() == 0);
        }
        if (user.getVipId() == 0) {
            memberLevelImage.setVisibility(View.GONE);
        } else {
            memberLevelImage.setVisibility(View.VISIBLE);
            VipUtils.setVipIcon(memberLevelImage, user.getVipId());
        }

        if (user.getId() != AppState.currentUser.getId()) {
            framelayoutPendant.setVisibility(View.GONE);
            updateFollowButton(user.getIsFollow());
            if (AppState.currentUser.checkYouthClosed() && user.getIsFrost() != 3) {
                startChatBtnBg.setVisibility(View.VISIBLE);
            }
        } else {
            framelayoutPendant.setVisibility(View.VISIBLE);
        }
        if (profileFragment != null) {
            profileFragment.bindUser(user);
        }
        refreshHeadPendant();
        try {
            String imageUrl = user.getBackgroundUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideUtil.with(this).load(imageUrl).into(backgroundImage);
            } else {
                loadBackgroundImage(user);
            }
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_level_0).
                    centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideUtil.with(this).load(LevelUtils.getLevelIcon(user.getLevel())).
                    apply(options).into(memberRealLevel);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        memberRealLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName;
                if (user.getNick() == null || user.getNick().isEmpty()) {
                    nickName = user.getRealName();
                } else {
                    nickName = user.getNick();
                }
                LevelActivity.start(mActivity, user.getId(), user.getLevel(), nickName, user.getAvatar());
            }
        });
    }

    //标记用户
    private void showMarkDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_edit_nick, null, false);
        CompatibalTextInputLayut textInputLayout = view.findViewById(R.id.layout_text);
        String alias = AliasManager.getInstance().getAliasById(user.getId());
        boolean isEmpty = TextUtils.isEmpty(alias);
        if (isEmpty) {
            textInputLayout.setHint(getString(R.string.usercenter_input_mark));
        } else {
            String val = String.format(getString(R.string.usercenter_now_nick_ft), user.getRealName());
            textInputLayout.setHint(val);
            textInputLayout.setText(alias);
        }
        final EditText editText = textInputLayout.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        textInputLayout.setSelectionEnd();//输入字符设置在末尾
        editText.getLayoutParams().height = DensityUtil.dpToPx(60.0F);
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(StringCipher.decrypt("")).setMessageView(view);

        builder.setSureButton(StringCipher.decrypt(""), (View.OnClickListener) null);
        CommonDialog dialog = builder.create();
        dialog.show();
        dialog.getSureTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mark = editText.getText().toString().trim();
                if (!isEmpty && TextUtils.isEmpty(mark.trim())) {
                    //提交备注设置
                    markUser("", true);
                    dialog.dismiss();
                } else if (NickNameValidator.validateInput(2, mark, textInputLayout)) {
                    //提交备注设置
                    markUser(mark, false);
                    dialog.dismiss();
                }
            }
        });
    }


    //更新用户备注
    private void markUser(String mark, boolean everyEmpty) {
        ApiClient.getInstance()
                .create(UserApi.class)
                .takeAlias(AppState.currentUser.getId(), userId, mark)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.showToast(R.string.usercenter_mark_failed_for_network, ToastHelper.ToastType.ERROR);
                    }

                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase data = response.body();
                        if (data != null) {
                            if (data.getStatus() == 1) {
                                ToastHelper.showToast(R.string.operation_success, ToastHelper.ToastType.SUCCESS);
                                AliasManager.getInstance().setAlias(userId, mark, StringCipher.decrypt(""));
                                updateNameViews();
                                //通知会话列表更新
                                AliasChangedEvent refreshEvent = new AliasChangedEvent(userId);
                                EventBus.getDefault().post(refreshEvent);
                            } else {
                                ToastHelper.showToast(ResourceHelper.getString(R.string.operation_fail) + StringCipher.decrypt("") + data.getMsg(), ToastHelper.ToastType.ERROR);
                            }
                        } else {
                            ToastHelper.showToast(R.string.operation_fail, ToastHelper.ToastType.ERROR);
                        }
                    }
                });
    }


    private void updateNameViews() {
        String userName = AliasManager.getInstance().resolveAlias(userId, user.getRealName());
        if (TextUtils.isEmpty(userName)) {
            userName = user.getRealName();
        }
        nameTextView.setText(userName);
        userNameTextView.setText(userName);
    }

    //更新Tab
    private void updateTabVisibility(HHUser user) {
        topicsTextView.setVisibility(View.VISIBLE);
        followsTextView.setVisibility(View.VISIBLE);
        fansTextView.setVisibility(View.VISIBLE);
        if (AppState.currentUser.getIdentityLevel() < 101) {//官推不受用户私密限制
            ArrayList<HHUser.UserPrivateItem> followdata = user.getProfile();
            if (followdata != null) {
                for (HHUser.UserPrivateItem item : followdata) {
                    if (item != null) {
                        if (item.getType() == 6) {
                            if (Integer.parseInt(item.getVal()) == 2) {
                                //仅自己可见
                                fansTextView.setVisibility(View.GONE);
                            }
                        } else if (item.getType() == 7) {
                            if (Integer.parseInt(item.getVal()) == 2) {
                                //仅自己可见
                                followsTextView.setVisibility(View.GONE);
                            }
                        } else if (item.getType() == 8) {
                            if (Integer.parseInt(item.getVal()) == 2) {
                                //仅自己可见
                                topicsTextView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }


    //分享当前用户主页
    private void shareProfile() {
        oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        ShareUtils.ShareType shareType = ShareUtils.ShareType.USER;
        final String url = ShareUtils.getShareUrl(shareType, user.getId());

        Bitmap bitmap = ImageUtils.getBitmap(this, R.drawable.ic_work_share);
        String title = StringCipher.decrypt("");

        // 点击图标后的事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginGuard.requireLogin(mActivity)) {
                    if (AppState.currentUser.getLevel() < 2) {
                        //缺少星级
                        MembershipHelper.showLevelLimitDialogWithVip();
                        return;
                    }
                    shareWorks();
                }
            }
        };
        oneKeyShare.setCustomerLogo(bitmap, title, true, listener);
        Bitmap bitmap1 = ImageUtils.getBitmap(this, R.mipmap.copy_link_url);
        String title1 = StringCipher.decrypt("");
        final String shareUrl = url;
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(shareUrl);
            }
        };
        oneKeyShare.setCustomerLogo(bitmap1, title1, listener1);
        String shareTitle = ShareUtils.getShareTitle(shareType);
        String shareText = ShareUtils.getShareText(shareType, user.getRealName(), user.getId(), -1);
        CustomPlatform customWeibo = new CustomPlatform() {
            @Override
            public String getName() {
                return StringCipher.decrypt("");
            }

            @Override
            protected boolean checkAuthorize(int action, Object data) {
                return false;
            }
        };
        String shareTitleForWeibo = ShareUtils.getWeiboTitle(shareType, user.getRealName(), user.getId(), -1, customWeibo);
        // title标题，微信、QQ和QQ空间等使用
        oneKeyShare.setTitle(shareTitle);
        //在微信、微信朋友圈、人人和QQ空间使用，
        oneKeyShare.setTitleFull(shareText);
        //titleUrl是标题的网络链接
        oneKeyShare.setTitleUrl(url);
        oneKeyShare.setText(shareText);
        oneKeyShare.setTitleForWeibo(shareTitleForWeibo);
        //url仅在微信（包括好友和朋友圈）中使用
        oneKeyShare.setUrl(url);
        oneKeyShare.setIsShareUserInfo(true);

        if (TextUtils.isEmpty(user.getAvatar())) {
            //头像为空，使用默认头像作为分享图片
            String defPath = FileHelper.getDefaultHeadPath();
            File file = new File(defPath);
            if (file.exists()) {
                file.delete();
            }
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.default_head_image);
            if (BitmapUtils.saveBitmapToPathRecycle(bitmap2, defPath, Bitmap.CompressFormat.PNG, true)) {
                oneKeyShare.setImagePath(defPath);
                oneKeyShare.show(this, true, true);
            } else {
                ToastHelper.showToast(StringCipher.decrypt(""));
            }
        } else {
            //头像
            oneKeyShare.setImageUrl(user.getAvatar());
            oneKeyShare.show(this, true, true);
        }
    }

    /**
     * 复制文本到剪贴板
     */
    private void copyToClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(StringCipher.decrypt(""));
        cmb.setPrimaryClip(ClipData.newPlainText(StringCipher.decrypt(""), msg));
        ToastHelper.showToast(getString(R.string.copy_to_clipboard), ToastHelper.ToastType.INFO);
    }

    //获取用户作品，用来分享用
    private void shareWorks() {
        showLoading();
        ApiClient.getInstance()
                .create(WorkApi.class)
                .getUserWorks(user.getId(), -1, 1, 3, 2)
                .enqueue(new ApiCallback<WorksResult>() {
                    @Override
                    public void onFailure(ApiCall<WorksResult> call, Throwable t) {
                        dismissLoading();
                        shareUser(null);
                    }

                    @Override
                    public void onResponse(ApiCall<WorksResult> call, Response<WorksResult> response) {
                        dismissLoading();
                        WorksResult result = response.body();
                        ArrayList<String> paths = new ArrayList<>();
                        if (result != null) {
                            ArrayList<Work> workArrayList = result.getWorks();
                            if (workArrayList != null) {
                                for (int i = 0; i < workArrayList.size(); i++) {
                                    Work temp = workArrayList.get(i);
                                    if (temp != null) {
                                        if (temp.getMultiImages() != null && temp.getMultiImages().size() > 0) {
                                            paths.add(temp.getMultiImages().get(0).getImgPath());
                                        } else if (temp.getPic() != null) {
                                            paths.add(temp.getPic().getImgPath());
                                        }
                                    }
                                }
                            }
                        }
                        shareUser(paths);
                    }
                });
    }

    private void shareUser(ArrayList<String> workImagePaths) {
        //获取权限信息
        boolean shareAttention = true;
        boolean shareFans = true;
        ArrayList<HHUser.UserPrivateItem> userData = user.getProfile();
        if (userData != null) {
            for (HHUser.UserPrivateItem item : userData) {
                if (item != null) {
                    if (item.getType() == 6) {
                        if (Integer.parseInt(item.getVal()) == 2) {
                            shareFans = false;
                        }
                    } else if (item.getType() == 7) {
                        if (Integer.parseInt(item.getVal()) == 2) {
                            shareAttention = false;
                        }
                    }
                }
            }
        }

        UserShareModel userShareModel = new UserShareModel();
        userShareModel.setUserId(userId);
        userShareModel.setUserName(user.getRealName());
        userShareModel.setAvatar(user.getAvatar());
        userShareModel.setFansCount(user.getFansCount());
        userShareModel.setAttentionCount(user.getAttentionCount());
        userShareModel.setAllowShowFansCount(shareFans);
        userShareModel.setAllowShowAttentionCount(shareAttention);
        if (workImagePaths != null && workImagePaths.size() > 0)
            userShareModel.setWorkImages(workImagePaths);
        Intent intent = new Intent(mActivity, MemberSelectActivity.class);
        intent.putExtra(StringCipher.decrypt(""), userShareModel);
        startActivity(intent);
    }
}
