package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.fragments.ClearImCacheFragment;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.ThemeSimplePagerTitleView;
import net.melteria.draw.view.TopBar;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import theme.ThemeUtils;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class ClearImCacheActivity extends BaseActivity {

    private TopBar topBar;
    private CommonNavigator commonNavigator;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    private ClearImCachePagerAdapter pagerAdapter;

    private ClearImCacheFragment firstFragment;
    private ClearImCacheFragment secondFragment;
    private ClearImCacheFragment thirdFragment;
    private String[] titles = new String[]{
            ResourceHelper.getString(R.string.tupian),
            ResourceHelper.getString(R.string.chat_draft),
            ResourceHelper.getString(R.string.storage_space_brush)};

    public static void start(Context context) {
        Intent intent = new Intent(context, ClearImCacheActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(ScreenUtils.dpToPx(1.0f));
                indicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                indicator.setColors(
                        ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).data)
                );
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ThemeSimplePagerTitleView title = new ThemeSimplePagerTitleView(context);
                title.setText(titles[index]);
                title.setPadding(0, 0, 0, 0);
                title.setNormalColor(
                        ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).data)
                );
                title.setSelectedColor(
                        ThemeHelper.getNavBarTitleColor(false, ThemeUtils.resolveContextAttr(context, R.attr.bold_text_color).data)
                );
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return title;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        pagerAdapter = new ClearImCachePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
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
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.topBar);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);
        ThemeHelper.setViewNavBarColor(magicIndicator,
                ThemeUtils.resolveContextAttr(this, R.attr.item_clor).data);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_clear_im_cache);
    }

    @Override
    protected void bindListener() {

    }

    public class ClearImCachePagerAdapter extends FragmentPagerAdapter {

        public ClearImCachePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ClearImCacheFragment.newInstance(ClearImCacheFragment.CACHE_TYPE.PICTURE);
            } else if (position == 1) {
                return ClearImCacheFragment.newInstance(ClearImCacheFragment.CACHE_TYPE.CHAT_DRAFT);
            }
            return ClearImCacheFragment.newInstance(ClearImCacheFragment.CACHE_TYPE.BRUSH);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                firstFragment = (ClearImCacheFragment) super.instantiateItem(container, position);
                return firstFragment;
            } else if (position == 1) {
                secondFragment = (ClearImCacheFragment) super.instantiateItem(container, position);
                return secondFragment;
            }
            thirdFragment = (ClearImCacheFragment) super.instantiateItem(container, position);
            return thirdFragment;
        }
    }
}
