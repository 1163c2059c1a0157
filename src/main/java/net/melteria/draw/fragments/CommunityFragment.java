package net.melteria.draw.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.activities.SearchActivity;
import net.melteria.draw.enums.NextStepType;
import net.melteria.draw.theme.ThemeSwitcher;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.PermissionDialogs;
import net.melteria.draw.utils.PermissionUtils;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.view.FocusPagerTitleView;
import net.melteria.draw.view.PopupHelper;
import net.melteria.draw.view.ScrollTrigger;



import app.collect.LoginGuard;

import app.collect.PublishLauncher;

import app.state.AppState;

import app.event.StringList;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class CommunityFragment extends BaseFragment implements ScrollTrigger, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private HomeFragment homeFragment;

    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private LinePagerIndicator linePagerIndicator;

    private ViewPager viewPager;
    private FocusAndSubAdapter pagerAdapter;
    private View addView;
    private FoundFragment foundFragment;
    private MySubscriptionFragment subscriptionFragment;
    // 关注页当前的筛选类型，-1 为全部
    private int filterType = -1;
    private Animation rotateUpAnimation, rotateDownAnimation;
    private AppCompatImageView searchIcon;
    private FocusPagerTitleView selectedTitle;
    private FocusPagerTitleView[] titleViews = new FocusPagerTitleView[3];

    private void openAddAction() {
        if (LoginGuard.requireLogin(getActivity())) {
            return;
        }
        PublishLauncher.openPublishNew(getActivity());
    }

    @Override
    protected void initViews() {
        searchIcon.setOnClickListener(this);
        addView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0, null);
    }


    private View tmpView;

    @Override
    protected void bindViews(View rootView) {
        tmpView = rootView.findViewById(R.id.tmp);

        magicIndicator = rootView.findViewById(R.id.magic_indicator_focus);
        viewPager = rootView.findViewById(R.id.viewpager_focus);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (commonNavigator != null && commonNavigator.getAdapter() != null) {
                    NavigatorAdapter adapter = commonNavigator.getAdapter();
                    for (int j = 0; j < titleViews.length; j++) {
                        FocusPagerTitleView titleView = titleViews[j];
                        if (position == 1) {
                            titleView.showArrow(j == 1);
                        } else {
                            titleView.showArrow(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                if (position == 0) {
                    if (foundFragment != null) {
                        foundFragment.loadRecommendTypesOnce();
                    }
                    if (homeFragment != null) {
                        homeFragment.refresh();
                    }
                    if (!foundTabVisited) {
                        TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0, null);
                    }
                    foundTabVisited = true;
                    animateAddView(false);
                } else if (position == 1) {
                    animateAddView(true);
                    if (homeFragment != null) {
                        homeFragment.reloadData();
                    }
                } else {
                    animateAddView(false);
                    if (subscriptionFragment != null) {
                        subscriptionFragment.loadSubscriptionData();
                    }
                    if (homeFragment != null) {
                        homeFragment.refresh();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        final String[] titles = new String[]{getString(R.string.recommend), getString(R.string.my_follow), getString(R.string.subscription)};
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        filterType = AppPreferences.getIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), -1);
        if (filterType == 1 || filterType == 100) {  // 未登录时不保留需要登录的筛选类型
            if (!AppState.currentUser.hasLogin()) {
                filterType = -1;
                AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
            }
        }

        NavigatorAdapter adapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerTitleView getTitleView(final Context context, final int position) {
                final FocusPagerTitleView titleView = (FocusPagerTitleView) LayoutInflater.from(context).inflate(R.layout.focus_pager_title_view, null);
                titleView.init(getActivity().getTheme());
                titleViews[position] = titleView;
                titleView.setText(titles[position]);
                titleView.setTextSize(17);
                if (position == 1) {
                    titleView.setText(getFilterTitle(filterType));
                }

                titleView.shouldShowSign(position == 1);
                if (viewPager.getCurrentItem() == 1) {
                    titleView.showArrow(position == 1);
                } else {
                    titleView.showArrow(false);
                }
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position == 1 && position == viewPager.getCurrentItem()) {
                            showFilterPopup(titleView);
                        } else {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                return null;
            }
        };
        pagerAdapter = new FocusAndSubAdapter(getChildFragmentManager());
        commonNavigator.setAdapter(adapter);
        viewPager.setAdapter(pagerAdapter);
        View rootView2 = rootView.findViewById(R.id.rootView);
        searchIcon = rootView.findViewById(R.id.iv_search);
        addView = rootView.findViewById(R.id.add_view);
        themeSwitcher = new ThemeSwitcher.ThemeBuilder(getActivity())
                .addView(rootView2, R.attr.bg_color)
                .build();

        viewPager.setCurrentItem(1);

        initRotateAnimations();

        tmpView.getLayoutParams().height = getTopBarHeight();
        ThemeHelper.applyNavBarBackground(tmpView, getTopBarHeight());
        ThemeHelper.setImageTint(searchIcon, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_icon_color).data);
    }

    private void initRotateAnimations() {
        rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateUpAnimation.setInterpolator(lin);
        rotateUpAnimation.setDuration(150);//设置动画持续时间
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(lin);
        rotateDownAnimation.setDuration(150);//设置动画持续时间
        rotateDownAnimation.setFillAfter(true);
    }

    private void showFilterPopup(final FocusPagerTitleView titleView) {
        Context context = getContext();
        selectedTitle = titleView;
        titleView.getPointView().clearAnimation();
        titleView.getPointView().startAnimation(rotateUpAnimation);
        View popLayout = LayoutInflater.from(getContext()).inflate(R.layout.home_filter_pop_layout, null);
        PopupHelper helper = new PopupHelper.PopupBuilder(context)
                .setContentView(popLayout).setFocusable(false)
                .setDimAmount(1.0f)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setAnimationEnabled(true)
                .setOffset(AppState.screenWidth, AppState.screenHeight - ResourceHelper.getDimensionPixelSize(R.dimen.top_bar_height) - getStatusBarHeight())
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleView.getPointView().clearAnimation();
                        titleView.getPointView().startAnimation(rotateDownAnimation);
                    }
                })
                .create()
                .showAsDropDown(magicIndicator);
        TextView tvAll = popLayout.findViewById(R.id.tv_all);
        TextView tvFocus = popLayout.findViewById(R.id.tv_foucs_eachother);
        TextView tvSpecial = popLayout.findViewById(R.id.tv_filter_special_focus);
        TextView tvPaint = popLayout.findViewById(R.id.tv_filter_paint);
        TextView tvStatus = popLayout.findViewById(R.id.tv_filter_status);
        tvAll.setTextColor(buildTextColors(context));
        tvFocus.setTextColor(buildTextColors(context));
        tvSpecial.setTextColor(buildTextColors(context));
        tvPaint.setTextColor(buildTextColors(context));
        tvStatus.setTextColor(buildTextColors(context));

        tvAll.setOnClickListener(new FilterClickListener(helper));
        tvFocus.setOnClickListener(new FilterClickListener(helper));
        tvSpecial.setOnClickListener(new FilterClickListener(helper));
        tvPaint.setOnClickListener(new FilterClickListener(helper));
        tvStatus.setOnClickListener(new FilterClickListener(helper));
        popLayout.setOnClickListener(new FilterClickListener(helper));

        Drawable sdElementBg = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(15), ThemeHelper.getAccentColor(getContext()));
        Drawable normalElementBg = DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(15), ThemeUtils.resolveContextAttr(getContext(), R.attr.attention_bg_color).data);
        int type = AppPreferences.getIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), -1);
        switch (type) {
            case -1:
                tvAll.setSelected(true);
                tvAll.setBackground(sdElementBg);
                tvFocus.setBackground(normalElementBg);
                tvSpecial.setBackground(normalElementBg);
                tvPaint.setBackground(normalElementBg);
                tvStatus.setBackground(normalElementBg);
                break;
            case 0:
                tvStatus.setSelected(true);
                tvStatus.setBackground(sdElementBg);
                tvAll.setBackground(normalElementBg);
                tvFocus.setBackground(normalElementBg);
                tvSpecial.setBackground(normalElementBg);
                tvPaint.setBackground(normalElementBg);
                break;
            case 1:
                tvSpecial.setSelected(true);
                tvSpecial.setBackground(sdElementBg);
                tvFocus.setBackground(normalElementBg);
                tvAll.setBackground(normalElementBg);
                tvPaint.setBackground(normalElementBg);
                tvStatus.setBackground(normalElementBg);
                break;
            case 2:
                tvPaint.setSelected(true);
                tvPaint.setBackground(sdElementBg);
                tvFocus.setBackground(normalElementBg);
                tvAll.setBackground(normalElementBg);
                tvSpecial.setBackground(normalElementBg);
                tvStatus.setBackground(normalElementBg);
                break;
            case 100:
                tvFocus.setSelected(true);
                tvFocus.setBackground(sdElementBg);
                tvAll.setBackground(normalElementBg);
                tvSpecial.setBackground(normalElementBg);
                tvPaint.setBackground(normalElementBg);
                tvStatus.setBackground(normalElementBg);
                break;
            default:
                break;
        }
    }

    private boolean foundTabVisited = false;

    private ColorStateList buildTextColors(Context context) {
        int mainThemeColor = ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data;
        int[] stateList = new int[]{-1, mainThemeColor};
        int[] stateArray = new int[]{android.R.attr.state_selected};

        return ThemeUtils.createColorStateList(stateList, stateArray, new int[0]);
    }

    private class FilterClickListener implements View.OnClickListener {
        PopupHelper popupHelper;

        public FilterClickListener(PopupHelper helper) {
            popupHelper = helper;
        }

        @Override
        public void onClick(View view) {
            popupHelper.dismiss();
            if (selectedTitle == null) return;
            switch (view.getId()) {
                case R.id.tv_all:
                    String title = getString(R.string.my_follow);
                    filterType = -1;
                    selectedTitle.setText(title);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    onTrigger();
                    break;
                case R.id.tv_foucs_eachother:
                    if (LoginGuard.requireLogin(getActivity())) return;
                    title = getString(R.string.focus_eachother);
                    filterType = 100;
                    selectedTitle.setText(title);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    onTrigger();
                    break;
                case R.id.tv_filter_special_focus:
                    if (LoginGuard.requireLogin(getActivity())) return;
                    title = getString(R.string.special_list);
                    filterType = 1;
                    selectedTitle.setText(title);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    onTrigger();
                    break;
                case R.id.tv_filter_paint:
                    title = getString(R.string.my_follow_paint);
                    filterType = 2;
                    selectedTitle.setText(title);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    onTrigger();
                    break;
                case R.id.tv_filter_status:
                    title = getString(R.string.my_follow_status);
                    filterType = 0;
                    selectedTitle.setText(title);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    AppPreferences.setIntByKey(AppState.currentUser.getId() + StringCipher.decrypt(""), filterType);
                    onTrigger();
                    break;

                default:
            }
        }
    }

    private String getFilterTitle(int type) {
        Context context = getContext();
        if (context == null) {
            context = DrawApplication.getInstance();
        }
        String title;
        switch (type) {
            case 0:
                title = context.getString(R.string.my_follow_status);
                break;
            case 1:
                title = context.getString(R.string.special_list);
                break;
            case 2:
                title = context.getString(R.string.my_follow_paint);
                break;
            case 100:
                title = context.getString(R.string.focus_eachother);
                break;
            case -1:
            default:
                title = context.getString(R.string.my_follow);
                break;
        }
        return title;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.onLazyLoad();
        }
        if (foundFragment != null && foundFragment.isAdded()) {
            foundFragment.onLazyLoad();
        }
        ThemeHelper.applyNavBarBackground(tmpView, getTopBarHeight());
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int currentStyleRes) {
        if (commonNavigator != null && commonNavigator.getAdapter() != null) {
            NavigatorAdapter adapter = commonNavigator.getAdapter();
            for (FocusPagerTitleView titleView : titleViews) {
                titleView.init(theme);
                titleView.invalidate();
            }
            adapter.notifyDataSetChanged();
            if (linePagerIndicator != null) {
                int underLineColor = ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_underline_color).data;
                linePagerIndicator.setColors(underLineColor);
            }

            if (addView != null)
                addView.setBackground(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(21), ThemeHelper.getAccentColor(getContext())));
        }
        ThemeHelper.applyNavBarBackground(tmpView, getTopBarHeight());
        ThemeHelper.setImageTint(searchIcon, ThemeUtils.resolveContextAttr(getContext(), R.attr.topbar_icon_color).data);
    }

    public boolean isHomeTabSelected() {
        return viewPager != null && viewPager.getCurrentItem() == 1;
    }

    @Override
    public void onTrigger() {
        // 其他标签不触发
        if (viewPager == null) {
            return;
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (foundFragment != null) {
                    foundFragment.onTrigger();
                }
                break;
            case 1:
                if (homeFragment != null) {
                    homeFragment.setFilterType(filterType);
                    homeFragment.onTrigger();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前ViewPager页面淡入或淡出发布按钮
     */
    private void animateAddView(boolean addShow) {
        float startAlpha = 1f;
        float endAlpha = 0f;
        if (addShow) {
            addView.setVisibility(View.VISIBLE);
            startAlpha = 0f;
            endAlpha = 1f;
        } else {
            addView.setVisibility(View.GONE);
        }
        AlphaAnimation alphaAnnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnnimation.setDuration(250);
        alphaAnnimation.setFillAfter(true);
        alphaAnnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addView.setAnimation(alphaAnnimation);
        alphaAnnimation.start();
    }

    public class FocusAndSubAdapter extends FragmentPagerAdapter {
        public FocusAndSubAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                HomeFragment homeFragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.DEFAULT, AppState.currentUser.getId(), AppState.currentUser.getId(), 4, 1);
                homeFragment.setFilterType(filterType);
                homeFragment.setAutoLoad(true);
                return homeFragment;
            } else if (position == 0) {
                return foundFragment = new FoundFragment();
            } else {
                subscriptionFragment = new MySubscriptionFragment();
                return subscriptionFragment;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 1) {
                homeFragment = (HomeFragment) super.instantiateItem(container, position);
                return homeFragment;
            } else if (position == 0) {
                foundFragment = (FoundFragment) super.instantiateItem(container, position);
                return foundFragment;
            } else {
                subscriptionFragment = (MySubscriptionFragment) super.instantiateItem(container, position);
                return subscriptionFragment;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0, null);
                if (LoginGuard.requireLogin(getActivity())) return;
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.add_view:
                TalkingDataSDK.onEvent(getContext(), StringCipher.decrypt(""), 0, null);
                PermissionUtils.requestStoragePermissions(getContext(), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        openAddAction();
                    }

                    @Override
                    public void onPermissionDenied(String[] permissions) {
                        PermissionDialogs.requestStoragePermission(CommunityFragment.this, StringCipher.decrypt(""),
                                NextStepType.STORAGE.ordinal(), new PermissionDialogs.PermissionCallback() {
                                    @Override
                                    public void onPermissionDenied() {

                                    }
                                });
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringList(perms));
        if (requestCode == NextStepType.STORAGE.ordinal()) {
            openAddAction();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastHelper.showToast(R.string.request_permissions_error, ToastHelper.ToastType.ERROR);
    }

    public boolean isHomeTabCurrent() {
        return viewPager != null && viewPager.getCurrentItem() == 1;
    }

    public void refreshHome() {
        if (homeFragment != null) {
            homeFragment.refresh();
        }
    }

    public void reloadHomeIfSelected() {
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            if (homeFragment != null) {
                homeFragment.reloadData();
            }
        }
    }

}
