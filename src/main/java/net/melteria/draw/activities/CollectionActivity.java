/*
 * Hosts two swipeable pages for the current user's collections: page 0 is a HomeFragment created
 * in COLLECTION mode and page 1 a CollectionFolderFragment. A MagicIndicator tab strip is kept in
 * step with the ViewPager in both directions. initView finds the views and registers with
 * EventBus, bindListener wires the create-folder button and page changes, and initData builds the
 * tab strip, applies theme colors and attaches the adapter at the page the launching intent asks
 * for. The adapter keeps the page fragments in activity fields, which the EventBus handler and the
 * window-size callback then use.
 */
package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.fragments.CollectionFolderFragment;
import net.melteria.draw.fragments.HomeFragment;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.FocusPagerTitleView;

import app.state.AppState;

import app.event.MarkerTen;

import theme.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import app.crypto.StringCipher;

import org.greenrobot.eventbus.ThreadMode;

public class CollectionActivity extends BaseActivity  implements View.OnClickListener{

    private ViewPager viewPager;
    private HomeFragment homeFragment;
    private CollectionFolderFragment folderFragment;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private LinePagerIndicator linePagerIndicator;
    private TextView createFolderView;
    private View headView;

    /**
     * Tab labels, decrypted once when the activity is constructed; their count must stay equal to
     * MyPagerAdapter.getCount so every tab has a page and titles[position] never goes out of
     * bounds.
     */
    private String[] titles = { StringCipher.decrypt("lNzygfLxTozk3Ifw8Q=="), StringCipher.decrypt("lvXYjPb/hM3X")};

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_collection);
    }

    @Override
    protected void bindListener() {

        createFolderView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The create-folder button only makes sense on the folder page: selecting page 0
                // hides it and page 1 shows it. The listener sees only selection changes, so until
                // the first change the button keeps the visibility the layout gives it.
                createFolderView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onRefreshCollectionFragment receives
        // events for the whole life of the activity.
        EventBus.getDefault().register(this);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        magicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator_focus);
        createFolderView = (TextView)findViewById(R.id.tv_create_collect_folder);
        headView = findViewById(R.id.headView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Theme attribute values are resolved from the current theme and then passed through
        // ThemeHelper, so the underline and title colors follow the active theme.
        int lineColor = ThemeUtils.resolveContextAttr(this, R.attr.topbar_underline_color).data;
        int lineIndicatorColor = ThemeHelper.getNavBarTitleIndicatorColor(lineColor);

        commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the tabs share the strip width instead of scrolling.
        commonNavigator.setAdjustMode(true);

        int barTextColor = ThemeUtils.resolveContextAttr(this, R.attr.topbar_textColor_sel).data;
        barTextColor = ThemeHelper.getNavBarTitleColor(false, barTextColor);
        final int finalLineIndicatorColor = lineIndicatorColor;
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setRoundRadius(ScreenUtils.dpToPx(1.0f));
                linePagerIndicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                linePagerIndicator.setColors(finalLineIndicatorColor);
                return linePagerIndicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {
                FocusPagerTitleView simplePagerTitleView = (FocusPagerTitleView) LayoutInflater.from(context).inflate(R.layout.focus_pager_title_view, null);
                simplePagerTitleView.init(getTheme());
                simplePagerTitleView.setTextSize(14);
                // Title clicks move the pager; the other direction, pager swipes moving the
                // indicator, comes from ViewPagerHelper.bind below.
                simplePagerTitleView.setText(titles[position]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return simplePagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator so the underline
        // tracks swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        int topBarColor = ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data;
        ThemeHelper.setViewNavBarColor(headView, topBarColor);
        createFolderView.setTextColor(barTextColor);

        final Intent intent = getIntent();
        int defaultSelectedIndex = 0;
        if (intent != null) {
            // The launching intent may pick the starting page through this extra; without it page
            // 0 is used. ViewPager clamps the index to the page range, so for example 5 selects
            // page 1.
            defaultSelectedIndex = intent.getIntExtra(StringCipher.decrypt("GQ8KARk="), 0);
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(defaultSelectedIndex);
    }

    /**
     * Pages are created lazily: getItem builds each fragment the first time and reuses the cached
     * field afterwards. instantiateItem records whatever fragment the base class hands back,
     * including one it restores from saved state without calling getItem, so the activity fields
     * point at the fragments actually shown.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof HomeFragment)
                homeFragment = (HomeFragment) item;
            else if (item instanceof CollectionFolderFragment)
                folderFragment = (CollectionFolderFragment) item;
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = null;
            if (position == 0){
                if (homeFragment == null){
                    // The current user's id is passed for both id arguments, so
                    // AppState.currentUser must be set before this page is built.
                    homeFragment = HomeFragment.newInstance(HomeFragment.HOME_SHOW_TYPE.COLLECTION, AppState.currentUser.getId(), AppState.currentUser.getId(), 0, 0);
                }
                fragment = homeFragment;
            }else {
                if (folderFragment == null){
                    folderFragment = CollectionFolderFragment.newInstance();
                }
                fragment = folderFragment;
            }
            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_collect_folder) {
            CreateCollectFolderActivity.launch(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread because it touches the fragment; it does nothing if page 0 has not
     * been created yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCollectionFragment(MarkerTen event) {
        if (homeFragment != null) {
            homeFragment.refresh();
        }
    }

    @Override
    protected void onWinSizeChanged() {
        super.onWinSizeChanged();
        if (homeFragment != null){
            homeFragment.onFirstVisible();
        }
        if (folderFragment !=  null) {
            folderFragment.onFirstVisible();
        }
    }
}
