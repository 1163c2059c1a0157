package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.comment.CommentChatInput;
import net.melteria.draw.dialog.CourseSubmitDialog;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.fragments.CourseCommentsFragment;
import net.melteria.draw.fragments.CourseDirectoryFragment;
import net.melteria.draw.fragments.CourseIntroFragment;
import net.melteria.draw.fragments.CourseWorkFragment;
import net.melteria.draw.model.course.CourseModel;
import net.melteria.draw.model.course.CourseModelParcelable;
import net.melteria.draw.model.course.result.CourseDetailResult;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.net.NetPresenter;
import net.melteria.draw.net.ResultCallback;
import net.melteria.draw.net.exception.ApiException;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.course.CourseDetailParam;
import net.melteria.draw.paint.model.PaintVariables;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.NumberFormatUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.IdGenerator;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.GiveGiftView;
import net.melteria.draw.view.ThemeSimplePagerTitleView;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import util.common.DensityUtil;

import app.collect.CourseNavigator;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import app.state.AppState;

import app.event.RoomInfo;
import app.event.BoolFlag;
import app.event.TextBox;
import app.event.VideoSwitchEvent;

import app.database.ActivityStackManager;
import app.database.CoursePlayer;

import app.callback.AddCommentCallback;
import app.callback.PaintControlListener;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.event.EventDispatcher;
import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import lifecycle.ActivityStateHelper;

import app.log.Logger;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailActivity extends BaseActivity implements PaintControlListener, View.OnClickListener, CourseSubmitDialog.OnSubmitListener, ResultCallback<CourseDetailResult> {
    private RelativeLayout bgView;
    private ImageView closeImage;
    private FrameLayout landscapeVideoContainer; //横屏视频容器
    private FrameLayout videoContainerParent;    //视频容器父布局
    private FrameLayout videoContainer;          //视频容器
    private View bottomLayout;
    private View bgCommentView;
    private View commentView;
    private View submitView;
    private ImageView addCommentImage;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    private ThemeSimplePagerTitleView workTitleView;
    private ThemeSimplePagerTitleView commentTitleView;
    private GiveGiftView giveGiftView;
    private ViewStub giveGiftViewStub;
    private ImageView videoLoadingIcon;
    private View videoLoadingBg;
    private View chatInputCover;
    private CommentChatInput chatInput;

    private CoursePlayer videoPlayer;
    private CourseWorkFragment workFragment;
    private CourseIntroFragment introFragment;
    private CourseDirectoryFragment directoryFragment;
    private CourseCommentsFragment commentsFragment;
    private CourseModel course;

    private int courseId;
    private int startPosition;
    private WindowManager windowManager;
    private FrameLayout overlayView;
    private NetPresenter netPresenter;
    private final int paintRequestCode = 60002;
    private final int reservedRequestCode = 60003;
    public static int vipRequestCode = 60004;
    private boolean keyboardShowing, giftInputMode, inputFocused, shouldRestoreInput;
    private int savedWinWidth, savedWinHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private String activityUuid;
    public final int refreshCourseMsg = 60005;
    public final int hideLoadingMsg = 60006;
    private boolean skipFirstResume = true;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private final ArrayList<View> emotionButtons = new ArrayList<>();
    private Handler inputHandler = new Handler();

    @Override
    public void onCancel() {
        VipCenterActivity.launch(mActivity, 19, vipRequestCode);
    }

    @Override
    public void onRetry() {
        messageHandler.sendEmptyMessageDelayed(hideLoadingMsg, 500L);
    }

    @Override
    public void onRefresh() {
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));

        if (videoPlayer != null) {
            if (fullScreen) {
                // 当前为全屏，开始转换为半屏显示
                fullScreen = false;

                if (landscapeOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    Configuration configuration = new Configuration();
                    configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
                    applyConfiguration(configuration);
                }
            } else {
                //  当前是竖屏还是横屏
                fullScreen = true;
                if (videoPlayer.getPosition() > 0) {
                    if (videoPlayer.getDuration() * 1.0F / videoPlayer.getPosition() > 1.0F) {
                        //竖屏
                        //  半屏模式先转为全屏模式
                        Configuration configuration = new Configuration();
                        configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
                        applyConfiguration(configuration);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }


            }
        }
    }

    @Override
    public void onStart2() {
        ToastHelper.show(StringCipher.decrypt(""));
    }

    @Override
    public void onFinish() {
        videoLoadingBg.setVisibility(View.VISIBLE);
    }

    public void removeOverlayView() {
        if (overlayView != null && windowManager != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }


    private void showOverlayView() {
        if (windowManager == null) {
            windowManager = getWindowManager();
        }
        // 创建浮窗视图并进行配置

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (overlayView == null) {
                    overlayView = new FrameLayout(CourseDetailActivity.this);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(getWindow().getAttributes());
                    layoutParams.format = PixelFormat.TRANSLUCENT;
                    layoutParams.width = 10;
                    layoutParams.height = 10;
                    layoutParams.x = 200;
                    layoutParams.y = 200;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    layoutParams.windowAnimations = 0;
                    windowManager.addView(overlayView, layoutParams);

                }
                overlayView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadCourseDetail(boolean isVip) {
        showBaseLoadingDialog(false, false, ResourceHelper.getString(R.string.loading));
        CourseDetailParam param = new CourseDetailParam(courseId, isVip);
        netPresenter.get(param);
    }

    @Override
    protected void bindListener() {
        submitView.setOnClickListener(this);
        bgCommentView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        chatInputCover.setOnClickListener(this);
    }

    @Override
    public void finish() {
        if (messageHandler != null) {
            messageHandler.removeMessages(refreshCourseMsg);
            messageHandler.removeMessages(hideLoadingMsg);
        }

        if (videoPlayer != null) {
            videoPlayer.saveProgress();
            videoPlayer.release();
            videoPlayer = null;
        }
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showOverlayView();
        final Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getIntExtra(StringCipher.decrypt(""), 0);
            startPosition = intent.getIntExtra(StringCipher.decrypt(""), -1);
        }
        if (courseId <= 0) {
            ToastHelper.show(StringCipher.decrypt(""));
            exitToMain();
            return;
        }
        loadCourseDetail(false);
    }

    @Override
    protected void initView() {
        savedWinWidth = AppState.screenWidth;
        savedWinHeight = AppState.screenHeight;
        activityUuid = IdGenerator.generate();
        TalkingDataSDK.onEvent(mActivity, StringCipher.decrypt(""), 0.0, null);

        netPresenter = new NetPresenter(this);
        EventDispatcher.getDefault().register(this);
        bgView = findViewById(R.id.bg_view);
        closeImage = findViewById(R.id.iv_close);
        landscapeVideoContainer = findViewById(R.id.flVideoContainerLandScape);
        videoContainerParent = findViewById(R.id.flVideoContainer_parent);
        videoContainer = findViewById(R.id.flVideoContainer);
        bottomLayout = findViewById(R.id.layout_bottom);
        bgCommentView = findViewById(R.id.bg_comment_view);
        commentView = findViewById(R.id.comment_view);
        commentView.setBackground(DrawableFactory.solidRoundDrawable(DensityUtil.dpToPx(18.0f), ThemeUtils.resolveContextAttr(this, R.attr.bg_color).data));

        submitView = findViewById(R.id.submit_view);
        submitView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(17f), ThemeHelper.getAccentColor(this)));

        addCommentImage = findViewById(R.id.iv_add_comment);
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magic_indicator);
        giveGiftViewStub = findViewById(R.id.give_gift_viewStub);

        videoLoadingBg = findViewById(R.id.bg_video_loading);
        videoLoadingIcon = findViewById(R.id.ic_video_loading);
        try {
            GlideUtil.with(this).load(R.mipmap.ic_loading).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof WebpDrawable) {
                        WebpDrawable webpDrawable = (WebpDrawable) resource;
                        webpDrawable.start();
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(videoLoadingIcon);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        chatInputCover = findViewById(R.id.chatInput_bgcover);
        chatInput = findViewById(R.id.input_panel);
        chatInput.setActivityUUid(activityUuid);
        chatInput.getPanelRoot().setIgnoreRecommendHeight(false);
        setupKeyboardListener();//注册键盘监听

        net.melteria.draw.utils.keyboard.PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), chatInput.getEditText(), new net.melteria.draw.utils.keyboard.PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View view, boolean panel) {
                inputFocused = panel;
                if (panel) {
                    chatInput.getEditText().clearFocus();

                    if (view.equals(chatInput.getBtnEmotion())) {
                        chatInput.getFaceView().resetStatus();
                    }

                    setEmotionSelected(view);
                } else {
                    chatInput.switchToPanel(false);
                    net.melteria.draw.utils.keyboard.PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    setEmotionSelected(null);
                }
            }
        }, new net.melteria.draw.utils.keyboard.PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(),chatInput.getBtnEmotion()));

        emotionButtons.add(chatInput.getBtnEmotion());
    }

    //view 互斥操作（点击即选中，取消其他选中）
    private void setEmotionSelected(View selectedView) {
        for (View view : emotionButtons) {
            view.setSelected(view.equals(selectedView));
        }
    }

    @Override
    public void onLocalDraftSubmit(boolean requestMemberIfNoIntegrity) {
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
        CourseModelParcelable courseModelParcelable = new CourseModelParcelable();
        courseModelParcelable.setId(course.getId());
        courseModelParcelable.setName(course.getName());
        courseModelParcelable.setSelect(true);

        // 连续课程则需要显示会员入口， 其他课程则不显示会员入口
        boolean needVip = course.getType() == 1 && requestMemberIfNoIntegrity;
        DraftActivity.startForResult(mActivity, 7, paintRequestCode, needVip, courseModelParcelable);
    }

    @Override
    public void onSingleSubmit(boolean requestMemberIfNoIntegrity) {
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
        PaintVariables paintVariables = new PaintVariables();
        paintVariables.setLoadMode(1).setFixDraft(false).setActiveId(-1).setActiveName("");

        CourseModelParcelable courseModelParcelable = new CourseModelParcelable();
        courseModelParcelable.setId(course.getId());
        courseModelParcelable.setName(course.getName());
        courseModelParcelable.setSelect(true);

        boolean needVip = course.getType() == 1 && requestMemberIfNoIntegrity;
        PaintActivity.start2(mActivity, null, paintVariables, needVip, courseModelParcelable, paintRequestCode);
    }

    private void setupTabs() {
        workTitleView = null;
        commentTitleView = null;
        tabTitles.clear();
        tabTitles.add(ResourceHelper.getString(R.string.course_intro));
        if (course.getType() == 1) {
            tabTitles.add(ResourceHelper.getString(R.string.course_folder));
            closeImage.setVisibility(View.GONE);
        } else {
            closeImage.setVisibility(View.VISIBLE);
        }
        tabTitles.add(String.format(ResourceHelper.getString(R.string.course_work_count), NumberFormatUtils.formatCompactCount(course.getTaskCount())));
        tabTitles.add(String.format(ResourceHelper.getString(R.string.course_comment), NumberFormatUtils.formatCompactCount(course.getCommentCount())));

        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(ScreenUtils.dpToPx(1.0f));
                indicator.setLineHeight(ScreenUtils.dpToPx(2.7f));

                indicator.setColors(ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).data));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ThemeSimplePagerTitleView titleView = new ThemeSimplePagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                titleView.setPadding(0, 0, 0, 0);
                titleView.setNormalColor(ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data);
                titleView.setSelectedColor(ThemeHelper.getAccentColor(context));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                if (course.getType() == 1) {
                    if (index == 2) {
                        workTitleView = titleView;
                    } else if (index == 3) {
                        commentTitleView = titleView;
                    }
                } else {
                    if (index == 1) {
                        workTitleView = titleView;
                    } else if (index == 2) {
                        commentTitleView = titleView;
                    }
                }

                return titleView;
            }
        });

        magicIndicator.setNavigator(navigator);

        if (viewPager.getAdapter() != null) {
            Class<?> aClass = getSupportFragmentManager().getClass();
            try {
                Field listField = aClass.getDeclaredField(StringCipher.decrypt(""));
                listField.setAccessible(true);
                ArrayList list = (ArrayList) listField.get(getSupportFragmentManager());
                list.clear();

                Field mapField = aClass.getDeclaredField(StringCipher.decrypt(""));
                mapField.setAccessible(true);
                HashMap map = (HashMap) mapField.get(getSupportFragmentManager());
                map.clear();
                viewPager.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(course.getType() == 1 ? 4 : 3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                if (course != null) {
                    if (course.getType() == 1) {//多课
                        if (position == 0 || position == 2) {
                            //介绍、作业
                            bottomLayout.setVisibility(View.VISIBLE);
                            submitView.setVisibility(View.VISIBLE);
                            bgCommentView.setVisibility(View.GONE);
                        } else if (position == 3) {
                            //评论
                            bottomLayout.setVisibility(View.VISIBLE);
                            submitView.setVisibility(View.GONE);
                            bgCommentView.setVisibility(View.VISIBLE);
                        } else {//目录
                            bottomLayout.setVisibility(View.GONE);
                        }
                    } else {//单课
                        if (position == 0 || position == 1) {
                            //介绍、作业
                            bottomLayout.setVisibility(View.VISIBLE);
                            submitView.setVisibility(View.VISIBLE);
                            bgCommentView.setVisibility(View.GONE);
                        } else {
                            //评论
                            bottomLayout.setVisibility(View.VISIBLE);
                            submitView.setVisibility(View.GONE);
                            bgCommentView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
    }

    private void releaseVideoPlayer() {
        if (CoursePlayer.getInstance() != null) {
            CoursePlayer.getInstance().release();
        }
    }

    private void setupVideoLayout() {
        videoPlayer = CoursePlayer.getInstance();
        videoPlayer.bindActivity(this).attachToView(videoContainer, false, true)
                .setCourse(course, true).setListener(this).setPlaybackLocked(false).playCurrent();
        if (startPosition >= 0) {
            videoPlayer.selectVideo(startPosition, true);
        }

        int videoHeight = (int) (AppState.screenWidth * 0.5625f);// 16:9
        ViewGroup.LayoutParams layoutParams = videoContainerParent.getLayoutParams();
        layoutParams.width = AppState.screenWidth;
        layoutParams.height = videoHeight;

        ViewGroup.LayoutParams layoutParams1 = videoContainer.getLayoutParams();
        layoutParams1.width = AppState.screenWidth;
        layoutParams1.height = videoHeight;

        ViewGroup.LayoutParams layoutParams0 = landscapeVideoContainer.getLayoutParams();
        layoutParams0.width = AppState.screenWidth;
        layoutParams0.height = AppState.screenHeight;
    }

    @Override
    public void onBackPressed() {
        if (fullScreen) {
            onRefresh();
        } else if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else if (giveGiftView != null && giveGiftView.getVisibility() == View.VISIBLE) {
            if (giveGiftView.isWordDialogViewShow()) {
                giveGiftView.hideWordDialogViewShow();
            } else {
                giveGiftView.dismiss();
            }
        } else {
            exitToMain();
        }
    }

    @Override
    protected void setActiContentView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏
        setContentView(R.layout.activity_course_detail);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            exitToMain();
        } else if (id == R.id.submit_view) {
            if (course != null) {
                Bundle args = new Bundle();
                args.putBoolean(StringCipher.decrypt(""), course.getType() == 1);
                BaseDialogFragment.dismissFragment(getSupportFragmentManager(), StringCipher.decrypt(""));// 先移除同标签的对话框，避免重复显示

                CourseSubmitDialog courseSubmitDialog;
                courseSubmitDialog = new CourseSubmitDialog();
                courseSubmitDialog.setArguments(args);
                courseSubmitDialog.setListener(this);
                courseSubmitDialog.show(getSupportFragmentManager(), StringCipher.decrypt(""));
            }
        } else if (id == R.id.chatInput_bgcover) {
            hideCommentInput();
        } else if (id == R.id.bg_comment_view) {
            if (course != null && commentsFragment != null) {
                commentsFragment.checkLoginAndShowInput();
            }
        } else if (id == R.id.input_parent) {
            //隐藏输入面板
            KeyboardUtil.hideKeyboard(chatInput.getEditText());
            if (chatInput != null) {
                chatInput.setVisibility(View.GONE);
                chatInput.dismiss();
                chatInput.reset();
            }
            chatInputCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration(newConfig);
    }

    private void applyConfiguration(Configuration newConfig) {
        if (videoPlayer != null && videoContainer != null && landscapeVideoContainer != null) {
            if (fullScreen) {
                landscapeVideoContainer.setBackgroundColor(ResourceHelper.getColor(R.color.bg_color_night));
                videoPlayer.attachToView(landscapeVideoContainer, false, false).playCurrent();

                transferScreen(true);
            } else {
                landscapeVideoContainer.setBackgroundColor(Color.TRANSPARENT);
                videoPlayer.attachToView(videoContainer, false, false).playCurrent();

                transferScreen(false);
            }
            int[] size = DeviceUtils.getScreenSize(this);
            int width = size[0];
            int height = (int) (width * 0.5625f);
            ViewGroup.LayoutParams layoutParams = videoContainerParent.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            ViewGroup.LayoutParams lpl = videoContainer.getLayoutParams();
            lpl.width = width;
            lpl.height = height;

            landscapeOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            videoPlayer.setExtra(StringCipher.decrypt(""), fullScreen);
            videoPlayer.updateLayout(fullScreen, fullScreen ? landscapeVideoContainer.getWidth() : videoContainer.getWidth(), fullScreen ? landscapeVideoContainer.getHeight() : videoContainer.getHeight());
        }
    }

    @Override
    protected void onDestroy() {
        hideCommentInput();

        super.onDestroy();
        EventDispatcher.getDefault().unregister(this);
        removeOverlayView();
        if (netPresenter != null) {
            netPresenter.destroy();
        }
    }

    @Override
    public void onFail(IParam param, ApiException e) {
        dismissBaseLoadingDialog();
        String msg = TextUtils.isEmpty(e.getMessage()) ? "" : StringCipher.decrypt("") + e.getMessage();
        ToastHelper.show(String.format(ResourceHelper.getString(R.string.load_fail_with_reason), msg));
    }

    @Override
    protected void onKeyboardClose() {
        if (!inputFocused) {
            KeyboardUtil.hideKeyboard(chatInput.getOtherEditTextView() == null ? chatInput.getEditText() : chatInput.getOtherEditTextView());
            if (chatInput != null) {
                chatInput.setVisibility(View.GONE);
                chatInput.dismiss();
                chatInput.reset();
            }
            chatInputCover.setVisibility(View.GONE);
            if (giveGiftView != null) {
                giveGiftView.rootViewSizeChanged();
            }
        } else {
            inputFocused = false;
        }
    }

    @Override
    protected void onKeyboardOpen() {
        chatInput.bringToFront();
        if (giftInputMode) {
            if (giveGiftView != null) {//使用赠送礼物输入情况下
                if (giveGiftView.getDialogView() != null) {
                    giveGiftView.rootViewSizeChanged();
                }
                chatInput.getEmojiPanel().setVisibility(View.VISIBLE);
                chatInput.getPanelRoot().setVisibility(View.VISIBLE);
                net.melteria.draw.utils.keyboard.PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), giveGiftView.getEditText(), new net.melteria.draw.utils.keyboard.PanelSwitchHelper.OnPanelToggleListener() {
                    @Override
                    public void onPanelToggled(View view, boolean panel) {
                        inputFocused = panel;
                        if (panel) {
                            if (giveGiftView != null) {
                                giveGiftView.getEditText().clearFocus();
                                giveGiftView.rootViewSizeChanged();
                            }
                            setEmotionSelected(view);
                        } else {
                            chatInput.switchToPanel(false);
                            net.melteria.draw.utils.keyboard.PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), giveGiftView.getEditText());
                            setEmotionSelected(null);
                        }

                    }
                }, new net.melteria.draw.utils.keyboard.PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(),chatInput.getBtnEmotionGift()));

                if (!emotionButtons.contains(chatInput.getBtnEmotionGift())) {
                    emotionButtons.add(chatInput.getBtnEmotionGift());
                }
                int workId = -1,workUserId = -1;
                if (course!=null){
                    workId = course.getId();
                    workUserId = course.getUserId();
                }
                if (workId < 0) {
                    ToastHelper.show(StringCipher.decrypt(""));
                    return;
                }
                showCommentInput(workId, workUserId, 0L, ResourceHelper.getString(R.string.share_words), true, false, giveGiftView.getMAX_LENGTH(), giveGiftView.getMAX_BR_LENGTH(), null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (introFragment != null) {
            introFragment.scrollToTop();
        }

        if (directoryFragment != null) {
            directoryFragment.scrollToTop();
        }

        if (workFragment != null) {
            workFragment.scrollToTop();
        }

        if (commentsFragment != null) {
            commentsFragment.scrollToTop();
        }

        if (intent != null) {
            int oldCourseId = intent.getIntExtra(StringCipher.decrypt(""), 0);
            if (oldCourseId != courseId) {
                courseId = oldCourseId;
                courseChanged = true;
                loadCourseDetail(false);
            } else if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + intent.getIntExtra(StringCipher.decrypt(""), 0));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pausePlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaypwdSet(BoolFlag object) {
        if (giveGiftView != null) {
            giveGiftView.onPaypwdSet(object);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(TextBox textBox) {
        if (giveGiftView != null) {
            giveGiftView.onPhoneBind(textBox);
        }
    }

    private boolean courseChanged;

    @Override
    protected void onResume() {
        super.onResume();
        if (skipFirstResume) {
            skipFirstResume = false;
        } else if (videoPlayer != null) {
            if (!courseChanged) {
                rebindVideoPlayer();
                videoPlayer.resumePlayback();
            } else {
                courseChanged = false;
            }
        }
    }

    private void rebindVideoPlayer() {
        if (videoPlayer != null && ActivityStateHelper.isAlive(mActivity)) {
            videoPlayer.bindActivity(this)
                    .attachToView(fullScreen ? landscapeVideoContainer : videoContainer, false, false)
                    .setCourse(course, false)
                    .setFullScreen(false)
                    .setListener(this)
                    .playCurrent();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        inputHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        focusHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (keyboardListener != null) {
            KeyboardUtil.detach(this, keyboardListener);
            keyboardListener = null;
        }

        if (giveGiftView != null && giveGiftView.isWordDialogViewShow()) {
            savedWinWidth = AppState.screenWidth;
            savedWinHeight = AppState.screenHeight;
            giveGiftView.getEditText().clearFocus();
            hideCommentInput();
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giveGiftView != null) {
                        giveGiftView.getWord_parent_view().post(new Runnable() {
                            @Override
                            public void run() {
                                keyboardShowing = false;
                                inputFocused = false;
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (giveGiftView != null) {
                                            giveGiftView.rootViewSizeChanged();
                                        }
                                    }
                                }, 150);
                            }
                        });
                    }
                }
            }, 150);
        } else {
            if (ActivityStateHelper.isAlive(mActivity) && chatInput.getVisibility() == View.VISIBLE) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatInput.setKeyboardShowing(true);
                        net.melteria.draw.utils.keyboard.PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    }
                }, 50);
            }
            setupKeyboardListener();
        }
    }

    @Override
    protected void onWinWidthChanged() {
        super.onWinWidthChanged();
        ViewGroup.LayoutParams layoutParams = landscapeVideoContainer.getLayoutParams();

        layoutParams.width = AppState.screenWidth;
        layoutParams.height = AppState.screenHeight;

        if (videoPlayer != null) {
            videoPlayer.updateLayout(fullScreen, fullScreen ? AppState.screenWidth : videoContainer.getWidth(), fullScreen ? AppState.screenHeight : videoContainer.getHeight());
            landscapeVideoContainer.requestLayout();
        }
    }

    private boolean fullScreen = false;
    private boolean landscapeOrientation = false;
    private float videoAspectRatio = 1.0F, aspectRatioBackup = 1.0F;

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    @Override
    public void onScrolled(int oldScrollY, int scrollY) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && shouldRestoreInput && ActivityStateHelper.isAlive(mActivity)) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatInput != null) {
                        chatInput.focus(mActivity);
                        net.melteria.draw.utils.keyboard.PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    }
                }
            }, 50);
        }
    }

    @Override
    protected boolean getFullScreen() {
        return false;
    }

    @Override
    protected boolean isKeyboardStateListen() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == vipRequestCode) {
            loadCourseDetail(true);
            return;
        }

        if (chatInput != null) {
            chatInput.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(IParam param, CourseDetailResult result) {
        dismissBaseLoadingDialog();

        if (114008 == param.code()) {
            CourseDetailParam courseDetailParam = (CourseDetailParam) param;
            CourseModel course = result.getData();
            if (course != null) {
                this.course = course;
                if (courseDetailParam.buyVipSuccess) {
                    if (videoPlayer != null) {
                        videoLoadingBg.setVisibility(View.VISIBLE);
                        videoPlayer.setCourse(course, false).loadVideo(true);
                    }
                    if (directoryFragment != null) {
                        directoryFragment.setCourse(CourseDetailActivity.this, result.getData());
                    }
                } else {
                    messageHandler.sendEmptyMessageDelayed(refreshCourseMsg, 5000L);
                    if (course.getType() == 1) {//连续课程，显示所有布局
                        videoLoadingBg.setVisibility(View.VISIBLE);
                        videoContainerParent.setVisibility(View.VISIBLE);

                        releaseVideoPlayer();
                        setupVideoLayout();
                    } else {//单课程 , 不显示布局
                        videoContainerParent.setVisibility(View.GONE);
                    }

                    setupTabs();

                    if (introFragment != null)
                        introFragment.setCourse(result.getData());

                    if (directoryFragment != null) {
                        directoryFragment.setCourse(CourseDetailActivity.this, result.getData());
                    }

                    if (workFragment != null) {
                        workFragment.setCourseAndRefresh(result.getData());
                    }

                    if (commentsFragment != null) {
                        commentsFragment.bindCourse(CourseDetailActivity.this, result.getData());
                    }
                }

            }
        }

    }

    public void showInputPanel(int workId, int workUserId, long replayId, String hint, boolean giveGift, boolean showEmotion, AddCommentCallback listener) {
        net.melteria.draw.utils.keyboard.PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), chatInput.getEditText(), new net.melteria.draw.utils.keyboard.PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View view, boolean panel) {
                inputFocused = panel;
                if (panel) {
                    chatInput.getEditText().clearFocus();
                    if (view.equals(chatInput.getBtnEmotion())) {
                        chatInput.getFaceView().resetStatus();
                    }
                    setEmotionSelected(view);
                } else {
                    chatInput.switchToPanel(false);
                    net.melteria.draw.utils.keyboard.PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    setEmotionSelected(null);
                }
            }
        }, new net.melteria.draw.utils.keyboard.PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(),chatInput.getBtnEmotion()));

        if (!emotionButtons.contains(chatInput.getBtnEmotion())) {
            emotionButtons.add(chatInput.getBtnEmotion());
        }

        showCommentInput(workId, workUserId, replayId, hint, giveGift, showEmotion, 500, 15, listener);
    }

    private void showCommentInput(int workId, int workUserId, long replayId, String hint, boolean giveGift, boolean showEmotion, int maxLength, int maxBreakLength, AddCommentCallback listener) {
        this.giftInputMode = giveGift;
        inputFocused = false;
        chatInputCover.setVisibility(giveGift ? View.GONE : View.VISIBLE);
        chatInput.setVisibility(View.VISIBLE);
        chatInput.setWorkId(workId).setWorkUsreId(workUserId).setReplayId(replayId).setHint(hint).setMaxLength(maxLength).setMaxBrLength(maxBreakLength).setIsCourse(true).setIsComment(!giveGift).setAddCommentListener(listener).show(CourseDetailActivity.this, showEmotion);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (giveGift) {
                    chatInput.focusWithEditText(giveGiftView.getEditText(), mActivity);
                } else {
                    chatInput.focus(mActivity);
                }
            }
        }, 50L);

    }

    public void updateCommentCount(int commentCount) {
        course.setCommentCount(Math.max(commentCount, 0));
        if (commentTitleView != null)
            commentTitleView.setText(String.format(ResourceHelper.getString(R.string.course_comment), NumberFormatUtils.formatCompactCount(course.getCommentCount())));
    }

    public void exitToMain() {
        int size = ActivityStackManager.getInstance().activityStack.size();
        if (size > 1 && (size != 2 || ActivityStackManager.getInstance().activityStack.firstElement() instanceof MainActivity)) {
            finish();
        } else {
            Intent intent0 = new Intent(this, MainActivity.class);
            intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent0);
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo atEvent) {
        if (chatInput != null) {
            if (!TextUtils.isEmpty(atEvent.remark)) {
                if (atEvent.remark.equals(activityUuid)) {
                    chatInput.addAtText(atEvent.id, atEvent.name, atEvent.avatar);
                }
            } else {
                chatInput.addAtText(atEvent.id, atEvent.name, atEvent.avatar);
            }
        }
    }

    public void showGiveGiftDialog(final CourseModel courseModel) {
        giftInputMode = true;
        if (courseModel == null) {
            ToastHelper.show(StringCipher.decrypt(""));
            return;
        }

        if (giveGiftView == null) {
            giveGiftViewStub.setLayoutResource(R.layout.view_give_gift);
            giveGiftView = ((GiveGiftView) giveGiftViewStub.inflate());
            if (giveGiftView.getEditText() != null) {
                giveGiftView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (keyboardListener == null) {
                                setupKeyboardListener();
                            }
                            focusHandler.removeCallbacksAndMessages(null);
                            focusHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    keyboardShowing = true;
                                    if (chatInput != null) {
                                        chatInput.setKeyboardShowing(true);
                                    }
                                    onKeyboardOpen();
                                }
                            }, 150);
                        }
                    }
                });
            }
        }
        Work work = new Work();
        work.setId(courseId);
        work.setUser(courseModel.getUser());
        work.setUserId(courseModel.getUserId());
        giveGiftView.setData(work, true);
        giveGiftView.setGiveGiftViewEventListener(new GiveGiftView.GiveGiftViewEventListener() {
            @Override
            public void onGiftSendSuccess(int workId, int toUserId, int giftId, String consume, int giftCount) {
                if (workId == courseModel.getId()) {
                    courseModel.setGiftCount(courseModel.getGiftCount() + 1);
                    if (introFragment != null) {
                        introFragment.updateGiftCount();
                    }
                    giveGiftView.dismiss();
                }
            }

            @Override
            public void onErrorCode(int errorCode) {
            }

            @Override
            public void onRequestFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissBaseLoadingDialog();
                    }
                });
            }

            @Override
            public void onGiveGiftStart(String msg) {
                showBaseLoadingDialog(false, false, msg);
            }

            @Override
            public void onWordDialogClose() {
                KeyboardUtil.hideKeyboard(chatInput.getEditText());
                chatInput.setVisibility(View.GONE);
                if (chatInput != null) {
                    chatInput.dismiss();
                    chatInput.reset();
                }
                chatInputCover.setVisibility(View.GONE);
            }
        });
        giveGiftView.show(this, 0, 0, courseModel.getUserId(), courseModel.getUser());
        giveGiftView.bringToFront();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVideoList(VideoSwitchEvent o) {
        if (directoryFragment != null) {
            directoryFragment.refresh();
        }
    }

    public void seekTo(int position) {
        if (videoPlayer != null) {
            videoPlayer.selectVideo(position, true);
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int pos) {
            if (course != null)
                if (course.getType() == 1) {//多课
                    if (pos == 0) {
                        return CourseIntroFragment.newInstance();
                    } else if (pos == 1) {
                        return CourseDirectoryFragment.newInstance();
                    } else if (pos == 2) {
                        return CourseWorkFragment.newInstance();
                    } else {
                        return CourseCommentsFragment.newInstance();
                    }
                } else {//单课
                    if (pos == 0) {
                        return CourseIntroFragment.newInstance();
                    } else if (pos == 1) {
                        return CourseWorkFragment.newInstance();
                    } else {
                        return CourseCommentsFragment.newInstance();
                    }
                }
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            if (course != null)
                if (course.getType() == 1) {//多课
                    if (pos == 0) {
                        introFragment = (CourseIntroFragment) super.instantiateItem(container, pos);
                        return introFragment;
                    } else if (pos == 1) {
                        directoryFragment = (CourseDirectoryFragment) super.instantiateItem(container, pos);
                        return directoryFragment;
                    } else {
                        if (pos == 2) {
                            workFragment = (CourseWorkFragment) super.instantiateItem(container, pos);
                            return workFragment;
                        } else {
                            commentsFragment = (CourseCommentsFragment) super.instantiateItem(container, pos);
                            return commentsFragment;
                        }
                    }
                } else {//单课
                    if (pos == 0) {
                        introFragment = (CourseIntroFragment) super.instantiateItem(container, pos);
                        return introFragment;
                    } else {
                        if (pos == 1) {
                            workFragment = (CourseWorkFragment) super.instantiateItem(container, pos);
                            return workFragment;
                        } else {
                            commentsFragment = (CourseCommentsFragment) super.instantiateItem(container, pos);
                            return commentsFragment;
                        }
                    }
                }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    public void hideCommentInput() {
        if (chatInput != null) {
            chatInput.setVisibility(View.GONE);
            chatInput.dismiss();
        }
        chatInputCover.setVisibility(View.GONE);
        inputHandler.removeCallbacksAndMessages(null);
        inputHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 50);
    }

    private void setupKeyboardListener() {
        if (keyboardListener != null) {
            KeyboardUtil.detach(this, keyboardListener);
            keyboardListener = null;
        }
        keyboardListener = KeyboardUtil.attach(this, chatInput.getPanelRoot(), new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                if (showing && ActivityStateHelper.isAlive(mActivity)) {
                    shouldRestoreInput = false;
                }
                if (!inputFocused && !showing) {
                    if (shouldRestoreInput) {
                        return;
                    }
                    hideCommentInput();
                }
                if (chatInput.getVisibility() != View.VISIBLE && AppState.screenWidth != savedWinWidth && AppState.screenHeight != savedWinHeight) {
                    savedWinWidth = AppState.screenWidth;
                    savedWinHeight = AppState.screenHeight;
                    return;
                }
                keyboardShowing = showing;
                if (chatInput != null) {
                    chatInput.setKeyboardShowing(keyboardShowing);
                }
                if (showing) {
                    setEmotionSelected(null);
                    onKeyboardOpen();
                } else {
                    onKeyboardClose();
                }
            }
        });
    }

    public void updateInputRestoreState() {
        shouldRestoreInput = keyboardShowing;
        if (!shouldRestoreInput) {
            shouldRestoreInput = chatInput.getVisibility() == View.VISIBLE;
        }
    }


    private Handler delayHandler = new Handler();
    private Handler focusHandler = new Handler();
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case refreshCourseMsg:
                    if (!isFinishing() && !isDestroyed()) {
                        CourseNavigator.recordCourseView(course);
                    }
                    messageHandler.removeMessages(refreshCourseMsg);
                    break;
                case hideLoadingMsg:
                    videoLoadingBg.setVisibility(View.GONE);
                    messageHandler.removeMessages(hideLoadingMsg);
                    break;
            }
            return true;
        }
    });
}
