package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.fragments.FansFragment;
import net.melteria.draw.fragments.MemberSearchFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.utils.DeviceUtils;
import net.melteria.draw.view.ClearEditText;
import net.melteria.draw.view.FocusPagerTitleView;
import net.melteria.draw.view.PopupHelper;

import app.collect.LoginGuard;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import app.state.AppState;

import theme.ThemeUtils;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class FollowAndFansActivity extends BaseActivity implements View.OnClickListener {
    private CommonNavigator navigator;
    private View headView;
    private ImageView backButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private FocusPagerTitleView[] titleViews = null;
    private FansFragment followFragment;
    private ClearEditText searchEditText;
    private View searchBackground;
    private AppCompatImageView beginSearchButton;
    private FansFragment fansFragment;

    private void showSearchFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MemberSearchFragment searchFragment = new MemberSearchFragment();
        if (viewPager.getCurrentItem() == 1 || !hasFollowTab) {
            searchFragment.search(this,
                    MemberSearchFragment.SEARCH_TYPE.FANS.ordinal(),
                    AppState.currentUser.getId(),
                    targetUserId,null, 0);
        }else {
            boolean isSpecialFocus=showingType==FansFragment.SHOWING_TYPE.SPECIAL? true:false;
            searchFragment.search(this,
                    MemberSearchFragment.SEARCH_TYPE.FOLLOW.ordinal(),
                    AppState.currentUser.getId(),
                    targetUserId,null, isSpecialFocus?1:0);
        }
        ft.add(R.id.search_framelayout, searchFragment);
        ft.addToBackStack(StringCipher.decrypt(""));
        ft.commit();
    }

    private void showSearchKeyboard() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(StringCipher.decrypt(""));
        inputManager.showSoftInput(searchEditText, 0x0002);

    }

    private void onSearchFocusChanged() {
    }

    private FocusPagerTitleView selectedTitleView;
    private FansFragment.SHOWING_TYPE showingType = FansFragment.SHOWING_TYPE.ALL;

    private class FilterItemClickListener implements View.OnClickListener {
        PopupHelper popupHelper;

        public FilterItemClickListener(PopupHelper popup) {
            popupHelper = popup;
        }

        @Override
        public void onClick(View v) {
            popupHelper.dismiss();
            if(selectedTitleView==null) {
                return;
            }

            switch (v.getId()) {
                case R.id.tv_all:
                    selectedTitleView.setText(getString(R.string.my_follow));
                    showingType = FansFragment.SHOWING_TYPE.ALL;
                    followFragment.setShowingType(FansFragment.SHOWING_TYPE.ALL);
                    break;
                case R.id.tv_filter_special_focus:
                    if (!LoginGuard.requireLogin(mActivity)) {
                        showingType = FansFragment.SHOWING_TYPE.SPECIAL;
                        selectedTitleView.setText(getString(R.string.special_list));
                        followFragment.setShowingType(FansFragment.SHOWING_TYPE.SPECIAL);
                    }
                    break;

            }
        }
    }

    private int targetUserId;
    private int initialPage = 0;//0,关注页面；1，粉丝页面
    private int indicatorItemWidth = 0;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private boolean hasFollowTab = true;
    private boolean hasFanTab = true;

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_follow_and_fans);
    }

    public static void start(Context context, int pageIndex, int targetUserId,boolean hasFollowTab, boolean hasFanTab) {
        Intent intent = new Intent(context, FollowAndFansActivity.class);
        intent.putExtra(StringCipher.decrypt(""), pageIndex);
        intent.putExtra(StringCipher.decrypt(""), targetUserId);
        intent.putExtra(StringCipher.decrypt(""), hasFollowTab);
        intent.putExtra(StringCipher.decrypt(""), hasFanTab);
        context.startActivity(intent);
    }
    private Animation rotateForwardAnimation;
    private Animation rotateBackAnimation;
    private void initAnimations(){
        rotateForwardAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateForwardAnimation.setInterpolator(lin);
        rotateForwardAnimation.setDuration(150);//设置动画持续时间
        rotateForwardAnimation.setFillAfter(true); //设置保持动画最后的状态

        rotateBackAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBackAnimation.setInterpolator(lin);
        rotateBackAnimation.setDuration(150);//设置动画持续时间
        rotateBackAnimation.setFillAfter(true); //设置保持动画最后的状态
    }
    private void showFilterPopup(final FocusPagerTitleView titleView) {
        selectedTitleView=titleView;
        View view1 = titleView.getPointView();
        view1.clearAnimation();
        view1.startAnimation(rotateForwardAnimation);
        View view = LayoutInflater.from(this).inflate(R.layout.focus_filter_pop_layout, null);
        int x = (indicatorItemWidth - ScreenUtils.dpToPx(140)) / 2 - ScreenUtils.dpToPx(9);
        if (!hasFanTab) {
            Rect rect = DeviceUtils.getRelativeRect(titleView, headView);
            int offset = (AppState.screenWidth - ScreenUtils.dpToPx(140)) / 2 - rect.left;
            x = offset + ScreenUtils.dpToPx(5);
        }
        final PopupHelper popup = new PopupHelper.PopupBuilder(this)
                .setContentView(view)
                .setFocusable(true)
                .setBackgroundAlpha(1)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setClippingEnabled(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        View view1 = titleView.getPointView();
                        view1.clearAnimation();
                        view1.startAnimation(rotateBackAnimation);
                    }
                })
                .build()
                .showAsDropDown(titleView,x, 0);
        TextView tv_all = view.findViewById(R.id.tv_all);
        TextView tv_special_focus = view.findViewById(R.id.tv_filter_special_focus);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{},
        };
        int[] colors = new int[]{Color.WHITE, ThemeUtils.resolveContextAttr(this, R.attr.item_text_color).data,};
//思路：创建一个ColorStateList对象，这个对象就是用来管理textcolor这个属性的，然后再根据不同的类型设置不同的textcolor。
        ColorStateList css = ThemeUtils.createColorStateList(colors, states[0], states[1]);
        tv_all.setTextColor(css);
        tv_special_focus.setTextColor(css);
        tv_all.setOnClickListener(new FilterItemClickListener(popup));
        tv_special_focus.setOnClickListener(new FilterItemClickListener(popup));
        if (showingType == FansFragment.SHOWING_TYPE.ALL) {
            tv_all.setTextColor(ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data);
        } else {
            tv_special_focus.setTextColor(ThemeUtils.resolveContextAttr(this, R.attr.colorAccent).data);
        }
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
        beginSearchButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        targetUserId = intent.getIntExtra(StringCipher.decrypt(""), -1);
        initialPage = intent.getIntExtra(StringCipher.decrypt(""), 0);
        targetUserId = intent.getIntExtra(StringCipher.decrypt(""), -1);
        hasFollowTab = intent.getBooleanExtra(StringCipher.decrypt(""), true);
        hasFanTab = intent.getBooleanExtra(StringCipher.decrypt(""), true);
        if (hasFollowTab && hasFanTab) {
            tabTitles.add(ResourceHelper.getString(R.string.my_follow));
            tabTitles.add(ResourceHelper.getString(R.string.fan));
        } else if (hasFollowTab) {
            tabTitles.add(ResourceHelper.getString(R.string.my_follow));
        } else if (hasFanTab) {
            tabTitles.add(ResourceHelper.getString(R.string.fan));
        }

        final int indicatorColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(this, R.attr.topbar_underline_color).data);
        if (navigator != null) {
            navigator.onDetachFromMagicIndicator();
        }
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        NavigatorAdapter adapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                if (hasFollowTab && hasFanTab) {
                    linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                    linePagerIndicator.setRoundRadius(ScreenUtils.dpToPx(1));
                    linePagerIndicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                    linePagerIndicator.setColors(indicatorColor);
                    return linePagerIndicator;
                } else {
                    return null;
                }
            }

            LinePagerIndicator linePagerIndicator;

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                final FocusPagerTitleView titleView = (FocusPagerTitleView) LayoutInflater.from(context).inflate(R.layout.focus_pager_title_view, null);
                titleView.init(getTheme());
                titleView.setTextSize(17);
                titleViews[index] = titleView;
                titleView.setText(tabTitles.get(index));
                if (index == 0 && hasFollowTab) {
                    titleView.setText(getFirstTabTitle());
                }

                boolean showSign=(targetUserId == AppState.currentUser.getId() && hasFollowTab && index == 0 ? true : false);
                titleView.shouldShowSign(showSign);
                titleView.showArrow(showSign);


                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (targetUserId == AppState.currentUser.getId() && index == 0 && hasFollowTab && index == viewPager.getCurrentItem()) {
                            showFilterPopup(titleView);
                            return;
                        }
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }


        };
        navigator.setAdapter(adapter);
        magicIndicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleViews[0].showArrow(AppState.currentUser.getId()==targetUserId &&position==0 && hasFollowTab?true:false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);
        MyPagerAdapter comeAndGotoAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(comeAndGotoAdapter);
        viewPager.setCurrentItem(initialPage);

    }


    private String getFirstTabTitle() {
        if (showingType == FansFragment.SHOWING_TYPE.SPECIAL) {
            return ResourceHelper.getString(R.string.special_list);
        }
        return ResourceHelper.getString(R.string.my_follow);
    }

    @Override
    protected void initView() {
        initAnimations();
        titleViews = new FocusPagerTitleView[2];
        headView = findViewById(R.id.headView);
        backButton = findViewById(R.id.iv_back);

        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magic_indicator_focus);


        searchBackground = findViewById(R.id.bg_search);
        searchEditText = findViewById(R.id.search_edittext);
        beginSearchButton = findViewById(R.id.beginSearch);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        int indicatorMarginHoriel = AppState.screenWidth / 6;
        if (!DeviceUtils.isNotTablet()) {
            indicatorMarginHoriel = (AppState.screenWidth / 3) / 2;
        }
        params.leftMargin = ScreenUtils.dpToPx(9) + indicatorMarginHoriel;
        params.rightMargin = indicatorMarginHoriel - ScreenUtils.dpToPx(9);
        indicatorItemWidth = (AppState.screenWidth - indicatorMarginHoriel * 2) / 2;


        GradientDrawable myGrad = (GradientDrawable) searchEditText.getBackground();
        myGrad.setColor(ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
        searchEditText.setBackgroundDrawable(myGrad);
        int navigationColor = ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data;
        ThemeHelper.setViewNavBarColor(headView, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
        ThemeHelper.setImageTint(backButton, navigationColor);
        ThemeHelper.setImageTint(beginSearchButton, navigationColor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.beginSearch:
                showSearchFragment();
                break;
            case R.id.search_edittext:
                focusSearchInput(false);
                break;
        }
    }

    private void focusSearchInput(boolean showRIghtAway) {
        if (!searchEditText.isFocusable()) {
            showSearchKeyboard();
            if (showRIghtAway) {
                searchEditText.setSelection(searchEditText.getText().length());
            }
            onSearchFocusChanged();
        }
    }


    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof FansFragment) {
                if (tabTitles.size() == 2 ? position == 0 : hasFollowTab) {
                    followFragment = (FansFragment) item;
                } else {
                    fansFragment = (FansFragment) item;
                }
            }
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {

            if (tabTitles.size() == 2) {
                if (position == 0) {
                    if (followFragment == null) {
                        followFragment = FansFragment.newInstance(targetUserId, showingType, 0);
                    }

                    return followFragment;
                } else {
                    if (fansFragment == null) {
                        fansFragment = FansFragment.newInstance(targetUserId, FansFragment.SHOWING_TYPE.FANS, 0);
                    }
                    return fansFragment;
                }

            } else {
                if (hasFollowTab) {
                    if (followFragment == null) {
                        followFragment = FansFragment.newInstance(targetUserId, showingType, 0);
                    }

                    return followFragment;
                } else if (hasFanTab) {
                    if (fansFragment == null) {
                        fansFragment = FansFragment.newInstance(targetUserId, FansFragment.SHOWING_TYPE.FANS, 0);
                    }
                    return fansFragment;
                } else {
                    return null;
                }

            }

        }


    }

}
