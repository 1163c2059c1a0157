package net.melteria.draw.activities;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tendcloud.tenddata.TalkingDataSDK;

import net.melteria.draw.R;
import net.melteria.draw.comment.CommentChatInput;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.fragments.PublishFragment;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.keyboard.PanelSwitchHelper;
import net.melteria.draw.view.NoScrollViewPager;

import lifecycle.ActivityStateHelper;

import app.state.AppState;

import app.callback.AddCommentCallback;

import theme.ThemeUtils;

import app.crypto.StringCipher;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_OPEN_MODE = StringCipher.decrypt("");
    public static final String KEY_CONTENT = StringCipher.decrypt("");
    public static final String KEY_EXTRA_TEXT = StringCipher.decrypt("");
    public static final String KEY_SHARE_TEXT = StringCipher.decrypt("");
    public static final String KEY_PUBLISH_TYPE = StringCipher.decrypt("");
    public static final String KEY_DRAFT_ID = StringCipher.decrypt("");
    public static final String KEY_REPLY_TYPE = StringCipher.decrypt("");
    public static final String KEY_REPLY_ID = StringCipher.decrypt("");
    public static final String KEY_LEVEL = StringCipher.decrypt("");
    public static final String KEY_WORK_TYPE = StringCipher.decrypt("");
    public static final String KEY_IS_FROM_SHARE = StringCipher.decrypt("");
    public static final String KEY_WORK_ID = StringCipher.decrypt("");
    public static final String KEY_WORK_TITLE = StringCipher.decrypt("");
    public static final String KEY_IS_PRIVATE = StringCipher.decrypt("");
    public static final String KEY_PAINT_ID = StringCipher.decrypt("");
    public static final String KEY_PIC_ID = StringCipher.decrypt("");
    public static final String KEY_SHARE_URL = StringCipher.decrypt("");
    public static final String KEY_EXTRA_DATA = StringCipher.decrypt("");
    public static final String KEY_ALLOW_COMMENT_TEXT = StringCipher.decrypt("");
    public static final String KEY_EXTRA_USER = StringCipher.decrypt("");
    public static final String KEY_CARD_TEXT = StringCipher.decrypt("");
    public static final String KEY_SOURCE_PAGE = StringCipher.decrypt("");
    public static final String KEY_SCROLL_LOCKED = StringCipher.decrypt("");
    public static final String KEY_EXTRA_TAG = StringCipher.decrypt("");
    public static final String KEY_WORK_UNLOCKED = StringCipher.decrypt("");
    public static final String KEY_USER = StringCipher.decrypt("");
    public static final String KEY_TOPIC_ID = StringCipher.decrypt("");
    public static final String KEY_PENDING_ID = StringCipher.decrypt("");
    public static final String KEY_TEMP_PATH = StringCipher.decrypt("");
    private int screenWidth;
    private int screenHeight;
    private boolean keyboardShowing;
    private boolean inputFocused;
    private View rootView;
    private CommentChatInput chatInput;   //评论编辑框
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * 页面是否处于锁定状态，无法左右滑动
     */
    private boolean scrollLocked;
    private View topBar;            // 标题栏容器
    private View bgSwitchTitle;     // 切换标题
    private ImageView backButton;   // 返回按钮
    private View indicatorView;
    private TextView publishMoodTab;
    private TextView publishPicsWorkTab;
    private TextView publishWorkTab;
    private NoScrollViewPager viewPager;
    private boolean workUnlocked = false;
    private PublishFragmentAdapter pagerAdapter;
    private PublishFragment moodFragment;
    private PublishFragment picsWorkFragment;
    private boolean levelTipPending = true;         // 是否需要请求发布校验
    private float lastPageOffset = 0F;
    private int currentTab = 0;
    private int publishType = 0;
    /**
     * 打开模式，默认为 1
     */
    private int openMode = 1;
    private Handler handler = new Handler();

    private void registerKeyboardListener() {
        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(this, keyboardLayoutListener);
        }
        keyboardLayoutListener = KeyboardUtil.attach(this, chatInput.getPanelRoot(), new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                keyboardShowing = isShowing;
                if (chatInput != null) {
                    chatInput.setKeyboardShowing(keyboardShowing);
                }
                if (keyboardShowing) {
                    onKeyboardOpen();
                } else {
                    onKeyboardClose();
                }
            }
        });
    }

    private Bundle buildFragmentArguments() {

        Bundle argument = new Bundle();
        Intent intent = getIntent();
        if (null != intent) {
            argument.putInt(KEY_OPEN_MODE, intent.getIntExtra(KEY_OPEN_MODE, 1));
            if (null != intent.getParcelableExtra(KEY_USER)) {
                argument.putParcelable(KEY_USER, intent.getParcelableExtra(KEY_USER));
            }
            argument.putInt(KEY_PUBLISH_TYPE, intent.getIntExtra(KEY_PUBLISH_TYPE, 1));
            if (null != intent.getStringExtra(KEY_CONTENT)) {
                argument.putString(KEY_CONTENT, intent.getStringExtra(KEY_CONTENT));
            }
            if (null != intent.getStringExtra(KEY_EXTRA_TEXT)) {
                argument.putString(KEY_EXTRA_TEXT, intent.getStringExtra(KEY_EXTRA_TEXT));
            }
            if (null != intent.getStringExtra(KEY_SHARE_TEXT)) {
                argument.putString(KEY_SHARE_TEXT, intent.getStringExtra(KEY_SHARE_TEXT));
            }
            argument.putInt(KEY_REPLY_TYPE, intent.getIntExtra(KEY_REPLY_TYPE, 0));
            argument.putInt(KEY_REPLY_ID, intent.getIntExtra(KEY_REPLY_ID, 0));

            argument.putInt(KEY_LEVEL, intent.getIntExtra(KEY_LEVEL, 1));

            argument.putInt(KEY_WORK_TYPE, intent.getIntExtra(KEY_WORK_TYPE, 1));
            argument.putBoolean(KEY_IS_FROM_SHARE, intent.getBooleanExtra(KEY_IS_FROM_SHARE, false));
            argument.putInt(KEY_WORK_ID, intent.getIntExtra(KEY_WORK_ID, -1));
            if (null != intent.getStringExtra(KEY_WORK_TITLE)) {
                argument.putString(KEY_WORK_TITLE, intent.getStringExtra(KEY_WORK_TITLE));
            }
            argument.putBoolean(KEY_IS_PRIVATE, intent.getBooleanExtra(KEY_IS_PRIVATE, false));
            argument.putInt(KEY_PAINT_ID, intent.getIntExtra(KEY_PAINT_ID, -1));
            argument.putInt(KEY_PIC_ID, intent.getIntExtra(KEY_PIC_ID, -1));
            if (null != intent.getStringExtra(KEY_SHARE_URL)) {
                argument.putString(KEY_SHARE_URL, intent.getStringExtra(KEY_SHARE_URL));
            }
            if (null != intent.getParcelableExtra(KEY_EXTRA_USER)) {
                argument.putParcelable(KEY_EXTRA_USER, intent.getParcelableExtra(KEY_EXTRA_USER));
            }
            if (null != intent.getStringExtra(KEY_CARD_TEXT)) {
                argument.putString(KEY_CARD_TEXT, intent.getStringExtra(KEY_CARD_TEXT));
            }
            argument.putBoolean(KEY_ALLOW_COMMENT_TEXT, intent.getBooleanExtra(KEY_ALLOW_COMMENT_TEXT, false));
            argument.putBoolean(KEY_SCROLL_LOCKED, intent.getBooleanExtra(KEY_SCROLL_LOCKED, false));
            argument.putString(KEY_EXTRA_TAG, null == intent.getStringExtra(KEY_EXTRA_TAG) ? "" : intent.getStringExtra(KEY_EXTRA_TAG));
            argument.putBoolean(KEY_WORK_UNLOCKED, workUnlocked);
        }
        return argument;
    }

    /**
     * 检查发布权限
     * 选中画作页时触发
     */
    private void checkPublishPermission() {
        if (!AppState.currentUser.hasLogin()) {
            ToastHelper.showToast(StringCipher.decrypt(""));
            viewPager.setCurrentItem(0);
        } else {
            if (AppState.currentUser.getLevel() < 5) {
                checkWorkLevel(true);
            } else {
                checkWorkLevel(false);
            }
        }
    }

    /**
     * 校验是否可以发布画作
     * 校验未通过且 needTip 为 true 时弹出等级提示
     */
    private void checkWorkLevel(boolean needTip) {
        if (workUnlocked) {
            viewPager.setCurrentItem(1);
        } else {
            if (levelTipPending) {
                new WalletPayHelper(mActivity).checkFaceVerified(new WalletPayHelper.PayCallback() {
                    @Override
                    public void onSuccess() {
                        levelTipPending = false;
                        workUnlocked = true;
                        viewPager.setCurrentItem(1);
                        if (null != moodFragment) {
                            moodFragment.setTagsEditable(workUnlocked);
                        }
                        if (null != picsWorkFragment) {
                            picsWorkFragment.setTagsEditable(workUnlocked);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        levelTipPending = code != 0;
                        workUnlocked = false;
                        if (needTip) {
                            showLevelTipsDialog();
                        }
                    }
                });
            } else if (needTip) {
                showLevelTipsDialog();
            }
        }
    }

    /**
     * 将指示器移动到指定的 tab 上
     *
     * @param tabIndex 要切换到的 tab 索引
     * @param isInit   是否立即更新指示器布局
     */
    private void moveIndicator(int tabIndex, boolean isInit) {
        int viewWidth = 0;
        int viewX = 0;
        if (0 == tabIndex) {
            viewWidth = publishMoodTab.getWidth();
            viewX = DeviceUtils.getRelativeRect(publishMoodTab, bgSwitchTitle).left;
        } else {
            viewWidth = publishPicsWorkTab.getWidth();
            viewX = DeviceUtils.getRelativeRect(publishPicsWorkTab, bgSwitchTitle).left;
        }
        currentTab = tabIndex;

        if (isInit) {
            indicatorView.clearAnimation();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
            params.width = viewWidth;
            params.leftMargin = viewX;
            indicatorView.setLayoutParams(params);
        }
    }

    private void showLevelTipsDialog() {
        LoginUser user = AppState.currentUser;
        String message = ResourceHelper.getString(R.string.publish_pics_work_level_tips);

        if (null != mActivity && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            new CommonDialog.Builder(mActivity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setCancelButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewPager.setCurrentItem(0);
                        }
                    })
                    .setSureButton(R.string.go_to_update, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String userNickName = null == user.getNick() || user.getNick().isEmpty() ? user.getRealName() : user.getNick();
                            LevelActivity.start(mActivity, user.getId(), user.getLevel(), userNickName, user.getAvatar());
                            viewPager.setCurrentItem(0);
                        }
                    }).create().show();
        } else {
            ToastHelper.showToast(StringCipher.decrypt(""));
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void bindListener() {
        rootView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        publishMoodTab.setOnClickListener(this);
        publishPicsWorkTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TalkingDataSDK.onEvent(mActivity, StringCipher.decrypt(""), 0.0d, null);
        // 参数初始化
        Intent intent = getIntent();
        if (null == intent) {
            ToastHelper.showToast(StringCipher.decrypt(""));
        } else {
            publishType = intent.getIntExtra(KEY_PUBLISH_TYPE, 1);
            openMode = intent.getIntExtra(KEY_OPEN_MODE, 1);
            scrollLocked = intent.getBooleanExtra(KEY_SCROLL_LOCKED, false);
            pagerAdapter = new PublishFragmentAdapter(getSupportFragmentManager());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        moveIndicator(viewPager.getCurrentItem() != 0 ? 1 : 0, true);
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) { // 正在滑向目标页
                        moveIndicator(viewPager.getCurrentItem() == 0 ? 0 : 1, false);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
                    if (lastPageOffset != positionOffset && positionOffset > 0 && positionOffset < 1) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                        int lef = publishMoodTab.getLeft() + publishMoodTab.getWidth() / 2 - indicatorView.getWidth() / 2;
                        int right = publishPicsWorkTab.getLeft() + publishPicsWorkTab.getWidth() / 2 - indicatorView.getWidth() / 2 - lef;
                        if (positionOffset > 0.999) {
                            positionOffset = 1;
                        }
                        params.leftMargin = (int) (lef + right * positionOffset);
                        indicatorView.setLayoutParams(params);
                    }
                    lastPageOffset = positionOffset;
                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 1) {
                        // 检查发布权限
                        checkPublishPermission();
                    }
                    if (null != moodFragment) {
                        TextView sendText = moodFragment.getPublishButton();
                        if (null != sendText) {
                            sendText.setVisibility(View.VISIBLE);
                        }
                    }

                    if (null != picsWorkFragment) {
                        TextView sendText = picsWorkFragment.getPublishButton();
                        if (null != sendText) {
                            sendText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            viewPager.setAdapter(pagerAdapter);

            // 发布类型为 2、5 或编辑模式时隐藏切换标题，只显示单个标题
            if (publishType != 2 && publishType != 5 && openMode != 2) {
                bgSwitchTitle.setVisibility(View.VISIBLE);
                publishWorkTab.setVisibility(View.GONE);
                viewPager.setCanScroll(true);

                if (scrollLocked) { // 锁定后不允许左右滑动
                    viewPager.setCanScroll(false);
                }
                // 发布类型为 4 时默认显示画作页
                if (4 == publishType) {
                    viewPager.setCurrentItem(1);
                    currentTab = 1;
                }
            } else {
                bgSwitchTitle.setVisibility(View.GONE);
                publishWorkTab.setVisibility(View.VISIBLE);
                viewPager.setCanScroll(false);
                if (publishType == 5) {
                    publishWorkTab.setText(ResourceHelper.getString(R.string.share_crad_to_mood));
                } else {
                    checkWorkLevel(false);
                }
            }
            // 对应的 tab 设置文字
            if (openMode == 2) {
                publishMoodTab.setText(ResourceHelper.getString(R.string.edit_mood));
                publishPicsWorkTab.setText(ResourceHelper.getString(R.string.edit_pics_work));
                publishWorkTab.setText(ResourceHelper.getString(R.string.edit));

                viewPager.setCanScroll(false);
            } else {
                publishMoodTab.setText(ResourceHelper.getString(R.string.publish_mood));
            }
            // 初始化指示器位置
            publishMoodTab.post(new Runnable() {
                @Override
                public void run() {
                    if (currentTab == 1) {
                        viewPager.setCurrentItem(1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                    moveIndicator(currentTab, true);
                }
            });
        }
    }

    @Override
    protected void initView() {
        screenWidth = AppState.screenWidth;
        screenHeight = AppState.screenHeight;
        topBar = findViewById(R.id.topBar);
        rootView = findViewById(R.id.rootview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        bgSwitchTitle = findViewById(R.id.bg_switch_title);
        indicatorView = findViewById(R.id.indicator_view);
        publishMoodTab = (TextView) findViewById(R.id.tv_publish_mood);
        publishPicsWorkTab = (TextView) findViewById(R.id.tv_publish_pics_work);
        publishWorkTab = (TextView) findViewById(R.id.tv_publish_work);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);

        chatInput = (CommentChatInput) findViewById(R.id.input_panel);
        chatInput.getPanelRoot().setIgnoreRecommendHeight(false);
        registerKeyboardListener();
        topBar.setBackgroundColor(ThemeHelper.getNavBarBgColor(ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data));
        ThemeHelper.setImageTint(backButton, ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data);
        int titleColor = ThemeUtils.resolveContextAttr(this, R.attr.title_text_color).data;
        publishMoodTab.setTextColor(ThemeHelper.getNavBarTitleColor(true, titleColor));
        publishPicsWorkTab.setTextColor(ThemeHelper.getNavBarTitleColor(true, titleColor));
        publishWorkTab.setTextColor(ThemeHelper.getNavBarTitleColor(true, titleColor));
        indicatorView.setBackgroundColor(ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(this, R.attr.topbar_underline_color).data));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PublishFragment getCurrentFragment() {
        return viewPager.getCurrentItem() == 0 ? moodFragment : picsWorkFragment;
    }

    /**
     * 输入框是否正在显示中
     */
    public boolean isInputShowing() {
        return null != chatInput && chatInput.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏输入面板
     */
    public void hideInputPanel() {
        if (null != chatInput) {
            chatInput.setVisibility(View.GONE);
            chatInput.dismiss();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PublishActivity.this.hideSoftInput();
                PublishFragment currentPublishFragment = getCurrentFragment();
                currentPublishFragment.getPublishButton().setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * 展示评论输入焦点
     */
    public void showCommentInput(final int workId, final int workUsreId, final long replayId, final String up, final boolean focusEdit, final boolean isShare, final int maxLength, final int maxBrLength, AddCommentCallback callback) {
        inputFocused = false;
        chatInput.setVisibility(View.VISIBLE);

        chatInput.setWorkId(workId).setWorkUsreId(workUsreId)
                .setReplayId(replayId).setHint(up).setMaxLength(maxLength).setMaxBrLength(maxBrLength)
                .setAddCommentListener(callback).show(this, isShare);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focusEdit) {
                    chatInput.focusWithEditText(getCurrentFragment().getInputEdit(), mActivity);
                } else {
                    chatInput.focus(mActivity);
                }
                chatInput.getAt_friend_image_gift().setVisibility(View.VISIBLE);

                chatInput.getAt_friend_image_gift().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AtFriendActivity.start(getCurrentFragment().getContext(), FansFragment.SHOWING_TYPE.AT);
                    }
                });
            }
        }, 50);
    }

    public void showInputMethod(EditText et) {
        super.showSoftInput(et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (null != chatInput && chatInput.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        hideInputPanel();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish_mood:
                if (currentTab != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv_publish_pics_work:
                if (scrollLocked) { // 锁定左右滑动的时候，无法点击切换

                } else {
                    if (currentTab != 1) {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
            case R.id.input_parent:
                KeyboardUtil.hideKeyboard(getCurrentFragment().getInputEdit());
                if (null != chatInput) {
                    chatInput.setVisibility(View.GONE);
                    chatInput.dismiss();
                    chatInput.reset();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            FileHelper.deleteDir(FileHelper.getTempDir());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onKeyboardClose() {
        if (!inputFocused) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCurrentFragment().getPublishButton().setVisibility(View.VISIBLE);
                }
            }, 50);
            KeyboardUtil.hideKeyboard(getCurrentFragment().getInputEdit());
            if (null != chatInput) {
                chatInput.setVisibility(View.GONE);
                chatInput.dismiss();
                chatInput.reset();
            }
        }
    }

    @Override
    protected void onKeyboardOpen() {
        PanelSwitchHelper.bindPanels(chatInput.getPanelRoot(), getCurrentFragment().getInputEdit(), new PanelSwitchHelper.OnPanelToggleListener() {
            @Override
            public void onPanelToggled(View focusView, boolean isShown) {
                inputFocused = isShown;
                if (isShown) {
                    getCurrentFragment().getInputEdit().clearFocus();
                    if (focusView.equals(getCurrentFragment().getInputEdit())) {
                        chatInput.getFaceView().resetStatus();
                    }
                } else {
                    chatInput.switchToPanel(false);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), getCurrentFragment().getInputEdit());
                }
            }
        }, new PanelSwitchHelper.ViewPair(chatInput.getEmojiPanel(), chatInput.getBtnEmotionGift()));
        showCommentInput(0, 0, 0, "", true, false, Integer.MAX_VALUE, Integer.MAX_VALUE, null);
        getCurrentFragment().getPublishButton().setVisibility(View.GONE);
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (screenWidth == AppState.screenWidth && screenHeight == AppState.screenHeight) {
            return;
        }

        screenWidth = AppState.screenWidth;
        screenHeight = AppState.screenHeight;

        if (keyboardLayoutListener != null) {
            KeyboardUtil.detach(this, keyboardLayoutListener);
        }

        if (!ActivityStateHelper.isActivityValid(mActivity)) {
            registerKeyboardListener();
            return;
        }

        //如果输入面板正在显示
        if (chatInput.getVisibility() == View.VISIBLE) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerKeyboardListener();
                    keyboardShowing = true;
                    onKeyboardOpen();
                    chatInput.setKeyboardShowing(keyboardShowing);
                    PanelSwitchHelper.switchToKeyboard(chatInput.getPanelRoot(), getCurrentFragment().getInputEdit());
                }
            }, 50);
        } else {
            registerKeyboardListener();
            getCurrentFragment().getInputEdit().clearFocus();
            KeyboardUtil.hideKeyboard(getCurrentFragment().getInputEdit());
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_publish);
    }

    @Override
    public boolean isKeyboardStateListen() {
        return false;
    }

    protected boolean isKeyboardStateSpecialJudgment() {
        return true;
    }

    public static class PendingPublishState {
        public PendingPublishState(int roomId, SparseIntArray memberPaintCounts) {
            this.roomId = roomId;
            this.memberPaintCounts = memberPaintCounts;
        }

        /** The multiplayer room the work was drawn in, and how much each member painted. */
        public int roomId;
        public SparseIntArray memberPaintCounts;
    }

    /**
     * 用于创建发布页面
     */
    public class PublishFragmentAdapter extends FragmentPagerAdapter {

        public PublishFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return publishType == 2 || openMode == 2 ? 1 : 2;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = buildFragmentArguments();
            PublishFragment fragment;
            if (position == 0) {
                moodFragment = PublishFragment.newInstance();
                moodFragment.setPageIndex(0);
                fragment = moodFragment;
            } else {
                bundle.putInt(StringCipher.decrypt(""), 4);
                picsWorkFragment = PublishFragment.newInstance();
                picsWorkFragment.setPageIndex(1);
                fragment = picsWorkFragment;
            }
            fragment.setMultiPaintInfo(pendingState);
            fragment.setArguments(bundle);
            fragment.setPublishActivity(PublishActivity.this);
            pendingState = null;
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PublishFragment fragment = (PublishFragment) super.instantiateItem(container, position);
            if (position == 0) {
                moodFragment = fragment;
            } else {
                picsWorkFragment = fragment;
            }
            fragment.setPublishActivity(PublishActivity.this);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

    }

    public static PendingPublishState pendingState;

}
