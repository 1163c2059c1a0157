package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.fragments.ThemeFragment;
import net.melteria.draw.fragments.UserPendantFragment;
import net.melteria.draw.theme.ThemeSwitcher;
import util.common.DensityUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.view.MsgPagerTitleView;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import theme.ThemeUtils;

import app.draw.theme.ThemeConfig;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import registry.ActivityRegistry;

/**
 * 装扮设置界面，包含Theme / 头像挂件
 */
public class DressupSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String extraPageIndex = StringCipher.decrypt("");

    private View topBar;
    private ImageView backButton;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigator navigator;
    private LinePagerIndicator linePagerIndicator;
    private MsgPagerTitleView[] titleViews = new MsgPagerTitleView[2];

    private ThemeFragment themeFragment;
    private UserPendantFragment pendantFragment;

    private ThemeSwitcher.ThemeBuilder themeController;

    private int initialTab;

    public static void launch(@NonNull Context context, int pageIndex) {
        Intent intent = new Intent(context, DressupSettingActivity.class);
        intent.putExtra(extraPageIndex, pageIndex);
        context.startActivity(intent);
    }

    @Override
    protected void setActiContentView() {
        ActivityRegistry.getInstance().register(this);
        setContentView(R.layout.activity_dressup_setting);
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.tmp);
        backButton = findViewById(R.id.iv_back);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpager);

        applyThemeColors();
    }

    private void initIndicator() {
        if (navigator == null) return;

        String[] titles = {
                ResourceHelper.getString(R.string.theme_dressup), // title - Theme
                ResourceHelper.getString(R.string.pendant),         // title - Pendant
        };

        final int navbarTitleIndicatorColor =
                ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils
                        .resolveContextAttr(this, R.attr.topbar_underline_color)
                        .data);

        NavigatorAdapter adapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                MsgPagerTitleView view = (MsgPagerTitleView) LayoutInflater.from(context).inflate(R.layout.msg_pager_title_view, null);

                view.init(getTheme());

                titleViews[index] = view;
                view.setText(titles[index]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return view;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setRoundRadius(DensityUtil.dpToPx(1f));
                linePagerIndicator.setLineHeight(DensityUtil.dpToPx(2.7f));
                linePagerIndicator.setColors(navbarTitleIndicatorColor);

                return linePagerIndicator;
            }
        };
        navigator.setAdapter(adapter);
    }

    private void applyThemeColors() {
        ThemeHelper.setImageTint(backButton,
                ThemeUtils.resolveContextAttr(this, R.attr.topbar_icon_color).data);
        ThemeHelper.setViewNavBarColor(topBar,
                ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);
    }

    @Override
    protected void bindListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            initialTab = intent.getIntExtra(extraPageIndex, 0);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);

        ViewPagerHelper.bind(magicIndicator, viewPager);
        initIndicator();

        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        if (initialTab != 0)
            viewPager.setCurrentItem(1);
    }

    @Override
    public void onUiModeChange(ThemeConfig config) {
        super.onUiModeChange(config);

        if (themeController != null)
            themeController.build().applyUiMode(config.getTheme().getId());

        if (navigator != null)
            navigator.notifyDataSetChanged();

        if (linePagerIndicator != null) {
            int navbarTitleIndicatorColor =
                    ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils
                            .resolveContextAttr(this, R.attr.topbar_underline_color).data);
            linePagerIndicator.setColors(navbarTitleIndicatorColor);
            linePagerIndicator.invalidate();
        }

        applyThemeColors();
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (themeFragment != null)
            themeFragment.onFirstVisible();
        if (pendantFragment != null)
            pendantFragment.onFirstVisible();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.iv_back: // btn - back
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendantFragment != null)
            pendantFragment.onActivityResult(requestCode, resultCode, data);
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            if (index == 0) {
                themeFragment = ThemeFragment.newInstance();
                return themeFragment;
            } else {
                pendantFragment = UserPendantFragment.newInstance();
                return pendantFragment;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ThemeFragment)
                themeFragment = (ThemeFragment) item;
            else if (item instanceof UserPendantFragment)
                pendantFragment = (UserPendantFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
