package net.melteria.draw.activities;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.callback.AddCommentCallback;
import app.collect.UserActions;
import app.crypto.StringCipher;
import app.database.ActivityStackManager;
import app.event.BoolFlag;
import app.event.IntTriple;
import app.event.RoomInfo;
import app.event.StringList;
import app.event.TaggedPoint;
import app.event.TextBox;
import app.event.WorkPage;
import app.state.AppState;

import net.melteria.draw.R;
import net.melteria.draw.comment.CommentChatInput;
import net.melteria.draw.enums.HeadPendantSize;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.fragments.WorkDetailFragment;
import net.melteria.draw.model.Comment;
import net.melteria.draw.model.result.GiftComment;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.Work;
import net.melteria.draw.utils.DateUtils;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.VipUtils;
import net.melteria.draw.utils.keyboard.PanelSwitchHelper;
import net.melteria.draw.view.GiveGiftView;
import net.melteria.draw.view.HeadPendantView;

import lifecycle.ActivityStateHelper;

import util.common.DensityUtil;

import ui.click.ClickHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import theme.DrawableFactory;

import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class WorkDetailNewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public static final String EXTRA_WORK_ID = StringCipher.decrypt("");
    public static final String EXTRA_SOURCE = StringCipher.decrypt("");
    public static final String EXTRA_SOURCE_PAGE = StringCipher.decrypt("");
    public static final String EXTRA_SOURCE_TYPE = StringCipher.decrypt("");
    public static final String EXTRA_SOURCE_ID = StringCipher.decrypt("");
    public static final String EXTRA_NEED_REFRESH = StringCipher.decrypt("");
    public static final String EXTRA_ACTION_TYPE = StringCipher.decrypt("");
    public static final String EXTRA_START_POSITION = StringCipher.decrypt("");
    public static final String EXTRA_AUTO_GIFT = StringCipher.decrypt("");
    public static final String EXTRA_WORK_ACTION = StringCipher.decrypt("");
    public static final String EXTRA_SOURCE_ACTION = StringCipher.decrypt("");

    private TextView nickText;
    private CommentChatInput chatInput;
    private WorkDetailPagerAdapter pagerAdapter;
    private RelativeLayout rootLayout;
    private boolean firstResume = true;

    private ViewPager viewPager;
    public boolean landscape;
    private GiveGiftView giveGiftView;
    private ViewStub giftViewStub;
    private View topNavLayout;
    private View inputBgCover;
    private ImageView backButton;
    private ImageView shareButton;
    private Button followButton;
    private HeadPendantView headPendantView;
    private FrameLayout overlayLayout;
    private WindowManager windowManager;
    private boolean giftMode;
    private boolean inputWasVisible;
    private boolean keyboardShowing;
    private String sourceTag;
    private String sourcePage;
    private int sourceType = 0;
    private int sourceId = 0;
    private int startPosition = 0;
    private boolean needRefresh = false;
    private boolean autoGift;
    private int sourceAction = 0;
    private boolean overlayHidden;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private Handler mainHandler = new Handler();
    private Handler focusHandler = new Handler();
    private int lastX;
    private int lastY;
    private ArrayList<Work> workList = new ArrayList<>();
    private HashMap<Integer, WorkDetailFragment> fragmentMap = new HashMap<>();
    private boolean hasMore = true;
    private String requestId = "";
    private boolean ignoreKeyboardEvent;
    private final ArrayList<View> emotionButtons = new ArrayList<>();
    private String workId;
    private int workAction = 0;
    private int actionFlag = 2;
    
    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_work_detail_new);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showOverlay();
        Intent intent = getIntent();
        if (intent != null) {
            workId = intent.getStringExtra(WorkDetailNewActivity.EXTRA_WORK_ID);
            workList = new ArrayList<>();
            workList.addAll(AppState.pendingList);
            AppState.pendingList.clear();

            sourceTag = intent.getStringExtra(WorkDetailNewActivity.EXTRA_SOURCE);
            sourcePage = intent.getStringExtra(WorkDetailNewActivity.EXTRA_SOURCE_PAGE);
            sourceType = intent.getIntExtra(WorkDetailNewActivity.EXTRA_SOURCE_TYPE, 0);
            sourceId = intent.getIntExtra(WorkDetailNewActivity.EXTRA_SOURCE_ID, 0);
            needRefresh = intent.getBooleanExtra(WorkDetailNewActivity.EXTRA_NEED_REFRESH, false);
            startPosition = intent.getIntExtra(WorkDetailNewActivity.EXTRA_START_POSITION, 0);
            sourceAction = intent.getIntExtra(WorkDetailNewActivity.EXTRA_SOURCE_ACTION, 0);
            autoGift = intent.getBooleanExtra(WorkDetailNewActivity.EXTRA_AUTO_GIFT, false);
            workAction = intent.getIntExtra(WorkDetailNewActivity.EXTRA_WORK_ACTION, 0);
        }

        if (workList != null && workList.size() == 1) {
            workId = String.valueOf(workList.get(0).getId());
        }

        if (workList == null) {
            workList = new ArrayList<>();
        }

        pagerAdapter = new WorkDetailPagerAdapter(getSupportFragmentManager(), workList);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    hideInputPanel();
                    for (WorkDetailFragment fragment : fragmentMap.values()) {
                        fragment.pausePlayback2();
                        fragment.setCommentsVisible(false);
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    hideInputPanel();
                    int currentItem = viewPager.getCurrentItem();
                    if (fragmentMap.containsKey(currentItem)) {
                        WorkDetailFragment fragment = fragmentMap.get(currentItem);
                        fragment.pausePlayback();
                        fragment.setCommentsVisible(true);
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {
                showOverlay();
                if (position < pagerAdapter.getCount()) {
                    WorkDetailFragment fragment = pagerAdapter.getFragmentAt(position);
                    if (fragment != null) {
                        updateAuthorState(fragment.getWork());
                        fragment.applyScreenshotRestriction();
                        fragment.updateAudioFocus(fragment.getWork());
                    }
                }
                if (position == pagerAdapter.getCount() - 2 && hasMore) {
                    int userId = 0;
                    if (pagerAdapter.getFragmentAt(position) != null && pagerAdapter.getFragmentAt(position).getWork() != null) {
                        userId = pagerAdapter.getFragmentAt(position).getWork().getUserId();
                    }
                    EventBus.getDefault().post(new TaggedPoint(sourceAction, sourceType, userId, requestId));
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(startPosition);
        if (workList.size() <= 1) {
            if (pagerAdapter.getCount() == 1) {
                pagerAdapter.getFragmentAt(0).onFragmentVisible();
            }
        } else {
            pagerAdapter.getFragmentAt(startPosition).onFragmentVisible();
        }
    }

    @Override
    protected void onKeyboardClose() {
        if (ignoreKeyboardEvent) {
            ignoreKeyboardEvent = false;
            return;
        }
        View inputView = chatInput.getOtherEditTextView();
        if (inputView == null) {
            inputView = chatInput.getEditText();
        }
        KeyboardUtil.hideKeyboard(inputView);
        if (chatInput != null) {
            chatInput.setVisibility(View.GONE);
            chatInput.dismiss();
            chatInput.reset();
            inputBgCover.setVisibility(View.GONE);
        }
        if (giveGiftView != null) {
            giveGiftView.rootViewSizeChanged();
        }
    }

    @Override
    protected void onKeyboardOpen() {
        chatInput.bringToFront();
        if (giftMode) {
            if (giveGiftView == null) {
                return;
            }
            View dialogView = giveGiftView.getDialogView();
            if (dialogView != null) {
                giveGiftView.rootViewSizeChanged();
            }

            PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), giveGiftView.getEditText(), new PanelSwitchHelper.OnPanelToggleListener() {
                @Override
                public void onPanelToggled(View panel, boolean visible) {
                    ignoreKeyboardEvent = visible;
                    if (visible) {
                        if (giveGiftView != null && dialogView != null) {
                            giveGiftView.getEditText().clearFocus();
                            giveGiftView.rootViewSizeChanged();
                        }
                        setSelectedEmotionView(panel);
                    } else {
                        chatInput.switchToPanel(false);
                        PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), giveGiftView.getEditText());
                        setSelectedEmotionView(null);
                    }
                }
            }, new PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(), chatInput.getBtnEmotionGift()));
            if (!emotionButtons.contains(chatInput.getBtnEmotionGift())) {
                emotionButtons.add(chatInput.getBtnEmotionGift());
            }
            int workId = -1;
            int workUserId = -1;
            int workAction = 1;
            if (getCurrentFragment() != null && getCurrentFragment().getWork() != null) {
                workId = getCurrentFragment().getWork().getId();
                workUserId = getCurrentFragment().getWork().getUserId();
                workAction = getCurrentFragment().getWork().isWork();
            }
            if (workId < 0) {
                ToastHelper.showToast(StringCipher.decrypt(""));
                return;
            }
            showCommentInput(workId, workUserId, 0L, ResourceHelper.getString(R.string.share_words), true, false,
                    giveGiftView.getMAX_LENGTH(), giveGiftView.getMAX_BR_LENGTH(), workAction, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusUser(IntTriple bundle) {
        WorkDetailFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.getWork() != null) {
            Work work = fragment.getWork();
            if (work.getUser() != null && bundle.x == work.getUser().getId()) {
                updateFollowState(work.getUser(), bundle.y);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAtUser(RoomInfo bundle) {
        if (chatInput != null) {
            chatInput.addAtText(bundle.id, bundle.name, bundle.avatar);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isKeyboardStateListen() {
        return false;
    }

    @Override
    protected void bindListener() {
        shareButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        headPendantView.setOnClickListener(clickListener);
        rootLayout.setOnClickListener(clickListener);
        inputBgCover.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        lastX = AppState.screenWidth;
        lastY = AppState.screenHeight;
        requestId = UUID.randomUUID().toString();
        EventBus.getDefault().register(this);
        viewPager = findViewById(R.id.viewPager);
        rootLayout = findViewById(R.id.rootview);
        topNavLayout = findViewById(R.id.top_nav_layout);
        backButton = findViewById(R.id.imageView_back);
        shareButton = findViewById(R.id.imageView_share);
        followButton = findViewById(R.id.focus_auther_btn);
        nickText = findViewById(R.id.user_nick_tv);
        headPendantView = findViewById(R.id.headPendantView);
        giftViewStub = findViewById(R.id.give_gift_viewStub);
        inputBgCover = findViewById(R.id.chatInput_bgcover);
        chatInput = findViewById(R.id.input_panel);
        chatInput.getPanelRoot().setIgnoreRecommendHeight(false);

        registerKeyboardListener();

        PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), chatInput.getEditText(), new PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View panel, boolean visible) {
                ignoreKeyboardEvent = visible;
                if (visible) {
                    chatInput.getEditText().clearFocus();
                    if (panel.equals(chatInput.getBtnEmotion())) {
                        chatInput.getFaceView().resetStatus();
                    }
                    setSelectedEmotionView(panel);
                } else {
                    chatInput.switchToPanel(false);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    setSelectedEmotionView(null);
                }
            }
        }, new PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(), chatInput.getBtnEmotion()));
        emotionButtons.add(chatInput.getBtnEmotion());
        applyTopBarTheme();
    }

    private void registerKeyboardListener() {
        if (globalLayoutListener != null) {
            KeyboardUtil.detach(this, globalLayoutListener);
            globalLayoutListener = null;
        }
        globalLayoutListener = KeyboardUtil.attach(this, chatInput.getPanelRoot(), new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean shown) {
                if (shown && ActivityStateHelper.isActivityAlive(mActivity)) {
                    inputWasVisible = false;
                }
                if (!ignoreKeyboardEvent && !shown) {
                    if (inputWasVisible) {
                        return;
                    }
                    hideInputPanel();
                }
                if (chatInput.getVisibility() != View.VISIBLE
                        && AppState.screenWidth != lastX && AppState.screenHeight != lastY) {
                    lastX = AppState.screenWidth;
                    lastY = AppState.screenHeight;
                    return;
                }
                keyboardShowing = shown;
                if (chatInput != null) {
                    chatInput.setKeyboardShowing(keyboardShowing);
                }
                if (shown) {
                    setSelectedEmotionView(null);
                    onKeyboardOpen();
                } else {
                    onKeyboardClose();
                }
            }
        });
    }

    private void setSelectedEmotionView(View target) {
        for (View emotionButton : emotionButtons) {
            emotionButton.setSelected(emotionButton.equals(target));
        }
    }

    public void showReplyInput(int workId, int userId, long commentId, String hint, boolean isGift, boolean clearText, int pid, AddCommentCallback callback) {
        PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), chatInput.getEditText(), new PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View panel, boolean visible) {
                ignoreKeyboardEvent = visible;
                if (!visible) {
                    chatInput.switchToPanel(false);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                    setSelectedEmotionView(null);
                } else {
                    chatInput.getEditText().clearFocus();
                    if (panel.equals(chatInput.getBtnEmotion())) {
                        chatInput.getFaceView().resetStatus();
                    }
                    setSelectedEmotionView(panel);
                }
            }
        }, new PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(), chatInput.getBtnEmotion()));
        if (!emotionButtons.contains(chatInput.getBtnEmotion())) {
            emotionButtons.add(chatInput.getBtnEmotion());
        }
        showCommentInput(workId, userId, commentId, hint, isGift, clearText, 500, 15, pid, callback);
    }

    private void updateAuthorState(Work work) {
        WorkDetailFragment fragment = getCurrentFragment();
        if (fragment.getWork() != null && work != null && fragment.getWork().getId() == work.getId()) {
            if (work.getUser() != null) {
                BaseUser user = work.getUser();
                updateFollowState(user, user.getIsFollow());
                updateFollowButton(user.getId() == AppState.currentUser.getId());
                updateAuthorHeader();
            }
        }
    }

    public void applyScreenTransfer(boolean isLandscape) {
        super.transferScreen(isLandscape);
    }

    public void updateOrientation() {
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void applyTopBarTheme() {
        ThemeHelper.setViewNavBarColor(topNavLayout, theme.ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        theme.ThemeUtils.tintImageView(backButton, ThemeHelper.getNavBarIconColor(theme.ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data));
        theme.ThemeUtils.tintImageView(shareButton, ThemeHelper.getNavBarIconColor(theme.ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data));
        nickText.setTextColor(ThemeHelper.getNavBarTextColor(theme.ThemeUtils.resolveContextAttr(this, R.attr.topbar_words_color).data));
    }

    public void hideOverlay() {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.GONE);
            overlayHidden = true;
        }
    }

    private void showOverlay() {
        if (windowManager == null) {
            windowManager = getWindowManager();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayLayout == null) {
                    // 1像素的安全窗口，用于禁止截屏
                    overlayLayout = new FrameLayout(WorkDetailNewActivity.this);
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(getWindow().getAttributes());
                    layoutParams.format = PixelFormat.TRANSLUCENT;
                    layoutParams.alpha = 0.1f;
                    layoutParams.width = 1;
                    layoutParams.height = 1;
                    layoutParams.x = 200;
                    layoutParams.y = 200;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    layoutParams.windowAnimations = 0;
                    windowManager.addView(overlayLayout, layoutParams);
                }
                overlayLayout.setVisibility(View.VISIBLE);
                overlayHidden = false;
            }
        });
    }

    public void hideInputPanel() {
        if (chatInput != null) {
            chatInput.setVisibility(View.GONE);
            inputBgCover.setVisibility(View.GONE);
            chatInput.dismiss();
        }
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 50L);
    }

    public boolean isInputPanelShowing() {
        return chatInput != null && chatInput.getVisibility() == View.VISIBLE;
    }

    public void removeOverlay() {
        if (overlayLayout != null && windowManager != null) {
            windowManager.removeViewImmediate(overlayLayout);
            overlayLayout = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWorksToList(WorkPage workPage) {
        hasMore = workPage.hasNext;
        if (workPage.page != sourceAction) {
            return;
        }
        if (workPage.works != null) {
            if (!TextUtils.isEmpty(workPage.cursor)) {
                if (workPage.cursor.equals(requestId)) {
                    workList.addAll(workPage.works);
                    pagerAdapter.notifyDataSetChanged();
                }
            } else {
                workList.addAll(workPage.works);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void syncKeyboardFlag() {
        inputWasVisible = keyboardShowing;
        if (!inputWasVisible) {
            inputWasVisible = chatInput.getVisibility() == View.VISIBLE;
        }
    }

    public void updateFollowButton(boolean isOwnWork) {
        WorkDetailFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.getWork() != null) {
            int visibility = fragment.getWork().getUserId() == AppState.currentUser.getId() ? View.GONE : View.VISIBLE;
            followButton.setVisibility(visibility);
        } else {
            followButton.setVisibility(isOwnWork ? View.GONE : View.VISIBLE);
        }
    }

    private void showCommentInput(int workId, int userId, long commentId, String hint, boolean isGift, boolean clearText, int maxLength, int maxBrLength, int pid, AddCommentCallback callback) {
        giftMode = isGift;
        ignoreKeyboardEvent = false;
        inputBgCover.setVisibility(isGift ? View.GONE : View.VISIBLE);
        chatInput.setVisibility(View.VISIBLE);
        chatInput.setWorkId(workId).setWorkUsreId(userId).setReplayId(commentId)
                .setHint(hint).setMaxLength(maxLength).setMaxBrLength(maxBrLength)
                .setIsComment(!isGift).setWorkAction(workAction, actionFlag, pid)
                .setAddCommentListener(callback).show(this, clearText);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGift) {
                    chatInput.focusWithEditText(giveGiftView.getEditText(), mActivity);
                } else {
                    chatInput.focus(mActivity);
                }
            }
        }, 50L);
    }

    private WorkDetailFragment getCurrentFragment() {
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        if (chatInput != null && chatInput.getVisibility() == View.VISIBLE) {
            hideInputPanel();
            if (!keyboardShowing && giveGiftView != null) {
                giveGiftView.resetWordRootViewParam();
            }
            return;
        }
        if (giveGiftView != null && giveGiftView.getVisibility() == View.VISIBLE) {
            if (giveGiftView.isWordDialogViewShow()) {
                giveGiftView.hideWordDialogViewShow();
            } else {
                giveGiftView.dismiss();
            }
            return;
        }
        if (landscape) {
            updateOrientation();
        } else {
            exitToMain();
        }
    }

    public void exitToMain() {
        int stackSize = ActivityStackManager.getInstance().activityStack.size();
        // 如果是第一个页面进来的直接退出到主页面
        if (stackSize > 1) {
            if (stackSize != 2 || (ActivityStackManager.getInstance().activityStack.firstElement() instanceof MainActivity)) {
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void setShareVisible(boolean visible) {
        if (shareButton != null) {
            shareButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void updateAuthorHeader() {
        WorkDetailFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.getWork() != null && fragment.getWork().getUser() != null) {
            BaseUser user = fragment.getWork().getUser();
            headPendantView.setData(user, user.getHeadBox(), HeadPendantSize.DEFAULT, true, 3);
            nickText.setText(user.getNick());
            VipUtils.setVipIconOnText(nickText, user.getVipId());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        FileHelper.ensureAppDirs(mActivity);
        EventBus.getDefault().post(new StringList(perms));
        if (requestCode == NextStepType.SHARE.ordinal()) {
            getCurrentFragment().onWorkActionClick();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        hidePermissionAlert();
        setHasRequestStoragePermission(perms, true);
        ToastHelper.showToast(R.string.permission_authorize_fail);
    }

    public void updateFollowState(BaseUser user, int follow) {
        WorkDetailFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.getWork() != null && fragment.getWork().getUser() != null
                && user != null && fragment.getWork().getUser().getId() == user.getId()) {

            if (follow != 0 && follow != 3) {
                followButton.setBackground(DrawableFactory.solidRoundDrawable(
                        DensityUtil.dp2px(12.0f),
                        ThemeHelper.getNavBarButtonBackgroundColor(
                                true,
                                ResourceHelper.getColor(R.color.disable_btn_bg))));
                followButton.setTextColor(ThemeHelper.getNavBarButtonTextColor(
                        true, ResourceHelper.getColor(R.color.disable_btn_txt)));
                if (follow == 1) {
                    followButton.setText(StringCipher.decrypt(""));
                } else if (follow == 2) {
                    followButton.setText(StringCipher.decrypt(""));
                }
            } else {
                followButton.setText(StringCipher.decrypt("") + ResourceHelper.getString(R.string.my_follow));
                followButton.setBackground(DrawableFactory.solidRoundDrawable(
                        DensityUtil.dp2px(12.0f),
                        ThemeHelper.getNavBarButtonBackgroundColor(
                                false,
                                theme.ThemeUtils.resolveContextAttr(mActivity, R.attr.top_bar_btn_bg).data)));
                followButton.setTextColor(ThemeHelper.getNavBarButtonTextColor(
                        false, theme.ThemeUtils.resolveContextAttr(mActivity, R.attr.top_bar_btn_txt).data));
            }
        }
    }

    public void showKeyboard(EditText editText, int delay) {
        super.showSoftInput(editText, delay);
    }

    // region giveGiftView
    /**
     * 显示礼物界面view
     */
    public void showGiveGift(Work work) {
        giftMode = true;
        if (work == null) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            return;
        }

        if (giveGiftView == null) {
            giftViewStub.setLayoutResource(R.layout.view_give_gift);
            giveGiftView = (GiveGiftView) giftViewStub.inflate();
            ViewGroup.LayoutParams layoutParams = giveGiftView.getLayoutParams();
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            if (giveGiftView.getEditText() != null) {
                giveGiftView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            if (globalLayoutListener == null) {
                                registerKeyboardListener();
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
                            }, 150L);
                        }
                    }
                });
            }
        }
        giveGiftView.setData(work, false);
        giveGiftView.setGiveGiftViewEventListener(new GiveGiftView.GiveGiftViewEventListener() {
            @Override
            public void onGiveGiftStart(String msg) {
                showBaseLoadingDialog(false, false, msg);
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
            public void onErrorCode(int code) {
            }

            @Override
            public void onWordDialogClose() {
                KeyboardUtil.hideKeyboard(chatInput.getEditText());
                if (chatInput != null) {
                    chatInput.setVisibility(View.GONE);
                    chatInput.dismiss();
                    chatInput.reset();
                    inputBgCover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGiftSendSuccess(int toId, int hot, int giftId, String content, int commentId) {
                if (toId == work.getId()) {
                    if (hot >= 10 || !TextUtils.isEmpty(content)) {
                        work.setHotPoint(work.getHotPoint() + hot);
                        work.setGiftCount(work.getGiftCount() + 1);
                        GiftComment giftComment = new GiftComment();
                        giftComment.setGiftId(giftId);
                        giftComment.setWords(content);
                        WorkDetailFragment fragment = getCurrentFragment();
                        if (fragment != null) {
                            String giftJson = JsonUtils.toJson(giftComment);
                            Comment comment = new Comment();
                            comment.setUser(AppState.currentUser);
                            comment.setUserId(AppState.currentUser.getId());
                            comment.setId(commentId);
                            comment.setCreateTime(DateUtils.formatDateTime(System.currentTimeMillis()));
                            comment.setTargetType(3);
                            comment.setTargetValue(toId);
                            comment.setContent(giftJson);
                            fragment.onCommentPosted(work.getId(), comment, 3, giftJson);
                            fragment.updateWorkStats(work);
                        }
                    }
                    giveGiftView.dismiss();
                }
            }
        });
        giveGiftView.show(this, workAction, actionFlag, work.getUserId(), work.getUser());
        giveGiftView.bringToFront();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaypwdSet(BoolFlag bundle) {
        if (giveGiftView != null) {
            giveGiftView.onPaypwdSet(bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBind(TextBox bundle) {
        if (giveGiftView != null) {
            giveGiftView.onPhoneBind(bundle);
        }
    }
    // 礼物界面end

    public class WorkDetailPagerAdapter extends FragmentStatePagerAdapter {
        private List<Work> works;

        public WorkDetailPagerAdapter(FragmentManager fm, List<Work> works) {
            super(fm);
            this.works = works;
        }

        public WorkDetailFragment getFragmentAt(int position) {
            return (WorkDetailFragment) instantiateItem(viewPager, position);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (fragmentMap.containsKey(position)) {
                return fragmentMap.get(position);
            }
            return (WorkDetailFragment) super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            if (fragmentMap.containsKey(position)) {
                fragmentMap.remove(position);
            }
        }

        @Override
        public int getCount() {
            return works != null && works.size() > 1 ? works.size() : 1;
        }

        @Override
        public Fragment getItem(int position) {
            WorkDetailFragment fragment;
            if (works != null && works.size() > 0) {
                Work work = works.get(position);
                fragment = WorkDetailFragment.newInstance(String.valueOf(work.getId()), work, sourceTag,
                        sourcePage, sourceType, sourceId, needRefresh, autoGift, workAction);
                fragment.setActivity(WorkDetailNewActivity.this);
                fragmentMap.put(position, fragment);
                return fragment;
            }
            fragment = WorkDetailFragment.newInstance(workId, null, sourceTag,
                    sourcePage, sourceType, sourceId, needRefresh, autoGift, workAction);
            fragment.setActivity(WorkDetailNewActivity.this);
            fragmentMap.put(position, fragment);
            return fragment;
        }
    }

    ClickHandler clickListener = new ClickHandler() {
        @Override
        public void onDebouncedClick(View v) {
            hideInputPanel();
            switch (v.getId()) {
                case R.id.input_parent:// 评论输入框和表情选择框的父布局
                    KeyboardUtil.hideKeyboard(chatInput.getEditText());
                    if (giveGiftView != null) {
                        giveGiftView.resetWordRootViewParam();
                    }
                    if (chatInput != null) {
                        chatInput.setVisibility(View.GONE);
                        inputBgCover.setVisibility(View.GONE);
                        chatInput.dismiss();
                        chatInput.reset();
                    }
                    break;
                case R.id.focus_auther_btn:
                    WorkDetailFragment fragment = getCurrentFragment();
                    if (fragment != null && fragment.getWork() != null) {
                        fragment.toggleFollow();
                    }
                    break;
                case R.id.headPendantView:
                    WorkDetailFragment happendentPageFragment = getCurrentFragment();
                    if (happendentPageFragment != null && happendentPageFragment.getWork() != null) {
                        UserActions.openUserCenter(mActivity, happendentPageFragment.getWork().getUserId());
                    }
                    break;
                case R.id.imageView_share:
                    PermissionUtils.requestStoragePermissions(WorkDetailNewActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            getCurrentFragment().onWorkActionClick();
                        }
                        @Override
                        public void onPermissionDenied(String[] deniedPermissions) {
                            PermissionDialogs.requestStoragePermission(mActivity, StringCipher.decrypt(""), NextStepType.SHARE.ordinal(), null);
                        }
                    });
                    break;
                case R.id.chatInput_bgcover:
                    hideInputPanel();
                    break;
                case R.id.imageView_back:
                    exitToMain();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (overlayHidden) {
            removeOverlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            return;
        }
        if (overlayHidden) {
            removeOverlay();
        } else {
            showOverlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainHandler.removeCallbacksAndMessages(null);
        focusHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        hideInputPanel();
        super.onDestroy();

        removeOverlay();
        EventBus.getDefault().unregister(this);
        if (workList != null) {
            workList.clear();
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
            pagerAdapter = null;
            viewPager = null;
        }
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (globalLayoutListener != null) {
            KeyboardUtil.detach(this, globalLayoutListener);
            globalLayoutListener = null;
        }

        if (giveGiftView != null && giveGiftView.isWordDialogViewShow()) {
            lastX = AppState.screenWidth;
            lastY = AppState.screenHeight;
            giveGiftView.getEditText().clearFocus();
            hideInputPanel();
            focusHandler.removeCallbacksAndMessages(null);
            focusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (giveGiftView != null) {
                        giveGiftView.getWord_parent_view().post(new Runnable() {
                            @Override
                            public void run() {
                                keyboardShowing = false;
                                ignoreKeyboardEvent = false;
                                focusHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (giveGiftView != null) {
                                            giveGiftView.rootViewSizeChanged();
                                        }
                                    }
                                }, 150L);
                            }
                        });
                    }
                }
            }, 150L);
            return;
        }

        if (ActivityStateHelper.isActivityAlive(mActivity) && chatInput.getVisibility() == View.VISIBLE) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInput.setKeyboardShowing(true);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                }
            }, 50L);
        }

        registerKeyboardListener();
        // Every page rechecks its sizes (cover, picture list) for the new window.
        if (fragmentMap != null && fragmentMap.size() > 0) {
            for (WorkDetailFragment fragment : fragmentMap.values()) {
                if (fragment != null) {
                    fragment.onHiddenChanged();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (inputWasVisible && ActivityStateHelper.isActivityAlive(mActivity)) {
                focusHandler.removeCallbacksAndMessages(null);
                focusHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (chatInput != null) {
                            chatInput.focus(mActivity);
                            PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), chatInput.getEditText());
                        }
                    }
                }, 50L);
            }
        }
    }
}
