/*
 * Builds the share sheet page: onCreate reads the optional share parameters, applies a theme,
 * inflates the panel and fills two horizontal lists, one with installed platforms plus first-row
 * custom logos and one with the remaining custom logos. Every cell shares one debounced click
 * listener that reads the cell's tag and calls performCustomLogoClick or showEditPage. Those two
 * methods do not act at once: each stores its work in beforeFinish and calls finish(). onFinish
 * then plays the exit (instant when centered, a slide-down otherwise) and runs the stored work.
 * The finished flag makes the second onFinish pass let the page close.
 */
package cn.sharesdk.onekeyshare.themes.classic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.onekeyshare.BaseCustomerLogo;
import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.OnOneKeyItemLogoClickListner;
import cn.sharesdk.onekeyshare.OnekeySharePage;
import cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import com.mob.tools.utils.ResHelper;
import com.ruffian.library.widget.RLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.state.AppState;
import net.melteria.draw.R;
import net.melteria.draw.theme.UiMode;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.utils.EnvironmentFlags;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;

public class CustomPlatformPage extends OnekeySharePage {

    /**
     * Minimum gap in milliseconds between two accepted cell clicks.
     */
    protected static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    private Animation animHide;
    private Animation animShow;

    /**
     * Work to run once the exit has played, set by a cell click and cleared after it runs; when it
     * is null the exit only logs an event.
     */
    private Runnable beforeFinish;
    /**
     * Set just before the page's own finish() call so that the next onFinish pass takes its early
     * branch instead of replaying the exit.
     */
    private boolean finished;
    private boolean canShareProgress;
    private OnOneKeyItemLogoClickListner itemLogoClickListner;

    private CustomTheme impl;
    private View rootView;
    private RecyclerView rc1, rc2;
    private TextView tv_tips;
    private RLinearLayout llPanel;
    private View view_divider;
    private boolean mIsPic = false;


    public CustomPlatformPage(OnekeyShareThemeImpl impl, boolean isPic) {
        super(impl);
        this.impl = ResHelper.forceCast(impl);
        this.mIsPic = isPic;
    }

    /**
     * Both slides move the panel by its own height: animShow goes from one height below into place
     * and animHide goes from place to one height below, each over 300 ms.
     */
    private void initAnims() {
        animShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animShow.setDuration((long) (300));

        animHide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animHide.setDuration((long) (300));

    }

    /**
     * Opens the edit page only for a platform that is not custom, when the page is not silent and
     * the platform is not set to share through its own client. Any other case goes straight to
     * shareSilently. The edit page is opened from the formateShareData callback, and a null params
     * result drops the share without notice.
     */
    private void realShare(final Platform platform) {
        final boolean silent = isSilent();
        final boolean isCustomPlatform = platform instanceof CustomPlatform;
        final boolean isClientToShare = isUseClientToShare(platform);
        if (!silent && !isCustomPlatform && !isClientToShare) {
            formateShareData(platform, params -> {
                if (params != null) {
                    ShareSDK.logDemoEvent(3, null);
                    if (getCustomizeCallback() != null) {
                        getCustomizeCallback().onShare(platform, params);
                    }
                    impl.showEditPage(activity, platform, params);
                }
            });
        } else {
            shareSilently(platform);
        }
    }

    /**
     * Gathers the custom logos not flagged firstRow, in their given order, for the second list;
     * with no logos it returns an empty list.
     */
    protected ArrayList<BaseCustomerLogo> collectCustomCells() {
        ArrayList<BaseCustomerLogo> customCells = new ArrayList<BaseCustomerLogo>();
        ArrayList<CustomerLogo> customers = getCustomerLogos();
        if (customers != null && customers.size() > 0) {
            for (CustomerLogo logo : customers) {
                if (logo.firstRow) {
                    continue;
                }

                customCells.add(new BaseCustomerLogo(logo));
            }

        }

        return customCells;
    }


    /**
     * Gathers every platform not in the hidden map, then places the first-row custom logos. The
     * logo labelled "动态" always goes to index 0. The "聊天" logo goes to index 1 if "动态" has already
     * been placed, or to index 0 if not. Every other first-row logo is appended at the end.
     * Example with platforms A and B: "聊天" then "动态" gives [聊天, A, B] and then [动态, 聊天, A, B]; the
     * reverse order gives the same list.
     */
    protected ArrayList<BaseCustomerLogo> collectFlatformsCells() {
        ArrayList<BaseCustomerLogo> cells = new ArrayList<BaseCustomerLogo>();

        Platform[] platformList = ShareSDK.getPlatformList();
        if (platformList == null) {
            platformList = new Platform[0];
        }

        HashMap<String, String> hiddenPlatforms = getHiddenPlatforms();
        if (hiddenPlatforms == null) {
            hiddenPlatforms = new HashMap<String, String>();
        }

        for (Platform p : platformList) {
            // 如果此平台已被开发者隐藏，则隐藏之
            if (hiddenPlatforms.containsKey(p.getName())) {
                continue;
            }
            BaseCustomerLogo platform = new BaseCustomerLogo(p);
            cells.add(platform);
        }

        ArrayList<CustomerLogo> customers = getCustomerLogos();
        if (customers != null && customers.size() > 0) {

            boolean insertIndexAdded = false;
            for (CustomerLogo logo : customers) {
                if (!logo.firstRow) {
                    continue;
                }

                BaseCustomerLogo baseCustomerLogo = new BaseCustomerLogo(logo);
                if (logo.label.equals("聊天")) {
                    if (insertIndexAdded) {
                        cells.add(1, baseCustomerLogo);
                    } else {
                        cells.add(0, baseCustomerLogo);
                    }
                } else if (logo.label.equals("动态")) {
                    insertIndexAdded = true;
                    cells.add(0, baseCustomerLogo);
                } else {
                    cells.add(baseCustomerLogo);
                }
            }

        }

        return cells;
    }

    /**
     * Maps a theme ordinal to a style. PINK_ALT and BLUE_ALT reuse the pink and blue styles. Any
     * unmatched value falls back to the night or day style, chosen by
     * AppPreferences.isUserSettingOn().
     */
    public int getThemeIdByUiMode(int uiMode) {
        if (uiMode == UiMode.DAY.ordinal()) {
            return R.style.AppTheme;
        } else if (uiMode == UiMode.NIGHT.ordinal()) {
            return R.style.AppThemeNight;
        } else if (uiMode == UiMode.PINK.ordinal()) {
            return R.style.AppThemePink;
        } else if (uiMode == UiMode.BLUE.ordinal()) {
            return R.style.AppThemeBlue;
        } else if (uiMode == UiMode.PINK_ALT.ordinal()) {
            return R.style.AppThemePink;
        } else if (uiMode == UiMode.BLUE_ALT.ordinal()) {
            return R.style.AppThemeBlue;
        } else if (uiMode == UiMode.GREEN.ordinal()) {
            return R.style.AppThemeGreen;
        } else {
            if (AppPreferences.isUserSettingOn()) {
                return R.style.AppThemeNight;
            } else {
                return R.style.AppTheme;
            }
        }
    }

    /**
     * Chosen in onCreate and read again in onFinish to decide between an instant close and the
     * slide-down close; it stays false when there is no share parameter map.
     */
    boolean showDialogInCenter = false;
    boolean isSystemNightTheme = false;
    @Override
    public void onCreate() {
        // The title stays "分享至" unless the parameters hold a non-empty "viewTitle".
        String viewTitle = "分享至";
        HashMap<String, Object> shareParamsMap = getShareParamsMap();
        if (shareParamsMap != null) {
            if (shareParamsMap.containsKey("activityThemeId")) {
                Object themeId = shareParamsMap.get("activityThemeId");
                if (themeId != null && (themeId instanceof Integer)) {
                    activity.setTheme((Integer) themeId);
                }
            }
            if (shareParamsMap.containsKey("activityFullScreen")) {
                Object activityFullScreen = shareParamsMap.get("activityFullScreen");
                if (activityFullScreen != null && (activityFullScreen instanceof Boolean)) {
                    boolean fullScreen = (Boolean) activityFullScreen;
                    if (!fullScreen) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
            if (shareParamsMap.containsKey("viewTitle")) {
                Object titleObj = shareParamsMap.get("viewTitle");
                if (titleObj != null) {
                    String title = (String) titleObj;
                    if (!TextUtils.isEmpty(title)) {
                        viewTitle = title;
                    }
                }
            }
            if (shareParamsMap.containsKey("showDialogInCenter")) {
                Object showDialogInCenterObj = shareParamsMap.get("showDialogInCenter");
                if (showDialogInCenterObj != null) {
                    showDialogInCenter = (boolean) showDialogInCenterObj;
                }
            } else {
                // With no explicit "showDialogInCenter" parameter, the centered mode is taken from
                // the two device checks.
                showDialogInCenter = DeviceUtils.isNotTablet() || DeviceUtils.isTablet(activity);
            }
        }

        Window window = activity.getWindow();
        if (null != window) {
            // Clears the window background so that only the views drawn below show behind the
            // panel.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        initAnims();

        // 加载主布局;
        int themeId = ThemeHelper.getCurrentThemeId();
        // The style chosen here is applied after any "activityThemeId" from the parameters and
        // just before inflation, so the layout's attributes resolve against it.
        int theme = getThemeIdByUiMode(themeId);

        activity.setTheme(theme);
        rootView = LayoutInflater.from(activity).inflate(R.layout.custom_platform_page, null);
        activity.setContentView(rootView);

        // A tap on the area outside the panel closes the activity directly.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        isSystemNightTheme = AppPreferences.isUserSettingOn();
        llPanel = rootView.findViewById(R.id.llPanel);
        View iv_close = rootView.findViewById(R.id.iv_close);

        // This empty listener consumes taps inside the panel so that they do not reach the outside
        // listener and close the page.
        llPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });


        // Unlike a tap outside, the close button goes through finish() and so through onFinish's
        // exit handling.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        view_divider = rootView.findViewById(R.id.view_divider);

        rc1 = rootView.findViewById(R.id.rc1);
        rc1.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rc2 = rootView.findViewById(R.id.rc2);
        rc2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        tv_tips = rootView.findViewById(R.id.tv_tips);
        tv_tips.setText(viewTitle);

        // Centered mode turns the bottom sheet into a rounded dialog with no window transition.
        // Its width is the smaller of 380 dp and 80% of the screen width. Example: a 1080 px
        // screen at density 3 gives min(1140, 864) = 864 px.
        if (showDialogInCenter) {
            activity.overridePendingTransition(0,0);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)llPanel.getLayoutParams();
            llPanel.getHelper().setCornerRadius(ScreenUtils.dpToPx(12));
            mParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParams.width = (int) Math.min(ScreenUtils.dpToPx(380), AppState.screenWidth * 0.8f);
            rootView.setBackground(new ColorDrawable(ResourceHelper.getColor(R.color._30_black)));
            llPanel.getHelper().setBackgroundColorNormal(ResourceHelper.getColor(isSystemNightTheme ? R.color._404040 : R.color._f5f5f5));
        } else {
            // In bottom mode the dim backdrop and the panel colour are applied only once the
            // slide-in ends, so the panel slides in over a clear background.
            animShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.setBackground(new ColorDrawable(ResourceHelper.getColor(R.color._30_black)));
                    llPanel.getHelper().setBackgroundColorNormal(ResourceHelper.getColor(isSystemNightTheme ? R.color._404040 : R.color._f5f5f5));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llPanel.setAnimation(animShow);
        }

        // Accepts a click only if at least MIN_CLICK_INTERVAL has passed since the last accepted
        // one. Example: clicks at 5000, 5600 and 6100 ms accept the first, drop the second (gap
        // 600) and accept the third (gap 1100). The adapter tags each cell with a CustomerLogo or
        // a Platform, and the tag decides which handler runs.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = currentTimeMillis;

                if (v.getTag() instanceof CustomerLogo) {
                    CustomerLogo customerLogo = ResHelper.forceCast(v.getTag());
                    performCustomLogoClick(v, customerLogo);
                    return;
                }

                Platform platform = ResHelper.forceCast(v.getTag());
                showEditPage(platform);
            }
        };

        ArrayList<BaseCustomerLogo> mcells = collectFlatformsCells();
        CustomPlatformPageAdapter mAdapter = new CustomPlatformPageAdapter(activity, mcells, clickListener, 0);
        mAdapter.setHasStableIds(true);
        rc1.setAdapter(mAdapter);
        // The platform list and its divider are shown only when the page was opened with isPic
        // true; the custom-logo list below is always filled.
        if (!mIsPic) {
            rc1.setVisibility(View.GONE);
            view_divider.setVisibility(View.GONE);
        }

        mcells = collectCustomCells();
        mAdapter = new CustomPlatformPageAdapter(activity, mcells, clickListener, 0);
        mAdapter.setHasStableIds(true);
        rc2.setAdapter(mAdapter);
    }

    /**
     * Returns true to hold the close while the exit plays, and false on the pass after the page
     * set finished. Centered mode hides everything at once, runs beforeFinish and closes again
     * straight away. Bottom mode slides the panel down and does the same in the animation's end
     * callback. The backdrop is cleared first in both modes so it does not stay behind the exit.
     */
    @Override
    public boolean onFinish() {
        if (finished) {
            finished = false;
            return false;
        }
        if (rootView != null) {
            rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        if (null != activity && !activity.isDestroyed() && !activity.isFinishing()) {
            Window window = activity.getWindow();
            if (null != window) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        if (showDialogInCenter) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            if (null == beforeFinish) {
                ShareSDK.logDemoEvent(2, null);
            } else {
                beforeFinish.run();
                beforeFinish = null;
            }
            llPanel.setVisibility(View.GONE);
            finished = true;
            finish();
        } else {
            animHide.setDuration(300L);
            animHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (null == beforeFinish) {
                        ShareSDK.logDemoEvent(2, null);
                    } else {
                        beforeFinish.run();
                        beforeFinish = null;
                    }

                    finished = true;
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            llPanel.clearAnimation();
            llPanel.setAnimation(animHide);
            llPanel.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Defers the logo's own listener until the page has closed: onFinish runs beforeFinish and
     * then drops it.
     */
    public final void performCustomLogoClick(final View v, final CustomerLogo logo) {
        beforeFinish = new Runnable() {
            @Override
            public void run() {
                logo.listener.onClick(v);
            }
        };
        finish();
    }

    /**
     * When canShareProgress is false, a later platform click only calls setCanShare(false) on this
     * listener and shares nothing.
     */
    public void setCanShareProgressAndListner(boolean canShareProgress, OnOneKeyItemLogoClickListner listner){
        this.canShareProgress = canShareProgress;
        this.itemLogoClickListner = listner;
    }

    /**
     * Defers the share until the page has closed. If sharing is not allowed, it reports that to
     * the item listener and stops. When EnvironmentFlags.isRestricted is set, "SinaWeibo" first
     * checks its client asynchronously: it shares if the client is available and otherwise shows a
     * toast. Every other platform goes straight to realShare.
     */
    public final void showEditPage(final Platform platform) {
        beforeFinish = new Runnable() {
            @Override
            public void run() {
                if (!canShareProgress) {
                    if (itemLogoClickListner != null) {
                        itemLogoClickListner.setCanShare(false);
                    }
                    return;
                }
                String platFormName = platform.getName();
                if (EnvironmentFlags.isRestricted && "SinaWeibo".equals(platFormName)) {
                    platform.isClientValid(new ShareSDKCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean available) {
                            if (available) {
                                realShare(platform);
                            } else {
                                ToastHelper.show(R.string.sina_client_uninstalled);
                            }
                        }
                    });
                } else {
                    realShare(platform);
                }
            }
        };
        finish();
    }

}
