package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.melteria.draw.R;
import net.melteria.draw.adapters.WorkDetailPagerAdapter;
import net.melteria.draw.fragments.WorkDetail_Gift_Fragment;
import net.melteria.draw.fragments.WorkDetail_Like_Fragment;
import net.melteria.draw.utils.ThemeHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.FocusPagerTitleView;

import widget.navigator.NavigatorAdapter;
import widget.navigator.PagerIndicator;
import widget.navigator.PagerTitleView;

import theme.ThemeUtils;

import app.crypto.StringCipher;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HotDetailActivity extends BaseActivity {


    private CommonNavigator navigator;
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;

    private int workId;

    private View topBarView;

    private LinePagerIndicator lineIndicator;

    private FocusPagerTitleView titleViews[] = new FocusPagerTitleView[2];

    private int workUserId = 0;

    public static void launch(Context context,int workId ,int hotNum,int votes,int uId) {
        Intent intent = new Intent(context, HotDetailActivity.class);
        intent.putExtra(StringCipher.decrypt(""), workId);
        intent.putExtra(StringCipher.decrypt(""), hotNum);
        intent.putExtra(StringCipher.decrypt(""), votes);
        intent.putExtra(StringCipher.decrypt(""), uId);
        context.startActivity(intent);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        Intent intent = getIntent();
        workId = intent.getIntExtra(StringCipher.decrypt(""), -1);
        workUserId = intent.getIntExtra(StringCipher.decrypt(""),0);
        if (workId == -1) {
            finish();
            return;
        }

        fragments = new ArrayList<>();
        WorkDetail_Like_Fragment likeFragment = WorkDetail_Like_Fragment.newInstance(workId, workUserId,true);
        fragments.add(likeFragment);

        WorkDetail_Gift_Fragment giftFragment = WorkDetail_Gift_Fragment.newInstance(workId, workUserId,true);
        fragments.add(giftFragment);

        WorkDetailPagerAdapter pagerAdapter = new WorkDetailPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOffscreenPageLimit(2);


    }


    @Override
    protected void initView() {
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator_focus);

        topBarView = findViewById(R.id.tmp);

        viewPager = findViewById(R.id.viewpager_focus);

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

        navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        Intent intent = getIntent();
        int hot = intent.getIntExtra(StringCipher.decrypt(""), 0);
        int votes = intent.getIntExtra(StringCipher.decrypt(""), 0);
        final String[] titles = {String.format(getString(R.string.like_count), hot), String.format(getString(R.string.gift_count), votes)};

        final int strokeColor = ThemeHelper.getNavBarTitleIndicatorColor(ThemeUtils.resolveContextAttr(this, R.attr.topbar_underline_color).data);

        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int position) {

                final FocusPagerTitleView titleView = (FocusPagerTitleView) LayoutInflater.from(context).inflate(R.layout.focus_pager_title_view, null);
                titleView.init(getTheme());
                titleViews[position] = titleView;
                titleView.setText(titles[position]);
                titleView.setTextSize(16);
                titleView.shouldShowSign(false);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                lineIndicator.setRoundRadius(ScreenUtils.dpToPx(1f));
                lineIndicator.setLineHeight(ScreenUtils.dpToPx(2.7f));
                lineIndicator.setColors(strokeColor);
                return lineIndicator;
            }
        });

        ThemeHelper.setViewNavBarColor(topBarView, ThemeUtils.resolveContextAttr(this, R.attr.top_bar_color).data);

    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_hot_detail);
    }
}
